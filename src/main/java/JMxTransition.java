/*
 * Base for transitions that are drawn frame by frame. Init copies a graphic's image, playback
 * rect, transparency and its in or out transition type into fields. Subclasses then use those
 * fields in PlayOut and PlayIn to draw the frames.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public abstract class JMxTransition
{
	/**
	 * Frame count; Init replaces this default with its frames argument.
	 */
	protected int		m_Frames = 10;
	protected int		m_nDelay = 70;
	protected int		m_TransType;
	protected Rectangle m_PlayRect;
	protected Image     m_PlayImage;
	protected boolean   m_Transparent = false;

	public static final int MX_TRANS_FACTOR = 2;
	 
	protected boolean Init(JMxPlayer			jmxPlayer,
						 JMxGraphic     playGraphic,
					     int			frames,
						 boolean        inTrans)
	{
		m_Frames = frames;
		// Delay is the graphic's in-transition length times MX_TRANS_FACTOR, so a length of 35
		// gives 70.
		m_nDelay = playGraphic.GetTransInLength() *MX_TRANS_FACTOR;
		
		//  Use the in or out transition type.
		if (inTrans)
		{
			m_TransType = playGraphic.GetTransInType();
		}	
		else
		{
			m_TransType = playGraphic.GetTransOutType();
		}	
		m_PlayImage	= (Image)playGraphic.GetMediaObject();
		m_PlayRect 	= playGraphic.GetPlaybackRect();
		
		m_Transparent = playGraphic.GetTransparent();			
		return true;
	}
	public  abstract boolean PlayOut(JMxPlayer   anMXPlayer,
								 Image		topImage,
							     JObList	aPlayList,
							     JMxGraphic		playGraph,							     
							     int			frames,
								 Graphics		dispG,
							     Graphics       fxGraphics);
	
	public abstract boolean PlayIn(JMxPlayer   anMXPlayer,
								 JMxGraphic		playGraph,							     
							     int			frames,
								 Graphics		dispG,
							     Graphics       fxGraphics);	
    
}
