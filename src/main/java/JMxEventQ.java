/*
 * Holds pending player events in one synchronized queue, keyed by event id, and thins out repeats
 * as they arrive. Send merges a new paint or mouse move with the last queued one of its kind. It
 * puts a mouse down ahead of the others and clears the queue on stop or quit. Recv takes from the
 * head in order. GetMouseEvent and GetStopEvent pull one event of their kind out of turn.
 */
import java.awt.Event;

/**
 * Simulates event Queue
 *
 */

public class JMxEventQ {
	public static final int MX_EVT_PAINT        = 98980;
	public static final int MX_EVT_STOP         = 98981;
	public static final int MX_EVT_RESTART      = 98982;
	public static final int MX_EVT_QUIT         = 98983;
	public static final int MX_EVT_PLAYNEXT     = 98984;
	public static final int MX_EVT_SCROLL       = 98985;
	public static final int MX_EVT_ANIM_DONE    = 98986;
	public static final int MX_EVT_ONE_DONE     = 98987;
	public static final int MX_EVT_IMAGE_DONE   = 98988;
	public static final int MX_EVT_FIRSTIMAGE_DONE   = 98989;
	public static final int MX_EVT_ALL_DONE		= 98990;
	public static final int MX_EVT_ANIMNEXT		= 98991;

	private JObMap		m_Q;
	/**
	 * Set by a quit event; from then on Send drops every event.
	 */
	private boolean		m_Quit;

	public JMxEventQ()
	{
		m_Q = new JObMap();
		m_Quit = false;
	}

	synchronized public void FlushAll(int type)
	{
		JMxIntKey key = new JMxIntKey(type);
		m_Q.RemoveAll(key);
		key = null;
	}

	synchronized public void FlushAll()
	{
		m_Q.RemoveAll();
	}
	
	synchronized public void Send(Event evt)
	{
		boolean addtail = true;
		JMxIntKey key;
		Position pos;

		if(m_Quit)
			return;

		key = new JMxIntKey(evt.id);
				
		// The new event is added after this step, so paint and mouse move keep only the newest of
		// their kind. Mouse exit discards any waiting moves and downs.
		switch(evt.id)
		{
		case MX_EVT_PAINT:			
			if((pos = m_Q.ReverseFind(key)) != null)  
			{
				m_Q.RemoveAt(pos);
				pos.element = null;
				pos = null;
			}
			break;
		case Event.MOUSE_DOWN:
			if(m_Q.Find(key) != null)
			{
				key = null;
				return;
			}
			// A mouse down goes to the head so it is handled before older events.
			addtail = false;
			break;
		case Event.MOUSE_MOVE:			
			if((pos = m_Q.ReverseFind(key)) != null) 
			{
				m_Q.RemoveAt(pos);
				pos.element = null;
				pos = null;
			}
			break;
		case Event.MOUSE_EXIT:
			FlushAll(Event.MOUSE_MOVE);
			FlushAll(Event.MOUSE_DOWN);			
			break;
		case MX_EVT_STOP:
			FlushAll();
			break;
		case MX_EVT_QUIT:
			m_Quit = true;
			// The quit event is still queued after the flush, so a reader gets it.
			FlushAll();			
			break;
		default:
			break;
		}

		if (addtail == true) 
			m_Q.AddTail(key, evt);
		else	
			m_Q.AddHead(key, evt);

		//Pay attention to GC
		key = null;
	}

	synchronized public Event Recv()
	{
		return (Event) m_Q.RemoveHead();
	}

	synchronized public Event GetMouseEvent()
	{
		Position pos1, pos2;

		pos1 = new Position(null);
		pos2 = m_Q.GetHeadPosition();
		pos1.element = pos2.element;

		Event evt;
		Event retEvt = null;

		while(pos2.element != null)
		{
			// pos1 keeps the position of the event just read, since GetNext moves pos2 past it;
			// RemoveAt needs that position.
			pos1.element =  pos2.element;
			evt = (Event) m_Q.GetNext(pos2);
			if(evt.id == Event.MOUSE_MOVE || evt.id == Event.MOUSE_EXIT )
			{
				m_Q.RemoveAt(pos1);
				retEvt = evt;
				break;
			}
		}

		//Pay attention to GC
		pos2 = pos1 = null;
		return retEvt;
	}

	synchronized public Event GetStopEvent()
	{
		JMxIntKey key;
		Position pos;

		key = new JMxIntKey(MX_EVT_STOP);
		pos = m_Q.Find(key);
		Event retEvt = null;
				
		if(pos != null)
			retEvt = (Event)  m_Q.RemoveAt(pos);
		
		//Pay attention to GC
		pos = null;
		key = null;

		return retEvt;
	}
}
