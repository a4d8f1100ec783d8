/*
 * Runs the player end to end. Each test writes a file with the Mcp helpers, starts the applet in a
 * JMxAppletFrame, and watches its pixels, threads and state. Frame subclasses take over getImage,
 * either to make an image never load or to hold the loader at its first request, so the tests can
 * see waiting, suspending and resuming. Some tests build a JMxPlayer with no window and call the
 * media loader and its observers directly. Count walks a JObList to count the media that are
 * playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

/**
 * The player as the standalone start joins it: loading, the timeline, errors and the applet's
 * life cycle.
 */
public class PlayerTest extends AppletCase
{
	static final int	BKG = 0x102040;			// the file's 0x00402010
	static final int	RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, YELLOW = 0xffff00;

	String Mcp(byte[]... media) throws Exception
	{
		// Every file gets the background 0x00402010, stored blue, green, red, which the player
		// shows as BKG = 0x102040.
		return "Filename=" + Mcp.Write(m_Dir.getRoot(), "t.mcp", Mcp.File(0x00402010, media));
	}

	String Png(String name, int rgb, int... rect) throws Exception
	{
		// Every image is 100 x 100, and any rect values are passed on to Mcp.Png to draw on it.
		return Mcp.Png(m_Dir.getRoot(), name, 100, 100, rgb, rect);
	}

	@Test
	public void MainPlaysTheSample() throws Exception
	{
		JMxApplet.main(new String[] {"Filename=examples/sample.mcp"});
		// main builds and shows its own frame, so the applet is found by searching the frames that
		// are showing.
		for (Frame f : Frame.getFrames())
			if (f instanceof JMxAppletFrame && f.isShowing())
				m_Applet = (JMxApplet)f.getComponent(0);

		assertEquals(320, m_Applet.m_Player.getSize().width);
		assertEquals(240, m_Applet.m_Player.getSize().height);
		// The background shows first. Later the image at the centre differs from it, while the
		// corner at 300, 220 stays background.
		Mcp.WaitFor("the sample's background", () -> Mcp.Shows(m_Applet, 5, 5, 0x204080));
		Mcp.WaitFor("the sample's image", () -> Mcp.Pixel(m_Applet, 160, 120) != 0x204080);
		assertEquals(0x204080, Mcp.Pixel(m_Applet, 300, 220));
	}

	@Test
	public void TimelineShowsEachMediaInItsTime() throws Exception
	{
		// Red runs from 0 to 1500 ms and green from 800 to 2300 ms over red's right half. Blue
		// lasts only 300 ms but is marked to show always, and yellow lies beneath the keyed image
		// at 0, 120.
		m_Applet = Mcp.Start(Mcp(
			Mcp.Media(7, Png("red.png", RED), 0, 1500, 0, 0, 100, 100),
			Mcp.Media(7, Png("green.png", GREEN), 800, 1500, 50, 0, 100, 100),
			Mcp.Media(7, Png("blue.png", BLUE), 0, 300, 200, 0, 50, 50,
						Mcp.Int(JMxMedia.MDT_MEDIA_ETERNAL, 1)),
			Mcp.Media(7, Png("yellow.png", YELLOW), 0, 60000, 0, 120, 100, 100),
			// white is keyed out, the black square stays
			Mcp.Media(7, Png("key.png", 0xffffff, 0, 40, 40, 20, 20), 0, 60000, 0, 120, 100, 100,
						Mcp.Int(JMxMedia.MDT_TRANSPARENT, 1))));

		Mcp.WaitFor("the first scene", () -> Mcp.Shows(m_Applet, 10, 10, RED) &&
						Mcp.Shows(m_Applet, 210, 10, BLUE) && Mcp.Shows(m_Applet, 50, 170, 0));
		// In the first scene, green, due at 800 ms, has not yet drawn at 120, 10.
		assertEquals("green waits for its time", BKG, Mcp.Pixel(m_Applet, 120, 10));
		assertEquals("beneath the key colour", YELLOW, Mcp.Pixel(m_Applet, 5, 125));

		Mcp.WaitFor("green", () -> Mcp.Shows(m_Applet, 120, 10, GREEN));
		assertEquals("the later one on top", GREEN, Mcp.Pixel(m_Applet, 70, 10));
		// After 1500 ms red is gone, but green still covers 70, 10.
		Mcp.WaitFor("red's end", () -> Mcp.Shows(m_Applet, 10, 10, BKG));
		assertEquals(GREEN, Mcp.Pixel(m_Applet, 70, 10));
		Mcp.WaitFor("green's end", () -> Mcp.Shows(m_Applet, 120, 10, BKG));
		// Blue's 300 ms ended long ago, yet it stays.
		assertEquals("always shown", BLUE, Mcp.Pixel(m_Applet, 210, 10));
	}

	/**
	 * A frame whose images named slow never load.
	 */
	static class SlowFrame extends JMxAppletFrame
	{
		SlowFrame()
		{
			super("slow");
		}

		/**
		 * Other files load as usual. slow.png gets an image whose producer never calls its
		 * consumers, so it never completes.
		 */
		public Image getImage(URL url)
		{
			if (!url.getFile().endsWith("slow.png"))
				return super.getImage(url);
			return Toolkit.getDefaultToolkit().createImage(new ImageProducer()
			{
				public void addConsumer(ImageConsumer ic) {}
				public boolean isConsumer(ImageConsumer ic) { return false; }
				public void removeConsumer(ImageConsumer ic) {}
				public void startProduction(ImageConsumer ic) {}
				public void requestTopDownLeftRightResend(ImageConsumer ic) {}
			});
		}
	}

	@Test
	public void WaitForAllFalseStartsOnceTheFirstImagesAreIn() throws Exception
	{
		String	file = Mcp(Mcp.Media(7, Png("red.png", RED), 0, 60000, 0, 0, 100, 100),
						Mcp.Media(7, Png("slow.png", GREEN), 500, 60000, 100, 0, 100, 100));

		m_Applet = Mcp.Start(new SlowFrame(), file);
		// The play thread starts before the images are in, but without the parameter playing also
		// waits for slow.png.
		Mcp.WaitFor("the load", () -> m_Applet.m_Player.m_PlayThread.isAlive());
		Mcp.Sleep(1000);
		assertFalse("waits for all", m_Applet.m_Player.m_Running);
		Close();

		// With WaitForAll=false, the first images are enough to start playing.
		m_Applet = Mcp.Start(new SlowFrame(), file, "WaitForAll=false");
		Mcp.WaitFor("red", () -> Mcp.Shows(m_Applet, 10, 10, RED));
		// By 700 ms after red shows, green's 500 ms start has passed, yet its unloaded image draws
		// nothing at 110, 10.
		Mcp.Sleep(700);
		assertEquals(BKG, Mcp.Pixel(m_Applet, 110, 10));
	}

	/**
	 * A frame whose first image request waits for the test.
	 */
	static class HeldFrame extends JMxAppletFrame
	{
		/**
		 * Opened when the loader first asks for an image.
		 */
		CountDownLatch	m_Asked = new CountDownLatch(1);
		/**
		 * Held closed by the test until the request may go on.
		 */
		CountDownLatch	m_Release = new CountDownLatch(1);
		/**
		 * The file part of the last requested URL, which tells which image was asked for.
		 */
		String			m_Last = "";

		HeldFrame()
		{
			super("held");
		}

		public Image getImage(URL url)
		{
			m_Last = url.getFile();
			m_Asked.countDown();
			// Blocks the loader thread until the test releases it; an interrupt ends the wait
			// early.
			try
			{
				m_Release.await();
			}
			catch (InterruptedException e)
			{
			}
			return super.getImage(url);
		}
	}

	/**
	 * Stops the applet while the loader asks for the first of two images; the loader suspends
	 * before the second.
	 */
	Thread StopWhileLoading(HeldFrame frame) throws Exception
	{
		m_Applet = Mcp.Start(frame, Mcp(Mcp.Media(7, Png("red.png", RED), 0, 60000, 0, 0, 100, 100),
						Mcp.Media(7, Png("green.png", GREEN), 0, 60000, 100, 0, 100, 100)));
		// Waits until the loader is inside getImage for red.png.
		frame.m_Asked.await();
		Thread	loader = m_Applet.m_Player.m_MediaLoader.m_LoadThread;
		// Stopping sets the loader's action to MX_PAUSE even while it is blocked in getImage.
		m_Applet.stop();
		Mcp.WaitFor("the suspend", () -> m_Applet.m_Player.m_MediaLoader.m_LoadAction == JMxLoadStatus.MX_PAUSE);
		frame.m_Release.countDown();
		// WAITING shows the loader parked after red.png. m_Last still names red.png, so green.png
		// was not asked for.
		Mcp.WaitFor("the loader to wait", () -> loader.getState() == Thread.State.WAITING);
		assertTrue(frame.m_Last.endsWith("red.png"));
		return loader;
	}

	@Test
	public void LoaderSuspendsWithTheAppletAndEndsWithIt() throws Exception
	{
		HeldFrame	frame = new HeldFrame();

		StopWhileLoading(frame);
		// Starting again resumes the loader, which then asks for green.png.
		m_Applet.start();
		Mcp.WaitFor("green", () -> Mcp.Shows(m_Applet, 110, 10, GREEN));
		assertTrue(frame.m_Last.endsWith("green.png"));
		Close();

		frame = new HeldFrame();
		Thread	loader = StopWhileLoading(frame);
		// Destroying instead must end the parked loader without it asking for green.png.
		m_Applet.destroy();
		loader.join(5000);
		assertFalse(loader.isAlive());
		assertTrue(frame.m_Last.endsWith("red.png"));
	}

	@Test
	public void AnImageReportedTwiceIsCountedOnce()
	{
		JMxApplet	applet = new JMxApplet();
		applet.setStub(new JMxAppletFrame("count"));
		JMxPlayer	player = new JMxPlayer(applet);
		// Two items are queued, so the first one's completion leaves one still pending.
		JMxMediaItem	item = player.m_MediaLoader.AddImage("a.png", 1, 1, false, false, -1, -1);
		JMxMediaItem	last = player.m_MediaLoader.AddImage("b.png", 1, 1, false, false, -1, -1);

		// by imageUpdate, then by prepareImage's result
		JMxImageObserver	observer = (JMxImageObserver)item.m_Observer;
		observer.LoadDone(JMxLoadStatus.MX_MEDIA_COMPLETE);
		observer.LoadDone(JMxLoadStatus.MX_MEDIA_COMPLETE);
		// The second report of the same image did not count again, which leaves 1 of the 2 images
		// added.
		assertEquals(1, player.m_MediaLoader.m_ImageWaitCount);
		assertTrue(player.m_MediaLoader.m_ImageList != null);

		// the last image comes in while suspended: all-loaded is sent on resuming
		player.m_MediaLoader.Suspend();
		((JMxImageObserver)last.m_Observer).LoadDone(JMxLoadStatus.MX_MEDIA_COMPLETE);
		// Nothing is queued while the loader is suspended.
		assertEquals("", ParseTest.Drain(player.m_EventQ));
		player.m_MediaLoader.Resume();
		// Resume sends a single MX_EVT_IMAGE_DONE.
		assertEquals("" + JMxEventQ.MX_EVT_IMAGE_DONE, ParseTest.Drain(player.m_EventQ));
	}

	@Test
	public void LoaderReportsEachKindDoneAndLoadsAgain() throws Exception
	{
		JMxApplet	applet = new JMxApplet();
		applet.setStub(new JMxAppletFrame("again"));
		JMxPlayer	player = new JMxPlayer(applet);
		JMxMediaLoader	loader = player.m_MediaLoader;
		// A 3 x 3 single-colour GIF for the animated item of the second load.
		String		gif = Mcp.Write(m_Dir.getRoot(), "a.gif", Mcp.Gif(3, 3, new int[] {RED}, 5, false, 0)).getPath();

		// images alone: the animated GIFs, none queued, are done as well
		JMxMediaItem	item = loader.AddImage(Png("a.png", RED), 100, 100, false, true, -1, -1);
		// The same StartLoading call is used for both loads.
		loader.StartLoading(true);
		Mcp.WaitFor("the images", () -> loader.GetLoadStatus() == 3);
		assertEquals(JMxLoadStatus.MX_MEDIA_COMPLETE, item.GetStatus());

		// once all is in, more can be queued and loaded
		Mcp.WaitFor("the load's end", () -> !loader.IsAlive());
		item = loader.AddImage(Png("b.png", BLUE), 100, 100, false, true, -1, -1);
		JMxMediaItem	anim = loader.AddAnimGif(gif, 3, 3, false, true, -1, -1);
		loader.StartLoading(true);
		Mcp.WaitFor("the second load", () -> loader.GetLoadStatus() == 3);
		assertEquals(JMxLoadStatus.MX_MEDIA_COMPLETE, item.GetStatus());
		assertEquals(JMxLoadStatus.MX_MEDIA_COMPLETE, anim.GetStatus());
	}

	@Test
	public void ErrorMessagesShowInTheWindowAndOnTheConsole() throws Exception
	{
		File	dir = m_Dir.getRoot();
		// An empty file tests a file that opens but has nothing to read.
		String	empty = Mcp.Write(dir, "empty.mcp", new byte[0]).getPath();
		// This file comes once the window is painted, so the message comes after the first paint.
		CountDownLatch	painted = new CountDownLatch(1);
		HttpServer		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler blocks until the first case has painted its window. It then answers every
		// request with five bytes that are not an MCP file.
		server.createContext("/", x -> {
			try
			{
				painted.await();
			}
			catch (InterruptedException e)
			{
			}
			// Five is the length of hello.
			x.sendResponseHeaders(200, 5);
			x.getResponseBody().write("hello".getBytes());
			x.close();
		});
		server.start();
		String	bad = "http://localhost:" + server.getAddress().getPort() + "/bad.mcp";
		// Each case is the expected message followed by the applet's parameters; the first case
		// has no parameters.
		String[][]	cases = {
			{"No MCP file to play."},
			{"Invalid filename: nowhere:x", "Filename=nowhere:x"},
			{" Fail to load file: " + dir + "/none.mcp", "Filename=" + dir + "/none.mcp"},
			{" Fail to load file: " + empty, "Filename=" + empty},
			{bad + " cannot be processed by Java Player.", "Filename=" + bad}};
		PrintStream	console = System.out;

		for (String[] c : cases)
		{
			ByteArrayOutputStream	out = new ByteArrayOutputStream();
			// System.out is swapped for each case so that the console output can be searched for
			// the message.
			System.setOut(new PrintStream(out, true));
			try
			{
				// Starts the applet with the parameters that follow the message.
				m_Applet = Mcp.Start(java.util.Arrays.copyOfRange(c, 1, c.length));
				Mcp.WaitFor("the window", () -> m_Applet.m_Player.isShowing());
				Mcp.Sleep(300);
				// Releasing the latch after the first paint lets the server's reply come in; later
				// cases find the latch already open.
				painted.countDown();
				Mcp.WaitFor(c[0], () -> c[0].equals(m_Applet.m_ErrorMsg));
				Mcp.WaitFor("the message painted", () -> Dark(m_Applet));
				assertTrue(out.toString().contains(c[0]));
			}
			finally
			{
				// The console is restored even when an assertion fails.
				System.setOut(console);
			}
			Close();
		}
		server.stop(0);
	}

	static boolean Dark(JMxApplet applet)
	{
		// Scans row 16 from x 10 to 59 for a pixel whose red, green and blue are each below 0x80.
		// 0x204080 & 0x808080 = 0x000080, so that colour does not count, while black text gives 0
		// and does.
		for (int x = 10; x < 60; x++)
			if ((Mcp.Pixel(applet, x, 16) & 0x808080) == 0)
				return true;
		return false;
	}

	@Test
	public void StopHaltsStartPlaysAgainDestroyEndsTheThreads() throws Exception
	{
		m_Applet = Mcp.Start(Mcp(Mcp.Media(7, Png("red.png", RED), 0, 60000, 0, 0, 100, 100),
						Mcp.Media(7, Png("green.png", GREEN), 600, 60000, 100, 0, 100, 100)));
		JMxPlayer	player = m_Applet.m_Player;
		Mcp.WaitFor("green", () -> Mcp.Shows(m_Applet, 110, 10, GREEN));

		// Stop clears the play list and pauses the loader.
		m_Applet.stop();
		Mcp.WaitFor("the stop", () -> !player.m_Running && player.m_PlayList.IsEmpty());
		assertEquals(JMxLoadStatus.MX_PAUSE, player.m_MediaLoader.m_LoadAction);

		m_Applet.start();
		// Start plays again from time 0, so only red is listed until green's 600 ms.
		Mcp.WaitFor("red again", () -> Count(player.m_PlayList) > 0);
		assertEquals("from the start", 1, Count(player.m_PlayList));
		Mcp.WaitFor("green again", () -> Count(player.m_PlayList) == 2);
		assertNotEquals(JMxLoadStatus.MX_PAUSE, player.m_MediaLoader.m_LoadAction);

		// Destroy ends the play thread and each of the three timer threads.
		m_Applet.destroy();
		player.m_PlayThread.join(5000);
		assertFalse(player.m_PlayThread.isAlive());
		for (JMxTimer t : new JMxTimer[] {player.m_PlayTimer, player.m_ScrollTimer, player.m_AnimTimer})
		{
			t.m_TimerThread.join(2000);
			assertFalse(t.m_TimerThread.isAlive());
		}
	}

	static int Count(JObList list)
	{
		// Counts by stepping GetNext from the head until the position or its element is null.
		int			n = 0;
		Position	pos = list.GetHeadPosition();
		while (pos != null && pos.element != null)
		{
			list.GetNext(pos);
			n++;
		}
		return n;
	}
}
