import java.applet.AudioClip;
import java.awt.Event;

/**
 * 
 * It will load the media and notify the player accordingly.  First it will notify the 
 * player when the first frames are loaded and second it notifies the player when all of the 
 * media is loaded. Animated GIFs are loaded as well.
 */
public class JMxMediaLoader implements Runnable, JMxLoadStatus {
	/**
	 * A map of all images to load, referenced via JMxImageObserver
	 */
	JObMap		m_ImageList;
	/**
	 * A map of all the animated GIFs to load, referenced via JMxAnimGifObsvr
	 */
	JObMap      m_AnimObList;
	/**
	 * the Media thread
	 */
	Thread		m_LoadThread;
	/**
	 * reference to the owning Player
	 */
	JMxPlayer	m_Player;
	/**
	 * what is the media Load Manager currently doing? (MX_LOAD, MX_PAUSE or MX_QUIT)
	 */
	int			m_LoadAction;
	/**
	 * the number of images that still have pending loads.
	 */
	int			m_ImageWaitCount;
	/**
	 * Set by StartLoading.
	 */
	boolean		m_WaitForAll = true;
	
	/**
	 * Count of the number of media elements that have not yet 
	 * displayed their first frame.
	 */
	int			m_FirstFrameWaitCnt = -1;
	
	/**
	 * 
	 * @return bit 1 set when all images are loaded, bit 2 set when all animated GIFs are loaded
	 */
	 
	 public int GetLoadStatus() {
        // Each list is set to null once its media has finished loading, so a null list means that
        // kind of media is done. For example, when both lists are null the result is 3.
        int state = MX_NONE_DONE;
        
        if (null == this.m_ImageList) {
            state |= MX_IMAGE_DONE;
        }

        if (null == this.m_AnimObList) {
            state |= MX_ANIM_DONE;
        }
        
        return state;
    }
	/**
	 * if the parent has told it to Suspend, then Suspend the mediaLoader
	 * @return true if loading has been killed
	 */
	protected synchronized boolean ShouldExit()
	{
		// block while suspended
		if (m_LoadAction == MX_PAUSE)
		{
			// Blocks until StartLoading, Resume or Stop calls notifyAll. The kill check below runs
			// after waking, so a Stop issued during a suspend ends loading.
			try
			{
				wait();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (m_LoadAction == MX_QUIT)
			return true;
		return false;
	}
	public JMxMediaItem AddSound(String soundName)
	{
		AudioClip	anAudioClip = null;
		// The clip is requested at once, relative to the player's default path. It is never
		// queued, so sounds do not count toward any wait count.
		anAudioClip = m_Player.m_Owner.getAudioClip(m_Player.m_urlDefaultPath, soundName);
		return new JMxMediaItem(anAudioClip, MX_MEDIA_COMPLETE);
	}
	
	/**
	 * Suspend the media load Thread
	 */
	public synchronized void Suspend()
	{
		m_LoadAction = MX_PAUSE;
	}
	
	
	
	/**
	* StartLoading
	* This function takes in a boolean waitForAll
	* @param waitForAll
	*/
	public synchronized void StartLoading(boolean waitForAll)
	{
		m_WaitForAll = waitForAll;

		// Only one load thread is ever created per run. A later call only lifts a suspend and
		// wakes a waiting thread. m_LoadAction is set before start so the new thread sees it.
		if (m_LoadThread == null)
		{
			m_LoadThread = new Thread(this, "MX loading media thread");
			m_LoadAction = MX_LOAD;
			m_LoadThread.start();			
		}
		else
		{
			if (m_LoadAction == MX_PAUSE)
			{
				m_LoadAction = MX_LOAD;
			}
			notifyAll();
		}
	}
	
	/**
	 * Stop the media load thread
	 */
	public synchronized void Stop()
	{
		// The kill state is set before notifyAll, so a thread woken inside ShouldExit returns
		// true.
		m_LoadAction = MX_QUIT;
		if (IsAlive())
		{
			notifyAll();
			m_LoadThread = null;
		}
	}

	/**
	 * add an image to a map of all images to load for this play context.
	 * @param filename the image file
	 * @param width the image's width
	 * @param height the image's height
	 * @param isTransparent whether the image is transparent
	 * @param always if true, never reuse an already queued image
	 * @param srcWidth the source width
	 * @param srcHeight the source height
	 * @return the media item for the image
	 */
	public JMxMediaItem AddImage(String filename,
		int width, int height, boolean isTransparent, boolean always,
			int srcWidth, int srcHeight)
	{
		JMxImageObserver	anObserver = null;
		JMxMediaItem		aMediaItem = null;
		
		anObserver = new JMxImageObserver(m_Player,  filename,
				width, height, isTransparent, always, srcWidth, srcHeight);
		// An earlier run that loaded every image has cleared the list.
		if (m_ImageList == null)
			m_ImageList = new JObMap();
		// With always set, the lookup is skipped and an identical image gets its own entry.
		// Otherwise observers that compare equal (same filename, size and transparency) share one
		// media item.
		if (!always)
		{
			aMediaItem = (JMxMediaItem)m_ImageList.FindData(anObserver);
		}	
		if (aMediaItem == null)
		{
			aMediaItem = new JMxMediaItem(anObserver);
			m_ImageList.AddTail(anObserver, aMediaItem);
			// Counted only for new entries. Each queued image must later call DecrementWaitCount
			// exactly once, or the all-loaded event is never sent.
			m_ImageWaitCount++;
		}
		return aMediaItem;
	}
	
	public JMxMediaItem AddAnimGif(String filename, int width, int height, boolean isTransparent, 
																boolean always, int srcWidth, int srcHeight)
	{
        JMxAnimGifObsvr	    anObserver = null;
        JMxMediaItem		aMediaItem = null;
        
        anObserver = new JMxAnimGifObsvr(m_Player,  filename, 
        				width, height, isTransparent, always,
						srcWidth, srcHeight);
        if (m_AnimObList == null)
            m_AnimObList = new JObMap();

        // Animated GIFs do not touch m_ImageWaitCount. Their completion is reported by run once
        // every LoadNow has returned.
        if (!always)
        {
            aMediaItem = (JMxMediaItem)m_AnimObList.FindData(anObserver);
        }
        
        if (aMediaItem == null)
        {
            aMediaItem = new JMxMediaItem(anObserver);
            m_AnimObList.AddTail(anObserver, aMediaItem);
        }
        return aMediaItem;
  }
	/**
	 * Resume media loading after it has been suspended
	 */
	
	public synchronized void Resume()
	{
		// Has an effect only while suspended. A killed loader is not revived here.
		if (m_LoadAction == MX_PAUSE)
		{
			m_LoadAction = MX_LOAD;
			if (IsAlive())
			{
				notifyAll();
			}
			// The last image came in while suspended: its list is completed now.
			if (m_ImageList != null && m_ImageWaitCount == 0)
			{
				m_ImageWaitCount = 1;
				DecrementWaitCount(false);
			}

		}
	}
	/**
	 * constructor
	 * @param aPlayer the owning player
	 */
	public JMxMediaLoader(JMxPlayer aPlayer)
	{
		m_Player = aPlayer;
		m_ImageList = new JObMap(); 
		m_LoadThread = null;
		m_AnimObList = new JObMap();
	}
	/**
	 * The loading body: starts loading all queued images and animated GIFs.
	 * 
	 */
	public void run()
	{
		JMxImageObserver	anImageOb = null;
		Position			aPos;
		JMxAnimGifObsvr		anAnimGifObsv = null;
		JMxMediaItem		aMediaItem = null;
		
		if (m_ImageList != null && !m_ImageList.IsEmpty())
		{
			// populate m_FirstFrameWaitCnt with the number of first frame images to load
			aPos = m_ImageList.GetHeadPosition();
			aMediaItem = null;
			int	itemCount = 0;
			while (aPos.element != null)
			{
                aMediaItem = (JMxMediaItem)m_ImageList.GetNext(aPos);
                if (aMediaItem.m_FirstFrame)
                {
                    itemCount++;
                }
            }
			// With no first-frame items the count stays -1, so reaching zero never triggers the
			// first-frame event.
			if (itemCount > 0)
			{
				m_FirstFrameWaitCnt = itemCount;
			}
				
			aPos = m_ImageList.GetHeadPosition();
			aMediaItem = null;
			while (aPos.element != null)
			{
				anImageOb = (JMxImageObserver)m_ImageList.GetNextKey(aPos);
				if (ShouldExit())
					return;
				anImageOb.LoadNow();
			}
		}
		
		if (m_AnimObList != null)
		{
	        aPos = m_AnimObList.GetHeadPosition();
	        aMediaItem = null;
	        while (aPos.element != null)
	        {
	            anAnimGifObsv = (JMxAnimGifObsvr)m_AnimObList.GetNextKey(aPos);
	            if (ShouldExit())
	                return;
	            anAnimGifObsv.LoadNow();
	        }
	        // animated GIFs loaded
	        Event   anEvent = new Event(this,JMxEventQ.MX_EVT_ANIM_DONE,null);
			m_Player.m_EventQ.Send(anEvent);
            m_AnimObList.RemoveAll();
            m_AnimObList = null;
	    }
		
		// Clears the reference so IsAlive returns false and a later StartLoading creates a fresh
		// thread.
		m_LoadThread = null;
	}
	public void DecrementWaitCount(boolean findInPending)
	{
		// Once every image has completed, the list is null and further calls are ignored.
		if (m_ImageList == null)
		{
			return;
		}
		// Locks the list object, not the loader, so this does not contend with Suspend, Resume or
		// StartLoading.
		synchronized (m_ImageList)
		{
			m_ImageWaitCount--;
			if (findInPending)
			{
				m_FirstFrameWaitCnt--;
			}	
			// When the last image completes, only the all-loaded event can be sent. The
			// first-frame check is skipped for that call.
			if (m_ImageWaitCount ==0 )
			{
				// While suspended the event is not sent and the list is kept, so Resume completes
				// it.
				if (m_LoadAction != MX_PAUSE )
				{
					m_ImageList.RemoveAll();
					m_ImageList = null;
					// all media loaded
					Event	anEvent = new Event(this,JMxEventQ.MX_EVT_IMAGE_DONE,null);
					m_Player.m_EventQ.Send(anEvent);
					//Indication of files being fully loaded, raise the play thread's priority.
	    			try
					{
						// NORM_PRIORITY + 3 is 8. setPriority can throw, so the call is guarded.
						m_Player.m_PlayThread.setPriority(Thread.NORM_PRIORITY+3);
					
					}
					catch(Exception thrExcep)
	                {
	                    	thrExcep.printStackTrace();
	                }
				}
			}
			else
			{
				// The count is reset to -1 after firing, so this event is sent at most once.
				if ((m_FirstFrameWaitCnt == 0))
				{
					//note if we are suspended and we get to zero, don't throw the event
					if (m_LoadAction != MX_PAUSE )
					{
						// first frames loaded
						Event	anEvent = new Event(this,JMxEventQ.MX_EVT_FIRSTIMAGE_DONE,null);
						m_Player.m_EventQ.Send(anEvent);	
						//only do this once
						m_FirstFrameWaitCnt = -1;
					}			
				}
			}	
		}
	}
	/**
	 * @return true if the media loading thread is running
	 */
	public boolean IsAlive()
	{
		if ((m_LoadThread != null) && m_LoadThread.isAlive())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
}
