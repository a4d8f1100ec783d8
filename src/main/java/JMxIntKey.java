/**
 * Integer key that orders by its value. Compare casts its argument to JMxIntKey, so any other key
 * type throws ClassCastException.
 */
class JMxIntKey implements JMxKey
{
	private int m_KeyVal;

	public JMxIntKey( int data )
	{
		m_KeyVal = data;
	}

	public String toString()
	{
			return "Key= " + m_KeyVal;	
	}

	public int Compare( JMxKey key )
	{
		JMxIntKey newKey = ( JMxIntKey ) key;
		
		if ( m_KeyVal == newKey.m_KeyVal )
		{
			return JMxKey.MX_KEY_EQUAL;
		}

		if ( m_KeyVal > newKey.m_KeyVal )
		{
			return JMxKey.MX_KEY_GREATER;
		}

		return JMxKey.MX_KEY_LESS;
	}
}
