/**
 * A small state machine run by one thread per timer. Every state change happens under this
 * object's monitor.
 */
public class JMxTimer implements Runnable
{

    public static final int     MX_TMTHD_IDLE = 0;  // Timer's state
    public static final int     MX_TMTHD_START = 1;  // Timer's state
    public static final int     MX_TMTHD_STARTED = 2;  // Timer's state
    public static final int     MX_TMTHD_STOP = 3;  // Timer's state
    public static final int     MX_TMTHD_KILL = 4;  // Timer's state
    public static final int     MX_TMTHD_KILLED = 5;  // Timer's state

    public JMxTimeable  m_Owner;            // Timer's owner
    public Thread       m_TimerThread;      // Timer's thread
    private long        m_Interval;         // Time to wait in milisecs.
    public int          m_State;            // Timer's actual state
    
    public JMxTimer(JMxTimeable owner)
    {
        //  Save the parameters.

        m_Owner = owner;

        //  Create the execution thread.

        m_TimerThread = new Thread(this);

        // The thread starts at once and, with m_State initially 0, waits in the idle state.
        m_TimerThread.start();
        
    }   // JMxTimer.

    public void run()
    {
        boolean     shouldWait = false;

        // The loop holds the monitor throughout; wait releases it so Start, Stop and Kill can run.
        synchronized (this)
        {
            while (true)
            {
                shouldWait = false;

                switch (m_State)
                {
                case MX_TMTHD_IDLE:

                    //  Waiting for a start. Go to sleep until we are waked-up.

                    shouldWait = true;
                    break;

                case MX_TMTHD_START:

                    // Started. Wait for the given amount of time

                    m_State = MX_TMTHD_STARTED;

                    try
                    {
                            // The wait can end early on notifyAll or an interrupt. If the state is
                            // still STARTED afterwards, the owner is ticked anyway.
                            wait(m_Interval);
                    }
                    catch (java.lang.InterruptedException ex)
                    {
                        // we don't care.
                    }

                    break;

                case MX_TMTHD_STARTED:

                    // We've waited for the given amount of time. Tick our owner.

                    m_Owner.tick(this);
                    m_State = MX_TMTHD_IDLE;
                    shouldWait = true;
                    break;

                case MX_TMTHD_STOP:

                    // Reset our state.

                    m_State = MX_TMTHD_IDLE;
                    shouldWait = true;
                    break;

                case MX_TMTHD_KILL:

                    // Out of here.

                    m_State = MX_TMTHD_KILLED;

                    // KILLED is final; the thread ends here.
                    return;
               }
    
               if (shouldWait)
               {
                   try
                   {    
                       wait();
                   }
                   catch (java.lang.InterruptedException e)
                   {
                       e.printStackTrace();
                   }
               }
            }
        }
    }   // run.

    //
    // Kill the execution thread.
    //
    public synchronized void Kill()
    {
        //  Do nothing, if we're already killed.

        if (m_State != MX_TMTHD_KILL)
        {
            //  Not yet crispy; set the kill state and wake up the
            //  execution thread.

            m_State = MX_TMTHD_KILL;
            notifyAll();
        }
    }   // Kill.

    //
    // Stop the execution thread's current wait.
    //
    public synchronized void Stop()
    {
        switch (m_State)
        {
        case MX_TMTHD_START:

        case MX_TMTHD_STARTED:

            // Only stop if we're started or starting.

            m_State = MX_TMTHD_STOP;
            notifyAll();
            break;

        default:

            break;
        }

    }   // Stop.

    public synchronized boolean Start(long interval)
    {
        boolean     started = false;

        switch (m_State)
        {
        case MX_TMTHD_IDLE:
        case MX_TMTHD_STOP:

            // Start if we are either idle or have been requested to stop:
            //  a stop request is ignored if the user requests a start
            //  before the initial state machine has processed the stop
            //  request.

            m_Interval = interval;

            // start now!
            m_State = MX_TMTHD_START;
            notifyAll();
            // true only when starting from idle or stop.
            started = true;

            break;

        case MX_TMTHD_START:

            // A start is already pending; the stored interval is kept and the thread is only
            // woken.
            notifyAll();
            started = false;
            break;

        case MX_TMTHD_STARTED:

        default:
            started = false;
            break;
        }
    
        return started;
    
    }   // Start.
}
