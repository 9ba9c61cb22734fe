package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The panel a screen draws its menus, text boxes, rows, title and caption with, and, while a bout
 * runs, the ring tests the boxers ask for.
 */
public final class InputHandler extends Layout
{
    private BitmapFont font;
    private boolean visible = true;
    private int clock;

    /** Index of the selected menu entry. */
    public int selected;
    private String[] menuItems;
    private int[] menuRect;
    private int[] rowSize;
    private int markerPhase;

    private String[] textLines;
    private int[] textRect;
    private int[] arrowPoint;
    private int textTop;

    private String[] rows;
    private int[] rowIndents;
    private String title;
    private String[] captionLines;
    private int captionShown;

    /** The two boxers of the bout being fought, and the ring's left and right edge. */
    private ArenaPlayer[] fighters;
    private int ringLeft, ringRight;

    public InputHandler(BitmapFont font)
    {
        this.font = font;
    }

    /** Shows the panel, emptied, for a new screen. */
    public final void show()
    {
        clear();
        this.visible = true;
    }

    public final void resetAnimation()
    {
        this.clock = 0;
        this.markerPhase = 0;
    }

    /** The panel shows what the screen set last: a menu, a text box or rows. */
    public final void setMenu(String[] items, int[] rect, int[] rowSize, int[] pos, boolean centred)
    {
        this.textLines = null;
        this.menuItems = items;
        this.menuRect = rect;
        this.rowSize = rowSize;
        this.arrowPoint = pos;
        this.selected = 0;
    }

    public final void setText(String text, int[] rect, int[] pos, boolean wrapped)
    {
        // the font's wrap lets a line pass its width by up to one glyph, so it is given one glyph less
        setText(this.font.wrap(text, rect[2] - 2 * borderColours.length - 4 - this.font.getWidth("W")), rect, pos, wrapped);
    }

    public final void setText(String[] lines, int[] rect, int[] pos, boolean wrapped)
    {
        this.menuItems = null;
        this.textLines = lines;
        this.textRect = rect;
        this.arrowPoint = pos;
        this.textTop = 0;
    }

    public final void setRowCount(int count)
    {
        clearBoard();
        this.rows = new String[count];
        this.rowIndents = new int[count];
    }

    public final void setRow(String text, int index, int indent)
    {
        this.rows[index] = text;
        this.rowIndents[index] = indent;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setCaption(String text, int width)
    {
        this.captionLines = this.font.wrap(text, width);
        this.captionShown = 0;
    }

    /**
     * Up and down move the menu selection, wrapping at the ends, and fire closes the menu on the
     * selected entry; on a text box they scroll a long text.
     */
    public final void handleKeys(int[] keys)
    {
        if (this.menuItems != null)
        {
            if (keys[0] == -5)
                this.menuItems = null;
            else if (keys[0] == -1)
                this.selected = (this.selected + this.menuItems.length - 1) % this.menuItems.length;
            else if (keys[0] == -2)
                this.selected = (this.selected + 1) % this.menuItems.length;
        }
        else if (this.textLines != null)
        {
            if (keys[0] == -1 && this.textTop > 0)
                this.textTop--;
            else if (keys[0] == -2 && this.textTop < this.textLines.length - visibleLines())
                this.textTop++;
        }
    }

    private int visibleLines()
    {
        return Math.max(1, (this.textRect[3] - 4) / this.font.getHeight());
    }

    public final void advanceClock()
    {
        this.clock++;
    }

    /** Pulses the marker of the selected entry. */
    public final void advanceMarker()
    {
        this.markerPhase = (this.markerPhase + 1) % 8;
    }

    /** Reveals the caption a few characters per frame. */
    public final void revealCaption()
    {
        this.captionShown += 3;
    }

    public final void clear()
    {
        clearBoard();
        this.rows = null;
        this.title = null;
        this.captionLines = null;
    }

    public final void clearBoard()
    {
        this.menuItems = null;
        this.textLines = null;
    }

    public final void clearText()
    {
        this.textLines = null;
    }

    public final void clearCaption()
    {
        this.captionLines = null;
    }

    public final void clearTitle()
    {
        this.title = null;
    }

    public final void clearRows()
    {
        this.rows = null;
    }

    public final void resetCursor()
    {
        this.selected = 0;
        this.textTop = 0;
    }

    public final void resetScroll()
    {
        this.textTop = 0;
    }

    public final void hide()
    {
        this.visible = false;
    }

    /** Starts the ring tests for a bout between the two boxers, inside the given edges. */
    public final void setRing(ArenaPlayer first, ArenaPlayer second, int left, int right)
    {
        this.fighters = new ArenaPlayer[] {first, second};
        this.ringLeft = left;
        this.ringRight = right;
    }

    private ArenaPlayer fighter(boolean facingLeft)
    {
        return this.fighters[0].facingLeft == facingLeft ? this.fighters[0] : this.fighters[1];
    }

    /** Gap between the boxer's front and the other's body; negative once they overlap. */
    private int gap(ArenaPlayer boxer)
    {
        ArenaPlayer other = boxer.opponent;
        if (boxer.posX < other.posX)
            return other.posX - (boxer.posX + boxer.getBounds()[0]);
        return boxer.posX - (other.posX + other.getBounds()[0]);
    }

    /**
     * Whether the boxer touches the other: with stepping, whether one more step forward would
     * reach it.
     */
    public final boolean isTouching(boolean facingLeft, boolean stepping)
    {
        ArenaPlayer boxer = fighter(facingLeft);
        return gap(boxer) <= (stepping ? Math.abs(boxer.computeStep(false)) : 0);
    }

    /** Whether the boxer's punch reaches the other. */
    public final boolean isInReach(boolean facingLeft)
    {
        return fighter(facingLeft).isInRange();
    }

    /**
     * Whether the boxer stands at the ropes behind it: with stepping, whether one step back would
     * pass them. The ropes are the ring's edges, and never further from the other boxer than the
     * screen is wide, so the view shows both.
     */
    public final boolean isAtRopes(boolean facingLeft, boolean stepping)
    {
        ArenaPlayer boxer = fighter(facingLeft);
        ArenaPlayer other = boxer.opponent;
        int step = stepping ? Math.abs(boxer.computeStep(true)) : 0;
        int reach = screenSize[0] - 2 * borderColours.length - shadowSizes[0] / 2;
        if (boxer.posX < other.posX)
            return boxer.posX - step <= Math.max(this.ringLeft, other.posX + other.getBounds()[0] - reach);
        return boxer.posX + boxer.getBounds()[0] + step >= Math.min(this.ringRight, other.posX + reach);
    }

    /** A frame of borderColours.length pixels just outside rect. */
    public final void drawOutline(Graphics g, int[] rect)
    {
        for (int i = 0; i < borderColours.length; i++)
        {
            g.setColor(borderColours[i]);
            g.drawRect(rect[0] - borderColours.length + i, rect[1] - borderColours.length + i,
                    rect[2] + 2 * (borderColours.length - i) - 1, rect[3] + 2 * (borderColours.length - i) - 1);
        }
    }

    /** A filled box with the outline inside rect. */
    public final void drawPanel(Graphics g, int[] rect)
    {
        g.setColor(0x0E3473);
        g.fillRect(rect[0], rect[1], rect[2], rect[3]);
        drawOutline(g, new int[] {rect[0] + borderColours.length, rect[1] + borderColours.length,
                rect[2] - 2 * borderColours.length, rect[3] - 2 * borderColours.length});
    }

    public final void paint(Graphics g)
    {
        if (!this.visible)
            return;
        int h = this.font.getHeight();
        if (this.title != null)
            this.font.drawText(g, this.title, (screenSize[0] - this.font.getWidth(this.title)) / 2, 2);
        // rows show while no menu or text box is open
        if (this.rows != null && this.menuItems == null && this.textLines == null)
            for (int i = 0; i < this.rows.length; i++)
                if (this.rows[i] != null)
                    this.font.drawText(g, this.rows[i], 10 + this.rowIndents[i], screenSize[1] / 4 + i * h);
        if (this.menuItems != null)
        {
            drawPanel(g, this.menuRect);
            g.setColor(this.markerPhase < 4 ? 0x31A4DC : 0x42DDEE);
            g.fillRect(this.menuRect[0] + 3, this.menuRect[1] + 2 + this.selected * this.rowSize[1], this.menuRect[2] - 6, this.rowSize[1]);
            for (int i = 0; i < this.menuItems.length; i++)
                this.font.drawText(g, this.menuItems[i], this.menuRect[0] + (this.menuRect[2] - this.font.getWidth(this.menuItems[i])) / 2,
                        this.menuRect[1] + 2 + i * this.rowSize[1]);
        }
        if (this.textLines != null)
        {
            drawPanel(g, this.textRect);
            int count = Math.min(visibleLines(), this.textLines.length - this.textTop);
            for (int i = 0; i < count; i++)
                this.font.drawText(g, this.textLines[this.textTop + i], this.textRect[0] + 4, this.textRect[1] + 2 + i * h);
            // blinking arrows tell that the text scrolls
            if ((this.clock / 5) % 2 == 0 && this.textLines.length > visibleLines())
            {
                g.setColor(0xFFFFFF);
                if (this.textTop > 0)
                    g.fillTriangle(this.arrowPoint[0], this.textRect[1] - 8, this.arrowPoint[0] - 5, this.textRect[1] - 2, this.arrowPoint[0] + 5, this.textRect[1] - 2);
                if (this.textTop + count < this.textLines.length)
                    g.fillTriangle(this.arrowPoint[0], this.textRect[1] + this.textRect[3] + 8, this.arrowPoint[0] - 5,
                            this.textRect[1] + this.textRect[3] + 2, this.arrowPoint[0] + 5, this.textRect[1] + this.textRect[3] + 2);
            }
        }
        if (this.captionLines != null)
        {
            int left = this.captionShown;
            for (int i = 0; i < this.captionLines.length && left > 0; i++)
            {
                String line = this.captionLines[i].substring(0, Math.min(left, this.captionLines[i].length()));
                left -= line.length();
                this.font.drawText(g, line, 10, screenSize[1] * 3 / 4 + i * h);
            }
        }
    }
}
