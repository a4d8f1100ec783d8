import java.awt.Image;

/**
 * Base class for Observing this media item.
 * 
 *
 */
class JMxMediaObserver implements JMxKey, JMxLoadStatus
{


    /*
     * Members
     */

    public String       m_Filename = "";        // the filename holding the image.
    
    public int          m_Width = 0;          // the image's width.
    
    public int          m_Height = 0;          // the image's height.
    
    public boolean      m_Transparent = false;    // indicates if the image must be transparent.

    /**
     * Never set by the constructor; it stays null until assigned.
     */
    public JMxMediaItem m_OwnerMItem;   // the image's owner.
    
    public JMxPlayer    m_Player;         // the play manager.

    /*
     * Methods
     */

    //
    // Construtor.
    //
    public JMxMediaObserver(JMxPlayer player,  String filename,
                            int width, int height, boolean isTransparent)
    {
        m_Player = player;
        m_Filename = filename;
        m_Width = width;
        m_Height = height;
        m_Transparent = isTransparent;
    }

    //
    // compare the m_Filename (a.k.a filename), the width, height, if the image is transparent.
    // return 0 if the image is effectly the same, otherwise return -1
    public int Compare(JMxKey key)
    {
        //  Downcast.

        JMxMediaObserver    other = (JMxMediaObserver)key;

        //  Compare.

        if (m_Filename.equals(other.m_Filename) &&
            (m_Width == other.m_Width) &&
            (m_Height == other.m_Height) &&
            (m_Transparent == other.m_Transparent) )
            return 0;

        return -1;
    }

    /**
     * The base versions do nothing; subclasses supply the actual loading.
     */
    public void CheckStatus()
    {
    }

    public void  LoadNow()
    {
    }


    public Image AdjustImage(Image image)
    {
        // By default the image is returned unchanged.
        return image;
    }
}   // JMxMediaObserver.
