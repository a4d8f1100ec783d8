/*
 * Holds one media object together with its load status and an observer that drives loading until
 * it finishes.
 */
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class JMxMediaItem implements JMxLoadStatus
{
	public Object			m_MediaObject;	//this can be null. 
	public JMxMediaObserver m_Observer;	
	public int				m_Status = MX_MEDIA_LOADING;
	public boolean			m_FirstFrame;

	public Vector			m_GifList;
	public Color			m_BkgColor;

	/**
	 * Drops the observer when loading ends in error or abort, since no further status checks need
	 * it.
	 */
	public synchronized void SetStatus(int status)
	{
		m_Status = status;
		// loading has finished, the observer is no longer needed
		if(m_Status == MX_MEDIA_ERRORED || m_Status == MX_MEDIA_ABORTED)
			m_Observer = null;
	}

	/**
	 * While the MX_MEDIA_DONE bit is clear, asks the observer to refresh the status before
	 * returning it, logging instead when no observer exists.
	 */
	public synchronized  int GetStatus()
	{
		if((m_Status & MX_MEDIA_DONE) == 0)
		{
			//check status
			if(m_Observer != null)
				m_Observer.CheckStatus();
			else
				JMxLog.Log(JMxLog.MX_LOG_SEVER, "JMxMediaItem getStatus: status is loading but obsvr is null");
		}

		return m_Status;
	}

	/**
	 * Links the observer back to this item.
	 */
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
	
	/**
	 * Lets the observer adjust a completely loaded image once, then drops the observer.
	 */
	public void PrepareMxImage()
	{
		if(m_Observer == null)
			return;

		if( m_MediaObject != null &&
			m_Status == MX_MEDIA_COMPLETE)
		{
			m_MediaObject = m_Observer.AdjustImage((Image)m_MediaObject);
		}

		m_Observer = null;
	}
}
