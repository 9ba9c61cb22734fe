/*
 * Creates the game canvas on the first start, shows it and starts its loop on every start;
 * destroying or exiting stops that loop.
 */
package app;

import javax.microedition.lcdui.Display;

import unnamed.GameCanvas;
import unnamed.Host;

/**
 * The MIDlet: builds the game's canvas once, shows it and starts its loop.
 */
public final class GameHost extends Host
{
    public GameCanvas resources;

    protected void startApp()
    {
        // Kept across pause and resume, so the open screens stay in memory.
        if (this.resources == null)
            this.resources = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(this.resources);
        this.resources.start();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        if (this.resources != null)
            this.resources.stop();
    }

    public void exitApp()
    {
        // The platform does not call destroyApp after notifyDestroyed, so the loop is stopped here
        // first.
        destroyApp(true);
        notifyDestroyed();
    }
}
