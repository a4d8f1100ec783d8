/*
 * Holds one array of rectangles, left null until a caller assigns it.
 */
import java.awt.Rectangle;

class JMxRectArray
    {
        public Rectangle[]  RectArray;
        
        public JMxRectArray()
        {
                RectArray = null;
        }
  }
