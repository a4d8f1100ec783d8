import java.awt.Image;

// helper class that holds one frame of an animated gif

class JMxAnimImg {
  public int m_Delay;
  public boolean m_Trans;
  public boolean m_Wait;

  public Image m_Image;

  public JMxAnimImg() {}

  public JMxAnimImg(
    int _Delay, boolean _Trans, boolean _Wait, Image _Image) {
    
    m_Delay = _Delay;
    m_Trans = _Trans;
    m_Wait = _Wait;
    m_Image = _Image;
  }
}
