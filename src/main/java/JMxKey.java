/**
 * Ordering contract whose results are -1 less, 0 equal, 1 greater.
 */
public interface JMxKey
{
	public int Compare( JMxKey key );
	public static final int MX_KEY_EQUAL     = 0;  
	public static final int MX_KEY_GREATER   = 1;  
	public static final int MX_KEY_LESS      = -1;  
}
