package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The canvas as the boxers and screens hold it, with the MIDlet that shows it.
 */
public abstract class AppHolder extends Canvas
{
    public Host host;
}
