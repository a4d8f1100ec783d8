import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Image based text.
 * It is highlightable based upon hotspot data and may scroll.
 */
public class JMxText extends JMxGraphic
{
    protected void PerformScroll(
            Graphics    graphics,
            Image       image,
            int         offset,
            Rectangle   r1,
            Rectangle   clip)
    {
        //  Clip the graphics to the given rect.

        graphics.clipRect(clip.x, clip.y, clip.width, clip.height);

        // do we have a hotspot under the mouse that needs to be highlighted?
        boolean showHS = HasHotSpot() && m_MouseEffectOn && 
            m_CurHotSpot != -1;

        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        int dx = 0;
        int dy = 0;

        //  Vertical scrolling
        if ((m_TransInType == MX_SCROLL_UP) ||
            (m_TransInType == MX_SCROLL_DOWN))
        {
            // The image is drawn twice to wrap around. For type 300 with source height 200, offset
            // 50 and r1.y 10, the first copy is drawn at y -40 and the second at 10 + 150 = 160.
            // The second copy is drawn only if 160 lies inside the area.
            y1 = (m_TransInType == MX_SCROLL_UP) ?
                offset :
                m_SrcHeight - offset;
            y2 = (m_TransInType == MX_SCROLL_UP) ?
                m_SrcHeight - offset :
                offset;

            dy = r1.y - y1;
            graphics.drawImage(image, r1.x, dy, m_Player);
            // if we need to highlight, then clip and draw again
            if (showHS)
            {
                // The highlight origin matches the drawn copy, so condition rects in image
                // coordinates land on it. That is why addOffset is false.
                Graphics	hsGraphics = graphics.create(r1.x, dy,
                                                                r1.width, m_SrcHeight);
                Highlight(m_CurHotSpot, hsGraphics,
                              false, image);
                hsGraphics.dispose();
            }
            dy = r1.y + y2;

            //  Draw the next frame if offseting into the playback area.

            if (dy < r1.y + r1.height)
            {
                graphics.drawImage(image, r1.x, dy, m_Player);
                // if we need to highlight, then clip and draw again
                if (showHS)
                {
                    Graphics	hsGraphics = graphics.create(r1.x, dy,
                                                                    r1.width, m_SrcHeight);
                    Highlight(m_CurHotSpot, hsGraphics,
                                  false, image);
                    hsGraphics.dispose();
                }

            }
        }

        //  Horizontal scrolling
        else
        {
            // Any type other than 300 or 301 comes here; 302 scrolls one way and every other type
            // scrolls the other way.
            x1 = (m_TransInType == MX_SCROLL_LEFT) ?
                offset :
                m_SrcWidth - offset;
            x2 = (m_TransInType == MX_SCROLL_LEFT) ?
                m_SrcWidth - offset :
                offset;

            dx = r1.x - x1;
            graphics.drawImage(image, dx, r1.y, m_Player);
            // if we need to highlight, then clip and draw again
            if (showHS)
            {
                Graphics	hsGraphics = graphics.create(dx, r1.y,
                                                            m_SrcWidth, r1.height);
                Highlight(m_CurHotSpot, hsGraphics,
                                    false, image);
                hsGraphics.dispose();
            }
            dx = r1.x + x2;

            //  Draw the next frame if offseting into the playback area.

            if (dx < r1.x + r1.width)
            {
                graphics.drawImage(image, dx, r1.y, m_Player);
                // if we need to highlight, then clip and draw again
                if (showHS)
                {
                    Graphics	hsGraphics = graphics.create(dx, r1.y,
                                                                    m_SrcWidth, r1.height);
                    Highlight(m_CurHotSpot, hsGraphics,
                                      false, image);
                    hsGraphics.dispose();
                }
            }
        }
    }   // PerformScroll.

    public JMxText(JMxPlayer aPlayer)
    {
        super(aPlayer);
        m_MediaType = MEDIA_TEXT;
    }
    
    /**
     * -1,-1 means no mouse position is recorded; Play then skips the hotspot recheck.
     */
    protected Point  m_RelMousePoint = new Point(-1,-1);
	protected boolean  m_HSChangedWithin = false;
	/**
	 * -1 means not yet measured. Play and Refresh read the size from the image, and getWidth or
	 * getHeight returns -1 until it is known, so the read is retried.
	 */
	protected int	m_SrcWidth = -1;
	protected int	m_SrcHeight = -1;

    /**
     * Set the destination rect to the playback size, marking the
     * scrolling dimension with -1.
     * @param destRect the rect to adjust
     * @return always true
     */  
    public boolean AdjustGraphicRect(Rectangle destRect)
    {
    	if (destRect != null)
    	{
    		destRect.height = m_PlaybackRect.height;
    		destRect.width = m_PlaybackRect.width;
    		
    		if ((m_TransInType == MX_SCROLL_UP) ||
                (m_TransInType == MX_SCROLL_DOWN))
    		{	
    			// -1 marks the scrolling dimension.
    			destRect.height = -1;
    		}
    		else if ((m_TransInType == MX_SCROLL_LEFT) ||
                	(m_TransInType == MX_SCROLL_RIGHT))
    		{	
    				destRect.width= -1;
    		}
    	}
    	return true;
    }

    //  Performs the standard processing for detecting mouse effects.
    //  If the graphic has no hotspots, it tests the rectangle the
    //  mouse is in. If the mouse is outside of the graphic's rect,
    //  it updates the state of the graphic to indicate no mouse
    //  effect is active.

    public boolean HasMouseEffect(JMxLong hsChange,
                                     Point        mouse)
    {
        int     newHotSpot = -1;
        
        m_HSChangedWithin = false;

        // Recorded before the inside test, so it is updated even when the mouse is outside the
        // rect.
        m_RelMousePoint.x = mouse.x - m_PlaybackRect.x;
        m_RelMousePoint.y = mouse.y - m_PlaybackRect.y;
        //  First see if the mouse is within the playback rectangle.

        if (m_PlaybackRect.inside(mouse.x, mouse.y))
        {
            //  If the image is not highlightable, the return TRUE as
            //  the mouse is now inside of the playback rectangle.

            if (m_HotSpotList == null)
            {
                return true;
            }

            //  If the mouse is currently on a hotspot, then test the hotspot
            //  to see if the mouse has moved out of the hotspot. If so,
            //  indicate that the hotspot state has changed.

            int     hotSpot = -1;
            if (m_MouseEffectOn)
            {
                //  If the mouse point is still under the current hot spot,
                //  then return TRUE (the mouse is still inside the hot spot).
                if (IsHotSpotUnderPoint(m_CurHotSpot, m_RelMousePoint, true))
                {
                	// hsChange is only ever set to 1 here, never cleared, so the caller must start
                	// it at 0.
                	hsChange.m_Value = 1L;
                	return true;
                }
                hotSpot = m_CurHotSpot;
                m_CurHotSpot = -1;

                m_MouseEffectOn = false;
            }

            m_CurHotSpot = FindHotSpotUnderPoint(m_RelMousePoint);
            if (m_CurHotSpot != -1)
            {
            	newHotSpot = m_CurHotSpot;
            	m_MouseEffectOn = true;
            	hsChange.m_Value = 1L;
            }
            else
            {
            	m_MouseEffectOn = false;
                newHotSpot = -1;
            }
            // True only when the mouse left one hotspot and landed directly on another.
            if ((newHotSpot != -1) && (hotSpot != -1))
            {
            	m_HSChangedWithin = true;
            }
            return true;
        }

        // Outside the playback rect all hotspot state is cleared and false is returned.
        m_MouseEffectOn = false;
        m_CurHotSpot = -1;
        return false;
    } 
    /**
     * HideMouseEffect
     * Clear the current hotspot and the remembered mouse position.
     */

    public boolean HideMouseEffect()
    {
        m_MouseEffectOn = false;
        m_CurHotSpot = -1;
        m_RelMousePoint.x = -1;
        m_RelMousePoint.y = -1;
        return true;
    }
    
    public boolean HasHotSpot()
    {
    	// This reports a current hotspot, not merely that hotspots exist.
    	if ((m_HotSpotList != null) &&
    			(m_CurHotSpot != -1))
    	{
    		return true;
    	}
    	return false;
    }
    
    public void Refresh(Graphics	viewGraphics)
    {
        if (m_SrcWidth == -1)
        {
        	m_SrcWidth = ((Image)m_MediaItem.m_MediaObject).getWidth(null);
        }
        if (m_SrcHeight == -1)
        {
        	m_SrcHeight =  ((Image)m_MediaItem.m_MediaObject).getHeight(null);
        }
    	
    	// Refresh as the base class, then draw the highlight of the
    	// current hotspot for non scrolling text.
        super.Refresh(viewGraphics);
        
        // Scrolling text is highlighted in PerformScroll, so only static text is highlighted here.
        if ((IsScrollable() == false) && 
        		HasHotSpot() && m_MouseEffectOn)
		{
			//Create the clipped graphics for this region only
	        Dimension		screenSize = m_Player.size();
	        // Clipping to the playback rect keeps the XOR highlight from spilling onto other
	        // media.
	        Graphics	localGraphics =  viewGraphics.create(0 ,0,
	        												screenSize.width,
	        												screenSize.height);
	        localGraphics.clipRect(m_PlaybackRect.x,
	        					   m_PlaybackRect.y,
								   m_PlaybackRect.width, m_PlaybackRect.height);
	        // The graphics origin is the view, so addOffset must be true to shift the rects into
	        // the playback rect.
	        Highlight(m_CurHotSpot, localGraphics,
                      true, (Image)m_MediaItem.m_MediaObject);
            localGraphics.dispose();
			localGraphics = null;
		}
    }
    //  Test whether the point lies in any condition rect of the hotspot.

    public boolean IsHotSpotUnderPoint( int hotSpot , Point mousePoint, 
                    boolean translate)
    {
    	Point 	aPoint = mousePoint;
    	int		i = 0;
    	
        if (IsScrollable())
        {
        	if (translate)
        	{
        		// FindHotSpotUnderPoint converts once and passes false, so a point is never
        		// shifted twice.
        		aPoint = ConvertMousePoint(mousePoint);
        	}
        }
    	
        // An out-of-range index, including -1, gives false. m_HotSpotList must be non-null.
        if ((hotSpot >= 0) && (hotSpot < m_HotSpotList.length))
        {
            for (i = 0;i < m_HotSpotList[hotSpot].m_CondRect.length; i++)
            {
                if (m_HotSpotList[hotSpot].m_CondRect[i].inside(aPoint.x, aPoint.y) )
                {
                    return true;
                }
            }
        }

        return false;
    
    }
    
    
    /**
     * Translate a point in the playback rect to the scrolled image's coordinates.
     * @param mousePoint the point relative to the playback rect
     * @return the point in image coordinates
     */
    public Point ConvertMousePoint(Point mousePoint)
    {
    	// A copy, so the caller's point is not changed.
    	Point       aPoint = new Point(mousePoint.x, mousePoint.y);
    	
        //Vertical scrolling
        if ((m_TransInType == MX_SCROLL_UP) ||
            (m_TransInType == MX_SCROLL_DOWN))
        {
            // For type 300 with source height 200 and last offset 50, y 170 becomes 220, which
            // wraps to 20. For type 301 the shift is 150 instead.
            aPoint.y += (m_TransInType == MX_SCROLL_UP) ?
                m_LastScrollOffset :
                 m_SrcHeight - m_LastScrollOffset;
            if (aPoint.y >= m_SrcHeight)
            {
                aPoint.y -= m_SrcHeight;
            }
        }		
        //horizontal scroll
        else
        {
            aPoint.x += 
                (m_TransInType == MX_SCROLL_LEFT) ?
                m_LastScrollOffset :
                m_SrcWidth - m_LastScrollOffset;
            if (aPoint.x >= m_SrcWidth)
            {
                aPoint.x -= m_SrcWidth;
            }
        }
        return aPoint;
    }
    /*
     * Reset
     * Reset the values, so that we do not find a hotspot...
     */

    public void Stop()
    {
    	m_CurHotSpot = -1;
        m_MouseEffectOn = false;
        m_RelMousePoint.x = -1;
        m_RelMousePoint.y = -1;
        // Mouse state is cleared first so a later Play does not recheck a stale point.
        super.Stop();
    }
    
    public void Stop(Image              playImage,
                     JObList            aPlayList,
                     Graphics           viewGraphics,
                     Graphics           fxGraphics)
    {
    	// Runs this class's reset, including the base no-argument Stop, before the base
    	// four-argument Stop.
    	Stop();
		super.Stop(playImage,
		               aPlayList,
		               viewGraphics,
		               fxGraphics);
        
    	
    }

    public boolean InitData()
    {
        super.InitData();
        // Always transparent, whatever the base InitData set.
        m_Transparent = true;
        return true;
    }

    //
    // Highlight every condition rect of the hotspot by XOR drawing the image.
    //
    public void Highlight(int hotSpot, Graphics graphics, boolean addOffset, Image image)
    {
        // hotSpot must be a valid index into a non-null m_HotSpotList.
        for (int i = 0; i < m_HotSpotList[hotSpot].m_CondRect.length; i++)
        {
            Rectangle   condRect = m_HotSpotList[hotSpot].m_CondRect[i];
            int         offsetX = 0;
            int         offsetY = 0;
            if (addOffset)
            {
                offsetX = m_PlaybackRect.x;
                offsetY = m_PlaybackRect.y;
            }
            int         left = condRect.x + offsetX;
            int         top = condRect.y + offsetY;
            // Each condition rect gets its own clipped graphics, so the XOR draw touches only that
            // rect. The translate restores the origin so the image lands where it was first drawn.
            Graphics    hlGraphics = graphics.create(left, top, condRect.width, condRect.height);
            hlGraphics.setColor(m_HighLightColor);
            hlGraphics.translate(-left, -top);
            hlGraphics.setXORMode(m_HighLightColor);
            hlGraphics.drawImage(image, offsetX, offsetY, null);
            hlGraphics.setPaintMode();
            hlGraphics.dispose();
        }
    }

    //
    // Play the graphic for m_PlayBackRect rectangle.
    //
    public boolean Play( Graphics	viewGraphics, Graphics	fxGraphics)
    {
        if (m_SrcWidth == -1)
        {
        	m_SrcWidth = ((Image)m_MediaItem.m_MediaObject).getWidth(null);
        }
        if (m_SrcHeight == -1)
        {
        	m_SrcHeight =  ((Image)m_MediaItem.m_MediaObject).getHeight(null);
        }
        
        // While the text scrolls under a still mouse, the hotspot beneath it changes. The check is
        // redone using the current scroll offset, then the saved value is restored.
        if ((m_HotSpotList != null) &&  ((m_RelMousePoint.x != -1) && (m_RelMousePoint.y != -1)) && IsScrollable())
        {
        
        	int oldLastScroll = m_LastScrollOffset;
        	// temporarily substitute this scroll value with the current scrolloffset
        	m_LastScrollOffset = m_ScrollOffset;
        	JMxLong     hsChange = new JMxLong(0L);
            // Converted back to absolute coordinates because HasMouseEffect subtracts the playback
            // origin again.
            HasMouseEffect(hsChange, new Point(m_RelMousePoint.x+m_PlaybackRect.x, m_RelMousePoint.y +
            m_PlaybackRect.y));
            m_LastScrollOffset = oldLastScroll;
            if (hsChange.m_Value == 1L)
            {
            	m_Player.ChangeCursorType(Frame.HAND_CURSOR);
            }
        }    
    	
    	super.Play(viewGraphics, fxGraphics);
        
        return true;
    }   // Play.
    
    public void GetNextScrollOffset()
    {
        // calulate the next scroll offset.
        
        if ((m_TransInType == MX_SCROLL_UP) ||
            (m_TransInType == MX_SCROLL_DOWN))
        {
            //  Vertical scrolling
            m_ScrollOffset += MAX_SCROLL_DELTA;

            // Steps 10 pixels per call and wraps. With height 200, offset 195 becomes 205, then 5.
            if (m_ScrollOffset >= m_SrcHeight)
            {
                m_ScrollOffset -= m_SrcHeight;
            }
        }
        else
        {
            //  Horizontal scroll (left or right)
            m_ScrollOffset += MAX_SCROLL_DELTA;

            if (m_ScrollOffset >= m_SrcWidth)
            {
                m_ScrollOffset -= m_SrcWidth;
            }
        }
    }
    /*
     * IsHotSpotChangedWithin
     * 
     * The last call to HasMouseEffect detected that the 
     * hotspot changed within the text/graphic
     */

     public boolean IsHotSpotChangedWithin()
     {
     	return m_HSChangedWithin;
     }
     
     public boolean IsHighLightable()
     {
     	return true;
     }
     public boolean ShowMouseEffect(Graphics	viewGraphics)
     {
         // Both flags are set before Refresh so the highlight is drawn on this refresh.
         m_MouseEffectOn = true;
         m_HSChangedWithin = false;
         Refresh(viewGraphics);
         return true;
     }
     public int FindHotSpotUnderPoint(Point   mousePoint)
     {
     	 int     hotspot = 0;
     	 Point  	aPoint = mousePoint;

         //  Step through the hotspots and look for the
         //  one that the mouse is currently under.
         if (m_HotSpotList == null)
         {
             return -1;
         }
         
         // if this an image that is scrolling, we have to adjust the 
         // mousepoint
         if (IsScrollable())
         {
        	 //translate the mouse Point to the hotspot coord
        	 aPoint = ConvertMousePoint(mousePoint);
         }
         
         for (hotspot = 0; hotspot < m_HotSpotList.length; hotspot++)
         {
        	 // When rects overlap, the lowest-index hotspot wins.
        	 if (IsHotSpotUnderPoint(hotspot, aPoint, false))
               {
                   return hotspot;
               }
         }
          // Mouse is not under a hotspot.
          hotspot = -1;
          return hotspot;
     }

}   // Class JMxText.
