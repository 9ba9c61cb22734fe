package unnamed;

import javax.microedition.lcdui.Graphics;

// Screen whose active view is picked by the "command" string; exitState frees
// whatever the view being left had loaded.
public final class MenuScreen extends BaseScreen
{
    private String headerKey;
    private String[] itemKeys;
    private String[] choiceKeys;
    private String[] answerKeys;
    private String confirmKey;
    private String[] extraLabels;
    private String footerText;
    private String hintText;
    private String detailText;
    private String captionText;
    private String titleText;
    private String command;

    private String[] buttonNames =
    {
        "cn1", "cn2", "m", "l", "c"
    };
    private Layout gameState;

    /**
     * Left and right margin of the banner in drawBanner, in pixels.
     */
    private int boxWidth = 50;

    private AudioPlayer animator;
    private AnimatedImage[] backgroundSprites;
    private AnimatedImage[] iconSprites;
    private String[] musicFiles =
    {
        "a.mid", "b.mid"
    };
    private String[] hintLines;
    private String[] buttonLabels;
    private AnimatedImage leftButton;
    private AnimatedImage introSprite;
    private AnimatedImage backButton;
    private int[] levelThresholds =
    {
        4, 7, 13, 40, 46, 50
    };
    private int[] gridY =
    {
        0, 0, 0
    };
    private int counter;
    private AnimatedImage cursorSprite;
    private AnimatedImage cursorSprite2;
    private AnimatedImage arrowSprite;
    private AnimatedImage bottomSprite;
    private AnimatedImage backdropSprite;

    private int score;

    private int animTick = 0;
    private AnimatedImage[] bars;
    private Widget counterBox;
    private Widget bodySprite;
    private String[] itemLabels = GameData.itemLabels;
    private String[] altMenuItems = GameData.altMenuItems;
    private String[] hintLabels;
    private String[][] cellLabels;
    private int[] barLevels =
    {
        0, 0, 0, 0
    };
    private int colorIndex;
    private AnimatedImage clockSprite;
    private AnimatedImage digitSprite;
    private int barSpacing;
    private int barHeight;
    private String[] entryNames;
    private String[] entryLabels;
    private int[] cachedSlots;
    private int[] coords = new int[2];
    private AnimatedImage badgeSprite;
    private AnimatedImage backSprite;
    private AnimatedImage arrowLeft;
    private AnimatedImage arrowRight;
    private AnimatedImage helpButton;
    private int[] footerRect;
    private String[] lineLabels;
    private String[] altLabels;
    private String[][] lineWords;
    private int[][] cellGrid;
    private AnimatedImage cursorSprite3;
    private AnimatedImage avatarSprite;
    private AnimatedImage centerSprite;
    private AnimatedImage boardSprite;
    private int[] colorValues;
    private int[][] colorTable;
    /**
     * One colour per ring of the frame drawFrame paints; the count sets its thickness in pixels.
     */
    public static final int[] SHADOW_COLORS =
    {
        11434790, 15456143, 8404241, 0
    };
    /**
     * Palette columns that saveColors writes, in colorValues order.
     */
    private final byte[] TABLE_SLOTS =
    {
        7, 9, 8, 10
    };
    private String[] helpLines;
    private int cursorRow;
    /**
     * Last cursorRow value at which drawBanner still paints.
     */
    private int maxElapsed = 60;
    private String[] statusLines;
    private TextRenderer textRenderer;
    private String currentLabel;
    private AnimatedImage checkSprite;
    private AnimatedImage fontSprite;

    public final void paintBackground(Graphics graphics)
    {
        // animTick is used directly as the 0xRRGGBB fill colour.
        graphics.setColor(this.animTick);
        graphics.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
    }

    public final void paintBars(Graphics graphics)
    {
        for (int i = 0; i < this.bars.length; i++)
        {
            // Bars lying wholly right of the screen or wholly left of x 0 are skipped. With width
            // 240, a bar at x 240 is skipped, and so is one at x -30 with width 30.
            if ((this.bars[i].x >= this.host.getWidth()) || (this.bars[i].x + this.bars[i].width <= 0))
                continue;
            this.bars[i].paint(graphics);
        }
    }

    public final void drawProgress(Graphics graphics, int x, int y, int style, int index, int[] values, byte segments, int maxValue)
    {
        int segment;
        if (this.digitSprite != null)
        {
            this.digitSprite.setFrame(0);
            this.digitSprite.setPosition2(x, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            // The end pieces use frames 0 and 2 and the middle pieces frame 1, so segments should
            // be at least 2. The outline is segments sprite widths wide.
            int middleCount = -2 + segments;
            for (int i = 0; i < middleCount; i++)
            {
                this.digitSprite.setFrame(1);
                this.digitSprite.setPosition2(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
                this.digitSprite.paint(graphics);
            }
            this.digitSprite.setFrame(2);
            this.digitSprite.setPosition2(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            segment = 0;
        }
        else
        {
            int[] rect = new int[4];
            // The rectangle is inset on each side by the number of entries in Layout.borderWidths.
            rect[0] = (x + Layout.borderWidths.length);
            // This path centres on checkSprite's height, so checkSprite must be set whenever
            // digitSprite is null.
            rect[1] = (y + this.checkSprite.height / 2 - this.barHeight / 2 + Layout.borderWidths.length);
            rect[2] = (this.barSpacing * segments - 2 * Layout.borderWidths.length);
            rect[3] = (this.barHeight - 2 * Layout.borderWidths.length);
            this.gameState.drawOutline(graphics, rect);
            // Style 1 takes one fill colour; every other style takes the other.
            if (style == 1)
                graphics.setColor(16714240);
            else
                graphics.setColor(6615039);
            // Multiplying before dividing keeps integer precision. Width 100, value 30 and
            // maxValue 120 fill 25 pixels.
            graphics.fillRect(rect[0], rect[1], values[index] * rect[2] / maxValue, rect[3]);
            return;
        }
        // fill each segment from the left with its share of the value
        while (segment < segments)
        {
            int leftInset;
            int rightInset;
            int frame;
            if (segment == 0)
            {
                // The outer ends skip 3 pixels, so the first and last fills are narrower than the
                // sprite.
                leftInset = 3;
                rightInset = 0;
                frame = 0;
            }
            else if (segment == segments - 1)
            {
                leftInset = 0;
                rightInset = 3;
                frame = 2;
            }
            else
            {
                leftInset = 0;
                rightInset = 0;
                frame = 1;
            }
            // Each style has its own group of three frames; style 1 uses frames 3 to 5.
            this.digitSprite.setFrame(frame + style * 3);
            // The y set above, centred on the text line height, is kept.
            this.digitSprite.setPosition2(x + leftInset + this.digitSprite.width * segment, this.digitSprite.y);
            // maxValue must be at least segments, or segmentValue becomes 0 and the divisions
            // below throw ArithmeticException. Example: maxValue 100, segments 4 and value 60 give
            // fills of 25, 25 and 10 for segments 0 to 2.
            int segmentValue = maxValue / segments;
            int innerWidth = this.digitSprite.width - leftInset - rightInset;
            int fill = values[index] - segmentValue * segment;
            if (fill > segmentValue)
                fill = segmentValue;
            this.digitSprite.paintClipped(graphics, leftInset, 0, fill * innerWidth / segmentValue, this.digitSprite.height);
            segment++;
        }
    }

    public final void drawProgressClipped(Graphics graphics, int x, int y, int style, int index, int[] values, byte segments, int maxValue)
    {
        if (this.digitSprite != null)
        {
            this.digitSprite.setFrame(0);
            this.digitSprite.setPosition2(x, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            int middleCount = -2 + segments;
            for (int i = 0; i < middleCount; i++)
            {
                this.digitSprite.setFrame(1);
                this.digitSprite.setPosition2(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
                this.digitSprite.paint(graphics);
            }
            this.digitSprite.setFrame(2);
            this.digitSprite.setPosition2(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            int leftInset = 0;
            int frame = 0;
            // fill each segment from the right with its share of the value
            for (int segment = 0; segment < segments; segment++)
            {
                int rightInset;
                if (segment == 0)
                {
                    leftInset = 3;
                    rightInset = 0;
                    frame = 0;
                }
                else if (segment == segments - 1)
                {
                    leftInset = 0;
                    rightInset = 3;
                    frame = 2;
                }
                else
                {
                    leftInset = 0;
                    rightInset = 0;
                    frame = 1;
                }
                this.digitSprite.setFrame(frame + style * 3);
                int segmentValue = maxValue / segments;
                int innerWidth = this.digitSprite.width - leftInset - rightInset;
                // Shares are taken from the right. With maxValue 100, segments 4 and value 60,
                // segments 3 and 2 get 25 each and segment 1 gets 10.
                int fill = values[index] - segmentValue * (segments - segment - 1);
                if (fill > segmentValue)
                    fill = segmentValue;
                fill = innerWidth * fill / segmentValue;
                // Shifting by innerWidth - fill right-aligns the painted part within its segment.
                this.digitSprite.setPosition2(x + leftInset + this.digitSprite.width * segment + innerWidth - fill, this.digitSprite.y);
                this.digitSprite.paintClipped(graphics, innerWidth - fill + leftInset, 0, fill, this.digitSprite.height);
            }
            return;
        }
        else
        {
            int[] rect = new int[4];
            rect[0] = (x + Layout.borderWidths.length);
            rect[1] = (y + this.checkSprite.height / 2 - this.barHeight / 2 + Layout.borderWidths.length);
            rect[2] = (this.barSpacing * segments - 2 * Layout.borderWidths.length);
            rect[3] = (this.barHeight - 2 * Layout.borderWidths.length);
            this.gameState.drawOutline(graphics, rect);
            // The clip starts (maxValue - value) * width / maxValue pixels in, so the full-width
            // fill only shows on the right. Example: width 100, value 30 and maxValue 120 show the
            // right 25 pixels.
            graphics.setClip(rect[0] + (maxValue - values[index]) * rect[2] / maxValue, rect[1], rect[2], rect[3]);
            if (style == 1)
                graphics.setColor(16714240);
            else
                graphics.setColor(6615039);
            graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
            // setClip replaces the clip for all later drawing, so it is set back to the whole
            // screen.
            graphics.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
            return;
        }
    }

    public final void drawDigits(Graphics graphics, char[] chars, int x, int y)
    {
        for (int i = 0; i < chars.length; i++)
        {
            byte glyph;
            if (chars[i] == '/')
                glyph = 25;
            else
                glyph = (byte)(26 + (chars[i] - '0'));
            ((ResourceLoader) this.host).setGlyph(glyph);
            ((ResourceLoader) this.host).setPosition(x - ResourceLoader.glyphWidth * chars.length / 2 + ResourceLoader.glyphWidth * i, y - ((ResourceLoader) this.host).getGlyphHeight() / 2);
            ((ResourceLoader) this.host).drawGlyph(graphics);
        }
    }

    public final void drawFrame(Graphics graphics, int[] rect, int colorSlot)
    {
        for (int i = 0; i < SHADOW_COLORS.length; i++)
        {
            graphics.setColor(SHADOW_COLORS[i]);
            // This draws SHADOW_COLORS.length nested rectangles, outermost first, each one pixel
            // smaller per side, so each colour shows as a one-pixel ring. With four colours the
            // frame reaches 4 pixels beyond rect.
            graphics.fillRect(rect[0] - SHADOW_COLORS.length + i, rect[1] - SHADOW_COLORS.length + i, rect[2] + (SHADOW_COLORS.length - i) * 2, rect[3] + (SHADOW_COLORS.length - i) * 2);
        }
        // colorIndex selects a row of colorTable and colorSlot a column within it.
        graphics.setColor(this.colorTable[this.colorIndex][colorSlot]);
        graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
    }

    public final void saveColors()
    {
        // colorValues must not be longer than TABLE_SLOTS (4), or the slot lookup throws. Entries
        // go to palette row paletteBase - 100.
        for (int i = 0; i < this.colorValues.length; i++)
            GameData.palette[(GameData.paletteBase - 100)][this.TABLE_SLOTS[i]] = this.colorValues[i];
    }

    public final void drawBanner(Graphics graphics)
    {
        if (this.cursorRow <= this.maxElapsed)
        {
            // slide in over 10 ticks, hold, then slide out by tick 60
            int offset;
            // offset runs from 0 to 100 over ticks 0 to 10, stays 100 until tick 49, and returns
            // to 0 at tick 60. For example, ticks 5 and 55 both give 50. The -100 case is only
            // reached when maxElapsed is above 60.
            if (this.cursorRow <= 10)
                offset = 100 * this.cursorRow / 10;
            else if (this.cursorRow < 50)
                offset = 100;
            else if (this.cursorRow <= 60)
                offset = 100 * (60 - this.cursorRow) / 10;
            else
                offset = -100;

            int[] rect = new int[4];
            rect[0] = this.boxWidth;
            // The box rises from the bottom edge by offset pixels and keeps a boxWidth margin on
            // both sides.
            rect[1] = (this.host.getHeight() - offset);
            rect[2] = (this.host.getWidth() - 2 * this.boxWidth);
            // The box is two text lines tall. Each status line is drawn one line height below the
            // previous one.
            rect[3] = this.textRenderer.getHeight() * 2;
            this.gameState.drawPanel(graphics, rect);
            for (int j = 0; j < this.statusLines.length; j++)
                this.textRenderer.drawText(graphics, this.statusLines[j], rect[0], rect[1] + j * this.textRenderer.getHeight());
        }
    }

    public final void layoutBars()
    {
        if (this.bars.length > 1)
            for (int i = 1; i < this.bars.length; i++)
                this.bars[i].setPosition2(this.bars[(i - 1)].x + this.bars[(i - 1)].width, this.host.getHeight() - this.bars[i].height);
    }

    public final void setState(String state)
    {
        // The strings are compared by reference. An equal string from a different object still
        // counts as a change and re-runs exit and apply.
        if (this.command == state)
            return;
        // exitState runs while command still names the view being left. It dereferences its
        // argument, so command must be non-null before the first change.
        exitState(this.command);
        this.command = state;
        applyScreenAction(state);
    }

    public final void onStart()
    {
        // The base start runs before the animator is stopped.
        super.onStart();
        this.animator.stop2();
    }

    public final void resetAudio()
    {
        if (this.animator.isEnabled())
        {
            // Audio is disabled globally before every player is stopped, and only when the
            // animator reports it enabled.
            AudioPlayer.setEnabled(false);
            this.animator.stopAll(true);
        }
    }

    private boolean hasReachedTarget()
    {
        // True when the first cellGrid row is set, or when key slot 0 is not -1 and slot 1 is
        // positive. cellGrid itself must be non-null.
        if ((this.cellGrid[0] != null) || ((((ResourceLoader) this.host).pressedKeys[0] != -1) && (((ResourceLoader) this.host).pressedKeys[1] > 0)))
            return true;
        return false;
    }

    public final void onEvent(InputEvent event)
    {
        setState(event.getState());
    }

    /**
     * Frees what only the current view holds, then the shared sprites, arrays, audio and layout
     * state. Afterwards command and most fields are null.
     */
    public final void releaseResources()
    {
        resetScreen(null, null);

        if (this.command.equals("c"))
        {
            this.backdropSprite.release();
            this.backdropSprite = null;
            ResourceLoader.release(this.iconSprites);
            this.iconSprites = null;
            ResourceLoader.release(this.backgroundSprites);
            this.backgroundSprites = null;
        }
        else if (this.command.equals("a") || this.command.equals("ab") || this.command.equals("ad"))
        {
            // exitState frees the view's own fields first. Views c, o, p, ai and ak skip it and
            // release theirs directly.
            exitState(command);
            this.headerKey = null;
            this.itemKeys = null;
            ResourceLoader.release(this.answerKeys);
            this.answerKeys = null;
            ResourceLoader.release(this.choiceKeys);
            this.choiceKeys = null;
            this.arrowSprite.release();
            this.arrowSprite = null;
            this.backdropSprite.release();
            this.backdropSprite = null;
            ResourceLoader.release(this.hintLines);
            this.hintLines = null;
            ResourceLoader.release(this.buttonLabels);
            this.buttonLabels = null;
        }
        else if (this.command.equals("aa"))
        {
            exitState(command);
            this.captionText = null;
            if (this.cursorSprite3 != null)
            {
                this.cursorSprite3.release();
                this.cursorSprite3 = null;
            }
        }
        else if (this.command.equals("n"))
        {
            exitState(command);
            if (this.helpButton != null)
            {
                this.helpButton.release();
                this.helpButton = null;
            }
            if (this.arrowLeft != null)
            {
                this.arrowLeft.release();
                this.arrowLeft = null;
            }
        }
        else if (this.command.equals("o"))
        {
            if (this.titleText != null)
            {
                this.titleText = null;
            }
        }
        else if (this.command.equals("p"))
        {
            this.arrowRight.release();
            this.arrowRight = null;
            if (this.titleText != null)
            {
                this.titleText = null;
            }
        }
        else if (this.command.equals("ai") || this.command.equals("ak"))
        {
            this.arrowRight.release();
            this.arrowRight = null;
            this.badgeSprite.release();
            this.badgeSprite = null;
            this.cellGrid = null;
            this.detailText = null;
        }

        ResourceLoader.release(this.frameRects);
        this.frameRects = null;
        ResourceLoader.release((Object) this.gridY);
        this.gridY = null;
        ResourceLoader.release((Object) this.levelThresholds);
        this.levelThresholds = null;
        if (this.backButton != null)
        {
            this.backButton.release();
            this.backButton = null;
        }
        // The animator is released and disposed before its reference is dropped.
        this.animator.releaseAll();
        this.animator.dispose();
        this.animator = null;
        this.command = null;
        ResourceLoader.release(this.buttonNames);
        this.buttonNames = null;

        if (this.cursorSprite != null)
        {
            this.cursorSprite.release();
            this.cursorSprite = null;
        }
        if (this.clockSprite != null)
        {
            this.clockSprite.release();
            this.clockSprite = null;
        }
        if (this.bars != null)
        {
            ResourceLoader.release(this.bars);
            this.bars = null;
        }
        if (this.counterBox != null)
        {
            this.counterBox.release();
            this.counterBox = null;
        }
        if (this.bodySprite != null)
        {
            this.bodySprite.release();
            this.bodySprite = null;
        }
        this.itemLabels = null;
        this.altMenuItems = null;
        this.barLevels = null;
        gameState.resetLayout();
        if (this.digitSprite != null)
        {
            this.digitSprite.release();
            this.digitSprite = null;
        }
        if (this.bottomSprite != null)
        {
            this.bottomSprite.release();
            this.bottomSprite = null;
        }
        gameState.buildLayout();
        ResourceLoader.release(this.entryNames);
        this.entryNames = null;
        if (this.currentLabel != null)
            this.currentLabel = null;
        if (this.cachedSlots != null)
            this.cachedSlots = null;
        if (this.coords != null)
            this.coords = null;
        if (this.confirmKey != null)
            this.confirmKey = null;
        if (this.cellGrid != null)
        {
            ResourceLoader.release(this.cellGrid);
            this.cellGrid = null;
        }
        if (this.cursorSprite2 != null)
        {
            this.cursorSprite2.release();
            this.cursorSprite2 = null;
        }
        gameState.loadLayout();
        gameState.unloadLayout();
        ResourceLoader.release(this.statusLines);
        this.statusLines = null;
        ResourceLoader.release(this.musicFiles);
        this.musicFiles = null;
        gameState.clearBoard();
        AnimatedSprite.clearCaches();
        if (this.checkSprite != null)
        {
            this.checkSprite.release();
            this.checkSprite = null;
        }
        if (this.fontSprite != null)
        {
            this.fontSprite.release();
            this.fontSprite = null;
        }

        // Requests a collection once all the references above are cleared.
        System.gc();
    }

    /**
     * Frees only what the named view loaded. An unmatched name frees nothing beyond the
     * resetScreen call.
     */
    private void exitState(String state)
    {
        resetScreen(null, null);

        if (state.equals("m"))
        {
            this.backButton.release();
            this.backButton = null;
            this.levelThresholds = null;
            this.gridY = null;
            // Entries are cleared before the array is dropped.
            for (int i = 0; i < this.frameRects.length; i++)
                this.frameRects[i] = null;
            this.frameRects = null;
        }
        else if (state.equals("cn2"))
        {
            this.leftButton.release();
            this.leftButton = null;
            this.introSprite.release();
            this.introSprite = null;
            this.counter = 0;
        }
        else if (state.equals("l"))
        {
            this.headerKey = null;
        }
        else if (state.equals("a"))
        {
        }
        else if (state.equals("d") || state.equals("e") || state.equals("f") || state.equals("g") || state.equals("h"))
        {
            this.gameState.clearBoard();
        }
        else if (state.equals("i"))
        {
        }
        else if (state.equals("k"))
        {
        }
        else if (state.equals("ac"))
        {
        }
        else if (state.equals("ab") || state.equals("ad"))
        {
            ResourceLoader.release(this.extraLabels);
            this.extraLabels = null;
            this.gameState.clearBoard();
        }
        else if ((this.command.equals("am")) || (this.command.equals("aq")))
        {
            this.gameState.startLayout();
            ResourceLoader.release(this.lineLabels);
            this.lineLabels = null;
            this.gameState.loadLayout();
            ResourceLoader.release(this.lineWords);
            this.lineWords = null;
            this.cellGrid = null;
            this.gameState.unloadLayout();
        }
        else if (state.equals("ah"))
        {
            ResourceLoader.release(this.entryLabels);
            this.entryLabels = null;
            this.gameState.resetLayout();
            // Only the first background sprite is released here; the array is then dropped.
            this.backgroundSprites[0].release();
            this.backgroundSprites[0] = null;
            this.backgroundSprites = null;
            ResourceLoader.release(this.helpLines);
            this.gameState.hideLayout();
            this.helpLines = null;
            this.gameState.startLayout();
        }
        else if (state.equals("n"))
        {
            ResourceLoader.release(this.hintLabels);
            this.hintLabels = null;
            ResourceLoader.release(this.cellLabels);
            this.cellLabels = null;
        }
        else if (state.equals("aa"))
        {
            this.arrowSprite.release();
            this.arrowSprite = null;
            this.gameState.clearBoard();
            this.cellGrid = null;
            this.gameState.startLayout();
        }
        else if (state.equals("al"))
        {
            this.gameState.startLayout();
            this.gameState.resetLayout();
            if (this.backSprite != null)
            {
                this.backSprite.release();
                this.backSprite = null;
            }
            ResourceLoader.release(this.lineLabels);
            this.lineLabels = null;
            ResourceLoader.release(this.lineWords);
            this.lineWords = null;
            ResourceLoader.release(this.entryLabels);
            this.entryLabels = null;
            this.cellGrid = null;
            this.hintText = null;
        }
        else if (state.equals("an"))
        {
            ResourceLoader.release(this.lineLabels);
            this.lineLabels = null;
            ResourceLoader.release(this.altLabels);
            this.altLabels = null;
            this.centerSprite.release();
            this.centerSprite = null;
            this.footerRect = null;
            this.gameState.hideLayout();
            this.gameState.resetLayout();
        }
        else if (state.equals("ao"))
        {
            if (this.backSprite != null)
            {
                this.backSprite.release();
                this.backSprite = null;
            }
            if (this.arrowLeft != null)
            {
                this.arrowLeft.release();
                this.arrowLeft = null;
            }
            ResourceLoader.release(this.lineLabels);
            this.lineLabels = null;
            ResourceLoader.release(this.lineWords);
            this.lineWords = null;
            ResourceLoader.release(this.altLabels);
            this.altLabels = null;
            this.gameState.resetLayout();
        }
        else if (state.equals("af"))
        {
            this.arrowRight.release();
            this.arrowRight = null;
            this.badgeSprite.release();
            this.badgeSprite = null;
            this.cellGrid = null;
        }
        else if (state.equals("ap"))
        {
            this.colorTable = null;
            this.colorValues = null;
            this.centerSprite.release();
            this.centerSprite = null;
            this.boardSprite = null;
            this.gameState.startLayout();
        }
        else if (state.equals("lf"))
        {
            this.footerText = null;
        }
        else if (state.equals("aj"))
        {
            if (this.avatarSprite != null)
            {
                this.avatarSprite.release();
                this.avatarSprite = null;
            }
        }
        else if (state.equals("o"))
        {
            this.gameState.loadLayout();
        }
    }

    /**
     * Draws one fixed-width glyph per character, advancing by fontSprite.width.
     */
    public final void drawText(Graphics graphics, String text, int x, int y)
    {
        for (int i = 0; i < text.length(); i++)
        {
            // digits use frames 0-9, '$' frame 10, anything else frame 11
            char ch;
            // '$' (36) sorts below '0' (48), so this first test never takes it. Letters would pass
            // it and yield frames from 17 upward.
            if ((ch = text.charAt(i)) >= '0')
                this.fontSprite.setFrame(text.charAt(i) - '0');
            else if (ch == '$')
                this.fontSprite.setFrame(10);
            else
                this.fontSprite.setFrame(11);
            this.fontSprite.setPosition2(x + i * this.fontSprite.width, y);
            this.fontSprite.paint(graphics);
        }
    }

    public final int measureText(String text)
    {
        // Every character has the same width, matching drawText's advance. Five characters at
        // width 7 measure 35.
        int width = 0;
        for (int j = 0; j < text.length(); j++)
            width += this.fontSprite.width;
        return width;
    }

    private boolean isBackKey(int keyCode)
    {
        if (keyCode == -5)
            return true;
        return false;
    }
}
