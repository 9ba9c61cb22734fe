package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The bout: two boxers in the ring, each the other's opponent.
 */
public final class BattleScreen extends BaseScreen
{
    public BattleScreen(AppHolder canvas, InputEvent event)
    {
        super("battle", null, null, canvas);
    }

    public final void paint(Graphics g)
    {
    }

    /** The bars, the clock and the round over the ring. */
    public final void draw(Graphics g, int scrollX, int offsetX)
    {
    }
}
