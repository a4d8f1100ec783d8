/*
 * Media item that draws nothing and is driven by its first hot spot. InitData marks it ready, and
 * for click conditions it takes its layout rect from that hot spot's first condition rect.
 * SetPlaybackRect spreads a WHEN_CLICK item over the whole player. HasMouseEffect claims any point
 * inside the playback rect, and Play's result depends on whether the first condition is WHEN_NOW.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class JMxLogic extends JMxMedia
{
	public JMxLogic( JMxPlayer player )
	{
		super( player );
		m_MediaType = MEDIA_LOGIC;
	}

	public boolean IsLogic()
	{ 
		return true; 
	}

	/**
	 * Returns true for any point inside the playback rect. The effect type is set to 1 and the
	 * effect flag turned on only when a hot spot exists.
	 */
	public boolean HasMouseEffect( JMxLong pEffectType, Point p )
	{
		if ( m_PlaybackRect.inside( p.x, p.y ) )
		{
			if ( HasHotSpot() )
			{
				pEffectType.m_Value = 1;
				m_MouseEffectOn = true;
				return true;
 			}

			//be default no mouse effect for logic components
			m_MouseEffectOn = false;
			return true;
		}

		m_MouseEffectOn = false;
		return false;
	}

	public boolean InitData()
	{
		m_PlayState = STATE_READY;
	
		if( m_HotSpotList != null )
		{
       			// Only the first hot spot is examined, and the list is assumed to have at least
       			// one entry. Conditions other than the two click kinds leave the layout rect
       			// unchanged.
       			switch(  m_HotSpotList[0].m_Condition ){
    				case JMxHotSpot.WHEN_CLICK:
    				case JMxHotSpot.WHEN_CLICK_COORD:
    					m_LayoutRect = m_HotSpotList[0].m_CondRect[0];
    					break;
    			}
			m_CurHotSpot = 0;
		}

		return true;
	}
	
	public boolean Play( Graphics g,
						Graphics bufferg )
	{
		m_PlayState = STATE_PLAYING;
		
		if( m_HotSpotList == null )
			return true;

	    // False only when the first hot spot fires immediately; true when there is no list or
	    // another condition.
	    if( m_HotSpotList[0].m_Condition == JMxHotSpot.WHEN_NOW )
			return false;
		else 
			return true;
	}

	public void SetPlaybackRect( int x, 
								int  y, 
								int iWidth, 
								int iHeight, 
								double dXScale,
								double dYScale  )
	{
  		// condition 1 uses the whole player area as playback rect
    		if( (this.m_HotSpotList != null) &&  
    			(m_HotSpotList[0].m_Condition == JMxHotSpot.WHEN_CLICK) ){
    			// The passed position, size and scale are ignored in this case.
    			Dimension dim = m_Player.size(); 
    			m_PlaybackRect.reshape( 0, 
    	                      		0, 
			                      	dim.width, 
 			                        dim.height );
    		}
		else		
			super.SetPlaybackRect( x, y, iWidth, iHeight, dXScale, dYScale );
	}
}
