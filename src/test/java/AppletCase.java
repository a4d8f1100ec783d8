import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A test that plays files written to its own folder, in an applet that it closes at the end.
 */
public abstract class AppletCase
{
	@Rule
	public TemporaryFolder	m_Dir = new TemporaryFolder();
	JMxApplet				m_Applet;

	/**
	 * Plays the media in a file with the background 0x00402010.
	 */
	JMxApplet Play(JMxAppletFrame frame, byte[]... media) throws Exception
	{
		m_Applet = Mcp.Start(frame, "Filename=" + Mcp.Write(m_Dir.getRoot(), "m.mcp",
						Mcp.File(0x00402010, media)));
		return m_Applet;
	}

	/**
	 * An image of one colour with its time span and rect, and other records.
	 */
	byte[] Image(int rgb, int start, int length, int x, int y, int w, int h, byte[]... records)
		throws Exception
	{
		return Mcp.Media(7, Mcp.Png(m_Dir.getRoot(), Integer.toHexString(rgb) + ".png", w, h, rgb),
						start, length, x, y, w, h, records);
	}

	@After
	public void Close()
	{
		if (m_Applet != null)
			Mcp.Close(m_Applet);
		m_Applet = null;
	}
}
