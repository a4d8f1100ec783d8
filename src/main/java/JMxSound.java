import java.applet.AudioClip;
import java.awt.Graphics;

public class JMxSound extends JMxMedia
{
    public JMxSound(JMxPlayer aPlayer)
    {
        super(aPlayer);
        m_MediaType = MEDIA_WAVEAUDIO;
    }

    public boolean Play(Graphics	viewGraphics,
                        Graphics    fxGraphics)
    {
        //  Cast to the sound's type and play it.

        if (null != m_MediaItem)
        {
            // The media object must be an AudioClip. Play returns true even when there is no media
            // item.
            AudioClip   sound = (AudioClip)m_MediaItem.m_MediaObject;
            // Each call restarts the clip from its beginning.
            sound.play();
        }

        return true;
    }   // Play.

    public void Stop()
    {
        //  Cast to the sound's type and stop it.

        if (null != m_MediaItem)
        {
            AudioClip   sound = (AudioClip)m_MediaItem.m_MediaObject;
            sound.stop();
        }
    }   // Stop.

    public boolean IsAudio()
    {
        return true;
    }   // IsAudio.
}
