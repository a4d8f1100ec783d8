/**
 *  <P>
 * This interface may be used to implement objects that can be issued timer
 * ticks from a JMxTimer object.
 * </P>
 *
 *
 */

public interface JMxTimeable
{
    /**
     * Called by a JMxTimer object when its interval has expired.
     * @param timer       A pointer to the timer object managing the tick event.
     */
    void tick(JMxTimer timer);    
}
