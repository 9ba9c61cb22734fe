package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on the canvas's screen list. Its name is the one events are addressed to; the canvas
 * loads its assets once, then advances and paints it every frame and hands it keys and soft keys.
 */
public abstract class BaseScreen
{
    /** The game's canvas. */
    protected final GameCanvas host;

    /** The screen's name, the one events are addressed to. */
    protected final String screenName;

    /** Progress of loadAssets in percent, shown while it runs. */
    public int loadStep;

    protected BaseScreen(String name, String leftLabel, String rightLabel, AppHolder canvas)
    {
        this.host = (GameCanvas) canvas;
        this.screenName = name;
        setSoftkeys(leftLabel, rightLabel);
    }

    /** Shows the soft keys; a null label leaves that side empty. */
    public final void setSoftkeys(String left, String right)
    {
        this.host.setSoftkeys(left, right);
    }

    public void loadAssets()
    {
        this.loadStep = 100;
    }

    public void advance()
    {
    }

    public abstract void paint(Graphics g);

    public void onKeyCommand(int[] keys)
    {
    }

    public void handleCommand(int type, String value)
    {
    }

    public void onEvent(InputEvent event)
    {
    }

    /** Called when the canvas is hidden, before the game goes on again. */
    public void onHide()
    {
    }

    public void onDrag(int[] point)
    {
    }

    public void onRelease(int[] point)
    {
    }

    public void releaseResources()
    {
    }
}
