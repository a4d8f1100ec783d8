import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Implementation of the fade in/fade out transition.
 */

public class JMxFadeTransition extends JMxTransition {
  
  /** Pixels of the transition image */
  protected int	m_pixels[];  // pixels of the image

  /** Cloned temp pixels of the transition image */
  protected int m_pixelsClone[]; 

  /** Number of pixels of the image */
  protected int m_nTotalPixels;

  /** The height of the image */
  protected int m_Height;

  /** The width of the image */
  protected int m_Width;
  
  /** Image producer */
  protected MemoryImageSource m_ImageSrc; //for fade in/out transition
  
  /** The base option to create fade transition image */
  protected int  m_BaseOpt;
  
  /** Transition in or out */
  protected boolean m_bTranIn = true;
  //constructor
  public JMxFadeTransition() {
  }

  //methods
  
  /**
   * Create a fade image
   * @param pDrawRect Drawing area of the transition
   * @param alpha The maximum alpha value of the pixels of the new image
   */
  protected Image CreateFadeImage(JMxPlayer player,Rectangle pDrawRect,int alpha) 
  {
    //construct static image
    int new_color;
    int new_alpha;
    for ( int i = 0 ; i < m_nTotalPixels ; i++ ){
      // Keeps the low 24 colour bits of the source pixel; only the top alpha byte is replaced.
      new_color = ((m_pixels[i]) & 0xffffff);
      // A source pixel with alpha 0 stays fully transparent at every step. Any other pixel gets
      // the smaller of its own alpha and the frame alpha, so partly transparent pixels never
      // become more opaque than the source.
      if (( (m_pixels[i]) >> 24  & 0xff ) == 0 )
        new_alpha = 0;
      else 
        new_alpha = Math.min(( (m_pixels[i]) >> 24  &0x00ff) , alpha);
      m_pixelsClone[i] = (new_alpha << 24  ) | new_color;
    }
    // The producer is built once over m_pixelsClone. Later calls rewrite that same array in place
    // and create a new Image from the same producer.
    if(m_ImageSrc == null)
      m_ImageSrc = new MemoryImageSource(m_Width,m_Height,m_pixelsClone,0,m_Width);
    return player.createImage(m_ImageSrc);
  }
  
  /**
   * Implementation of the method to play out fade transition 
   */
  public boolean PlayOut (JMxPlayer player,Image bgImage,JObList topItemList,JMxGraphic graphic,int totalPics,Graphics grp,Graphics grpOff)
  {
    // A failed Init still returns true, so the caller carries on as if the transition had played.
    if( ! Init(player,graphic,totalPics,false) ){
      return true;
    }

	Image canvasOffScrImg = player.createImage(m_PlayRect.width,m_PlayRect.height);
	Graphics canvasOffScr = canvasOffScrImg.getGraphics();

	long startTime = 0;	
    
    // Counts down so the frame alpha falls to 0. With 15 frames, m_BaseOpt is 18 and alpha runs
    // 252, 234, ... 0.
    for ( int i = totalPics -1; i >= 0 ; i--) 
    {
      startTime = System.currentTimeMillis();
      //First, draw the background image to the offscreen
      canvasOffScr.drawImage(bgImage,-m_PlayRect.x,-m_PlayRect.y,player);

      //Second, draw the transition image onto the offscreen
      Image img = CreateFadeImage(player,m_PlayRect,i*m_BaseOpt);
      canvasOffScr.drawImage(img,0,0,m_PlayRect.width,m_PlayRect.height,player);
      
      //Third, draw top images(above the transition one min.) on to the offscreen
      player.DrawTopImages(topItemList,canvasOffScr,m_PlayRect);	
      	
      //Fourth, draw the offscreen to the screen
      grp.drawImage(canvasOffScrImg,m_PlayRect.x,m_PlayRect.y,player);
      img.flush();

      // Busy-waits until m_nDelay ms have passed since startTime. startTime is taken before
      // drawing, so drawing time counts toward the delay; in PlayIn it is taken after drawing.
      while (System.currentTimeMillis() - startTime < m_nDelay){
      }
    } //for

   canvasOffScr.dispose();
   canvasOffScrImg.flush();
   return true;
  }
  
  /**
   * Implementation of the abstract method
   * Play the transition in effect 
   */
  public boolean PlayIn(JMxPlayer player,JMxGraphic graphic,int totalPics,Graphics grp,Graphics grpOff)
  {
    if( ! Init(player,graphic,totalPics,true) ){
      return true;
    }
    
    Image canvasOffScrImg = player.createImage(m_PlayRect.width,m_PlayRect.height);
    Graphics canvasOffScr = canvasOffScrImg.getGraphics();
    
    //First, draw the background image to the offscreen
    canvasOffScr.drawImage(player.m_OffScrImage,-m_PlayRect.x,-m_PlayRect.y,player);

    long startTime = 0;
    for ( int i = 0 ; i < totalPics ; i++ ) {
      Image img = CreateFadeImage(player,m_PlayRect,i*m_BaseOpt);
      
      //second, draw transition image onto the offscreen
      canvasOffScr.drawImage(img,0,0,m_PlayRect.width,m_PlayRect.height,player);
      
      //finally ,draw the offscreen to the screen
      grp.drawImage(canvasOffScrImg,m_PlayRect.x,m_PlayRect.y,m_PlayRect.width,m_PlayRect.height,player);
      
      img.flush();
      
      //sleep for delay
      startTime = System.currentTimeMillis();
      while (System.currentTimeMillis() - startTime < m_nDelay){
      }
    }

    // The last loop frame reaches at most (totalPics-1)*m_BaseOpt, e.g. 252, so the image is drawn
    // once more at full opacity. When transparent, the background is redrawn first so transparent
    // areas show it rather than the stacked frames.
    if (m_Transparent){
    	canvasOffScr.drawImage(player.m_OffScrImage,-m_PlayRect.x,-m_PlayRect.y,player);
    	canvasOffScr.drawImage(m_PlayImage,0,0,m_PlayRect.width,m_PlayRect.height,player);
    	grp.drawImage(canvasOffScrImg,m_PlayRect.x,m_PlayRect.y,m_PlayRect.width,m_PlayRect.height,player);
    }else
    	grp.drawImage(m_PlayImage,m_PlayRect.x,m_PlayRect.y,m_PlayRect.width,m_PlayRect.height,player);
    
    canvasOffScr.dispose();
    canvasOffScrImg.flush();
    return true;
  }
  
  /**
   * Before playing 
   */
  protected boolean Init(JMxPlayer player,JMxGraphic graphic,int totalPics,boolean bTranIn)
  {
    //call super's method firstly
    super.Init(player,graphic,totalPics,bTranIn);
    
    //then initialize local data
    m_BaseOpt = 255/(totalPics -1);
    m_bTranIn = bTranIn;
    m_Width = m_PlayImage.getWidth(null);
    m_Height = m_PlayImage.getHeight(null);
    m_nTotalPixels = m_Width * m_Height;

    m_pixels = new int[m_Width * m_Height];
    m_pixelsClone = new int[m_Width * m_Height];
    //grap the original transition image's pixels
    PixelGrabber grabber = new PixelGrabber(m_PlayImage, 0, 0, m_Width, m_Height, m_pixels, 0, m_Width);
    try
    {
      // Blocks until all pixels are delivered. On interrupt the arrays are dropped and Init
      // returns false.
      grabber.grabPixels();
      grabber = null;
    }
    catch(InterruptedException e1){
      JMxLog.Log(JMxLog.MX_LOG_SEVER, "Fail to grab pixel during fade transition. ");
      grabber = null;
      m_pixels = null;
      m_pixelsClone = null;
      return false;
    }
    
    return true;
  }
}
