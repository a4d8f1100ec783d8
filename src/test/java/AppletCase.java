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

	@After
	public void Close()
	{
		if (m_Applet != null)
			Mcp.Close(m_Applet);
		m_Applet = null;
	}
}
