import java.applet.AudioClip;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Class to represent the image which include all image related info and behaviour.
 */

public class JMxImage extends JMxGraphic
{
	
	public JMxImage (JMxPlayer player)
	{
		super(player);
		
		m_MediaType = MEDIA_BITMAP;
	}


		/**
		 * Returns true whenever pt is inside the playback rect, even with no rollover or hot spot.
		 * pEffectType.m_Value is set to 1 only when an effect exists.
		 */
		public boolean  HasMouseEffect(JMxLong pEffectType,Point pt) {
				if ( m_PlaybackRect.inside(pt.x,pt.y)) {
						if ( m_RolloverType != ROLLOVER_NONE || HasHotSpot() ) {
							m_MouseEffectOn = true;
							pEffectType.m_Value = 1L;
						}
						return true;
				}
				else {
					m_MouseEffectOn = false;
					return false;
				}
		}

		
		public boolean HideMouseEffect() {
			if ( m_RolloverSoundObject != null )
					((AudioClip)(m_RolloverSoundObject.m_MediaObject)).stop();

			m_MouseEffectOn = false;

			// True only for rollover types 1 and 2, the same types ShowMouseEffect redraws for.
			if ( m_RolloverType == ROLLOVER_WITH_IMAGE ||
				 m_RolloverType == ROLLOVER_WITH_IMAGE_AND_SOUND )
				return true;
			else
				return false;
		}

		public boolean ShowMouseEffect(Graphics grp) {
			m_MouseEffectOn = true;
			if ( m_RolloverSoundObject != null )
					((AudioClip)(m_RolloverSoundObject.m_MediaObject)).play();
			if ( m_RolloverType == ROLLOVER_WITH_IMAGE || m_RolloverType == ROLLOVER_WITH_IMAGE_AND_SOUND ) {
				if ( m_RolloverImageObject != null )
					super.Refresh(grp);
			}
			return true;
	}
}
