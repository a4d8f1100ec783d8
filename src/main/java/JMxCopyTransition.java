import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * This intermedia class executes the Move and Zoom transitions
 *
 */

class JMxCopyTransition extends JMxTransition
{
	//Copy the image first
	protected	Image		m_CopyImage;
	protected	Graphics	m_CopyG;
	protected	int			m_DeltaX = -1;
	protected	int			m_DeltaY = -1;
	protected	int			m_DestX;
	protected	int			m_DestY;
	protected	int			m_OffX;
	protected	int			m_OffY;
	protected	int			m_DestW;
	protected	int			m_DestH;

	/**
	 * Estimated the next position to move to 
	 */
	public void GetNextOffset(boolean inTrans)
	{
	}

	/**
	 * The three empty hooks are for subclasses: InitDelta sets the per-step deltas, GetNextOffset
	 * and GetNextDest move and resize the destination after each frame.
	 */
	public void InitDelta(boolean inTrans)
	{	
	}

	/**
	 * play out to out side
	 * 
	 * parameters
	 ********************************************************************
	 *	@param player       pointer to JMxPlay
	 *  @param OutImage     outbound image
	 *	@param listOverTop	list of over top media
	 *	@param graphic      the graphic in transition
     *  @param steps        number of steps uses for delta compuration
     *	@param dispG        JMxPlayer's graphics view
	 *	@param doubleG      off screen graphics view
	 ********************************************************************/
	public boolean PlayOut(JMxPlayer player, Image OutImage, JObList listOverTop, 
						   JMxGraphic graphic, int steps, 
						   Graphics dispG, Graphics doubleG)
	{
		long	lastTime;
		
		// Init creates a fresh copy image on every call, and it is disposed at the end, so each
		// play needs its own Init.
		Init(player, graphic, steps, false);

		lastTime = 0;
		// Each step lasts at least m_nDelay ms counted from its start, so drawing time is
		// included; zero steps draws nothing but still disposes.
		for (int i=0; i<steps; i++)
		{
			//First we record starting time
			lastTime = System.currentTimeMillis();

			//First create a differnet copy image
			m_CopyG.drawImage(OutImage, -m_PlayRect.x, -m_PlayRect.y, player);

			// The frame is composed off screen: the outgoing image shifted so the play area sits
			// at the origin, then the moving image, then the media layered above, and only then is
			// it copied to the screen.
			m_CopyG.drawImage(m_PlayImage, 
				m_DestX, m_DestY, m_DestW, m_DestH, player);

			player.DrawTopImages(listOverTop, 
				m_CopyG,  m_PlayRect);

			//Then copy to the display area
			dispG.drawImage(m_CopyImage, m_PlayRect.x, m_PlayRect.y, player);

			// Flushes the drawing to the display before the next step is timed.
			Toolkit.getDefaultToolkit().sync();	
			GetNextOffset(false);
			GetNextDest(false);

            //Waste time to adjust the time delay
            while((System.currentTimeMillis() - lastTime) < m_nDelay)
                ;
		}
		m_CopyG.dispose();
		m_CopyImage.flush();
        m_CopyG = null;
        m_CopyImage = null;

		return true;
	}

	/**
	 * play the incoming
	 * 
	 * parameters
	 ********************************************************************
	 *	@param player       pointer to JMxPlay
	 *	@param graphic      the graphic in transition
	 *  @param steps        number of steps uses for delta compuration
	 *	@param dispG        JMxPlayer's graphics view
	 *	@param doubleG      off screen graphics view
	 ********************************************************************/
	public boolean PlayIn(JMxPlayer player, JMxGraphic graphic,  
						  int steps, Graphics dispG, Graphics doubleG)
	{
		long	lastTime;
		// After the first fill, an opaque transition draws each frame over the previous one, which
		// stays visible where not covered; a transparent one restores the background every step.
		boolean Fill = true;

		Init(player, graphic, steps, true);

		lastTime = 0;

		for (int i=0; i<steps; i++)
		{
			//First we record starting time
			lastTime = System.currentTimeMillis();

			//The background is redrawn only on the first step
			//or when the transition is transparent

			if (Fill != true && !m_Transparent) {
					//Then copy to the display area
					m_CopyG.drawImage(m_PlayImage, 
						m_DestX, m_DestY, m_DestW, m_DestH, null);
			}
			else
			{
				//First create a differnet copy image
				m_CopyG.drawImage( player.m_OffScrImage, 
					-m_PlayRect.x, -m_PlayRect.y, null);
				Fill = false;
				//Background layer

				m_CopyG.drawImage(m_PlayImage, 
					m_DestX, m_DestY, m_DestW, m_DestH, null);
			}

			//Then copy to the display area
			dispG.drawImage(m_CopyImage, 
				m_PlayRect.x, m_PlayRect.y, 
				m_PlayRect.width, m_PlayRect.height, null);

			Toolkit.getDefaultToolkit().sync();	

			//Get next offset, zoom
			GetNextOffset(true);
			GetNextDest(true);

            //Waste time to adjust the time delay
            while((System.currentTimeMillis() - lastTime) < m_nDelay)
            	;
		}

		m_CopyG.dispose();
		m_CopyImage.flush();
        m_CopyG = null;
        m_CopyImage = null;
		return true;
	}
	
	/**
	 * for zoomming
	 */
	public void  GetNextDest(boolean inTrans)
	{
	}


	/**
	 * initial JMxCopyTransition 
	 * 
	 * parameters
	 ********************************************************************
	 *	@param player       pointer to JMxPlay
	 *	@param graphic      the graphic in transition
	 *  @param steps        number of steps uses for delta compuration
	 *	@param inTrans      true when playing in, false when playing out
	 ********************************************************************/
	protected boolean Init(JMxPlayer player, JMxGraphic graphic, int steps, boolean inTrans)
	{
		//Call JMxTransition init first
		super.Init(player, graphic,  steps,  inTrans);

		//Second create the copy image and offscreen graphics
		m_CopyImage = player.createImage(m_PlayRect.width, m_PlayRect.height);
		// The copy image matches m_PlayRect, which super.Init sets, so the superclass call must
		// run first.
		m_CopyG		= m_CopyImage.getGraphics();

		InitDelta(inTrans);

 		return true;
	}
}
