import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/**
 * Writes the MCP files, images and GIFs that the tests play, and joins the applet to a frame as
 * JMxApplet.main joins them.
 */
class Mcp
{
	/**
	 * A record of ints, each of 4 bytes.
	 */
	static byte[] Int(int id, int... values)
	{
		return Join(Ints(id, 4 * values.length), Ints(values));
	}

	static byte[] Str(int id, String s)
	{
		return Join(Ints(id, 2 * s.length()), s.getBytes(StandardCharsets.UTF_16BE));
	}

	static byte[] Rect(int id, int x, int y, int w, int h)
	{
		return Int(id, x, y, x + w, y + h);
	}

	/**
	 * A media block: its size, then its records.
	 */
	static byte[] Media(byte[]... records)
	{
		return Concat(Ints(Join(records).length), records);
	}

	/**
	 * A media of the type with a file, a time span and a playback rect, then other records.
	 */
	static byte[] Media(int type, String file, int start, int length, int x, int y, int w, int h,
						byte[]... records)
	{
		return Media(Concat(Join(Int(JMxMedia.MDT_MEDIA_TYPE, type),
				Str(JMxMedia.MDT_LITE_FILE_NAME, file), Int(JMxMedia.MDT_START_TIME, start),
				Int(JMxMedia.MDT_REL_START_TIME, 0), Int(JMxMedia.MDT_REL_END_TIME, length),
				Rect(JMxMedia.MDT_PLAYBACK_RECT, x, y, w, h)), records));
	}

	/**
	 * The records of hot spot index: its condition, its action with a column or else a URL, and
	 * one rect.
	 */
	static byte[] Spot(int index, int condition, int action, Object target, int x, int y, int w, int h)
	{
		return Join(Int(JMxMedia.MDT_LOGIC_ITEM_INDEX, index), Int(JMxMedia.MDT_CONDITION_MODE, condition),
			Int(JMxMedia.MDT_ACTION_MODE, action), target instanceof String ?
				Str(JMxMedia.MDT_BRANCH_URL, (String)target) : Int(JMxMedia.MDT_BRANCH_COLUMN, (Integer)target),
			Int(JMxMedia.MDT_LOGIC_ITEM_RECT_COUNT, 1), Int(JMxMedia.MDT_LOGIC_RECT_INDEX, 0),
			Rect(JMxMedia.MDT_LOGIC_RECT, x, y, w, h));
	}

	/**
	 * A whole file: header, options with the background colour (0x00BBGGRR), then the media.
	 */
	static byte[] File(int background, byte[]... media)
	{
		return File("JMPLAYER", 1, Join(Ints(24, 0), new byte[8], Ints(0, 0, background)), media);
	}

	static byte[] File(String tag, int scenes, byte[] options, byte[]... media)
	{
		byte[]	header = Join(new byte[] {(byte)tag.length()}, tag.getBytes(),
							Ints(1, 0, 0, media.length, 0, scenes));
		return Concat(Join(header, options, Ints(media.length, media.length)), media);
	}

	static byte[] Ints(int... values)
	{
		byte[]	b = new byte[4 * values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)(values[i / 4] >> (24 - 8 * (i % 4)));
		return b;
	}

	static byte[] Join(byte[]... parts)
	{
		ByteArrayOutputStream	out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	static byte[] Concat(byte[] first, byte[][] rest)
	{
		return Join(first, Join(rest));
	}

	static File Write(File dir, String name, byte[] data) throws IOException
	{
		File	f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(data);
		}
		return f;
	}

	/**
	 * A PNG filled with one colour; a second colour fills the rect x, y, w, h within it.
	 */
	static String Png(File dir, String name, int w, int h, int rgb, int... rect) throws IOException
	{
		BufferedImage	img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics	g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		if (rect.length > 0)
		{
			g.setColor(new Color(rect[0]));
			g.fillRect(rect[1], rect[2], rect[3], rect[4]);
		}
		File	f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f.getAbsolutePath();
	}

	/**
	 * A GIF of w x h frames, each filled with one colour index of the global table and shown for
	 * delay hundredths of a second; localTable gives each frame a local table of the first two
	 * colours, swapped.
	 */
	static byte[] Gif(int w, int h, int[] table, int delay, boolean localTable, int... frames)
	{
		ByteArrayOutputStream	out = new ByteArrayOutputStream();
		out.write("GIF89a".getBytes(), 0, 6);
		Short(out, w); Short(out, h);
		out.write(0x81);		// global table of 4 colours
		out.write(0); out.write(0);
		for (int i = 0; i < 4; i++)
		{
			int	rgb = i < table.length ? table[i] : 0;
			out.write(rgb >> 16); out.write(rgb >> 8); out.write(rgb);
		}
		for (int index : frames)
		{
			out.write(0x21); out.write(0xf9); out.write(4); out.write(0);
			Short(out, delay); out.write(0); out.write(0);
			out.write(0x2c); Short(out, 0); Short(out, 0); Short(out, w); Short(out, h);
			if (localTable)
			{
				out.write(0x80);
				for (int i = 1; i >= 0; i--)
				{
					out.write(table[i] >> 16); out.write(table[i] >> 8); out.write(table[i]);
				}
			}
			else
				out.write(0);
			out.write(2);
			// 3-bit codes: a clear code before every two pixels keeps the code size from growing
			ByteArrayOutputStream	codes = new ByteArrayOutputStream();
			int		bits = 0, count = 0;
			for (int p = 0; p <= w * h; p++)
				for (int code : p == w * h ? new int[] {5} : p % 2 == 0 ? new int[] {4, index} : new int[] {index})
				{
					bits |= code << count;
					for (count += 3; count >= 8; count -= 8, bits >>= 8)
						codes.write(bits);
				}
			if (count > 0)
				codes.write(bits);
			byte[]	data = codes.toByteArray();
			for (int i = 0; i < data.length; i += 255)
			{
				int	n = Math.min(255, data.length - i);
				out.write(n);
				out.write(data, i, n);
			}
			out.write(0);
		}
		out.write(0x3b);
		return out.toByteArray();
	}

	static void Short(ByteArrayOutputStream out, int v)
	{
		out.write(v);
		out.write(v >> 8);
	}

	/**
	 * Joins the applet to the frame as JMxApplet.main does, and inits and starts it.
	 */
	@SuppressWarnings("deprecation")
	static JMxApplet Start(JMxAppletFrame frame, String... args)
	{
		frame.resize(320, 240);
		frame.show();
		frame.hide();
		frame.resize(320 + frame.insets().left + frame.insets().right,
					 240 + frame.insets().top + frame.insets().bottom);
		JMxApplet	applet = new JMxApplet();
		frame.add("Center", applet);
		applet.GetParameters(args);
		applet.setStub(frame);
		frame.validate();
		applet.init();
		applet.start();
		frame.show();
		return applet;
	}

	static JMxApplet Start(String... args)
	{
		return Start(new JMxAppletFrame("test"), args);
	}

	static void WaitFor(String what, BooleanSupplier condition)
	{
		long	end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Sleep(5);
		}
	}

	static void Sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	static java.awt.Robot	s_Robot;

	static java.awt.Robot Robot()
	{
		try
		{
			if (s_Robot == null)
				s_Robot = new java.awt.Robot();
		}
		catch (java.awt.AWTException e)
		{
			throw new RuntimeException(e);
		}
		return s_Robot;
	}

	/**
	 * The RGB on the screen of the player's rect, row by row; the screen gets only whole scenes.
	 */
	static int[] Capture(JMxApplet applet, java.awt.Rectangle rc)
	{
		java.awt.Point	p = applet.m_Player.getLocationOnScreen();
		int[]	rgb = Robot().createScreenCapture(new java.awt.Rectangle(p.x + rc.x, p.y + rc.y,
					rc.width, rc.height)).getRGB(0, 0, rc.width, rc.height, null, 0, rc.width);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	static int Pixel(JMxApplet applet, int x, int y)
	{
		return Capture(applet, new java.awt.Rectangle(x, y, 1, 1))[0];
	}

	/**
	 * Moves the mouse to x, y of the player, and clicks there when click is set.
	 */
	static void Mouse(JMxApplet applet, int x, int y, boolean click)
	{
		java.awt.Point	p = applet.m_Player.getLocationOnScreen();
		Robot().mouseMove(p.x + x, p.y + y);
		if (click)
		{
			Robot().mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			Robot().mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		}
	}

	static boolean Shows(JMxApplet applet, int x, int y, int rgb)
	{
		return applet.m_Player.isShowing() && Pixel(applet, x, y) == rgb;
	}

	static void Close(JMxApplet applet)
	{
		applet.stop();
		applet.destroy();
		((java.awt.Frame)applet.getParent()).dispose();
	}
}
