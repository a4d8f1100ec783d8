/*
 * Plays an animated GIF whose frames sit as JMxAnimImg entries in the media item's m_GifList.
 * AdvFrame makes one frame's image the item's m_MediaObject and loads that frame's delay into
 * m_CurWait. The timed Play counts that wait down by the elapsed time and returns what is left.
 */
import java.awt.Graphics;
import java.awt.Image;

public class JMxAnimGif extends JMxImage {

  int m_CurFrame;         // the current frame
  int m_CurWait;          // the wait time for the current frame

  void AdvFrame(int _Frame)
  {
    // check for empty vector
    if (m_MediaItem.m_GifList.isEmpty()) {
      m_CurFrame = m_CurWait = 0;
      m_MediaItem.m_MediaObject = null;
      return;
    } else 
      // otherwise get the frame
      m_CurFrame = _Frame % m_MediaItem.m_GifList.size();

    // The modulo above wraps the index, so with 3 frames a request for frame 3 shows frame 0.
    JMxAnimImg mImg = (JMxAnimImg) m_MediaItem.m_GifList.elementAt(m_CurFrame);
    m_MediaItem.m_MediaObject = mImg.m_Image;
    m_CurWait = mImg.m_Delay;
  }

  public boolean HideMouseEffect() {
   
    return super.HideMouseEffect();
  }

  public JMxAnimGif() { 
    super(null); 
    m_MediaType = MEDIA_ANIMGIF;
  }
  public JMxAnimGif(JMxPlayer _Player) { 
    super(_Player); 
    m_MediaType = MEDIA_ANIMGIF;
  }

  public boolean IsAnimGif() { return true; }

  public void Stop() { 
    
    AdvFrame(0); 
    m_MouseEffectOn = false;
  }

  public void Stop(
    Image _Scr, JObList _TopList, Graphics _ParentG, Graphics _ParentDBG
    )
  {  
    Stop();
  }

  public int GetWaitTime() { return m_CurWait; }

  public boolean ShowMouseEffect(Graphics _ParentG)  {
     super.ShowMouseEffect(_ParentG);
     return true;
  }
  
  public boolean Play(Graphics _ParentG, Graphics _ParentDBG) {
    AdvFrame(0); 
    Refresh(_ParentDBG);
     return true;
  }
  
  public int Play(Graphics _ParentG, Graphics _ParentDBG, int _Elapsed) 
  {
    m_CurWait -= _Elapsed;

    // At most one frame is advanced per call, even if the elapsed time covers several delays; any
    // overshoot is dropped when the next frame's delay replaces m_CurWait.
    if (m_CurWait <= 0)
      AdvFrame(m_CurFrame +1);
    
    // The frame is redrawn with the mouse effect turned off, and the flag is then restored.
    if (m_RolloverType == ROLLOVER_WITH_SOUND && m_MouseEffectOn) {
      m_MouseEffectOn = false;
      Refresh(_ParentDBG);
      m_MouseEffectOn = true;
    }
    else
      Refresh(_ParentDBG);

    return m_CurWait;
  }

  public void SetPlaybackRect( 
    int _X, int _Y, 
    int _W, int _H, 
    double _ScaleX, 
    double _ScaleY
    )
  {
      // copy over the layout rect
      m_PlaybackRect.x = m_LayoutRect.x;
      // The arguments are unused, so the playback rect always copies the layout rect unscaled.
      m_PlaybackRect.y = m_LayoutRect.y;
      m_PlaybackRect.width = m_LayoutRect.width;
      m_PlaybackRect.height = m_LayoutRect.height;
  }
};
