/*
 * Each test plays files it builds through AppletCase.Play and Mcp, then watches the screen with
 * Mcp.Capture and Mcp.Pixel until the expected scene shows or a 10 s deadline passes. The last
 * five tests skip the screen: they set fields of transitions, graphics, the GIF loader and the
 * fade directly and check the numbers that result. m_Applet is shared with AppletCase, so a test
 * that plays several files in a loop closes each one before the next Play. AppletCase.Close then
 * clears the field, and the @After call has nothing left to close.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/**
 * Media in play: transitions, scrolling, animated GIFs and sounds, and the rules they rest on.
 */
public class MediaTest extends AppletCase
{
	/**
	 * Shared with PlayerTest, so both classes compare captured pixels against the same values.
	 */
	static final int	BKG = PlayerTest.BKG, RED = PlayerTest.RED, GREEN = PlayerTest.GREEN;
	static final int	BLUE = PlayerTest.BLUE;

	/**
	 * Both transition lengths are 15; callers pass 0 for the side they do not test.
	 */
	static byte[][] Transition(int in, int out)
	{
		return new byte[][] {Mcp.Int(JMxMedia.MDT_IN_TRANS_TYPE, in), Mcp.Int(JMxMedia.MDT_IN_TRANS_LENGTH, 15),
			Mcp.Int(JMxMedia.MDT_OUT_TRANS_TYPE, out), Mcp.Int(JMxMedia.MDT_OUT_TRANS_LENGTH, 15)};
	}

	/**
	 * Watches the rect on the screen, from when it shows only before until it shows only after;
	 * keep gives pixels (x, y, rgb) that every view must show.
	 * @return true when a view showed the rect in between
	 */
	boolean Runs(Rectangle rc, int before, int after, int... keep)
	{
		boolean	between = false;
		int[]	rgb;

		// The watch starts only from a clean view: every pixel of the rect shows before and each
		// keep pixel holds.
		Mcp.WaitFor("the rect before", () -> Count(Mcp.Capture(m_Applet, rc), before) == rc.width * rc.height &&
						Kept(keep));
		long	end = System.currentTimeMillis() + 10000;
		// The loop ends on the first capture where every pixel shows after. Any earlier capture
		// with a pixel other than before counts as a view in between.
		while ((rgb = Mcp.Capture(m_Applet, rc)) != null && Count(rgb, after) < rgb.length)
		{
			between |= Count(rgb, before) < rgb.length;
			assertTrue("kept", Kept(keep));
			// The 10 s deadline counts from when the before state was reached, not from the call.
			assertTrue("the rect ends as " + Integer.toHexString(after), System.currentTimeMillis() < end);
		}
		return between;
	}

	boolean Kept(int... keep)
	{
		// keep is read in triples, so 80, 80, GREEN checks that the green image stays at 80, 80.
		for (int i = 0; i < keep.length; i += 3)
			if (Mcp.Pixel(m_Applet, keep[i], keep[i + 1]) != keep[i + 2])
				return false;
		return true;
	}

	static int Count(int[] rgb, int value)
	{
		int		n = 0;
		for (int v : rgb)
			if (v == value)
				n++;
		return n;
	}

	/**
	 * The off-screen image holds what the screen shows.
	 */
	void AssertOffScreenIsTheScene()
	{
		// Index i of the 320x240 capture maps to x = i % 320 and y = i / 320; for example, i = 641
		// is pixel (1, 2).
		BufferedImage	off = (BufferedImage)m_Applet.m_Player.m_OffScrImage;
		int[]			screen = Mcp.Capture(m_Applet, new Rectangle(0, 0, 320, 240));
		for (int i = 0; i < screen.length; i++)
			assertEquals(screen[i], off.getRGB(i % 320, i / 320) & 0xffffff);
	}

	@Test
	public void InTransitionsRunAndEndWithTheImageInItsRect() throws Exception
	{
		for (int type : new int[] {200, 215, 6, 207})
		{
			// The red image starts at 1000 ms, which gives Runs time to see the rect as background
			// before the transition begins.
			Play(new JMxAppletFrame("in"), Image(RED, 1000, 60000, 100, 60, 60, 60, Transition(type, 0)));
			assertTrue("transition " + type, Runs(new Rectangle(100, 60, 60, 60), BKG, RED));
			// Lets the player settle after the rect turned red, before the off-screen image is
			// compared.
			Mcp.Sleep(200);
			AssertOffScreenIsTheScene();
			// The pixel just outside the rect's top-left corner must still be background, so the
			// transition drew nothing outside its rect.
			assertEquals(BKG, Mcp.Pixel(m_Applet, 99, 59));
			Close();
		}
	}

	@Test
	public void OutTransitionsRunWhenAGraphicEndsAndLeaveWhatLiesBeneath() throws Exception
	{
		for (int type : new int[] {200, 216})
		{
			// Blue lies beneath, red ends at 1000 ms, and green sits above red. StopMedia draws
			// the media above on top during an out-transition, which is why the keep pixel 80, 80
			// must stay green throughout.
			Play(new JMxAppletFrame("out"), Image(BLUE, 0, 60000, 0, 0, 120, 120),
						Image(RED, 0, 1000, 20, 20, 80, 80, Transition(0, type)),
						Image(GREEN, 0, 60000, 70, 70, 20, 20));
			// The watched rect, 20 to 60, lies inside red's rect and clear of green's, 70 to 90.
			assertTrue("transition " + type, Runs(new Rectangle(20, 20, 40, 40), RED, BLUE, 80, 80, GREEN));
			Mcp.Sleep(200);
			AssertOffScreenIsTheScene();
			Close();
		}
	}

	@Test
	public void MediaDueDuringATransitionPlayOnceItEnds() throws Exception
	{
		// The fade from 300 takes 15 frames of 90 ms; the blue image's time, 800 to 2000, starts
		// during it.
		Play(new JMxAppletFrame("due"), Image(RED, 300, 60000, 0, 0, 60, 60,
						Mcp.Int(JMxMedia.MDT_IN_TRANS_TYPE, 200), Mcp.Int(JMxMedia.MDT_IN_TRANS_LENGTH, 45)),
						Image(BLUE, 800, 1200, 100, 0, 60, 60));
		// The transition runs inside the play thread's MoveTo, so blue's start at 800 passes
		// meanwhile. MoveTo then arms the timer with at least 1 ms, and blue shows before its end
		// at 2000.
		Mcp.WaitFor("blue", () -> Mcp.Shows(m_Applet, 110, 10, BLUE));
	}

	@Test
	public void ScrollingTextMovesAndWraps() throws Exception
	{
		// white, the text's key colour, with a red stripe from x 50 to 59
		String	text = Mcp.Png(m_Dir.getRoot(), "text.png", 100, 40, 0xffffff, RED, 50, 0, 10, 40);
		Play(new JMxAppletFrame("scroll"), Mcp.Media(10, text, 0, 60000, 0, 0, 100, 40,
						Mcp.Int(JMxMedia.MDT_IN_TRANS_TYPE, 302)));

		// A red stripe found left of its last place counts as a move. A jump right by more than 20
		// pixels can only come from a wrap.
		int		last = -1, moves = 0, wraps = 0;
		long	end = System.currentTimeMillis() + 10000;
		while (moves < 3 || wraps < 1)
		{
			int[]	row = Mcp.Capture(m_Applet, new Rectangle(0, 20, 100, 1));
			int		x = 0;
			// Finds the leftmost red pixel on row 20; x stays 100 when no red shows.
			while (x < 100 && row[x] != RED)
				x++;
			if (x < 100 && last >= 0 && x < last)
				moves++;
			if (x < 100 && last >= 0 && x > last + 20)
				wraps++;
			if (x < 100)
				last = x;
			// The stripe is 10 wide, so 30 pixels right of its left edge lies in the white part.
			// That part must show background, since white is the key colour; for example, last 75
			// checks x 5.
			if (last >= 0)
				assertEquals("the key colour is clear", BKG, Mcp.Pixel(m_Applet, (last + 30) % 100, 20));
			assertTrue(System.currentTimeMillis() < end);
		}
	}

	@Test
	public void AnimatedGifShowsItsFramesInTurn() throws Exception
	{
		// Three 40x40 frames, red, blue and green, each with a delay of 10 hundredths of a second.
		String	gif = Mcp.Write(m_Dir.getRoot(), "a.gif",
						Mcp.Gif(40, 40, new int[] {RED, BLUE, GREEN}, 10, false, 0, 1, 2)).getPath();
		Play(new JMxAppletFrame("gif"), Mcp.Media(17, gif, 0, 60000, 10, 10, 40, 40));

		String	seen = "";
		long	end = System.currentTimeMillis() + 10000;
		// The colour at 30, 30 is recorded only when it changes, until five changes are seen.
		while (seen.length() < 5)
		{
			int		i = java.util.Arrays.asList(RED, BLUE, GREEN).indexOf(Mcp.Pixel(m_Applet, 30, 30));
			if (i >= 0 && !seen.endsWith("rbg".substring(i, i + 1)))
				seen += "rbg".charAt(i);
			assertTrue(System.currentTimeMillis() < end);
		}
		// Five letters must be a run of the r, b, g cycle, for example "bgrbg"; a frame skipped or
		// shown out of turn fails.
		assertTrue(seen, "rbgrbgrbg".contains(seen));
	}

	/**
	 * A frame whose audio clips record their calls with the time of each.
	 */
	static class SoundFrame extends JMxAppletFrame
	{
		/**
		 * One line per call, such as "play a.wav 1234567".
		 */
		StringBuffer	m_Calls = new StringBuffer();

		SoundFrame()
		{
			super("sound");
		}

		@SuppressWarnings("deprecation")
		public AudioClip getAudioClip(URL url)
		{
			String	name = new File(url.getFile()).getName();
			return new AudioClip()
			{
				public void play() { Call("play " + name); }
				public void loop() {}
				public void stop() { Call("stop " + name); }
			};
		}

		synchronized void Call(String call)
		{
			m_Calls.append(call + " " + System.currentTimeMillis() + "\n");
		}

		synchronized long Time(String call)
		{
			int		i = m_Calls.indexOf(call + " ");
			// Reads the time after the first matching call, or returns -1 when the call never
			// came.
			return i < 0 ? -1 : Long.parseLong(m_Calls.substring(i + call.length() + 1, m_Calls.indexOf("\n", i)));
		}
	}

	@Test
	public void SoundPlaysAtItsStartAndStopsAtItsEndAndWithTheApplet() throws Exception
	{
		SoundFrame	frame = new SoundFrame();

		// a.wav plays from 400 ms for 500 ms; b.wav plays from 0 for 60000 ms.
		Play(frame, Mcp.Media(4, "a.wav", 400, 500, 0, 0, 0, 0), Mcp.Media(4, "b.wav", 0, 60000, 0, 0, 0, 0));
		Mcp.WaitFor("a's stop", () -> frame.Time("stop a.wav") > 0);
		// m_StartTime is the timeline's time 0, so a's stop is due at or after start + 400 + 500 =
		// start + 900.
		long	start = m_Applet.m_Player.m_StartTime;
		assertTrue(frame.Time("play b.wav") >= start);
		assertTrue(frame.Time("play a.wav") >= start + 400);
		assertTrue(frame.Time("stop a.wav") >= start + 900);
		assertEquals(-1, frame.Time("stop b.wav"));

		// b.wav is still playing, so its stop is expected only once the applet stops.
		m_Applet.stop();
		Mcp.WaitFor("b's stop", () -> frame.Time("stop b.wav") > 0);
	}

	@Test
	public void SlideAndZoomStepTowardTheRect()
	{
		JMxSlideTransition	slide = new JMxSlideTransition();
		slide.m_PlayRect = new Rectangle(0, 0, 95, 40);
		slide.m_Frames = 10;
		slide.m_TransType = 215;
		slide.InitDelta(true);
		// 9 is 95 / 10 rounded down, and -86 is -95 + 9, so ten steps bring m_DestX to 0.
		assertEquals(9, slide.m_DeltaX);
		assertEquals("in, from the left", -86, slide.m_DestX);
		for (int i = 0; i < 10; i++)
		{
			slide.GetNextOffset(true);
			slide.GetNextDest(true);
		}
		assertEquals(0, slide.m_DestX);
		assertEquals("215 does not move in y", 0, slide.m_DestY);

		slide.m_TransType = 218;
		// The stale m_DeltaX checks that InitDelta for this type leaves x at 0 whatever the old
		// delta was.
		slide.m_DeltaX = -1;
		slide.InitDelta(false);
		assertEquals(4, slide.m_DeltaY);
		assertEquals("out, downward", 4, slide.m_DestY);
		assertEquals(0, slide.m_DestX);
		for (int i = 0; i < 20; i++)
			slide.GetNextOffset(false);
		// Twenty steps of 4 would reach 80, but the offset stops at the rect's height of 40.
		assertEquals("capped at the rect", 40, slide.m_OffY);

		slide.m_PlayRect = new Rectangle(0, 0, 5, 40);
		slide.m_TransType = 215;
		slide.InitDelta(false);
		// 5 / 10 rounds down to 0; the assert expects a step of at least 1.
		assertEquals("a small rect still moves", 1, slide.m_DeltaX);

		JMxZoomTransition	zoom = new JMxZoomTransition();
		zoom.m_PlayRect = new Rectangle(0, 0, 100, 50);
		zoom.m_Frames = 10;
		zoom.InitDelta(true);
		// A 10x5 start centred in 100x50: (100 - 10) / 2 = 45, and (50 - 5) / 2 = 22.5, which
		// becomes 23.
		assertArrayEquals(new int[] {45, 23, 10, 5}, new int[] {zoom.m_DestX, zoom.m_DestY, zoom.m_DestW, zoom.m_DestH});
		for (int i = 0; i < 12; i++)
		{
			zoom.GetNextOffset(true);
			zoom.GetNextDest(true);
		}
		assertArrayEquals("grown to the rect", new int[] {100, 50}, new int[] {zoom.m_DestW, zoom.m_DestH});
		zoom.InitDelta(false);
		assertEquals("out, shrinking", 90, zoom.m_DestW);
		zoom.m_PlayRect = new Rectangle(0, 0, 5, 5);
		zoom.InitDelta(true);
		assertEquals(2, zoom.m_DeltaX);
	}

	@Test
	public void ScrollOffsetsAdvanceAndWrap()
	{
		JMxGraphic	image = new JMxImage(null);
		image.m_TransInType = 300;
		image.m_PlaybackRect = new Rectangle(0, 0, 50, 95);
		image.m_ScrollOffset = 80;
		image.GetNextScrollOffset();
		// The step is 10 here. 90 + 10 = 100 passes the height of 95 and wraps to 5; with 303 the
		// width of 50 applies, so 45 + 10 = 55 gives 5.
		assertEquals(90, image.m_ScrollOffset);
		image.GetNextScrollOffset();
		assertEquals("wraps past the height", 5, image.m_ScrollOffset);
		image.m_TransInType = 303;
		image.m_ScrollOffset = 45;
		image.GetNextScrollOffset();
		assertEquals("wraps past the width", 5, image.m_ScrollOffset);

		JMxText		text = new JMxText(null);
		text.m_TransInType = 301;
		text.m_SrcHeight = 200;
		text.m_ScrollOffset = 195;
		text.GetNextScrollOffset();
		assertEquals("wraps at the image's height", 5, text.m_ScrollOffset);
	}

	@Test
	public void GifDecoderReadsFramesAndRejectsBadFiles() throws Exception
	{
		JMxApplet	applet = new JMxApplet();
		applet.setStub(new JMxAppletFrame("gif"));
		JMxPlayer	player = new JMxPlayer(applet);
		File		dir = m_Dir.getRoot();
		byte[]		outside = Mcp.Gif(4, 4, new int[] {RED}, 5, false, 0);
		outside[40] = 9;	// the frame's height: 9 rows on a 4-row screen
		byte[]		gif = Mcp.Gif(3, 3, new int[] {RED}, 5, false, 0);
		// without its colour table; the player's colour model is not indexed
		byte[]		noTable = Mcp.Join(Arrays.copyOf(gif, 13), Arrays.copyOfRange(gif, 25, gif.length));
		noTable[10] = 0;

		// Each case gives the file bytes, the expected load status, and each frame's delay and
		// pixel (2, 2). "50 ff 50 ff0000" means frame 1 (blue) and then frame 0 (red), each at 5
		// hundredths read as 50. In the second case the local table swaps the colours, so index 1
		// shows red, and a delay of 0 reads as 2.
		Object[][]	cases = {
			{Mcp.Gif(3, 3, new int[] {RED, BLUE}, 5, false, 1, 0), 8, "50 ff 50 ff0000"},
			{Mcp.Gif(3, 3, new int[] {RED, BLUE}, 0, true, 1), 8, "2 ff0000"},
			{"GIF12a".getBytes(), 4, ""},
			{outside, 4, ""},
			{Arrays.copyOf(gif, 47), 4, ""},	// ends inside the image's data block
			{noTable, 4, ""}};
		for (int i = 0; i < cases.length; i++)
		{
			String			name = Mcp.Write(dir, i + ".gif", (byte[])cases[i][0]).getPath();
			JMxMediaItem	item = player.m_MediaLoader.AddAnimGif(name, 3, 3, false, true, -1, -1);
			item.m_Observer.LoadNow();
			assertEquals(name, cases[i][1], item.m_Status);

			String	frames = "";
			for (Object o : item.m_GifList)
			{
				JMxAnimImg	frame = (JMxAnimImg)o;
				BufferedImage	b = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
				// Each frame is drawn into a 3x3 RGB image so its pixel (2, 2) can be read.
				b.getGraphics().drawImage(frame.m_Image, 0, 0, null);
				frames += " " + frame.m_Delay + " " + Integer.toHexString(b.getRGB(2, 2) & 0xffffff);
			}
			assertEquals(name, cases[i][2], frames.trim());
		}
	}

	@Test
	public void FadeImageCapsEachPixelsAlpha()
	{
		JMxApplet	applet = new JMxApplet();
		applet.setStub(new JMxAppletFrame("fade"));
		JMxFadeTransition	fade = new JMxFadeTransition();
		fade.m_pixels = new int[] {0xff112233, 0x00445566, 0x80778899};
		fade.m_pixelsClone = new int[3];
		fade.m_nTotalPixels = 3;
		fade.m_Width = 3;
		fade.m_Height = 1;

		fade.CreateFadeImage(new JMxPlayer(applet), null, 100);
		// At level 100 (0x64) each alpha is capped: 0xff and 0x80 become 0x64, and 0x00 stays
		// 0x00. At level 200 (0xc8), 0x80 stays, because 128 is already below 200.
		assertArrayEquals(new int[] {0x64112233, 0x00445566, 0x64778899}, fade.m_pixelsClone);
		fade.CreateFadeImage(new JMxPlayer(applet), null, 200);
		assertArrayEquals("never more opaque than the source",
						new int[] {0xc8112233, 0x00445566, 0x80778899}, fade.m_pixelsClone);
	}
}
