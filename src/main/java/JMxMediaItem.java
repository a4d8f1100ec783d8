import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class JMxMediaItem implements JMxLoadStatus
{
	public Object			m_MediaObject;	//this can be null. 
	public JMxMediaObserver m_Observer;	
	public int				m_Status = 1;
	public boolean			m_FirstFrame;

	public Vector			m_GifList;
	public Color			m_BkgColor;

	public synchronized void SetStatus(int status)
	{
		m_Status = status;
		// loading has finished, the observer is no longer needed
		if(m_Status == 4 || m_Status == 2)
			m_Observer = null;
	}

	public synchronized  int GetStatus()
	{
		if((m_Status & 0xe) == 0)
		{
			//check status
			if(m_Observer != null)
				m_Observer.CheckStatus();
			else
				JMxLog.Log(1, "JMxMediaItem getStatus: status is loading but obsvr is null");
		}

		return m_Status;
	}

	public JMxMediaItem(JMxMediaObserver observer)
	{
		m_Observer = observer;
		m_Observer.m_OwnerMItem = this;
	}
	
	public JMxMediaItem(Object mediaObject, int status)
	{
		m_MediaObject = mediaObject;
		m_Status = status;
	}
	
	public void PrepareMxImage()
	{
		if(m_Observer == null)
			return;

		if( m_MediaObject != null &&
			m_Status == 8)
		{
			m_MediaObject = m_Observer.AdjustImage((Image)m_MediaObject);
		}

		m_Observer = null;
	}
}
