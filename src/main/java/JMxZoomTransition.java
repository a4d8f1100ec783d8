public class JMxZoomTransition extends JMxCopyTransition {
    protected int m_centerX;
    protected int m_centerY;
    
    /**
     * Simple zoom does 'nxn' slide out offset.
     * allows for 'zoom-out' as well.
     *
     * @param    inTrans true when playing in, false when playing out
     */
    public void GetNextOffset(boolean inTrans)
    {
	if (inTrans)
	{
	    m_DestW += m_DeltaX;
	    m_DestH += m_DeltaY;
	}
	else
	{
	    m_DestW -= m_DeltaX;
	    m_DestH -= m_DeltaY;
	}
	
	// Offsets are taken after the clamp, so a size grown past the rect is centred in it: with a
	// width of 100 and m_DestW grown to 104, m_DestW becomes 100 and m_OffX 50.
	if(m_DestW > m_PlayRect.width)
	    m_DestW = m_PlayRect.width;
	if(m_DestH > m_PlayRect.height)
	    m_DestH = m_PlayRect.height;
	m_OffX = m_DestW / 2;
	m_OffY = m_DestH / 2;
    }
    
    /**
     * compute zoom deltas, falls back to 2x2 deltas when the frame count is too large.
     *
     * @param    inTrans     Input Parameter - true when playing in, false when playing out
     */
    public void InitDelta(boolean inTrans)
    {
	// compute delta between big and small.
	m_centerX = m_PlayRect.width / 2;
	m_centerY = m_PlayRect.height / 2;
	
	// m_Frames must be nonzero. A 640-wide rect over 30 frames steps by 21; a rect narrower than
	// the frame count gives 0, so a step of 2 keeps the zoom moving.
	m_DeltaX = m_PlayRect.width / m_Frames;
	if(m_DeltaX == 0)
	    m_DeltaX = 2;
	
	m_DeltaY = m_PlayRect.height / m_Frames;
	if(m_DeltaY == 0)
	    m_DeltaY = 2;
	if(inTrans)
	{
	    m_DestW = m_DeltaX;
	    m_DestH = m_DeltaY;
	}
	else
	{
	    m_DestW = m_PlayRect.width - m_DeltaX;
	    m_DestH = m_PlayRect.height - m_DeltaY;
	}
	m_OffX = m_DestW / 2;
	m_OffY = m_DestH / 2;

	m_DestX = 0;
	m_DestY = 0;

	// compute the initial destination.
	GetNextDest(inTrans);
    }
    
    /**
     * simple zoom, just compute dest x, y set from our current side.
     * this sets the new destination x, y, from the current offsets.
     *
     * @param     inTrans Input Parameter  -true when playing in, false when playing out
     */
    public void GetNextDest(boolean inTrans)
    {
        // Centers the rect: with a width of 100 and m_OffX of 10, m_DestX is 50 - 10 = 40.
        m_DestX = m_centerX - m_OffX;
	m_DestY = m_centerY - m_OffY;
    }
}
