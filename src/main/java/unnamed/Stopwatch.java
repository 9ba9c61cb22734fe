/*
 * Counts a millisecond budget down toward zero. countdown sets the starting value, start begins
 * timing, and stop freezes the remaining time, which a later start resumes from. Every read while
 * running folds the time since the last checkpoint into elapsed.
 */
package unnamed;

public final class Stopwatch
{
    private static final int Forward = 1, Backward = 2;
    private int mode;
    private long elapsed;
    private long checkpoint;
    private boolean paused = true;
 
    private Stopwatch(int mode)
    {
        this.mode = mode;
    }
     
    public static final Stopwatch countdown(long ms)
    {
        Stopwatch clock = new Stopwatch(Stopwatch.Backward);
        clock.elapsed = ms;
        return clock;
    }
     
    public final void start()
    {
        this.paused = false;
        this.checkpoint = System.currentTimeMillis();
    }
     
    public final void stop()
    {
        this.elapsed = this.getElapsed();
        this.paused = true;
    }
     
    public final long getElapsed()
    {
        if(this.paused) return this.elapsed;
        long time = System.currentTimeMillis();
         
        switch(this.mode)
        {
            case Forward:
                this.elapsed += time - this.checkpoint;
                break;
                 
            case Backward:
                // A 5000 ms countdown read 1200 ms after start returns 3800, and the result never
                // drops below 0.
                this.elapsed = Math.max(0, this.elapsed - (time - this.checkpoint)); 
                break;
        }
         
        this.checkpoint = time;        
        return this.elapsed;
    }
}
