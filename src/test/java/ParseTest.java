/*
 * Checks the formats the loader parses. Whole files are written to a temporary .mcp and read
 * through a started applet to test the header and options. Single media records are fed to
 * JMxMedia.LoadData through an in-memory JMxDataInputStream. Each LoadData call reads one record,
 * so the records come back in the order they were joined. The last test drives JMxEventQ with
 * synthetic events and drains it to see which events it merges, reorders or drops.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The rules that loading rests on: the file's header and options, the media records, and the
 * event queue.
 */
public class ParseTest extends AppletCase
{
	/**
	 * Plays the file and returns the applet once its reading has ended.
	 */
	JMxApplet Read(byte[] file) throws Exception
	{
		// Mcp.Write returns the file it wrote under the temporary folder, and that path becomes
		// the Filename parameter.
		JMxApplet	applet = Mcp.Start("Filename=" + Mcp.Write(m_Dir.getRoot(), "p.mcp", file));
		// Polls until the load status leaves MX_LOAD_LOADING, whether the load completed or
		// failed.
		Mcp.WaitFor("the read", () -> applet.m_LoadStatus != JMxAsyncReadOwner.MX_LOAD_LOADING);
		// ReadComplete sets the message after the status, under the applet's lock.
		synchronized (applet)
		{
			// Taking the lock waits until ReadComplete releases it, so the caller reads a status
			// and a message that belong together.
			return applet;
		}
	}

	byte[] Image() throws Exception
	{
		// A 10 x 10 black PNG shown at 0, 0 from 0 ms for 1000 ms. Every file in these tests
		// carries this one media.
		return Mcp.Media(7, Mcp.Png(m_Dir.getRoot(), "i.png", 10, 10, 0), 0, 1000, 0, 0, 10, 10);
	}

	@Test
	public void HeaderFailuresAreReported() throws Exception
	{
		// The leading 24 counts the bytes after it: 4 from the 0, 8 skipped and 12 from the three
		// ints.
		byte[]	options = Mcp.Join(Mcp.Ints(24, 0), new byte[8], Mcp.Ints(0, 0, 0));
		// The first file has a wrong signature, and the second has 0 where the files that load
		// pass 1. The third is built by hand and stops after two ints, with no options or media.
		byte[][]	files = {
			Mcp.File("JMPLAYEX", 1, options, Image()),
			Mcp.File("JMPLAYER", 0, options, Image()),
			Mcp.Join(new byte[] {8}, "JMPLAYER".getBytes(), Mcp.Ints(1, 0))};

		// Each file fails in its own applet, which is closed before the next one starts.
		for (byte[] file : files)
		{
			JMxApplet	applet = Read(file);
			assertEquals(JMxAsyncReadOwner.MX_LOAD_FAILED, applet.m_LoadStatus);
			// The message ends with the same sentence whichever header check failed.
			assertTrue(applet.m_ErrorMsg.endsWith("cannot be processed by Java Player."));
			Mcp.Close(applet);
		}
	}

	@Test
	public void OptionsGiveListsAndBackgroundAndMayEndEarly() throws Exception
	{
		// two transitions, three classes, the colour 0x00BBGGRR, then eight bytes to skip
		JMxApplet	applet = Read(Mcp.File("JMPLAYER", 1, Mcp.Join(Mcp.Ints(56, 1, 9), new byte[8],
						Mcp.Ints(2, 215, 6, 3, 7, 10, 17, 0x00ff8000, -1, -1)), Image()));
		// The 56 at the head of the options counts what follows it: 8 from the two ints, 8 skipped
		// and 40 from the ten ints.
		assertEquals(JMxAsyncReadOwner.MX_LOAD_COMPLETED, applet.m_LoadStatus);
		assertArrayEquals(new int[] {215, 6}, applet.m_Player.m_TransitionUsage);
		assertArrayEquals(new int[] {7, 10, 17}, applet.m_Player.m_ClassUsage);
		// The colour is stored blue, green, red from the high byte down, so 0x00ff8000 gives red
		// 0x00, green 0x80 and blue 0xff.
		assertEquals(new Color(0x00, 0x80, 0xff), applet.m_Player.getBackground());
		assertEquals(1, PlayerTest.Count(applet.m_Player.m_MediaList));
		Mcp.Close(applet);

		// the options end with the class list
		applet = Read(Mcp.File("JMPLAYER", 1, Mcp.Ints(12, 2, 1, 2), Image()));
		assertEquals(JMxAsyncReadOwner.MX_LOAD_COMPLETED, applet.m_LoadStatus);
		// No transition list is set, and the image after the short options is still read.
		assertNull(applet.m_Player.m_TransitionUsage);
		assertEquals(1, PlayerTest.Count(applet.m_Player.m_MediaList));
		Mcp.Close(applet);
	}

	static JMxMedia Load(JMxDataInputStream in) throws Exception
	{
		return JMxMedia.LoadData(in, null);
	}

	static JMxDataInputStream Stream(byte[]... media)
	{
		// Joins the records into one buffer, so that successive LoadData calls read them in order.
		return new JMxDataInputStream(new ByteArrayInputStream(Mcp.Join(media)));
	}

	@Test
	public void LoadDataReadsTheMediaRecords() throws Exception
	{
		// The first record sets every field the asserts check. It also carries an unknown tag 99
		// with two ints, which must be skipped without losing the records after it.
		JMxDataInputStream	in = Stream(
			Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 7), Mcp.Str(JMxMedia.MDT_LITE_FILE_NAME, "a.png"),
				Mcp.Int(JMxMedia.MDT_START_TIME, 1000), Mcp.Int(JMxMedia.MDT_REL_START_TIME, 200),
				Mcp.Int(JMxMedia.MDT_REL_END_TIME, 700), Mcp.Rect(JMxMedia.MDT_PLAYBACK_RECT, 10, 20, 100, 50),
				Mcp.Int(JMxMedia.MDT_IN_TRANS_TYPE, 200), Mcp.Int(JMxMedia.MDT_OUT_TRANS_TYPE, 215),
				Mcp.Int(JMxMedia.MDT_TRANSPARENT, 1), Mcp.Int(JMxMedia.MDT_MEDIA_ETERNAL, 1),
				Mcp.Int(99, 1, 2),
				Mcp.Int(JMxMedia.MDT_ROLLOVER_TYPE, JMxMedia.ROLLOVER_WITH_IMAGE),
				Mcp.Str(JMxMedia.MDT_ROLLOVER_SOUND_LITE_NAME, "r.au"),
				Mcp.Str(JMxMedia.MDT_ROLLOVER_IMAGE_LITE_NAME, "r.png")),
			// a scratch record drops the media and the rest of its block
			Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 7), Mcp.Int(JMxMedia.MDT_SCRATCH, 1),
				Mcp.Str(JMxMedia.MDT_LITE_FILE_NAME, "gone.png")),
			Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 7), Mcp.Int(JMxMedia.MDT_MEDIA_SUBTYPE, 1)),
			Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 99)));

		JMxMedia	media = Load(in);
		assertTrue(media instanceof JMxImage);
		assertEquals("a.png", media.GetLiteFileName());
		assertEquals(1000, media.GetStartTime());
		// The end time is the start plus the relative span: 1000 + (700 - 200) = 1500.
		assertEquals(1500, media.GetEndTime());
		assertEquals(new Rectangle(10, 20, 100, 50), media.GetLayoutRect());
		assertEquals(200, media.GetTransInType());
		assertEquals(215, media.GetTransOutType());
		assertTrue(media.GetTransparent() && media.GetAlwaysShow());
		assertEquals("r.png", media.GetRolloverImageFileName());
		assertEquals("an image rollover has no sound", "", media.GetRolloverSoundFileName());
		// The scratch record gives null and its file name is never read, so the next call starts
		// at the third record.
		assertNull(Load(in));
		// A type 7 record with a subtype loads as an animated GIF.
		assertTrue("a bitmap with a subtype", Load(in).IsAnimGif());
		assertNull("an unknown type", Load(in));
	}

	@Test
	public void LoadDataReadsTheHotSpots() throws Exception
	{
		// Two hot spots. The first is a click-coordinate spot that branches to column 3 and has
		// one rect. The second is a URL spot with a rect count of 2 that sets only rect 1.
		JMxMedia	logic = Load(Stream(Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 6),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 2),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_INDEX, 0), Mcp.Int(JMxMedia.MDT_CONDITION_MODE, 2),
			Mcp.Int(JMxMedia.MDT_ACTION_MODE, 0), Mcp.Int(JMxMedia.MDT_BRANCH_COLUMN, 3),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_RECT_COUNT, 1),
			Mcp.Int(JMxMedia.MDT_LOGIC_RECT_INDEX, 0), Mcp.Rect(JMxMedia.MDT_LOGIC_RECT, 5, 5, 20, 10),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_INDEX, 1), Mcp.Int(JMxMedia.MDT_CONDITION_MODE, 1),
			Mcp.Int(JMxMedia.MDT_ACTION_MODE, 2), Mcp.Str(JMxMedia.MDT_BRANCH_URL, "page.html"),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_RECT_COUNT, 2),
			Mcp.Int(JMxMedia.MDT_LOGIC_RECT_INDEX, 1), Mcp.Rect(JMxMedia.MDT_LOGIC_RECT, 1, 2, 3, 4))));

		JMxHotSpot[]	spots = logic.m_HotSpotList;
		assertEquals(2, spots.length);
		// Condition mode 2 maps to WHEN_CLICK_COORD, action mode 0 to DO_COLUMN and action mode 2
		// to DO_URL.
		assertEquals(JMxHotSpot.WHEN_CLICK_COORD, spots[0].m_Condition);
		assertEquals(JMxHotSpot.DO_COLUMN, spots[0].m_Action);
		assertEquals(3, spots[0].m_IntData);
		assertEquals(new Rectangle(5, 5, 20, 10), spots[0].m_CondRect[0]);
		assertEquals(JMxHotSpot.DO_URL, spots[1].m_Action);
		assertEquals("page.html", spots[1].m_StrData);
		// Rect 0 is never given, so it stays empty.
		assertEquals(new Rectangle(0, 0, 0, 0), spots[1].m_CondRect[0]);
		assertEquals(new Rectangle(1, 2, 3, 4), spots[1].m_CondRect[1]);
		assertEquals("a click rect is the logic's rect", new Rectangle(5, 5, 20, 10), logic.GetLayoutRect());
		// The first hot spot is the current one after loading.
		assertEquals(spots[0], logic.GetCurHotspot());

		// a count of zero gives no hot spot
		JMxDataInputStream	in = Stream(Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 7),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 0)), Mcp.Media(Mcp.Int(JMxMedia.MDT_MEDIA_TYPE, 6),
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 0)));
		// An image with a zero count has no hot spot, and a logic item with a zero count has no
		// current one.
		assertFalse(Load(in).HasHotSpot());
		assertNull(Load(in).GetCurHotspot());
	}

	static Event Evt(int id, int x)
	{
		// Only the id and x are set, and x serves as a tag that Drain prints.
		return new Event(null, 0, id, x, 0, 0, 0);
	}

	static String Drain(JMxEventQ q)
	{
		// Drains the queue until Recv returns null. Each event is written as its id, with :x added
		// when x is not 0, and the events are separated by spaces.
		String	s = "";
		Event	e;
		while ((e = q.Recv()) != null)
			s += e.id + (e.x != 0 ? ":" + e.x : "") + " ";
		return s.trim();
	}

	@Test
	public void EventQueueMergesPaintsAndMouseEvents()
	{
		int			paint = JMxEventQ.MX_EVT_PAINT;
		JMxEventQ	q = new JMxEventQ();

		// Newer paints and moves replace older ones of the same kind, leaving one of each.
		q.Send(Evt(paint, 1)); q.Send(Evt(Event.MOUSE_MOVE, 1)); q.Send(Evt(paint, 2));
		q.Send(Evt(Event.MOUSE_MOVE, 2));
		assertEquals("only the newest paint and move", paint + ":2 " + Event.MOUSE_MOVE + ":2", Drain(q));

		// A press is delivered ahead of a queued paint, and a second press sent while one waits is
		// dropped; x tells the presses apart.
		q.Send(Evt(paint, 0)); q.Send(Evt(Event.MOUSE_DOWN, 1)); q.Send(Evt(Event.MOUSE_DOWN, 2));
		assertEquals("a press goes first, a second one is dropped",
						Event.MOUSE_DOWN + ":1 " + paint, Drain(q));

		q.Send(Evt(Event.MOUSE_MOVE, 1)); q.Send(Evt(Event.MOUSE_DOWN, 1)); q.Send(Evt(paint, 0));
		// A mouse exit removes the pending move and press and keeps the paint ahead of it.
		q.Send(Evt(Event.MOUSE_EXIT, 0));
		assertEquals("leaving drops moves and presses", paint + " " + Event.MOUSE_EXIT, Drain(q));

		// A stop clears everything queued before it.
		q.Send(Evt(paint, 0)); q.Send(Evt(Event.MOUSE_MOVE, 1)); q.Send(Evt(JMxEventQ.MX_EVT_STOP, 0));
		assertEquals("" + JMxEventQ.MX_EVT_STOP, Drain(q));

		// A quit discards both what came before it and the paint sent after it.
		q.Send(Evt(paint, 0)); q.Send(Evt(JMxEventQ.MX_EVT_QUIT, 0)); q.Send(Evt(paint, 0));
		assertEquals("nothing after a quit", "" + JMxEventQ.MX_EVT_QUIT, Drain(q));
	}
}
