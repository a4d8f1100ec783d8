import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The play manager. It queues the media of a composed media file with the loader, plays them on
 * their timeline and answers the mouse. Everything it draws, it draws from its own play thread,
 * which takes its work from the event queue.
 */
public class JMxPlayer extends Panel implements Runnable, JMxTimeable
{
	/**
	 * Interval of the scroll timer, and the play thread's sleep while its queue is empty, in ms.
	 */
	public static final int		MX_SCROLL_INTERVAL	= 100;
	public static final int		MX_IDLE_SLEEP		= 10;

	public JMxApplet		m_Owner;
	public URL				m_urlDefaultPath;
	public JMxEventQ		m_EventQ;
	public JMxMediaLoader	m_MediaLoader;
	public Thread			m_PlayThread;
	public boolean			m_JVM10;
	public Image			m_OffScrImage;

	protected Graphics		m_OffScrGraphics;
	protected int[]			m_TransitionUsage;
	protected int[]			m_ClassUsage;
	/**
	 * All media in file order, which is the drawing order, and those playing, in the same order.
	 */
	protected JObList		m_MediaList = new JObList();
	protected JObList		m_PlayList = new JObList();
	protected JMxTimer		m_PlayTimer;
	protected JMxTimer		m_ScrollTimer;
	protected JMxTimer		m_AnimTimer;
	/**
	 * System time of the timeline's time 0, and of the last animation step.
	 */
	protected long			m_StartTime;
	protected long			m_AnimTime;
	/**
	 * m_Shown: the timeline has started once, so paint copies the off-screen image.
	 * m_Running: the timeline runs. m_Stopped: between STOP and RESTART.
	 */
	protected boolean		m_Shown;
	protected boolean		m_Running;
	protected boolean		m_Stopped;
	/**
	 * The media whose mouse effect is shown.
	 */
	protected JMxMedia		m_MouseMedia;

	public JMxPlayer(JMxApplet owner)
	{
		m_Owner = owner;
		m_urlDefaultPath = owner.getDocumentBase();
		m_JVM10 = System.getProperty("java.version").startsWith("1.0");
		m_EventQ = new JMxEventQ();
		m_MediaLoader = new JMxMediaLoader(this);
		m_PlayThread = new Thread(this, "MX play thread");
	}

	public void SetTransitionUsage(int[] list)
	{
		m_TransitionUsage = list;
	}

	public void SetClassUsage(int[] list)
	{
		m_ClassUsage = list;
	}

	/**
	 * Keeps the media, sets their playback rects and queues their files with the loader.
	 */
	public void SetMediaList(JObList mediaList)
	{
		Position		pos;
		JMxMedia		media;
		JMxMediaItem	item;
		Rectangle		rc;
		boolean			adjust;
		int				first = Integer.MAX_VALUE;
		int				w, h;

		pos = mediaList.GetHeadPosition();
		while (pos != null && pos.element != null)
			first = Math.min(first, ((JMxMedia)mediaList.GetNext(pos)).GetStartTime());

		pos = mediaList.GetHeadPosition();
		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)mediaList.GetNext(pos);
			rc = media.GetLayoutRect();
			// The file holds no authoring size, so the scale is 1.
			media.SetPlaybackRect(rc.x, rc.y, rc.width, rc.height, 1.0, 1.0);
			w = media.GetPlaybackRect().width;
			h = media.GetPlaybackRect().height;
			rc = new Rectangle();
			adjust = media.AdjustGraphicRect(rc);
			item = null;
			if (media.IsAnimGif())
				item = m_MediaLoader.AddAnimGif(media.GetLiteFileName(), w, h,
								media.GetTransparent(), adjust, rc.width, rc.height);
			else if (media.IsGraphic())
				item = m_MediaLoader.AddImage(media.GetLiteFileName(), w, h,
								media.GetTransparent(), adjust, rc.width, rc.height);
			else if (media.IsAudio())
				item = m_MediaLoader.AddSound(media.GetLiteFileName());
			media.SetMediaItem(item);
			if (media.GetStartTime() == first)
				media.SetInFirstFrame();

			if (media.GetRolloverImageFileName().length() > 0)
				media.SetRolloverImageObject(m_MediaLoader.AddImage(media.GetRolloverImageFileName(),
								w, h, media.GetTransparent(), false, -1, -1));
			if (media.GetRolloverSoundFileName().length() > 0)
				media.SetRolloverSoundObject(m_MediaLoader.AddSound(media.GetRolloverSoundFileName()));
		}
		m_MediaList = mediaList;
	}

	/**
	 * The first call creates the off-screen image and the timers, starts the play thread and the
	 * loading; later calls do nothing.
	 */
	public void Play()
	{
		Dimension	d;

		if (m_OffScrImage != null)
			return;

		d = size();
		m_OffScrImage = createImage(d.width, d.height);
		m_OffScrGraphics = m_OffScrImage.getGraphics();
		m_PlayTimer = new JMxTimer(this);
		m_ScrollTimer = new JMxTimer(this);
		m_AnimTimer = new JMxTimer(this);
		m_PlayThread.start();
		m_MediaLoader.StartLoading(m_Owner.m_WaitForAll);
	}

	public void Stop()
	{
		m_EventQ.Send(new Event(this, JMxEventQ.MX_EVT_STOP, null));
	}

	/**
	 * @return false when the play thread does not run, and nothing is sent
	 */
	public boolean Restart()
	{
		if (!m_PlayThread.isAlive())
			return false;

		m_EventQ.Send(new Event(this, JMxEventQ.MX_EVT_RESTART, null));
		return true;
	}

	public void Quit()
	{
		m_EventQ.Send(new Event(this, JMxEventQ.MX_EVT_QUIT, null));
	}

	public void tick(JMxTimer timer)
	{
		int		id = JMxEventQ.MX_EVT_PLAYNEXT;

		if (timer == m_ScrollTimer)
			id = JMxEventQ.MX_EVT_SCROLL;
		else if (timer == m_AnimTimer)
			id = JMxEventQ.MX_EVT_ANIMNEXT;

		m_EventQ.Send(new Event(this, id, null));
	}

	/**
	 * Until the timeline starts the owner paints, which shows its error message.
	 */
	public void paint(Graphics g)
	{
		if (m_Shown)
			m_EventQ.Send(new Event(this, JMxEventQ.MX_EVT_PAINT, null));
		else
			m_Owner.paint(g);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public boolean handleEvent(Event evt)
	{
		switch (evt.id)
		{
			case Event.MOUSE_MOVE:
			case Event.MOUSE_DOWN:
			case Event.MOUSE_EXIT:
				m_EventQ.Send(evt);
				return true;
			default:
				return super.handleEvent(evt);
		}
	}

	public void ChangeCursorType(int type)
	{
		setCursor(Cursor.getPredefinedCursor(type));
	}

	/**
	 * Draws each graphic of the list with g's origin at the rect's corner.
	 */
	public void DrawTopImages(JObList list, Graphics g, Rectangle rc)
	{
		Position	pos = list.GetHeadPosition();
		JMxMedia	media;
		Graphics	gTop;

		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)list.GetNext(pos);
			if (media.IsGraphic())
			{
				gTop = g.create();
				gTop.translate(-rc.x, -rc.y);
				media.Refresh(gTop);
				gTop.dispose();
			}
		}
	}

	/**
	 * The play thread: handles the queued events until QUIT.
	 */
	public void run()
	{
		Event	evt;

		CheckReady();
		while (true)
		{
			evt = m_EventQ.Recv();
			if (evt == null)
			{
				// Send does not notify, so an empty queue is polled.
				try
				{
					Thread.sleep(MX_IDLE_SLEEP);
				}
				catch (InterruptedException e)
				{
				}
				continue;
			}

			switch (evt.id)
			{
				case JMxEventQ.MX_EVT_PAINT:
					CopyToScreen();
					break;
				case JMxEventQ.MX_EVT_PLAYNEXT:
					if (m_Running)
						MoveTo();
					break;
				case JMxEventQ.MX_EVT_SCROLL:
					if (m_Running)
						Scroll();
					break;
				case JMxEventQ.MX_EVT_ANIMNEXT:
					if (m_Running)
						NextAnimFrame();
					break;
				case JMxEventQ.MX_EVT_ONE_DONE:
				case JMxEventQ.MX_EVT_FIRSTIMAGE_DONE:
				case JMxEventQ.MX_EVT_IMAGE_DONE:
				case JMxEventQ.MX_EVT_ANIM_DONE:
					CheckReady();
					break;
				case Event.MOUSE_MOVE:
				case Event.MOUSE_DOWN:
				case Event.MOUSE_EXIT:
					if (m_Running)
						HandleMouse(evt);
					break;
				case JMxEventQ.MX_EVT_STOP:
					StopAll();
					m_MediaLoader.Suspend();
					m_Stopped = true;
					break;
				case JMxEventQ.MX_EVT_RESTART:
					m_Stopped = false;
					m_MediaLoader.Resume();
					CheckReady();
					break;
				case JMxEventQ.MX_EVT_QUIT:
					StopAll();
					m_PlayTimer.Kill();
					m_ScrollTimer.Kill();
					m_AnimTimer.Kill();
					m_MediaLoader.Stop();
					return;
			}
		}
	}

	/**
	 * Starts the timeline from time 0 once the media it waits for are loaded; while it runs,
	 * starts the media that waited for their files.
	 */
	protected void CheckReady()
	{
		Position	pos;
		JMxMedia	media;

		if (m_Stopped)
			return;

		if (!m_Running)
		{
			// Without WaitForAll only the first-frame items are waited for.
			pos = m_MediaList.GetHeadPosition();
			while (pos != null && pos.element != null)
			{
				media = (JMxMedia)m_MediaList.GetNext(pos);
				if (IsLoading(media.GetMediaItem()) ||
					IsLoading(media.GetRolloverImageObject()) ||
					IsLoading(media.GetRolloverSoundObject()))
					return;
			}
			m_Running = true;
			m_Shown = true;
			m_StartTime = System.currentTimeMillis();
		}
		MoveTo();
	}

	protected boolean IsLoading(JMxMediaItem item)
	{
		return item != null && (m_Owner.m_WaitForAll || item.m_FirstFrame) &&
			(item.GetStatus() & JMxLoadStatus.MX_MEDIA_DONE) == 0;
	}

	protected boolean IsActive(JMxMedia media, int time)
	{
		return media.GetStartTime() <= time &&
			(time < media.GetEndTime() || media.GetAlwaysShow());
	}

	/**
	 * Moves the scene to the timeline's present time: stops each playing media that is no longer
	 * active, starts each active one that is not playing and whose file is in, and arms the play
	 * timer for the next start or end time.
	 */
	protected void MoveTo()
	{
		int			time = (int)(System.currentTimeMillis() - m_StartTime);
		int			next = Integer.MAX_VALUE;
		int			status;
		Position	pos;
		JMxMedia	media;
		JMxMediaItem	item;
		JObList		started = new JObList();
		JMxHotSpot	action = null;
		Graphics	g = getGraphics();

		pos = m_PlayList.GetHeadPosition();
		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)m_PlayList.GetNext(pos);
			if (!IsActive(media, time))
				StopMedia(media, g);
		}

		pos = m_MediaList.GetHeadPosition();
		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)m_MediaList.GetNext(pos);
			if (media.GetStartTime() > time)
				next = Math.min(next, media.GetStartTime());
			else if (media.GetEndTime() > time && !media.GetAlwaysShow())
				next = Math.min(next, media.GetEndTime());

			if (m_PlayList.Find(media) != null || !IsActive(media, time))
				continue;
			item = media.GetMediaItem();
			status = item == null ? JMxLoadStatus.MX_MEDIA_COMPLETE : item.GetStatus();
			// A media whose file still loads starts when it is in, if its time has not passed.
			if ((status & JMxLoadStatus.MX_MEDIA_DONE) == 0)
				continue;
			if ((status & JMxLoadStatus.MX_MEDIA_COMPLETE) == 0)
			{
				JMxLog.Log(JMxLog.MX_LOG_WARNING, "JMxPlayer -- skipped, not loaded: " +
							media.GetLiteFileName());
				continue;
			}
			started.AddTail(media);
		}

		pos = started.GetHeadPosition();
		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)started.GetNext(pos);
			if (!StartMedia(media, g))
				action = media.GetCurHotspot();
		}
		g.dispose();

		Redraw();
		CopyToScreen();

		// Transitions take time, so the wait is counted from now.
		m_PlayTimer.Stop();
		if (next != Integer.MAX_VALUE)
			m_PlayTimer.Start(Math.max(1, m_StartTime + next - System.currentTimeMillis()));

		// A logic that acts now may branch, which moves the scene again.
		if (action != null)
			RunAction(action);
	}

	/**
	 * @return false for a logic whose action must run now
	 */
	protected boolean StartMedia(JMxMedia media, Graphics g)
	{
		JMxMediaItem	rollover = media.GetRolloverImageObject();
		JObList			playList = new JObList();
		Position		pos = m_MediaList.GetHeadPosition();
		JMxMedia		other;

		// Joins the play list in file order, so a transition runs over the media below alone.
		while (pos != null && pos.element != null)
		{
			other = (JMxMedia)m_MediaList.GetNext(pos);
			if (other == media || m_PlayList.Find(other) != null)
				playList.AddTail(other);
		}
		m_PlayList = playList;

		if (!media.IsGraphic())
			return media.Play(g, m_OffScrGraphics);

		media.GetMediaItem().PrepareMxImage();
		if (rollover != null && (rollover.GetStatus() & JMxLoadStatus.MX_MEDIA_COMPLETE) != 0)
			rollover.PrepareMxImage();

		media.Play(g, m_OffScrGraphics);
		Redraw();
		CopyToScreen();

		if (media.IsScrollable())
			m_ScrollTimer.Start(MX_SCROLL_INTERVAL);
		if (media.IsAnimGif() && m_AnimTimer.Start(media.GetWaitTime()))
			m_AnimTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * A graphic's out-transition runs over the off-screen image redrawn without it, with the
	 * media above it drawn on top.
	 */
	protected void StopMedia(JMxMedia media, Graphics g)
	{
		Position	pos = m_PlayList.Find(media);
		JObList		above = new JObList();

		m_PlayList.GetNext(pos);
		while (pos.element != null)
			above.AddTail(m_PlayList.GetNext(pos));
		m_PlayList.Remove(media);

		if (media == m_MouseMedia)
		{
			media.HideMouseEffect();
			m_MouseMedia = null;
		}

		if (media.IsGraphic())
		{
			Redraw();
			media.Stop(m_OffScrImage, above, g, m_OffScrGraphics);
		}
		else
			media.Stop();
	}

	/**
	 * Stops every playing media and the timers; the timeline no longer runs.
	 */
	protected void StopAll()
	{
		Position	pos = m_PlayList.GetHeadPosition();

		m_Running = false;
		m_PlayTimer.Stop();
		m_ScrollTimer.Stop();
		m_AnimTimer.Stop();
		if (m_MouseMedia != null)
		{
			m_MouseMedia.HideMouseEffect();
			m_MouseMedia = null;
		}
		while (pos != null && pos.element != null)
			((JMxMedia)m_PlayList.GetNext(pos)).Stop();
		m_PlayList = new JObList();
	}

	/**
	 * Plays each scrolling media again, which advances its offset.
	 */
	protected void Scroll()
	{
		Position	pos = m_PlayList.GetHeadPosition();
		JMxMedia	media;
		Graphics	g = getGraphics();
		boolean		scrolling = false;

		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)m_PlayList.GetNext(pos);
			if (media.IsScrollable())
			{
				media.Play(g, m_OffScrGraphics);
				scrolling = true;
			}
		}
		g.dispose();
		Redraw();
		CopyToScreen();
		if (scrolling)
			m_ScrollTimer.Start(MX_SCROLL_INTERVAL);
	}

	/**
	 * Advances each animated GIF by the time since the last step; the timer is armed for the
	 * smallest wait.
	 */
	protected void NextAnimFrame()
	{
		Position	pos = m_PlayList.GetHeadPosition();
		JMxMedia	media;
		Graphics	g = getGraphics();
		long		now = System.currentTimeMillis();
		int			elapsed = (int)(now - m_AnimTime);
		int			wait = Integer.MAX_VALUE;

		m_AnimTime = now;
		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)m_PlayList.GetNext(pos);
			if (media.IsAnimGif())
				wait = Math.min(wait, media.Play(g, m_OffScrGraphics, elapsed));
		}
		g.dispose();
		Redraw();
		CopyToScreen();
		if (wait != Integer.MAX_VALUE)
			m_AnimTimer.Start(Math.max(wait, 1));
	}

	/**
	 * Moves show and hide the mouse effect of the topmost media under the mouse and set the
	 * cursor; a press then runs the action of the topmost hot spot under it.
	 */
	protected void HandleMouse(Event evt)
	{
		Point		pt = new Point(evt.x, evt.y);
		JMxLong		effect = new JMxLong(0);
		JMxMedia	media = null;
		JMxMedia	shown;
		Position	pos;

		if (evt.id != Event.MOUSE_EXIT)
		{
			pos = m_PlayList.GetTailPosition();
			while (media == null && pos != null && pos.element != null)
			{
				media = (JMxMedia)m_PlayList.GetPrev(pos);
				if (!media.HasMouseEffect(effect, pt))
					media = null;
			}
		}

		shown = effect.m_Value == 1 ? media : null;
		if (m_MouseMedia != shown || (shown != null && shown.IsHotSpotChangedWithin()))
		{
			if (m_MouseMedia != null && m_MouseMedia != media)
				m_MouseMedia.HideMouseEffect();
			if (shown != null)
				shown.ShowMouseEffect(m_OffScrGraphics);
			m_MouseMedia = shown;
			Redraw();
			CopyToScreen();
		}
		ChangeCursorType(media != null && media.HasHotSpot() ?
							Frame.HAND_CURSOR : Frame.DEFAULT_CURSOR);

		if (evt.id != Event.MOUSE_DOWN)
			return;

		pos = m_PlayList.GetTailPosition();
		while (pos != null && pos.element != null)
		{
			media = (JMxMedia)m_PlayList.GetPrev(pos);
			if (media.GetPlaybackRect().inside(pt.x, pt.y) && media.HasHotSpot())
			{
				RunAction(media.GetCurHotspot());
				return;
			}
		}
	}

	protected void RunAction(JMxHotSpot hotSpot)
	{
		switch (hotSpot.m_Action)
		{
			case JMxHotSpot.DO_COLUMN:
			case JMxHotSpot.DO_LABEL:
				BranchTo(hotSpot.m_IntData);
				break;
			case JMxHotSpot.DO_URL:
				try
				{
					m_Owner.getAppletContext().showDocument(
								new URL(m_Owner.getDocumentBase(), hotSpot.m_StrData));
				}
				catch (MalformedURLException e)
				{
					JMxLog.Log(JMxLog.MX_LOG_ERROR, "JMxPlayer -- bad URL: " + hotSpot.m_StrData);
				}
				break;
			default:
				JMxLog.Log(JMxLog.MX_LOG_INFO, "JMxPlayer -- action not played: " + hotSpot.m_Action);
				break;
		}
	}

	/**
	 * Moves the timeline to a column: column N starts at the N-th distinct start time of the
	 * media, counted from 0.
	 */
	protected void BranchTo(int column)
	{
		Position	pos;
		int			time = -1;
		int			next;
		int			start;

		for (int i = 0; i <= column; i++)
		{
			next = Integer.MAX_VALUE;
			pos = m_MediaList.GetHeadPosition();
			while (pos != null && pos.element != null)
			{
				start = ((JMxMedia)m_MediaList.GetNext(pos)).GetStartTime();
				if (start > time && start < next)
					next = start;
			}
			if (next == Integer.MAX_VALUE)
			{
				JMxLog.Log(JMxLog.MX_LOG_WARNING, "JMxPlayer -- no column " + column);
				return;
			}
			time = next;
		}
		m_StartTime = System.currentTimeMillis() - time;
		MoveTo();
	}

	/**
	 * Draws the scene off-screen: the background colour, then each playing graphic in order.
	 */
	protected void Redraw()
	{
		Dimension	d = size();

		m_OffScrGraphics.setColor(getBackground());
		m_OffScrGraphics.fillRect(0, 0, d.width, d.height);
		DrawTopImages(m_PlayList, m_OffScrGraphics, new Rectangle());
	}

	protected void CopyToScreen()
	{
		Graphics	g = getGraphics();

		if (g != null)
		{
			g.drawImage(m_OffScrImage, 0, 0, this);
			g.dispose();
		}
	}
}
