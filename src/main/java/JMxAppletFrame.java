import java.awt.Event;
import java.awt.Frame;

class JMxAppletFrame extends Frame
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
}
