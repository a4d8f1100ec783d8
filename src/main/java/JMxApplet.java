import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

/** 
 * The JMxApplet class implements an applet that displays Composed  
 * Media Player files in the Java platform. 
 */

public class JMxApplet extends Applet implements JMxAsyncReadOwner
{
	/**
	 * This variable indicates the state of Applet
	 * MX_APP_NEW - Applet is not started.
	 * MX_APP_INIT - Applet is initialized, buf it not playing. 
	 * MX_APP_START- Applet is started
	 * MX_APP_STOP - Applet is stopped
	 */
	static public final int MX_APP_NEW 		= 0;	
	static public final int MX_APP_INIT 	= 1;	
	static public final int MX_APP_START 	= 2;	
	static public final int MX_APP_STOP		= 3;	
	static public final int MX_APP_DESTROY	= 4;	

	/**
	 * Set only by main, which parses its args before init; init then skips reading the applet
	 * tags.
	 */
	private	boolean	m_fStandAlone;

	private String m_Filename = "";
	private int m_LogLevel;
	public	boolean	m_WaitForAll = true;

	//Parameters for Composed Media file (.mcp)
	private	final String PARAM_Filename     = "Filename";
	private	final String PARAM_LogLevel     = "LogLevel";
	private	final String PARAM_WaitForAll 	 = "WaitForAll";

	public int			m_State;
	public int 			m_LoadStatus;
	private JMxAsyncRead m_AsyncRead;
	private URL			m_FileURL;
	public JMxPlayer	m_Player;
	public String 		m_ErrorMsg;

	/** 
	 * Called when the browser requests the applet to stop its execution.
	 */
	public void stop() 
	{
		boolean    fplayerstop = false;
		synchronized(this)
		{
			// Interrupting the reader and resetting to NOTSTARTED lets start() from MX_APP_STOP
			// begin a fresh load, and makes ReadComplete drop the old thread's late callback.
			if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_LOADING)
			{
				//Stop Loading Threads
				m_AsyncRead.Stop();
				m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_NOTSTARTED;
				m_AsyncRead = null;
			}
			else if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_COMPLETED)
			{
				// m_Player.Stop runs after the lock is released; this flag carries the decision
				// out of the block.
				fplayerstop = true; //Stop when out of synchronise block
			}
			m_State  = MX_APP_STOP;
		}
		// The status is read again because SetLoadFailed can change it once the lock is released;
		// Stop is then skipped.
		if (fplayerstop == true && //Did we completed load file without a problem?
		    m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_COMPLETED)
		{
			m_Player.Stop();	
		}

	}

	/**
	 * Get Parameters from Params tags.
	 */
	void GetParameters(String[] args)
	{
		String str;

		str = GetParameter(PARAM_Filename, args);
		if (str != null) 
			m_Filename = str;

		// Parsed with Integer.parseInt, so the value must be a decimal integer such as 3.
		str = GetParameter(PARAM_LogLevel, args);
		if (str != null) 
			m_LogLevel = Integer.parseInt(str);

		// Only "true" in any letter case gives true; any other text turns waiting off.
		str = GetParameter(PARAM_WaitForAll, args);
		if (str != null) 
			m_WaitForAll = Boolean.valueOf(str).booleanValue();

	}
	
 
	/** 
	 * Displays error messages.
	 */
	public void paint(Graphics g) 
	{
		if (m_ErrorMsg != null) 
		{ 
			g.drawString(m_ErrorMsg, 10, 20);
			showStatus(m_ErrorMsg);
		}
	}

	/** 
	 * Provides the name of the parameters the applet accepts from HTML tags.
	 * @see getParameterInfo
	 */
	public String[][] getParameterInfo() 
	{
		        String[][] info =	{
        	        { PARAM_Filename,    "String", "Composed Media File (MCP file)" },
        	        { PARAM_LogLevel ,    "int"	 , "Java Console Logging Level" },
        	        { PARAM_WaitForAll,  "boolean", "Do not play until all media are downloaded" },
       		};

       		return info;
	}

	/**
	 * Called when the browser requests that the applet be destroyed. 
	 */
	public void destroy()
	{
		JMxLog.Log(JMxLog.MX_LOG_INFO,"JMxApplet destroy\n");
		if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_COMPLETED)
			m_Player.Quit();

		// After this reset a later init starts again from MX_APP_NEW and NOTSTARTED.
		m_State 	 = MX_APP_NEW;
		m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_NOTSTARTED;
		m_AsyncRead  = null;
		m_Player	 = null;
	}
	
	/** 
	 * Get the parameter defined in the HTML file with the name name.
	 */

	String GetParameter(String name, String[] args)
	{
		String key_str;
		String value_str;
		String param = null;
		int key_len;
		int i;
		
		// Without args, values come from the applet's PARAM tags.
		if (args == null)
			return getParameter(name);
		
		// Matches "name=value" with the name compared case-insensitively; the first match wins.
		// One pair of surrounding double quotes is removed, e.g. Filename="a.mcp" gives a.mcp; an
		// opening quote alone is just dropped.
		key_str = name+"=";
		key_len = key_str.length();

		try 
		{
			for (i=0; i < args.length; i++)
			{
				if (args[i].regionMatches(true, 0, key_str, 0, key_len))
				{
					param = args[i].substring(key_len);
					if (param.startsWith("\""))
					{
						param = param.substring(1);
						if (param.endsWith("\"")) 
							param = param.substring(0, param.length()-1);
					}
					break;
				}
			}
		}
		catch (Exception e) 
		{
		}
		// After an exception, param holds whatever was found so far, normally null, which callers
		// treat as absent.
		return param;
	}

	/**
	 * The call back function is called when the asynchronize load is completed.
	 * 
	 * @param filename  Filename of the application.
	 * @param LoadStatus  Load Status from JMxAsyncReadOwner.
	 *
	 * @see JMxAsyncReadOwner
	 */
	public void ReadComplete( String filename, int LoadStatus)
	{
		//Play composed media only when it is loaded successfully
		synchronized(this)
		{
			// Only a load still in progress is accepted, from its own reader; once stop() has reset
			// the status or SetLoadFailed has marked it, or start() has begun a new load, a late
			// callback from an old reader is dropped.
			if (m_LoadStatus != JMxAsyncReadOwner.MX_LOAD_LOADING ||
				(m_AsyncRead != null && m_AsyncRead.m_ReadThread != Thread.currentThread()))
				return;

			m_LoadStatus = LoadStatus;
			if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_EMPTY_CONTENT)
				m_ErrorMsg = " Fail to load file: "+ m_Filename;
			else if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_FAILED)
				m_ErrorMsg = m_Filename+ " cannot be processed by Java Player."; 
			else if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_BADURL)
				m_ErrorMsg = m_Filename+ " has bad URL.";

			if (m_ErrorMsg != null) 
			{
				showStatus(m_ErrorMsg);
				// The player covers the applet and lets it paint the message.
				m_Player.repaint();
			}

			// If the load completes before start(), start() plays it instead.
			if (m_State == MX_APP_START &&
				m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_COMPLETED )
			{
				m_Player.Play();
			}
		}
	}

	/** 
	 * Create a stand alone application.
	 *
	 * @param args Argument for the application.
	 */
	public static void main(String[] args) 
	{
		//create a Frame window
		JMxAppletFrame frame = new JMxAppletFrame("JMxApplet");
		// Sized before the first show as well, so that show's late resize cannot undo the one
		// below.
		frame.resize(320, 240);
		
		// Showing once creates the peer so insets() is valid; the frame is then hidden and sized
		// to a 320x240 client area plus its borders.
		frame.show(); 	
		frame.hide();
		frame.resize(320 + frame.insets().left + frame.insets().right,
					 240 + frame.insets().top  + frame.insets().bottom);

		//Applet
		JMxApplet panel = new JMxApplet();

		//Add applet panel
		frame.add("Center", panel);

		// Must be set before init so init does not read applet tags; the frame, as the stub, has
		// none.
		panel.m_fStandAlone = true;
		panel.GetParameters(args);
		panel.setStub(frame);
		// Laid out before init, which gives the player the applet's size.
		frame.validate();
		panel.init();
		panel.start();
		frame.show(); 	
	}

	/**
	 * Calls paint directly, skipping the default background clear before painting.
	 */
	public void update(Graphics g) 
	{
		paint(g);
	}


	/** 
	 * Called to let the applet start executing.
	 */
	public void start() 
	{
		
		synchronized(this)
		{
			if (m_State == MX_APP_INIT) 
			{
				m_State = MX_APP_START;
				// Once loading is over the reader is no longer needed; a running one is kept so
				// stop() can interrupt it.
				if (m_LoadStatus != JMxAsyncReadOwner.MX_LOAD_LOADING)
					m_AsyncRead  = null;

				if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_COMPLETED)
					m_Player.Play();
			}
			else if (m_State == MX_APP_STOP) 
			{
				m_State = MX_APP_START;
				//Start loading again!
				if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_NOTSTARTED)
				{
					// The status becomes LOADING before the reader starts its thread, because
					// ReadComplete drops any result that arrives while it is not LOADING.
					m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_LOADING;
					m_AsyncRead = new JMxAsyncRead(this, m_FileURL, m_Player);
				}
				else if (m_LoadStatus == JMxAsyncReadOwner.MX_LOAD_COMPLETED)
				{
					if (m_Player.Restart() == true || 
						m_LoadStatus  == JMxAsyncReadOwner.MX_LOAD_FAILED)
						return;
				}
			}
		}
	}


	/** 
	 * This is for the Applet description.
	 */
	
	public String getAppletInfo() 
	{
		return "Name: JMxApplet\r\n" +
		       "Author: Sample Author\r\n" +
		       "Created with Microsoft Visual J++ Version 1.1";
	}

	/** This method initializes the applet.
	 */
	public void init() 
	{
		Dimension d;

		//if no parameter is given, it is running as browser
		if (m_fStandAlone == false)
			GetParameters(null);

		JMxLog.SetLogLevel(m_LogLevel);
		m_State = MX_APP_INIT;

		//Get the size of the applet from its HTML file
		d = size();

		//No layout so that this applet can take full control of the window
		setLayout(null);

		//Create a instance of Java Mindex Player and pass the pointer
		//of this applet
		m_Player = new JMxPlayer(this);

		//Set player's size to be same as applet
		m_Player.reshape(0,0, d.width, d.height);
		add(m_Player);

		//No File is specified
		if (m_Filename.length() == 0)
		{
			// With no file no reader is created and the status never becomes COMPLETED, so the
			// player never plays.
			m_ErrorMsg = "No MCP file to play.";
			JMxLog.Log(JMxLog.MX_LOG_WARNING, m_ErrorMsg);
			showStatus(m_ErrorMsg);
			m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_EMPTY_CONTENT;
			return;
		}

		try 
		{
			// The filename is resolved against the page's document base, so it may be relative.
			m_FileURL = new URL(getDocumentBase(), m_Filename);
			// Set before the reader exists, for the same reason as in start().
			m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_LOADING;
			m_AsyncRead = new JMxAsyncRead(this, m_FileURL, m_Player);
		}
		catch(MalformedURLException e)
		{
			m_ErrorMsg = "Invalid filename: " + m_Filename;
			JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxApplet init -- malformed URL\n" + e.toString());
			showStatus(m_ErrorMsg);
			m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_BADURL;
			return;
		}
	}

	/** 
	 * When there is error in loading the file, this function is 
	 * called by the tread JMxAsyncRead.
	 */
	synchronized public void SetLoadFailed()
	{
		// Marks the load failed whatever its current state; ReadComplete then ignores the reader's
		// later callback because the status is no longer LOADING.
		m_LoadStatus = JMxAsyncReadOwner.MX_LOAD_FAILED;
		return;
	}
}
