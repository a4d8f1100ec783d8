/*
 * Describes one hot spot: a trigger condition, one or more rectangular regions, and an action with
 * an integer and a string argument for it.
 */
import java.awt.Rectangle;

class JMxHotSpot {
	// Condition constants
	static final public int WHEN_NONE = -1;
	static final public int WHEN_NOW = 0;
	static final public int WHEN_CLICK = 1;
	static final public int WHEN_CLICK_COORD = 2;

	// Action constants
	static final public int DO_NONE = -1;
	static final public int DO_COLUMN = 0;
	static final public int DO_LABEL = 1;
	static final public int DO_URL = 2;
	static final public int DO_SYSTEM = 3;

	public int m_Condition;
	public Rectangle m_CondRect[]; // multiple regions

	public int m_Action;
	public int m_IntData;
	public String m_StrData;

	public JMxHotSpot ()
	{
		m_Condition = WHEN_NONE;
		// The first two constructors always create exactly one region; an empty rectangle stands
		// in when none is given.
		m_CondRect = new Rectangle[1] ;
		m_CondRect[0] = new Rectangle(0, 0, 0, 0);
		m_Action = DO_NONE;
		m_IntData = 0;
		m_StrData = "";
	}

	public JMxHotSpot (int condition, Rectangle rect, int action, int intData, String strData)
	{
		m_Condition = condition;
		m_CondRect = new Rectangle[1] ;
		m_CondRect[0] = rect == null ?  new Rectangle(0, 0, 0, 0) : rect;
		m_Action = action;
		m_IntData = intData;
		m_StrData = strData;
	}

	public JMxHotSpot (int condition, Rectangle rect[], int action, int intData, String strData)
	{
		m_Condition = condition;
		// Copies the rectangle references into a new array; a null array throws
		// NullPointerException.
		m_CondRect = new Rectangle[rect.length] ;

		for (int i = 0; i < rect.length; i++) {
			m_CondRect[i] = rect[i];
		}

		m_Action = action;
		m_IntData = intData;
		m_StrData = strData;
	}
}
