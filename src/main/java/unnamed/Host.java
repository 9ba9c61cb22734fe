package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Base of the MIDlet: what the boxers ask of the running game while a bout is fought, the frame
 * time and the ring tests.
 */
public abstract class Host extends MIDlet
{
    /** Milliseconds one frame of the game loop stands for. */
    static int tickDelta = 50;
    static InputHandler inputHandler;

    public static final int getTickDelta()
    {
        return tickDelta;
    }

    public static final InputHandler getInputHandler()
    {
        return inputHandler;
    }
}
