class JMxLog
{
	public static final int MX_LOG_NONE    = 0;     // no debug messages
	public static final int MX_LOG_SEVER   = 1;     // sever debug messages
	public static final int MX_LOG_ERROR   = 2;     // somewhat serious error
	public static final int MX_LOG_WARNING = 3;     // may or may not be error
	public static final int MX_LOG_INFO    = 4;     // informational message

	private static int      m_LogLevel = MX_LOG_NONE;


	/**
	 * Lower types are more serious. A message prints when its type is at or below the level, so
	 * WARNING (3) prints SEVER, ERROR and WARNING.
	 */
	public static void Log( int type, String msg )
	{
		// At MX_LOG_NONE nothing prints, not even SEVER messages.
		if( m_LogLevel == MX_LOG_NONE ) return;		

		if( type <= m_LogLevel )
		{
			System.out.println( Thread.currentThread().getName() +" " + msg );
		}
	}

	public static void SetLogLevel( int type )
	{
		m_LogLevel = type;
	}
}
