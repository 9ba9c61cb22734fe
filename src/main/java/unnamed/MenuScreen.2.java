package unnamed;

/**
 * Builds the screen's content for each state code. Every access that casts host to ResourceLoader
 * needs host to be a ResourceLoader at run time, or the cast throws ClassCastException.
 */
public final class MenuScreen extends BaseScreen {
    private String headerKey;
    private String[] itemKeys;
    private String[] choiceKeys;
    private String[] answerKeys;
    private String confirmKey;
    private String[] extraLabels;
    private String footerText;
    private String hintText;
    private String footerText2;
    private String captionText;
    private final byte[] orderMap = {0, 3, 1, 2};
    /**
     * Row 0 (8 entries) is the default layout and row 1 (9 entries) the match layout. menuState
     * indexes this array through defaultLayout and matchLayout.
     */
    private byte[][] layouts = {{0, 1, 7, 6, 2, 3, 4, 5}, {10, 11, 12, 13, 14, 15, 17, 19, 16}};
    private String command;
    private String[] commandKeys = {"cn1", "cn2", "m", "l", "c"};
    private byte menuState;
    private int selectedIndex;
    private InputHandler gameState;
    private int marginX = 30;
    private int gapWidth = 20;
    private int boxHalfHeight = 30;
    private int boxWidth = 50;
    private int closeOffset = 20;
    private int gap = 5;
    private int rowCount = 3;
    private int cellPadding = 3;
    private int visibleRows = 6;
    private AudioPlayer animator;
    private AnimatedImage[] backgroundSprites;
    private String[] hintLines;
    private String[] buttonLabels;
    private AnimatedImage leftButton;
    private AnimatedImage introSprite;
    private AnimatedImage backButton;
    private int[] barWidths = {25, 50};
    private int[] levelThresholds = {4, 7, 13, 40, 46, 50};
    private int[] gridY = {0, 0, 0};
    private int timer;
    private int boxWidth2 = 20;
    private int boxHeight = 20;
    private AnimatedImage cursorSprite;
    private int charHeight;
    private int charWidth;
    private AnimatedImage arrowSprite;
    private AnimatedImage backdropSprite;
    private int frameIndex;
    private AnimatedImage[] bars;
    private int scrollStep = 25;
    private int offsetX = 0;
    private int offsetY = 0;
    private int scrollOffset;
    private int scrollX;
    private int scrollMid;
    private int scrollTarget;
    private int scrollStart;
    private int scrollMax;
    private byte defaultLayout = 0;
    private byte matchLayout = 1;
    private ArenaPlayer player;
    private ArenaPlayer opponent;
    private boolean facing;
    private int playerX;
    private int opponentX;
    private String[] itemLabels = GameData.itemNames;
    private String[] altMenuItems = GameData.altNames;
    private int defaultX = 10;
    private int gapY = 30;
    private int labelGap = 20;
    private String[] hintLabels;
    private String[][] cellLabels;
    private int[] hourKeys = {1, 3, 5};
    private int[] minuteKeys = {1, 3, 5};
    private int[] barLevels = {0, 0, 0, 0};
    private int topIndex;
    private int selectedItem;
    private int cellSpacing = 6;
    private AnimatedImage clockSprite;
    private int clockX;
    private int clockY;
    private int arrowOffset;
    private int clockH;
    private AnimatedImage bulletSprite;
    private int entryWidth;
    private int entryHeight;
    private byte arrowSpacing;
    private String[] entryLabels;
    private byte duration = 20;
    private int[] cachedSlots;
    private byte lastKey;
    private int[] coords = new int[2];
    private byte dragState;
    private AnimatedImage badgeSprite;
    private int badgeW;
    private int badgeH;
    private int lastVisibleIndex;
    private AnimatedImage backSprite;
    private AnimatedImage arrowLeft;
    private int choiceCount;
    private byte lastIndex;
    private AnimatedImage arrowRight;
    private AnimatedImage helpButton;
    private int[] footerRect;
    private String[] lineLabels;
    private String[] altLabels;
    private String[][] lineWords;
    private int[][] cellGrid;
    private byte[] heroIds;
    private byte[] maskData;
    private byte fontStyle;
    private byte focusRow;
    private boolean forward;
    private AnimatedImage cursorSprite3;
    private AnimatedImage avatarSprite;
    private int avatarW;
    private AnimatedImage centerSprite;
    private AnimatedImage boardSprite;
    private final int[] ratingLimits = {33, 65, 86, 142};
    private int[] colorValues;
    public static final byte[] defaultLevels = {4, 5, 5, 6};
    private final byte[] actionCodes = {0, 1, 2, 3, 7};
    private int rankOffset;
    private int[][] colorTable;
    public static final int[] SHADOW_COLORS = {11434790, 15456143, 8404241, 0};
    public static final byte[] gradeIndexes = {4, 3, 2, 5};
    private final byte[] TABLE_SLOTS = {7, 9, 8, 10};
    private String[] helpLines;
    private final int[] avatarPositions = {0, 113, 140, 109};
    private int cursorRow;
    private String[] statusLines;
    /**
     * Field initializers run in declaration order, after the BaseScreen constructor returns, so
     * host must be set by then. boxWidth, declared above, is already 50 here, so a 240-pixel-wide
     * host gives 140. Moved above boxWidth, this would subtract 0.
     */
    private int rightEdge = host.getWidth() - boxWidth * 2;
    private BitmapFont textRenderer;
    private boolean hasSound;
    private String currentLabel;

    // Prepares the screen contents and soft keys for the given state code.
    private void enterState(String s) {
        if (s.equals("l")) {
            int listHeight = textRenderer.getHeight() * 2;
            int listWidth = host.getWidth() - closeOffset * 2;
            this.gameState.setMenu(new String[]{ResourceLoader.yesLabel, ResourceLoader.noLabel},
                    new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - textRenderer.getHeight() / 2,
                    listWidth, listHeight + gap},
                    new int[]{listWidth, listHeight / 2}, ResourceLoader.textStyle, true);
            // Preselects index 1, which is noLabel in the array above.
            this.gameState.selection = 1;
            return;
        }
        if (s.equals("cn2")) {
            if (ResourceLoader.connecting) {
                // The flag is cleared before disconnect() runs, so it already reads false during
                // that call. The connection is then closed and nulled so later null checks treat
                // it as gone. When not connecting, this state changes nothing, including the soft
                // keys.
                ResourceLoader.connecting = false;
                ((ResourceLoader) host).disconnect();
                if (ResourceLoader.connection != null) {
                    ResourceLoader.connection.close();
                    ResourceLoader.connection = null;
                    return;
                }
            }
        } else {
            if (s.equals("c")) {
                timer = 0;
                return;
            }
            if (s.equals("a")) {
                ResourceLoader.rivalMatch = false;
                menuState = defaultLayout;
                return;
            }
            if (s.equals("aa")) {
                menuState = matchLayout;
                selectedIndex = offsetX;
                topIndex = offsetY;
                scrollTarget = topIndex * charWidth;
                // Example: charWidth 20, selectedIndex 3 and topIndex 1 give scrollTarget 20 and
                // scrollOffset -40.
                scrollOffset = -(selectedIndex - topIndex) * charWidth;
                scrollStart = 0;
                scrollX = 0;
                // This spans the 8 entries of the default layout. With charWidth 20, scrollMax is
                // 140 and scrollMid 70.
                scrollMax = (layouts[defaultLayout].length - 1) * charWidth;
                scrollMid = scrollMax / 2;
                cellGrid = new int[1][];
                cellGrid[0] = ((ResourceLoader) host).currentMatch();
                if (needsIntro()) {
                    frameIndex = 0;
                    cursorSprite3 = ((ResourceLoader) host).loadSprite("800", 1, 3);
                }
                ((ResourceLoader) host).setMusic((byte) 1);
                if (bars.length > 1) {
                    // Bar 0 starts scrollStep * 2 = 50 pixels left of the screen. The player
                    // stands gapY (30) past its right end.
                    bars[0].setPosition(0 - scrollStep * 2, host.getHeight() - bars[0].height);
                    layoutBars();
                    playerX = bars[0].x + bars[0].width + gapY;
                } else {
                    // In the single-bar layout the player's right side sits labelGap (20) from the
                    // screen edge.
                    playerX = host.getWidth() - labelGap - player.getSize()[0];
                    // One past duration, so the timer <= duration check below skips the body move
                    // in the single-bar layout.
                    timer = duration + 1;
                }
                // Loaded after menuState changes, so the frame count follows the match layout: 9
                // entries plus one gives 10.
                arrowSprite = ((ResourceLoader) host).loadSprite("911", ".png", 1, layouts[menuState].length + 1);
                this.gameState.clear();
                player.setPosition(playerX, ((ResourceLoader) host).getHeight() * 2 / 5);
                facing = false;
                player.setFacing(false);
                // In the two-bar layout the timer keeps whatever value the previous state left, so
                // that value decides whether the move happens.
                if (timer <= duration) {
                    player.body.move(10000, 0);
                }
                captionText = ((ResourceLoader) host).getText("C17");
                return;
            }
            // The dialog is boxWidth * 2 + gap = 105 pixels high and centred. On a 320-pixel
            // screen, y is 160 - 52 = 108.
            if (s.equals("k") || s.equals("ac")) {
                int dialogHeight = boxWidth * 2;
                this.gameState.setText(confirmKey,
                        new int[]{marginX, host.getHeight() / 2 - (dialogHeight + gap) / 2, host.getWidth() - marginX * 2,
                        dialogHeight + gap},
                        ResourceLoader.textStyle, false);
                setSoftkeys(ResourceLoader.yesLabel, ResourceLoader.noLabel);
                return;
            }
            if (s.equals("d")) {
                ((ResourceLoader) host).setMusic((byte) 6);
                // Wrap mode 1 applies only to this setText and is set back to 3 straight after, so
                // these three lines must stay in this order.
                textRenderer.wrapMode = 1;
                this.gameState.setText(itemKeys, ResourceLoader.dialogRect, ResourceLoader.textStyle, false);
                textRenderer.wrapMode = 3;
                setSoftkeys(ResourceLoader.labelNext, null);
                return;
            }
            if (s.equals("e")) {
                ((ResourceLoader) host).setMusic((byte) 5);
                String[] options = {this.choiceKeys[0], this.choiceKeys[1]};
                // Each option gets one font line. With font height 16 the list is 32 tall plus
                // gap, with rows 16 tall. On a 240-wide screen it is 200 wide at x 20.
                int listHeight = textRenderer.getHeight() * options.length;
                int listWidth = host.getWidth() - closeOffset * 2;
                this.gameState.setMenu(options,
                        new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap}, new int[]{listWidth, listHeight / options.length},
                        ResourceLoader.textStyle, true);
                setSoftkeys(ResourceLoader.labelNext, null);
                return;
            }
            if (s.equals("f")) {
                this.gameState.setText(answerKeys[0], ResourceLoader.dialogRect, ResourceLoader.textStyle, false);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelSelect);
                return;
            }
            if (s.equals("g")) {
                // Uses choiceKeys 3 to 5, so choiceKeys needs at least six entries.
                String[] options = {this.choiceKeys[3], this.choiceKeys[4], this.choiceKeys[5]};
                int listHeight = textRenderer.getHeight() * options.length;
                int listWidth = host.getWidth() - closeOffset * 2;
                this.gameState.setMenu(options,
                        new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap}, new int[]{listWidth, listHeight / options.length},
                        ResourceLoader.textStyle, true);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelSelect);
                return;
            }
            if (s.equals("h")) {
                this.gameState.setText(answerKeys[1], ResourceLoader.dialogRect, ResourceLoader.textStyle, false);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelSelect);
                return;
            }
            if (s.equals("i")) {
                // hintLines and buttonLabels each need at least three entries.
                this.gameState.setRowCount(2);
                this.gameState.setRow(hintLines[2], 0, 0);
                this.gameState.setRow(buttonLabels[2], 1, 23);
                setSoftkeys(ResourceLoader.labelNext, null);
                return;
            }
            if (s.equals("n")) {
                ((ResourceLoader) host).setMusic((byte) 7);
                hintLabels = new String[4];
                for (int i = 0; i < hintLabels.length; i++) {
                    hintLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("Q").append(i).toString());
                }
                barLevels = null;
                // Fresh all-zero levels, one per hint label (four).
                barLevels = new int[hintLabels.length];
                // Four rows to match hintLabels. Rows 0 and 1 become "1:00", "3:00", "5:00" and
                // "1", "3", "5", taken from hourKeys and minuteKeys.
                cellLabels = new String[hintLabels.length][];
                cellLabels[0] = new String[hourKeys.length];
                for (int i = 0; i < cellLabels[0].length; i++) {
                    cellLabels[0][i] = new StringBuffer().append(hourKeys[i]).append(":00").toString();
                }
                cellLabels[1] = new String[minuteKeys.length];
                for (int i = 0; i < cellLabels[1].length; i++) {
                    cellLabels[1][i] = new StringBuffer().append("").append(minuteKeys[i]).toString();
                }
                cellLabels[2] = new String[3];
                for (int i = 0; i < cellLabels[2].length; i++) {
                    cellLabels[2][i] = ((ResourceLoader) host).getText(new StringBuffer().append("Q").append(4 + i).toString());
                }
                this.gameState.resetScroll();
                cellLabels[3] = new String[3];
                for (int i = 0; i < cellLabels[3].length; i++) {
                    // Row 3 reads Q8 to Q10 and row 2 above reads Q4 to Q6, so Q7 is not used
                    // here.
                    cellLabels[3][i] = ((ResourceLoader) host).getText(new StringBuffer().append("Q").append(8 + i).toString());
                }
                helpButton = ((ResourceLoader) host).loadSprite("029", ".jpg", 1, 3);
                helpButton.setPosition(host.getWidth() / 2 - helpButton.width / 2,
                        host.getHeight() * 3 / 4 - helpButton.height / 2);
                arrowLeft = ((ResourceLoader) host).loadSprite("040", ".png");
                // Centres the arrow inside the help button. A button at x 80, 80 wide, with a
                // 20-wide arrow, puts the arrow at x 110.
                arrowLeft.setPosition(helpButton.x + (helpButton.width - arrowLeft.width) / 2,
                        helpButton.y + (helpButton.height - arrowLeft.height) / 2);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                return;
            }
            // Six codes share the clock and slot setup at the end. Each first sets its own player,
            // opponent and soft keys.
            if (s.equals("o") || s.equals("ae") || s.equals("af") || s.equals("ai") || s.equals("ak") || s.equals("p")) {
                if (s.equals("o")) {
                    cursorRow = 0;
                    ((ResourceLoader) host).setMusic((byte) 0);
                    if (bars.length > 1) {
                        // Bar 0 starts half a screen width left of the screen.
                        bars[0].setPosition(0 - host.getWidth() / 2, ((ResourceLoader) host).getHeight() - bars[0].height);
                        layoutBars();
                        // Centres the player sprite on bar 1's left edge.
                        playerX = bars[1].x - player.body.sprite.getWidth() / 2;
                    } else {
                        playerX = defaultX;
                    }
                    player.setPosition(playerX, ((ResourceLoader) host).getHeight() * 2 / 5);
                    this.gameState.setTitle(itemLabels[selectedItem]);
                    // Status text is wrapped to rightEdge, the screen width less 100.
                    statusLines = textRenderer.wrap(((ResourceLoader) host).getText("M2"), rightEdge);
                    facing = true;
                    setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                } else if (s.equals("ae")) {
                    cursorRow = 0;
                    ((ResourceLoader) host).setMusic((byte) 0);
                    if (bars.length > 1) {
                        bars[0].setPosition(0 - host.getWidth() / 2, ((ResourceLoader) host).getHeight() - bars[0].height);
                        layoutBars();
                        // This mirrors the "o" placement. On a 240-wide screen with bar 1 at x 60
                        // and a 40-wide sprite, "o" puts the player at 40 and this puts it at 160,
                        // so the sprite centres are 60 and 180.
                        playerX = host.getWidth() - bars[1].x - player.body.sprite.getWidth() / 2;
                    } else {
                        playerX = host.getWidth() - labelGap - player.getSize()[0];
                    }
                    player.setPosition(playerX, ((ResourceLoader) host).getHeight() * 2 / 5);
                    this.gameState.setTitle(itemLabels[selectedItem]);
                    statusLines = textRenderer.wrap(((ResourceLoader) host).getText("M2"), rightEdge);
                    facing = false;
                    player.setFacing(facing);
                    captionText = ((ResourceLoader) host).getText("C17");
                    setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelBack);
                } else if (!s.equals("af") && !s.equals("ai") && !s.equals("ak")) {
                    if (s.equals("p")) {
                        cursorRow = 0;
                        if (opponent != null) {
                            // The previous opponent is released before a new one replaces it.
                            opponent.release();
                        }
                        selectedItem = 0;
                        arrowRight = ((ResourceLoader) host).loadCached("920");
                        badgeW = 50;
                        // In this state the badge spans two font lines. The cell states below take
                        // its size from the badge sprite instead.
                        badgeH = textRenderer.getHeight() * 2;
                        byte style = (byte) ((ResourceLoader) host).fighterStyles[ResourceLoader.styleIndex];
                        if (!ResourceLoader.rivalMatch) {
                            // Outside a rival match the opponent id is 0.
                            GameData.opponentId = 0;
                            opponent = new ArenaPlayer(host, false, (byte) 0, style, true);
                            ((ResourceLoader) host).setMusic((byte) 19);
                        } else {
                            GameData.opponentId = ResourceLoader.rivalId;
                            if (GameData.opponentId == ResourceLoader.rivalId) {
                                // The rival index is 1 - playerTeam + 100: playerTeam 100 gives 1
                                // and 101 gives 0. That is the other entry from the player's own
                                // playerTeam - 100.
                                opponent = new ArenaPlayer(host, true, (byte) (1 - GameData.playerTeam + 100), style, true);
                                opponent.setOutfit((byte) (GameData.outfits.length - 1), false);
                                opponent.setFacing(false);
                            } else {
                                opponent = new ArenaPlayer(host, false, GameData.opponentId, style, true);
                            }
                            ((ResourceLoader) host).setMusic((byte) 41);
                        }
                        facing = false;
                        opponent.setFacing(facing);
                        // In the two-bar layout the opponent is not positioned here. Only the
                        // single-bar layout places it at the right edge and pushes timer past
                        // duration.
                        if (bars.length > 1) {
                            player.body.move(10000, 0);
                        } else {
                            opponentX = host.getWidth() - labelGap - opponent.getSize()[0];
                            opponent.setPosition(opponentX, ((ResourceLoader) host).getHeight() * 2 / 5);
                            timer = duration + 1;
                        }
                        statusLines = textRenderer.wrap(((ResourceLoader) host).getText("M3"), rightEdge);
                        if (GameData.opponentId == ResourceLoader.rivalId) {
                            this.gameState.setTitle(itemLabels[(byte) (1 - GameData.playerTeam + 100)]);
                        } else {
                            this.gameState.setTitle(altMenuItems[GameData.opponentId]);
                        }
                        setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelMenu);
                    } else {
                        facing = false;
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelBack);
                    }
                } else {
                    if (bars.length > 1) {
                        bars[0].setPosition(0 - scrollStep, ((ResourceLoader) host).getHeight() - bars[0].height);
                        layoutBars();
                    }
                    coords[0] = 20;
                    coords[1] = -20;
                    arrowRight = ((ResourceLoader) host).loadCached("920");
                    badgeSprite = ((ResourceLoader) host).loadSprite("037", ".png", 1, 2);
                    badgeW = badgeSprite.width;
                    badgeH = badgeSprite.height;
                    selectedItem = 0;
                    if (s.equals("af")) {
                        cursorRow = 0;
                        ((ResourceLoader) host).setMusic((byte) 19);
                        cellGrid = ((ResourceLoader) host).fixtures();
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelBack);
                        statusLines = textRenderer.wrap(((ResourceLoader) host).getText("M3"), rightEdge);
                    } else if (s.equals("ak")) {
                        cursorRow = 0;
                        statusLines = textRenderer.wrap(((ResourceLoader) host).getText("M3"), rightEdge);
                        ((ResourceLoader) host).setMusic((byte) 16);
                        cellGrid = ((ResourceLoader) host).results();
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelDetails);
                        footerText2 = ((ResourceLoader) host).getText("D1");
                    } else {
                        ((ResourceLoader) host).setMusic((byte) 16);
                        cellGrid = new int[1][];
                        if (((ResourceLoader) host).currentMatch() != null) {
                            cellGrid[0] = ((ResourceLoader) host).currentMatch();
                        } else {
                            cellGrid[0] = new int[3];
                            // With no current match, the row is rebuilt from lastResult: the team
                            // id, its standings value, and the points gap. The gap is negative
                            // when ownPosition() is greater than that team id, so a gap of 3
                            // becomes -3. If no standings row matches, columns 1 and 2 stay 0.
                            cellGrid[0][0] = ((ResourceLoader) host).lastResult[0];
                            for (int i = 0; i < ((ResourceLoader) host).standings.length; i++) {
                                if (((ResourceLoader) host).standings[i][0] == cellGrid[0][0]) {
                                    cellGrid[0][1] = ((ResourceLoader) host).standings[i][1];
                                    cellGrid[0][2] = (((ResourceLoader) host).ownPosition() > cellGrid[0][0] ? -1 : 1)
                                            * ((ResourceLoader) host).pointsGap(cellGrid[0][0]);
                                }
                            }
                        }
                        setSoftkeys(ResourceLoader.labelChange, ResourceLoader.labelStart);
                    }
                    int teamId;
                    if (cellGrid == null) {
                        teamId = -1;
                    } else {
                        // A non-null cellGrid must have at least one row. Only row 0 is read,
                        // since selectedItem was just reset.
                        teamId = cellGrid[selectedItem][0];
                    }
                    if (teamId != -1) {
                        facing = false;
                        if (bars.length > 1) {
                            playerX = bars[1].x - player.body.sprite.getWidth() / 2;
                        } else {
                            playerX = defaultX;
                        }
                        player.setPosition(playerX, ((ResourceLoader) host).getHeight() * 2 / 5);
                        // The player faces the opposite way from the opponent.
                        player.setFacing(!facing);
                        if (opponent != null) {
                            opponent.release();
                        }
                        byte style = ((ResourceLoader) host).fighterStyle;
                        if (teamId == ResourceLoader.rivalId) {
                            opponent = new ArenaPlayer(host, true, (byte) (1 - GameData.playerTeam + 100), style, true);
                            opponent.setOutfit((byte) (GameData.outfits.length - 1), false);
                            this.gameState.setTitle(GameData.itemNames[1 - GameData.playerTeam + 100]);
                        } else {
                            opponent = new ArenaPlayer(host, false, (byte) teamId, style, true);
                            this.gameState.setTitle(altMenuItems[teamId]);
                        }
                        if (bars.length > 1) {
                            // The opponent stands labelGap (20) past the right end of bar 0.
                            opponentX = bars[0].x + bars[0].width + labelGap;
                        } else {
                            opponentX = host.getWidth() - labelGap - opponent.getSize()[0];
                        }
                        opponent.setPosition(opponentX, ((ResourceLoader) host).getHeight() * 2 / 5);
                        opponent.setFacing(facing);
                        GameData.opponentId = (byte) teamId;
                    } else {
                        // With no team to show, a two-part message joined by a space replaces the
                        // opponent, and only the select soft key is offered.
                        currentLabel = new StringBuffer().append(((ResourceLoader) host).getText("Z0")).append(" ")
                                .append(((ResourceLoader) host).getText("Z1")).toString();
                        this.gameState.setText(currentLabel, ResourceLoader.messageRect, ResourceLoader.textStyle, false);
                        setSoftkeys(ResourceLoader.labelSelect, null);
                    }
                }
                clockSprite = ((ResourceLoader) host).loadSprite("026", 3, 1);
                arrowOffset = clockSprite.width;
                clockH = clockSprite.height;
                // clockH ends up as the font height, not the sprite height, and that is the value
                // that places clockY.
                clockH = textRenderer.getHeight();
                // Of the six codes that reach here, only "o" gets the left-hand clock. It also
                // resets the selection to the player's team index: playerTeam 100 gives 0, 101
                // gives 1.
                if (!s.equals("ai") && !s.equals("ak") && !s.equals("af") && !s.equals("ae") && !s.equals("p")) {
                    clockX = gapWidth / 2 + arrowOffset;
                    clockY = host.getHeight() - clockH - ((ResourceLoader) host).softkeyHeight() - gap;
                    selectedItem = GameData.playerTeam - 100;
                } else {
                    clockX = host.getWidth() - arrowOffset - gapWidth / 2;
                    clockY = host.getHeight() - clockH - ((ResourceLoader) host).softkeyHeight() - gap;
                }
                clockSprite.setPosition(clockX, clockY);
                // This gives 1 when selectedItem is 0 or 1, and 0 from 2 upwards.
                lastKey = selectedItem + 1 > 2 ? (byte) 0 : (byte) 1;
                // Six zeroed slots on every entry, discarding earlier values.
                cachedSlots = new int[6];
                clockH = textRenderer.getHeight();
                return;
            }
            if (s.equals("ab")) {
                int maxWidth = 0;
                int offset = 0;
                extraLabels = new String[2];
                for (int i = 0; i < extraLabels.length; i++) {
                    extraLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("C").append(i + 12).toString());
                    maxWidth = Math.max(textRenderer.getWidth(extraLabels[i]), maxWidth);
                }
                // The list is as wide as the widest label plus gapWidth (20). A widest label of 80
                // on a 240 screen gives width 100 at x 70. Rows are passed as the screen width
                // less 10.
                int listWidth = maxWidth + gapWidth;
                int listHeight = textRenderer.getHeight() * extraLabels.length;
                this.gameState.setMenu(extraLabels,
                        new int[]{(host.getWidth() - listWidth) / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap},
                        new int[]{host.getWidth() - gap * 2, listHeight / extraLabels.length},
                        ResourceLoader.textStyle, true);
                setSoftkeys(ResourceLoader.labelSelect, null);
                return;
            }
            if (s.equals("ad")) {
                int maxWidth = 0;
                int offset = 0;
                extraLabels = new String[3];
                for (int i = 0; i < extraLabels.length; i++) {
                    // These are the same Q4 to Q6 texts as row 2 of the "n" state's cells.
                    extraLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("Q").append(4 + i).toString());
                    maxWidth = Math.max(textRenderer.getWidth(extraLabels[i]), maxWidth);
                }
                int listWidth = maxWidth + gapWidth;
                int listHeight = textRenderer.getHeight() * extraLabels.length;
                this.gameState.setMenu(extraLabels,
                        new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap},
                        new int[]{host.getWidth() - gap * 2, listHeight / extraLabels.length},
                        ResourceLoader.textStyle, true);
                setSoftkeys(ResourceLoader.labelSelect, null);
                return;
            }
            if (!s.equals("am") && !s.equals("aq")) {
                if (s.equals("ah")) {
                    topIndex = 0;
                    selectedIndex = 0;
                    ((ResourceLoader) host).setMusic((byte) 17);
                    backgroundSprites = new AnimatedImage[1];
                    if (GameData.playerTeam == 100) {
                        backgroundSprites[0] = ((ResourceLoader) host).loadSprite("036", ".png");
                        // avatarPositions holds x,y pairs: team 100 uses (140, 109) and the other
                        // team uses (0, 113).
                        backgroundSprites[0].setPosition(avatarPositions[2], avatarPositions[3]);
                    } else {
                        backgroundSprites[0] = ((ResourceLoader) host).loadSprite("035", ".png");
                        backgroundSprites[0].setPosition(avatarPositions[0], avatarPositions[1]);
                    }
                    this.gameState.resetScroll();
                    entryLabels = new String[6];
                    for (int i = 0; i < entryLabels.length; i++) {
                        entryLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("A").append(i + 6).toString());
                    }
                    setSoftkeys(ResourceLoader.labelSelect, null);
                    helpLines = new String[6];
                    for (int i = 0; i < helpLines.length; i++) {
                        helpLines[i] = ((ResourceLoader) host).getText(new StringBuffer().append("P").append(i).toString());
                    }
                    buildPage();
                    if (bars.length > 1) {
                        // Bar 0 starts half off the left edge. Without a second bar, nothing is
                        // laid out.
                        bars[0].setPosition(-bars[0].width / 2, ((ResourceLoader) host).getHeight() - bars[0].height);
                        layoutBars();
                        return;
                    }
                } else {
                    if (s.equals("aj")) {
                        int[] rect = {marginX, host.getHeight() / 2 - boxHalfHeight, host.getWidth() - marginX * 2,
                                boxHalfHeight * 2};
                        avatarSprite = ((ResourceLoader) host).loadSprite("043", ".png", 2, 1);
                        avatarSprite.setPosition(rect[0], rect[1] + rect[3] - avatarSprite.height);
                        avatarSprite.setFrame(GameData.playerTeam - 100);
                        avatarW = avatarSprite.width;
                        // The text area moves right of the avatar and shrinks by the padding. On
                        // 240x320 with a 40-wide avatar, {30, 130, 180, 60} becomes {76, 136, 134,
                        // 48}.
                        rect[0] += avatarW + cellPadding * 2;
                        rect[1] += cellPadding * 2;
                        rect[2] -= avatarW + cellPadding * 2;
                        rect[3] -= cellPadding * 4;
                        if (((ResourceLoader) host).currentMatch() != null) {
                            this.gameState.setText(((ResourceLoader) host).getText("C11"), rect, ResourceLoader.textStyle, false);
                            setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                            return;
                        }
                        // When lastResult[0] is -1, no text is set and the soft keys stay as they
                        // were.
                        if (((ResourceLoader) host).lastResult[0] != -1) {
                            int resultIndex = 0;
                            int textIndex;
                            // The outcome in lastResult[1] picks C14, C15 or C16. Outcomes 0 and 1
                            // offer only the menu key; any other value offers next and back.
                            if (((ResourceLoader) host).lastResult[1] == 0) {
                                textIndex = 14;
                                setSoftkeys(null, ResourceLoader.labelMenu);
                            } else if (((ResourceLoader) host).lastResult[1] == 1) {
                                textIndex = 15;
                                setSoftkeys(null, ResourceLoader.labelMenu);
                            } else {
                                textIndex = 16;
                                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                            }
                            String template = ((ResourceLoader) host).getText(new StringBuffer().append("C").append(textIndex).toString());
                            String message = ((ResourceLoader) host).replace(template, ResourceLoader.placeholder,
                                    GameData.altNames[((ResourceLoader) host).lastResult[0]]);
                            this.gameState.setText(message, rect, new int[]{host.getWidth() / 2, rect[1] + rect[3]}, false);
                        }
                        return;
                    }
                    if (s.equals("al")) {
                        topIndex = 0;
                        lastVisibleIndex = 0;
                        selectedItem = 0;
                        // Completion selects the fifth entry. Otherwise the one-shot hasSound flag
                        // selects levelReached - 1, clamped at 0, and is cleared so later entries
                        // start at 0.
                        if (((ResourceLoader) host).gameCompleted) {
                            selectedItem = 4;
                            hasSound = false;
                        } else if (hasSound) {
                            selectedItem = Math.max(0, ((ResourceLoader) host).levelReached - 1);
                            hasSound = false;
                        }
                        lastKey = 0;
                        lastIndex = 1;
                        backSprite = ((ResourceLoader) host).loadSprite("041", ".png", 1, 5);
                        setSoftkeys(ResourceLoader.labelSelect, null);
                        ((ResourceLoader) host).setMusic((byte) 3);
                        cellGrid = ((ResourceLoader) host).levelScores;
                        choiceCount = ((ResourceLoader) host).levelReached;
                        if (((ResourceLoader) host).gameCompleted) {
                            // With the game completed, all five entries are listed whatever
                            // levelReached holds.
                            choiceCount = 5;
                            // cellGrid is the host's levelScores array itself, not a copy. This
                            // copy therefore writes fullScores' row references into the host's own
                            // array, and fullScores needs at least cellGrid.length rows.
                            System.arraycopy(((ResourceLoader) host).fullScores, 0, cellGrid, 0, cellGrid.length);
                        }
                        this.gameState.resetScroll();
                        this.gameState.clear();
                        bulletSprite = ((ResourceLoader) host).loadSprite("026", ".png", 4, 1);
                        entryWidth = bulletSprite.width;
                        entryHeight = bulletSprite.height;
                        // One label and one set of wrapped lines per listed level, from L0 up to
                        // L(choiceCount - 1).
                        lineLabels = new String[choiceCount];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("L").append(i).toString());
                        }
                        lineWords = new String[lineLabels.length][];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineWords[i] = textRenderer.wrap(lineLabels[i], ResourceLoader.dialogRect[2]);
                        }
                        entryLabels = new String[2];
                        for (int i = 0; i < entryLabels.length; i++) {
                            entryLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("B").append(i).toString());
                        }
                        hintText = ((ResourceLoader) host).getText("D0");
                        return;
                    }
                    if (s.equals("an")) {
                        topIndex = 0;
                        selectedItem = 0;
                        lastKey = 0;
                        lastIndex = 1;
                        centerSprite = ((ResourceLoader) host).loadSprite("028", ".png", 2, 4);
                        setSoftkeys(ResourceLoader.labelSelect, null);
                        ((ResourceLoader) host).setMusic((byte) 2);
                        choiceCount = actionCodes.length;
                        this.gameState.resetScroll();
                        lineLabels = new String[actionCodes.length];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("T").append(i).toString());
                        }
                        altLabels = new String[lineLabels.length];
                        for (int i = 0; i < altLabels.length; i++) {
                            // The second label set continues the numbering: with five action codes
                            // it reads T5 to T9.
                            altLabels[i] = ((ResourceLoader) host)
                                    .getText(new StringBuffer().append("T").append(i + lineLabels.length).toString());
                        }
                        // The footer takes the bottom quarter of the screen inside the side
                        // margins.
                        footerRect = new int[]{marginX, host.getHeight() * 3 / 4, host.getWidth() - marginX * 2,
                                host.getHeight() / 4};
                        this.gameState.setCaption(altLabels[0], footerRect[2] - 15);
                        return;
                    }
                    if (s.equals("ao")) {
                        selectedItem = 0;
                        lastKey = 0;
                        lastIndex = 1;
                        setSoftkeys(ResourceLoader.labelSelect, null);
                        this.gameState.resetScroll();
                        ((ResourceLoader) host).setMusic((byte) 18);
                        choiceCount = 5;
                        backSprite = ((ResourceLoader) host).loadSprite("041", ".png", 1, 5);
                        arrowLeft = ((ResourceLoader) host).loadSprite("040", ".png");
                        lineLabels = new String[choiceCount];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineLabels[i] = ((ResourceLoader) host).getText(new StringBuffer().append("L").append(i).toString());
                        }
                        lineWords = new String[lineLabels.length][];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineWords[i] = textRenderer.wrap(lineLabels[i], ResourceLoader.dialogRect[2]);
                        }
                        altLabels = new String[lineLabels.length];
                        for (int i = 0; i < altLabels.length; i++) {
                            altLabels[i] = ((ResourceLoader) host)
                                    .getText(new StringBuffer().append("L").append(i + lineLabels.length).toString());
                        }
                        // Margins are left, right, top and bottom. On 240x320 they are {30, 30,
                        // 181, 32}, giving a text box of {30, 181, 180, 107}.
                        int[] margins = {host.getWidth() / 8, host.getWidth() / 8,
                                host.getHeight() / 2 + host.getHeight() / 15, host.getHeight() / 10};
                        this.gameState.setText(altLabels[selectedItem],
                                new int[]{margins[0], margins[2], host.getWidth() - margins[0] - margins[1],
                                host.getHeight() - margins[2] - margins[3]},
                                new int[]{ResourceLoader.textStyle[0], host.getHeight() * 9 / 10},
                                false);
                        return;
                    }
                    if (s.equals("ap")) {
                        ((ResourceLoader) host).setMusic((byte) 8);
                        if (bars.length > 1) {
                            bars[0].setPosition(0 - scrollStep, ((ResourceLoader) host).getHeight() - bars[0].height);
                            layoutBars();
                        }
                        topIndex = 0;
                        selectedItem = 0;
                        // Integer division: cellSpacing 6 gives -3.
                        arrowSpacing = (byte) (-cellSpacing / 2);
                        this.gameState.clear();
                        player.setPosition(((ResourceLoader) host).getWidth() / 2 - player.body.sprite.getWidth() / 2,
                                ((ResourceLoader) host).getHeight() * 2 / 5);
                        centerSprite = ((ResourceLoader) host).loadSprite("028", ".png", 2, 4);
                        centerSprite.setPosition(((ResourceLoader) host).getWidth() / 2 - centerSprite.width / 2,
                                ((ResourceLoader) host).getHeight() / 5);
                        centerSprite.setFrame(defaultLevels[topIndex]);
                        // The host's frame sprite is shared, so repositioning it here moves the
                        // host's object too.
                        boardSprite = ((ResourceLoader) host).frameSprite;
                        boardSprite.setPosition(((ResourceLoader) host).getWidth() / 2 - boardSprite.width / 2,
                                ((ResourceLoader) host).getHeight() / 2 - ((ResourceLoader) host).softkeyHeight() / 2);
                        // One row per grade index, sized by the host's gradeCounts. Entry j takes
                        // column 1 of gradeTable row j for that grade, so every value in
                        // gradeIndexes must be a valid gradeTable index.
                        colorTable = new int[gradeIndexes.length][];
                        for (int i = 0; i < gradeIndexes.length; i++) {
                            colorTable[i] = new int[((ResourceLoader) host).gradeCounts[i]];
                            for (int j = 0; j < colorTable[i].length; j++) {
                                colorTable[i][j] = GameData.gradeTable[gradeIndexes[i]][j][1];
                            }
                        }
                        ((ResourceLoader) host).softkeyHeight();
                        // The board height less the four shadow colours.
                        rankOffset = boardSprite.height - SHADOW_COLORS.length;
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelMenu);
                        colorValues = new int[ratingLimits.length];
                        for (int i = 0; i < colorValues.length; i++) {
                            // Four values, one per ratingLimits entry, read from attribute slots
                            // 7, 9, 8 and 10 of the player's team.
                            colorValues[i] = GameData.attributes[GameData.playerTeam - 100][TABLE_SLOTS[i]];
                        }
                        // Replaces the 0 set above with the first of these attribute values.
                        selectedItem = colorValues[topIndex];
                        return;
                    }
                    if (s.equals("lf")) {
                        if (((ResourceLoader) host).gameCompleted) {
                            footerText = ((ResourceLoader) host).getText("LA2");
                        } else {
                            String levelName = ((ResourceLoader) host)
                                    .getText(new StringBuffer().append("L").append(((ResourceLoader) host).levelReached - 1).toString());
                            footerText = ((ResourceLoader) host).replace(((ResourceLoader) host).getText("LA1"),
                                    ResourceLoader.placeholder, levelName);
                        }
                        this.gameState.setText(footerText, ResourceLoader.messageRect, ResourceLoader.textStyle, false);
                        setSoftkeys(null, ResourceLoader.labelBack);
                        ((ResourceLoader) host).setMusic((byte) 3);
                    }
                }
            } else {
                topIndex = 0;
                selectedItem = ((ResourceLoader) host).levelReached;
                if (s.equals("am")) {
                    this.gameState.clear();
                    cellGrid = ((ResourceLoader) host).standings;
                    this.gameState.setRowCount(cellGrid.length);
                    for (int i = 0; i < cellGrid.length; i++) {
                        if (cellGrid[i][0] == GameData.playerTeam) {
                            this.gameState.setRow(GameData.itemNames[GameData.playerTeam - 100], i, ResourceLoader.rowStyle(100));
                        } else if (cellGrid[i][0] == ResourceLoader.rivalId) {
                            this.gameState.setRow(GameData.itemNames[1 - GameData.playerTeam + 100], i, ResourceLoader.rowStyle(100));
                        } else {
                            this.gameState.setRow(GameData.altNames[cellGrid[i][0]], i, ResourceLoader.rowStyle(100));
                        }
                        if (cellGrid[i][0] == GameData.playerTeam) {
                            // Keeps the player's row on screen with visibleRows 6. With 12 rows, a
                            // player at index 8 gives 4, then 5. A player at index 11 gives 7,
                            // then 8, capped to 7.
                            topIndex = Math.max(i + 1 - (visibleRows - 1), 0);
                            if (topIndex != 0) {
                                topIndex = Math.min(topIndex + 1, cellGrid.length - (visibleRows - 1));
                            }
                        }
                    }
                    ((ResourceLoader) host).setMusic((byte) 15);
                    setSoftkeys(ResourceLoader.labelSelect, null);
                } else if (s.equals("aq")) {
                    // Each maskData byte becomes a one-column row holding a team id.
                    cellGrid = new int[maskData.length][];
                    for (int i = 0; i < maskData.length; i++) {
                        cellGrid[i] = new int[1];
                        cellGrid[i][0] = maskData[i];
                    }
                    this.gameState.setRowCount(cellGrid.length);
                    int highlightRow = 0;
                    for (int row = 0; row < cellGrid.length; row++) {
                        if (cellGrid[row][0] == GameData.playerTeam) {
                            this.gameState.setRow(GameData.itemNames[GameData.playerTeam - 100], row, ResourceLoader.rowStyle(100));
                        } else if (cellGrid[row][0] == ResourceLoader.rivalId) {
                            this.gameState.setRow(GameData.itemNames[1 - GameData.playerTeam + 100], row, ResourceLoader.rowStyle(100));
                        } else {
                            this.gameState.setRow(GameData.altNames[cellGrid[row][0]], row, ResourceLoader.rowStyle(100));
                        }
                        if (cellGrid[row][0] == heroIds[0]) {
                            // fontStyle and focusRow are the 1-based rows of heroIds[0] and
                            // heroIds[2]. A hero missing from the table leaves its field at its
                            // earlier value. highlightRow ends as whichever of the two appears
                            // lower.
                            fontStyle = (byte) (row + 1);
                            highlightRow = row + 1;
                            if (heroIds[0] == GameData.playerTeam) {
                                forward = true;
                            } else {
                                forward = false;
                            }
                        } else if (cellGrid[row][0] == heroIds[2]) {
                            focusRow = (byte) (row + 1);
                            highlightRow = row + 1;
                        }
                    }
                    // The same scroll rule without the extra step: highlightRow 9 gives topIndex
                    // 4.
                    topIndex = Math.max(highlightRow - (visibleRows - 1), 0);
                    ((ResourceLoader) host).setMusic((byte) 15);
                    setSoftkeys(null, null);
                } else {
                    this.gameState.clear();
                    cellGrid = ((ResourceLoader) host).standings;
                    ((ResourceLoader) host).setMusic((byte) 38);
                    setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelMenu);
                }
                lineLabels = new String[2];
                // This tests the field command, not s, so the first label follows whatever command
                // holds at this point.
                if (!command.equals("am") && !command.equals("aq")) {
                    lineLabels[0] = "";
                } else {
                    lineLabels[0] = ((ResourceLoader) host).getText("E1");
                }
                lineLabels[1] = ((ResourceLoader) host).getText("E2");
                // Always the five level descriptions L0 to L4, whatever the state.
                lineWords = new String[5][];
                for (int i = 0; i < 5; i++) {
                    lineWords[i] = textRenderer.wrap(((ResourceLoader) host).getText(new StringBuffer().append("L").append(i).toString()),
                            ResourceLoader.dialogRect[2]);
                }
                if (s.equals("aq")) {
                    // If heroIds[0]'s row sits below heroIds[2]'s, the screen stays and the timer
                    // restarts. Otherwise an "am" message is posted for this screen.
                    if (fontStyle > focusRow) {
                        timer = 0;
                        return;
                    }
                    host.post(new Message(2, ResourceLoader.channel, "am".getBytes(), new String[]{screenId}));
                    return;
                }
            }
        }
    }
}
