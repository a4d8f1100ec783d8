/**
 * All the composed media components, must provide this interface
 * to be their parents
 */

public interface JMxAsyncReadOwner
{
	/**
	 * Interface fields are implicitly public static final. NOTSTARTED is 0, so a new int status
	 * field starts as not started.
	 */
	static int MX_LOAD_NOTSTARTED		= 0;	
	static int MX_LOAD_LOADING			= 1;	
	static int MX_LOAD_COMPLETED 		= 2;
	static int MX_LOAD_BADURL 			= 3;	
	static int MX_LOAD_FAILED 			= 4;
	static int MX_LOAD_EMPTY_CONTENT 	= 5;

	/**
	 * This interface is implemented by an object that needs to 
	 * perform some action when a read is complete.
	 * The ReadComplete method is invoked with:
	 *	 1.the filename that was read
	 *	 2.a status flag indicating if the read operation succeeded or not
	 *	name	filename
	 *	LoadStatus	Load Status from JMxAsyncReadOwner
	 *	@see JMxAsyncReadOwner
	 */

	public void ReadComplete(String name, int LoadStatus);
}
