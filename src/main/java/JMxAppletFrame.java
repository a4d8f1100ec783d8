import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * The standalone window. It stands in for the browser as the applet's stub and context; its
 * document and code base are the working directory.
 */
class JMxAppletFrame extends Frame implements AppletStub, AppletContext
{

	//Override the event handler to process window events
	public boolean handleEvent(Event evt) 
	{
		switch(evt.id) 
		{
			// Closing the window ends the whole program; this frame is used only by the standalone
			// main.
			case Event.WINDOW_DESTROY:
				dispose(); 
				System.exit(0);
				return true;
			default:
				return super.handleEvent(evt);
		}
	}

	public JMxAppletFrame(String title) 
	{
			//call base class constructor
			super(title);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		try
		{
			return new File(System.getProperty("user.dir")).toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	public URL getCodeBase()
	{
		return getDocumentBase();
	}

	/**
	 * main hands the parameters to the applet itself.
	 */
	public String getParameter(String name)
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
	}

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return new Vector<Applet>().elements();
	}

	/**
	 * Opens the document in the desktop's browser where one can be had, else prints it.
	 */
	public void showDocument(URL url)
	{
		try
		{
			if (Desktop.isDesktopSupported() &&
				Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(url.toURI());
				return;
			}
		}
		catch (Exception e)
		{
			JMxLog.Log(JMxLog.MX_LOG_ERROR, "JMxAppletFrame showDocument -- " + e.toString());
		}
		System.out.println("Document: " + url);
	}

	public void showDocument(URL url, String target)
	{
		showDocument(url);
	}

	public void showStatus(String status)
	{
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return new Vector<String>().iterator();
	}
}
