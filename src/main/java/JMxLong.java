/**
 * Mutable long holder that lets a method such as HasMouseEffect return a value through its
 * argument.
 */
class JMxLong
{	
	public long m_Value;	

	public JMxLong( long value )
	{
		m_Value = value;
	}
}
