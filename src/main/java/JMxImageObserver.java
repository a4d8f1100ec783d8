/*
 * Loads one image for the player and watches its loading. LoadNow fetches the image, stores it on
 * the owning media item, and starts preparation with this object as observer. Progress arrives in
 * imageUpdate, which maps the flags through Parseflags. Once the status is done, it calls
 * LoadDone, which records the status once, posts an event if CheckStatus was called first, and
 * lowers the loader's wait count. AdjustImage rebuilds a loaded image's pixels: it pads or crops
 * with colour keying, applies transparency, or copies the image into a memory image.
 */
import java.awt.Event;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class JMxImageObserver extends JMxMediaObserver
                       implements ImageObserver
{
	public boolean				m_Notify;	
    public boolean              m_bAdjustSourceRect;
    public int                  m_nAdjustWidth = -1;
    public int                  m_nAdjustHeight = -1;

	public JMxImageObserver( JMxPlayer player,
                      String filename, 
                      int width, 
                      int height, 
                      boolean transparent,
                      boolean adjustSourceRect,
                      int adjustWidth,
                      int adjustHeight )
    {
		super( player, filename, width, height, transparent );
        m_bAdjustSourceRect = adjustSourceRect;
        m_nAdjustWidth = adjustWidth;
        m_nAdjustHeight = adjustHeight;
	}

	/**
	 * Order sets precedence, so flags carrying both ERROR and ALLBITS give MX_MEDIA_ERRORED. Only
	 * ALLBITS counts as complete; other bits such as FRAMEBITS leave the status at loading.
	 */
	int Parseflags( int flags )
	{
		if ( ( flags & ImageObserver.ERROR ) != 0 )
		{
			return JMxLoadStatus.MX_MEDIA_ERRORED;
		}

		else if ( ( flags & ImageObserver.ABORT ) != 0 )
		{
			return JMxLoadStatus.MX_MEDIA_ABORTED;
		}

		else if ( ( flags & ImageObserver.ALLBITS ) != 0 )
		{
			return JMxLoadStatus.MX_MEDIA_COMPLETE;
		}

 		return JMxLoadStatus.MX_MEDIA_LOADING;
	}

	/**
	 * Must be called before the load finishes for LoadDone to post the one-done event.
	 */
	public void CheckStatus()
	{
		m_Notify = true;
	}

	/**
	 * Synchronized because it is reached both from LoadNow's thread and from the thread that calls
	 * imageUpdate.
	 */
	public synchronized void LoadDone( int status )
	{
		// prepareImage can return true for an image that imageUpdate has reported already; it is
		// counted once.
		if ( ( m_OwnerMItem.m_Status & JMxLoadStatus.MX_MEDIA_DONE ) != 0 )
			return;

		m_OwnerMItem.SetStatus( status );

		if ( m_Notify )
		{
			Event event = new Event( this, 
								 		   JMxEventQ.MX_EVT_ONE_DONE, 
								 		   m_OwnerMItem );
			m_Player.m_EventQ.Send( event );
		}

		// Runs whether or not an event was posted, so every finished item lowers the count exactly
		// once.
		m_Player.m_MediaLoader.DecrementWaitCount( m_OwnerMItem.m_FirstFrame );
	}

	public Image AdjustImage(Image theImage)
    {
        Image img = theImage;
        if(img == null)
            return img;
        int imgW = img.getWidth(null);
        int imgH = img.getHeight(null);
        // Explicit adjust sizes win, and -1 means no explicit size. Without one, a dimension only
        // grows to the player size and never shrinks. Example: a 40x30 image with a 64x48 player
        // and both adjust values -1 gives 64x48, while an adjust width of 32 crops a 40-wide image
        // to 32.
        if(m_bAdjustSourceRect)
        {
            int setW = imgW;
            int setH = imgH;
            if(m_nAdjustWidth != -1)
                setW = m_nAdjustWidth;
            else if(imgW < this.m_Width)
                setW = this.m_Width;
            if(m_nAdjustHeight != -1)
                setH = m_nAdjustHeight;
            else if(imgH < this.m_Height)
                setH = this.m_Height;
            if(setW != imgW || setH != imgH)
            {
                int newPixels[] = new int[setW * setH];
                int pixels[] = new int[imgW * imgH];
                PixelGrabber pg = new PixelGrabber(theImage, 0, 0, imgW, imgH, pixels, 0, imgW);
                try
                {
                    pg.grabPixels();
                }
                catch(InterruptedException e)
                {
                    JMxLog.Log(JMxLog.MX_LOG_SEVER, "CreateTransparentImage: PixelGrabber failed");
                    // On interruption the source image is returned unchanged.
                    return img;
                }
                // Pixel 0's RGB, alpha removed, is the key colour.
                int keyRGB = pixels[0] & 0x00FFFFFF;
                for(int i = 0; i < setH; i++)
                {
                    for(int j = 0; j < setW; j++)
                    {
                        int k = i * setW + j;
                        // Cells outside the source become 0x00ffffff, which has zero alpha and so
                        // is transparent in MemoryImageSource's default RGB model. Key-coloured
                        // pixels get the same value.
                        if(j >= imgW || i >= imgH)
                            newPixels[k] = 0xffffff;
                        else
                        {
                            int ii = i * imgW + j;
                            if(keyRGB != (pixels[ii] & 0x00FFFFFF))
                                newPixels[k] = pixels[ii];
                            else
                                newPixels[k] = 0xffffff;
                        }
                    }

                }

                MemoryImageSource mis = new MemoryImageSource(setW, setH, newPixels, 0, setW);
                img = m_Player.createImage(mis);
                newPixels = null;
                pixels = null;
                // Returns early, so the transparency step below is skipped; keying has already
                // been applied here.
                return img;
            }
        }
        // Reached when no resize was needed or adjusting is off.
        if(m_Transparent)
            img = CreateTransparentImage(img);
        if(!m_bAdjustSourceRect && !m_Transparent && !m_Player.m_JVM10)
        {
       		JMxLog.Log( JMxLog.MX_LOG_INFO, "adjust image playw " + m_Width +" playh "+ m_Height
        										+ " srcW "+ imgW + " srcH " + imgH );
            // copy the pixels into a memory image source of the same size
        	if(( m_Width == imgW) && (m_Height == imgH))
            {
            	int tmp[] = new int[imgW * imgH];
            	PixelGrabber pg = new PixelGrabber(img, 0, 0, imgW, imgH, tmp, 0, imgW);
            	try
            	{
                	pg.grabPixels();
                	MemoryImageSource mis = new MemoryImageSource(imgW, imgH, tmp, 0, imgW);
                	img = m_Player.createImage(mis);
            	}
            	catch (InterruptedException e) {System.out.println("pixel grab failed ");}
        		tmp = null;
        		pg = null;
            }
        }
        return img; 
    }
    
	/**
	 * Returning true keeps updates coming, and returning false stops them. Updates stop once the
	 * loader is quitting or the load has ended.
	 */
	public boolean imageUpdate( Image img, 
									int infoflags, 
									int x, 
									int y, 
									int width, 
									int height )
	{
		if ( m_Player.m_MediaLoader.m_LoadAction == JMxLoadStatus.MX_QUIT )
		{
			return false;
		}

		int status = Parseflags( infoflags );

		// check if media load status is done
		if ( ( status & JMxLoadStatus.MX_MEDIA_DONE ) == 0 )
		{
			return true;			// media still loading
		}

		LoadDone( status );

		return false;
	}

	/**
	 * Rewrites every pixel whose RGB equals pixel 0's RGB to that RGB with zero alpha, making it
	 * transparent in the default RGB model. Other pixels keep their alpha. If the grab is
	 * interrupted, the original image is returned.
	 */
	protected Image CreateTransparentImage( Image image) 
	{
    	int imgW = image.getWidth(null);
    	int imgH = image.getHeight(null);

		int pixels[] = new int [imgW * imgH];

		PixelGrabber pg = new PixelGrabber(image, 0, 0, imgW, imgH, pixels, 0, imgW);
		
		try 
		{
			pg.grabPixels();
		}
		catch (InterruptedException e) 
		{
			JMxLog.Log( JMxLog.MX_LOG_SEVER, "CreateTransparentImage: PixelGrabber failed" );

			return image;
		}

		// Use the color of pixel 0 as transparent color
		int transparentC = 0;

    	for (int i = 0; i < imgW * imgH; i++) 
		{
			// The key is set on the first pass, before that same pixel is compared, so pixel 0
			// always becomes transparent.
			if ( i == 0 )
			{
				transparentC = pixels[0] & 0x00FFFFFF;
			}

			if ( transparentC == ( pixels[i] & 0x00FFFFFF ) )
			{
				pixels[i] = transparentC;	
			}

		}

		MemoryImageSource mis = new MemoryImageSource( imgW, imgH, pixels, 0, imgW);

		return m_Player.createImage( mis );
	}

	public void LoadNow()
	{
		Image img = m_Player.m_Owner.getImage( m_Player.m_urlDefaultPath, 
												m_Filename );

		// The image is stored before preparation starts, so the item already holds it when an
		// observer callback or LoadDone runs.
		m_OwnerMItem.m_MediaObject = img;
		//typical case			
        if(m_bAdjustSourceRect){
            // True means the image is fully prepared; imageUpdate may not report its completion,
            // so it is reported here. With adjusting on, the image is prepared at its own size,
            // otherwise at player size.
            if ( m_Player.prepareImage( img, this) )
		    {
			    LoadDone( JMxLoadStatus.MX_MEDIA_COMPLETE );
		    }
        }
        else{
            // This overload prepares the image scaled to the player's width and height.
            if ( m_Player.prepareImage( img, m_Width, m_Height, this) )
		    {
			    LoadDone( JMxLoadStatus.MX_MEDIA_COMPLETE );
		    }
		
        }
	}
}
