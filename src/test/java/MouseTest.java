/*
 * Drives the applet with the mouse and checks what it shows and which calls its frame records:
 * rollover images and sounds, the hand cursor over hot spots, the blue highlight over a text's hot
 * spots, and the URL and column actions of clicks. Each scene is built with the Mcp helpers and
 * played in a frame through Play. Mcp.Mouse then moves or clicks, and Mcp.WaitFor polls until the
 * pixels or the recorded calls match. The last test calls JMxText's hot spot lookup directly, with
 * no applet, to trace the scroll arithmetic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

import org.junit.Test;

/**
 * The mouse: rollovers, the cursor, text highlights and the actions of hot spots.
 */
public class MouseTest extends AppletCase
{
	/**
	 * The colours are shared with PlayerTest, so the pixel checks compare against the same
	 * background and image colours.
	 */
	static final int	BKG = PlayerTest.BKG, RED = PlayerTest.RED, GREEN = PlayerTest.GREEN;
	static final int	BLUE = PlayerTest.BLUE;

	/**
	 * A frame that records the calls of its audio clips and the documents it is to show.
	 */
	static class DocFrame extends MediaTest.SoundFrame
	{
		/**
		 * Records each document request as a call, so a test can read back through Time that a
		 * click on a URL hot spot reached the frame.
		 */
		public void showDocument(URL url)
		{
			Call("show " + url);
		}
	}

	/**
	 * A text at 0, 100 of 100 x 40: black from x 10 to 89 on white, its key colour; hot spot 0
	 * over x 10 to 39 shows text.html, hot spot 1 over x 60 to 89 branches to column 9.
	 */
	byte[] Text() throws Exception
	{
		// The Png rectangle 10, 5, 80, 30 draws the black band. The two 30 pixel wide spots sit
		// inside it, with black at x 40 to 59 between them that lies on no hot spot.
		return Mcp.Media(10, Mcp.Png(m_Dir.getRoot(), "text.png", 100, 40, 0xffffff, 0, 10, 5, 80, 30),
			0, 60000, 0, 100, 100, 40, Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 2),
			Mcp.Spot(0, JMxHotSpot.WHEN_CLICK, JMxHotSpot.DO_URL, "text.html", 10, 5, 30, 30),
			Mcp.Spot(1, JMxHotSpot.WHEN_CLICK, JMxHotSpot.DO_COLUMN, 9, 60, 5, 30, 30));
	}

	/**
	 * Builds a media of type 6 with no file name and a zero rectangle around one hot spot, so only
	 * its timing and the spot itself matter.
	 */
	static byte[] Logic(int start, int length, byte[] spot)
	{
		return Mcp.Media(6, "", start, length, 0, 0, 0, 0, Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 1), spot);
	}

	@Test
	public void RolloverShowsItsImageAndSoundWhileTheMouseIsOver() throws Exception
	{
		DocFrame	frame = new DocFrame();

		// The mouse starts at 200, 200, outside the image, so the later move onto 50, 50 enters
		// it.
		Mcp.Mouse(Play(frame, Image(RED, 0, 60000, 20, 20, 60, 60,
			Mcp.Int(JMxMedia.MDT_ROLLOVER_TYPE, JMxMedia.ROLLOVER_WITH_IMAGE_AND_SOUND),
			Mcp.Str(JMxMedia.MDT_ROLLOVER_IMAGE_LITE_NAME, Mcp.Png(m_Dir.getRoot(), "over.png", 60, 60, BLUE)),
			Mcp.Str(JMxMedia.MDT_ROLLOVER_SOUND_LITE_NAME, "over.wav"))), 200, 200, false);
		Mcp.WaitFor("the image", () -> Mcp.Shows(m_Applet, 50, 50, RED));

		// Moving onto the image swaps in the blue over.png and starts over.wav, which DocFrame
		// records as a play call.
		Mcp.Mouse(m_Applet, 50, 50, false);
		Mcp.WaitFor("the rollover image", () -> Mcp.Shows(m_Applet, 50, 50, BLUE));
		assertTrue(frame.Time("play over.wav") > 0);

		// Leaving restores the red image and stops the rollover sound.
		Mcp.Mouse(m_Applet, 200, 200, false);
		Mcp.WaitFor("the image again", () -> Mcp.Shows(m_Applet, 50, 50, RED));
		assertTrue(frame.Time("stop over.wav") > 0);
	}

	@Test
	public void CursorIsTheHandOverAHotSpot() throws Exception
	{
		Mcp.Mouse(Play(new JMxAppletFrame("cursor"), Image(RED, 0, 60000, 20, 20, 60, 60,
			Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 1),
			Mcp.Spot(0, JMxHotSpot.WHEN_CLICK, JMxHotSpot.DO_NONE, 0, 0, 0, 60, 60)),
			Image(GREEN, 0, 60000, 100, 20, 60, 60)), 200, 200, false);
		Mcp.WaitFor("the images", () -> Mcp.Shows(m_Applet, 130, 50, GREEN));

		// Each row is x, y and the cursor expected there. The red image's spot covers its whole 60
		// x 60 rect, the green image at 130, 50 has none, and 250, 200 is off both. Returning to
		// 50, 50 checks that the hand comes back after the default cursor.
		for (int[] at : new int[][] {{50, 50, Cursor.HAND_CURSOR}, {130, 50, Cursor.DEFAULT_CURSOR},
										{50, 50, Cursor.HAND_CURSOR}, {250, 200, Cursor.DEFAULT_CURSOR}})
		{
			Mcp.Mouse(m_Applet, at[0], at[1], false);
			Mcp.WaitFor("cursor " + at[2], () -> m_Applet.m_Player.getCursor().getType() == at[2]);
		}
	}

	@Test
	public void TextHighlightsTheHotSpotUnderTheMouse() throws Exception
	{
		Mcp.Mouse(Play(new JMxAppletFrame("text"), Text()), 200, 200, false);
		// Waits until the black band shows at 25, 120 and the white key colour at 5, 120 lets the
		// background through.
		Mcp.WaitFor("the text", () -> Mcp.Shows(m_Applet, 25, 120, 0) && Mcp.Shows(m_Applet, 5, 120, BKG));

		// 25, 120 is 25, 20 inside the text, within spot 0's x 10 to 39 and y 5 to 34.
		Mcp.Mouse(m_Applet, 25, 120, false);
		Mcp.WaitFor("hot spot 0", () -> Mcp.Shows(m_Applet, 25, 120, BLUE));
		// Only the spot under the mouse is highlighted: spot 1 and the gap at x 50 stay black.
		assertEquals(0, Mcp.Pixel(m_Applet, 75, 120));
		assertEquals(0, Mcp.Pixel(m_Applet, 50, 120));
		Mcp.Mouse(m_Applet, 75, 120, false);
		// Moving straight from one spot to the other must highlight spot 1 and also restore spot
		// 0.
		Mcp.WaitFor("hot spot 1", () -> Mcp.Shows(m_Applet, 75, 120, BLUE) && Mcp.Shows(m_Applet, 25, 120, 0));
		Mcp.Mouse(m_Applet, 250, 200, false);
		Mcp.WaitFor("no hot spot", () -> Mcp.Shows(m_Applet, 75, 120, 0));
	}

	@Test
	public void ClicksOnHotSpotsRunTheirActions() throws Exception
	{
		DocFrame	frame = new DocFrame();
		String		base = frame.getDocumentBase().toString();

		Play(frame, Image(RED, 0, 60000, 0, 0, 60, 60, Mcp.Int(JMxMedia.MDT_LOGIC_ITEM_COUNT, 1),
				Mcp.Spot(0, JMxHotSpot.WHEN_CLICK, JMxHotSpot.DO_COLUMN, 1, 0, 0, 60, 60)),
			Logic(0, 60000, Mcp.Spot(0, JMxHotSpot.WHEN_CLICK_COORD, JMxHotSpot.DO_URL, "coord.html",
				100, 0, 60, 60)),
			Text(),
			Image(GREEN, 10000, 60000, 200, 0, 60, 60));
		Mcp.WaitFor("the scene", () -> Mcp.Shows(m_Applet, 30, 30, RED) && Mcp.Shows(m_Applet, 25, 120, 0));

		// off every hot spot, and on one that branches to no column
		Mcp.Mouse(m_Applet, 250, 200, true);
		// Each click gets 300 ms to act before the checks that nothing happened.
		Mcp.Sleep(300);
		Mcp.Mouse(m_Applet, 75, 120, true);
		Mcp.Sleep(300);
		// No document was requested, and the green image, due at 10000 ms, has not appeared at
		// 230, 30, so neither click branched.
		assertEquals("", frame.m_Calls.toString());
		assertEquals(BKG, Mcp.Pixel(m_Applet, 230, 30));
		assertEquals(RED, Mcp.Pixel(m_Applet, 30, 30));

		// 120, 20 falls inside the logic item's click rectangle at 100, 0 of 60 x 60, which draws
		// nothing.
		Mcp.Mouse(m_Applet, 120, 20, true);
		// The URL is resolved against the frame's document base.
		Mcp.WaitFor("coord.html", () -> frame.Time("show " + base + "coord.html") > 0);
		Mcp.Mouse(m_Applet, 25, 120, true);
		Mcp.WaitFor("text.html", () -> frame.Time("show " + base + "text.html") > 0);
		// The red image's spot branches to column 1, which the test expects to bring up the green
		// image before its 10000 ms start.
		Mcp.Mouse(m_Applet, 30, 30, true);
		Mcp.WaitFor("column 1", () -> Mcp.Shows(m_Applet, 230, 30, GREEN));
	}

	@Test
	public void LogicActsAtItsTimeAndOnAClickAnywhere() throws Exception
	{
		DocFrame	frame = new DocFrame();

		// The first logic item runs from 500 to 1500 ms with a WHEN_NOW spot, so it acts with no
		// input. The second, from 10000 ms, has a zero rectangle.
		Play(frame, Image(RED, 0, 60000, 0, 0, 60, 60),
			Logic(500, 1000, Mcp.Spot(0, JMxHotSpot.WHEN_NOW, JMxHotSpot.DO_COLUMN, 2, 0, 0, 0, 0)),
			Image(GREEN, 10000, 60000, 200, 0, 60, 60),
			Logic(10000, 60000, Mcp.Spot(0, JMxHotSpot.WHEN_CLICK, JMxHotSpot.DO_URL, "any.html", 0, 0, 0, 0)));
		Mcp.WaitFor("column 2", () -> Mcp.Shows(m_Applet, 230, 30, GREEN));
		// Bounds the time since the player started to 10000 ms plus 3000 ms of slack.
		assertTrue(System.currentTimeMillis() - m_Applet.m_Player.m_StartTime < 10000 + 3000);

		// 150, 150 is on no media, yet the second logic item's click spot with its empty rect
		// acts.
		Mcp.Mouse(m_Applet, 150, 150, true);
		Mcp.WaitFor("any.html", () -> frame.Time("show " + frame.getDocumentBase() + "any.html") > 0);
	}

	@Test
	public void TextFindsTheHotSpotUnderAPointAlsoWhileScrolling()
	{
		// The text is built with no player and its fields are set by hand, so the lookup is tested
		// on its own.
		JMxText		text = new JMxText(null);
		JMxLong		effect = new JMxLong(0);
		// Room for two hot spots is made before they are added, and they take indices 0 and 1 in
		// the order added.
		text.InitHotspotData(2);
		text.AddHotspot(1, new Rectangle[] {new Rectangle(10, 5, 30, 30)}, 0, 0, "");
		text.AddHotspot(1, new Rectangle[] {new Rectangle(60, 5, 30, 30)}, 0, 0, "");
		// Points given to FindHotSpotUnderPoint are relative to this rect, while HasMouseEffect
		// takes applet points.
		text.m_PlaybackRect = new Rectangle(0, 100, 100, 40);
		text.m_SrcWidth = 100;
		text.m_SrcHeight = 40;

		assertEquals(0, text.FindHotSpotUnderPoint(new Point(25, 20)));
		assertEquals(1, text.FindHotSpotUnderPoint(new Point(75, 20)));
		// x 50 falls in the gap between the spots.
		assertEquals(-1, text.FindHotSpotUnderPoint(new Point(50, 20)));

		// scrolled by 50 to the left, a point shows the image 50 further on, wrapping at its width
		text.m_TransInType = 302;
		text.m_LastScrollOffset = 50;
		assertEquals(new Point(75, 20), text.ConvertMousePoint(new Point(25, 20)));
		// 65 + 50 = 115 wraps past the width of 100 to 15, which is inside spot 0.
		assertEquals(0, text.FindHotSpotUnderPoint(new Point(65, 20)));
		// Type 303 subtracts instead: 25 - 30 = -5, which wraps to 95.
		text.m_TransInType = 303;
		text.m_LastScrollOffset = 30;
		assertEquals(new Point(95, 20), text.ConvertMousePoint(new Point(25, 20)));
		// Type 300 moves y: 20 + 30 = 50, which wraps at the height of 40 to 10.
		text.m_TransInType = 300;
		text.m_LastScrollOffset = 30;
		assertEquals(new Point(25, 10), text.ConvertMousePoint(new Point(25, 20)));
		// 25, 0 is above spot 0's y range of 5 to 34, but shifted by 30 it lands at 25, 30 inside
		// it.
		assertTrue(text.IsHotSpotUnderPoint(0, new Point(25, 0), true));

		// With no scroll, applet point 25, 120 maps to 25, 20 in the text, which is on spot 0.
		text.m_TransInType = 0;
		assertTrue(text.HasMouseEffect(effect, new Point(25, 120)));
		assertEquals(1, effect.m_Value);
		assertTrue(text.HasMouseEffect(effect, new Point(26, 121)));
		assertFalse("within the same hot spot", text.IsHotSpotChangedWithin());
		assertTrue(text.HasMouseEffect(effect, new Point(75, 120)));
		assertTrue("straight to another", text.IsHotSpotChangedWithin());
		// The value is reset so the next call shows whether it sets it.
		effect.m_Value = 0;
		// Leaving the spots still counts as an effect, but the value stays 0 and no hot spot is
		// current.
		assertTrue(text.HasMouseEffect(effect, new Point(50, 120)));
		assertEquals(0, effect.m_Value);
		assertFalse(text.HasHotSpot());
		// 150, 120 lies past the playback rect's x range of 0 to 99, and the call reports no
		// effect.
		assertFalse(text.HasMouseEffect(effect, new Point(150, 120)));
	}
}
