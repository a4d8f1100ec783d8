public class JMxSlideTransition extends JMxCopyTransition
{
    /**
     * Playing out, the offset grows by one delta per frame and is capped at the play rect size.
     * Playing in it shrinks and is floored at 0. For example, width 100 with delta 10 gives 10, 20,
     * …, 100.
     */
    public void GetNextOffset(boolean inTrans)
    {
        if (inTrans)
        {
            m_OffX -= m_DeltaX;
            m_OffY -= m_DeltaY;
            if (m_OffX < 0)
            {
                m_OffX = 0;
            }
                
            if (m_OffY < 0)
            {
                m_OffY = 0;
            }
        }
        else
        {
            m_OffX += m_DeltaX;
            m_OffY += m_DeltaY;
            if (m_OffX > m_PlayRect.width)
            {
              m_OffX = m_PlayRect.width;
            }
            if (m_OffY > m_PlayRect.height)
            {
                m_OffY = m_PlayRect.height;
            }
        }
    }

    
    public void InitDelta(boolean inTrans)
    {
        //
        // Compute the per-frame deltas; some transition types
        // keep their delta for one of the directions unchanged.
        if (m_TransType != JMxMedia.MX_TRANS_SLIDE_UP &&
                m_TransType != JMxMedia.MX_TRANS_SLIDE_DOWN)
        {
            // Integer division, so width 95 over 10 frames gives 9. m_Frames must not be 0.
            m_DeltaX = m_PlayRect.width / m_Frames;
        }
        // Forced to 1 so a rect smaller than the frame count still advances (width 5 over 10
        // frames gives 0, then 1).
        if (m_DeltaX == 0)
        {
            m_DeltaX = 1;
        }

        if (m_TransType != JMxMedia.MX_TRANS_SLIDE_LEFT &&
                m_TransType != JMxMedia.MX_TRANS_SLIDE_RIGHT)
        {
            m_DeltaY = m_PlayRect.height / m_Frames;
        }
        if (m_DeltaY == 0)
        {
            m_DeltaY = 1;
        }

        if (inTrans)
        {
            // Playing in starts one step short of the full size and moves back toward 0.
            m_OffX = m_PlayRect.width - m_DeltaX;   // so that we start with the dir rect at x,y=dir.w-deltaX,dir.h-deltaY.
            m_OffY = m_PlayRect.height - m_DeltaY;
        }
        else
        {
            m_OffX = m_DeltaX;
            m_OffY = m_DeltaY;
        }

        m_DestX = 0;
        m_DestY = 0;
        m_DestW = m_PlayRect.width;
        m_DestH = m_PlayRect.height;
        GetNextDest(inTrans);
    }

    
    public void GetNextDest(boolean inTrans)
    {
        if (m_DeltaX > 0)
        {
            // Types 215, 220 and 222 slide toward positive x when playing out; the other types
            // slide the opposite way, and playing in flips the sign.
            if ((m_TransType == JMxMedia.MX_TRANS_SLIDE_RIGHT) ||
                (m_TransType == JMxMedia.MX_TRANS_SLIDE_UP_RIGHT) ||
                (m_TransType == JMxMedia.MX_TRANS_SLIDE_DOWN_RIGHT))
            {
                m_DestX = inTrans ? -m_OffX : m_OffX;
            }
            else
            {
                m_DestX = inTrans ? m_OffX :  -m_OffX;
            }
        }
        if (m_DeltaY > 0)
        {
            // Types 218, 222 and 221 slide toward positive y when playing out; the other types
            // slide the opposite way, and playing in flips the sign.
            if ((m_TransType == JMxMedia.MX_TRANS_SLIDE_DOWN) ||
                (m_TransType == JMxMedia.MX_TRANS_SLIDE_DOWN_RIGHT) ||
                (m_TransType == JMxMedia.MX_TRANS_SLIDE_DOWN_LEFT))
            {
                m_DestY = inTrans ? -m_OffY : m_OffY;
            }
            else
            {
                m_DestY = inTrans ? m_OffY : -m_OffY;
            }
        }
    }
}
