package unnamed;

import app.GameHost;

public final class MenuScreen extends BaseScreen {

    /**
     * Posted to the item target for selectedCol 0..3 in "an"; the fifth action code has no entry.
     */
    private final byte[] frameOrder = {0, 3, 1, 2};

    /**
     * One row per layoutIndex; each value is an action id for the confirm switch in onKeyCommand.
     * Row 1 has nine entries, matching visible slots 0..8.
     */
    private byte[][] animFrames = {
            {0, 1, 7, 6, 2, 3, 4, 5},
            {10, 11, 12, 13, 14, 15, 17, 19, 16}};

    private final byte iconIndices[] = {0, 1, 2};
    private int animStep = 0;
    private int counter;
    private int frameIndex;
    private int committedIndex = 0;

    private int boxWidth2 = 20;

    private int animTick = 0;
    private int cellWidth;
    private AnimatedImage[] bars;
    private boolean animate;
    private int currentTrack;

    private int selectedCol;
    private int scrollDelta;
    private int lastVisibleIndex;
    private int choiceCount;

    private byte lastKey;
    private boolean busy = false;

    private byte lastIndex;
    private byte duration = 20;

    private byte pressDelay = 10;

    private int[][] cellGrid;
    private String captionText;
    private ArenaPlayer counterBox;

    private boolean inputLocked;
    private int selectedIndex;
    private int offsetY = 0;
    private int savedSelectedIndex = 0;
    private int menuIndex;
    private byte layoutIndex;
    private int marginX = 30;
    private int boxWidth = 50;
    private int gap = 5;
    private int offsetX = 0;

    private MenuPanel gameState;

    /**
     * Item uses allowed per canvas level.
     */
    private byte[] levelCounts = {1, 1, 2, 3, 3};
    private String[] itemKeys;
    private String[] choiceKeys;
    private String[] answerKeys;
    private String footerText;
    /**
     * Button frame per row in "ap", parallel to gradeIndexes.
     */
    public static final byte[] defaultLevels = {4, 5, 5, 6};
    private final byte actionCodes[] = {0, 1, 2, 3, 7};
    private String footerText3;
    private String[] helpLines;

    private String[] itemLabels = GameData.playerNames;
    private String[] altMenuItems = GameData.cpuNames;

    private String command; // commando atual.

    private String[] hintLabels;
    private String[][] cellLabels;
    /**
     * Level per bar row in "n"; four rows at most.
     */
    private int[] barLevels = {0, 0, 0, 0};

    private int[] footerRect;
    public static final byte[] gradeIndexes = {4, 3, 2, 5};
    private String[] altLabels;

    private AnimatedImage backButton;
    private String[] musicFiles = {"a.mid", "b.mid"};

    private boolean leftArrowPressed = false;
    private boolean movedRight = false;
    private int[] colorValues;
    private AudioPlayer animator;
    private String[] entryLabels;
    private int[][] colorTable;
    private AnimatedImage centerSprite;
    private ArenaPlayer bodySprite;
    /**
     * "cn1" and "cn2" confirm by posting the next name in this list.
     */
    private String[] buttonNames = {"cn1", "cn2", "m", "l", "c"};
    private boolean confirmed;

    /**
     * Dispatches one key press on the current command. Only keys[0] is read, and command must be
     * set before any key arrives. -3 and -4 are left and right; -1 steps back and -2 steps
     * forward.
     */
    public final void onKeyCommand(int[] keys) {

        if (command.equals("l")) {
            gameState.handleKeys(keys);
            if (isBackKey(keys[0])) {
                if (gameState.selected == 0) {
                    AudioPlayer.setEnabled(true);
                } else if (gameState.selected == 1) {
                    AudioPlayer.setEnabled(false);
                }
                ((GameCanvas) super.canvas).soundOn = (!animator.isEnabled());
                super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "c".getBytes(),
                        new String[]{screenName}));
                return;
            }
        } else if (command.equals("m")) {
            return;
        } else if (command.equals("cn1")) {
            // Confirming "cn1" posts "cn2", and confirming "cn2" posts "m".
            if (isBackKey(keys[0])) {
                super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                        buttonNames[1].getBytes(), new String[]{screenName}));
            }
            return;
        } else if (command.equals("cn2")) {
            if (isBackKey(keys[0])) {
                super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                        buttonNames[2].getBytes(), new String[]{screenName}));
            }
            return;
        } else if (command.equals("c")) {

            // The "a" event is posted before this screen removes itself.
            super.canvas.postEvent(InputEvent.create(GameCanvas.menuTarget, new byte[][]{"a".getBytes()}));

            super.canvas.removeScreen(screenName);
            return;
        } else if (command.equals("a") || command.equals("aa")) {
            if (inputLocked) {
                return;
            }

            if (keys[0] == -1) {

                if (menuIndex > 0) {
                    menuIndex--;
                    // In "aa" only slots 0..8 are visible. The cursor moves inside that window
                    // first, and offsetX scrolls the strip once it sits at an edge. selectedIndex
                    // therefore never exceeds menuIndex.
                    if (command.equals("aa")) {
                        if (selectedIndex > 0) {
                            selectedIndex--;
                            scrollDelta -= cellWidth;
                        } else {
                            offsetX += cellWidth;
                        }
                    } else {
                        scrollDelta -= cellWidth;
                    }
                }
                // volta para o último botão.
                else {
                    // Wrapping backwards in "aa" moves to the last entry with the cursor in
                    // visible slot 8. With selectedIndex 0 and the 9 entries of layout 1, this
                    // gives menuIndex 8, scrollDelta 8 * cellWidth and offsetX 0. A longer layout
                    // shifts offsetX left by one cellWidth per extra entry.
                    if (command.equals("aa")) {
                        menuIndex = animFrames[layoutIndex].length - 1;
                        final int itensBefore = 8 - selectedIndex;
                        scrollDelta = cellWidth * itensBefore;
                        offsetX = -(cellWidth * (animFrames[layoutIndex].length - 1 - itensBefore));
                        selectedIndex = 8;
                    } else {
                        menuIndex = animFrames[layoutIndex].length - 1;
                        scrollDelta = cellWidth * (animFrames[layoutIndex].length - 1);
                    }
                }
            } else if (keys[0] == -2) {

                if (menuIndex < animFrames[layoutIndex].length - 1) {
                    menuIndex++;
                    if (command.equals("aa")) {
                        if (selectedIndex < 8) {
                            selectedIndex++;
                            scrollDelta += cellWidth;
                        } else {
                            offsetX -= cellWidth;
                        }
                    } else {
                        scrollDelta += cellWidth;
                    }
                } else {
                    if (command.equals("aa")) {
                        menuIndex = 0;
                        selectedIndex = 0;
                        scrollDelta = 0;
                        offsetX = 0;
                    } else {
                        menuIndex = 0;
                        scrollDelta = 0;
                    }

                }
            } else if (isBackKey(keys[0])) {

                // A confirm in "aa" while the intro counter is below duration only ends the intro:
                // counter jumps past duration and nothing is selected. counter is set before the
                // bar is placed, so the bar gets its final spot. With a width of 240 that is x =
                // -120 + 60 * 21 / 20 = -57.
                if (command.equals("aa") && counter < duration) {
                    counter = duration + 1;
                    counterBox.battle.start(30000, 0);
                    bars[0].setPosition(0 - super.canvas.getWidth() / 2
                                    + super.canvas.getWidth() / 4 * counter / duration,
                            ((GameCanvas) super.canvas).getHeight() - bars[0].height);
                    layoutBars();
                    return;
                }

                // The cursor position is recorded before the chosen action runs.
                offsetY = menuIndex;

                savedSelectedIndex = selectedIndex;

                // The switch reads the action id stored in the current layout row, not menuIndex
                // itself. An id with no case does nothing.
                switch (animFrames[layoutIndex][menuIndex]) {

                    case 0: {
                        GameData.stats = GameData.mainStats;
                        GameData.progress = GameData.mainProgress;

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "n".getBytes(),
                                null));

                        super.canvas.removeScreen(screenName);
                        break;
                    }
                    case 1: {
                        GameData.stats = GameData.altStats;
                        GameData.progress = GameData.altProgress;

                        // With no save flag the action posts "ab"; otherwise it posts "ad". Case 7
                        // does the same with versusSaved, after turning versus mode on.
                        if (!((GameCanvas) super.canvas).normalSaved) {

                            super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ab".getBytes(), new String[]{screenName}));
                        } else {
                            super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ad".getBytes(), new String[]{screenName}));
                        }
                        break;
                    }
                    case 2: {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "i".getBytes(),
                                new String[]{screenName}));
                        break;

                    }

                    case 3: {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "e".getBytes(),
                                new String[]{screenName}));

                        break;
                    }

                    case 4: {

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "d".getBytes(),
                                new String[]{screenName}));

                        break;
                    }
                    case 5: {

                        ((GameHost) ((AppHolder) super.canvas).host).exitApp();
                        break;
                    }

                    case 6: {

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.battleTarget, null, null));
                        super.canvas.removeScreen(screenName);

                        break;
                    }

                    case 7: {

                        GameCanvas.versusMode = true;
                        GameData.stats = GameData.mainStats;
                        GameData.progress = GameData.mainProgress;

                        if (!((GameCanvas) super.canvas).versusSaved) {

                            super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ab".getBytes(), new String[]{screenName}));
                        } else {
                            super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ad".getBytes(), new String[]{screenName}));
                        }

                        break;
                    }

                    case 10: {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "af".getBytes(), null));
                        super.canvas.removeScreen(screenName);

                        break;
                    }

                    case 11: {
                        // Only when there is no first grid row and no saved first opponent does
                        // "ak" open and this screen close. Every other case opens "aj". The inner
                        // break leaves the switch.
                        if (cellGrid[0] == null) {
                            if (((GameCanvas) super.canvas).savedOpponents[0] == -1) {
                                if (((GameCanvas) super.canvas).savedOpponents[0] == -1) {
                                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                            "ak".getBytes(), null));
                                    super.canvas
                                            .removeScreen(screenName);

                                    break;
                                }
                            }
                        }

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "aj".getBytes(), new String[]{screenName}));

                        break;
                    }

                    case 12: {

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ah".getBytes(),
                                new String[]{screenName}));

                        break;
                    }

                    case 13: {

                        // level indexes levelCounts, so it must stay within 0..4; at level 2, two
                        // uses are allowed. Past the limit the caption is shown with only the ok
                        // command, and inputLocked makes "a" and "aa" ignore every key.
                        if (((GameCanvas) super.canvas).itemUses < levelCounts[((GameCanvas) super.canvas).level]) {
                            super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "an".getBytes(), new String[]{screenName}));
                        } else {
                            inputLocked = true;
                            gameState.showText(captionText, GameCanvas.dialogRect,
                                    GameCanvas.textPos, false);
                            setCommands(null, GameCanvas.okCommand);
                        }

                        break;
                    }

                    case 14: {

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "am".getBytes(),
                                new String[]{screenName}));

                        break;
                    }

                    case 15: {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "al".getBytes(),
                                new String[]{screenName}));
                        break;
                    }

                    case 16: {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(),
                                null));
                        super.canvas.removeScreen(screenName);
                        break;
                    }

                    case 17: {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "ao".getBytes(), new String[]{screenName}));
                        break;
                    }

                    case 19: {

                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ap".getBytes(),
                                new String[]{screenName}));

                        break;
                    }
                }
            }
        } else if (command.equals("i")) {

            if (keys[0] == -2) {
                if (selectedIndex == iconIndices.length - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
            } else if (keys[0] == -1) {
                if (selectedIndex == 0) {
                    selectedIndex = iconIndices.length - 1;
                } else {
                    selectedIndex--;
                }
            } else if (isBackKey(keys[0])) {
                if (iconIndices[selectedIndex] == 2) {
                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "k".getBytes(),
                            new String[]{screenName}));
                    return;
                } else if (iconIndices[selectedIndex] == 0) {
                    // The sound flag copies the state just set, and music starts or stops to match
                    // it.
                    AudioPlayer.setEnabled(!animator.isEnabled());

                    ((GameCanvas) super.canvas).soundOn = animator.isEnabled();

                    if (animator.isEnabled()) {
                        animator.play(musicFiles[currentTrack], -1);
                    } else {
                        animator.stop(true);
                    }
                    return;
                } else if (iconIndices[selectedIndex] == 1) {
                    ((GameCanvas) super.canvas).vibrationOn = !((GameCanvas) super.canvas).vibrationOn;
                    return;
                }
            }
        } else if (command.equals("d") || command.equals("h") || command.equals("k")
                || command.equals("ac") || command.equals("f") || command.equals("lf")) {
            // These commands hand every key to the panel.
            gameState.handleKeys(keys);
            return;
        } else if (command.equals("e")) {
            gameState.handleKeys(keys);
            if (isBackKey(keys[0])) {
                if (gameState.selected == 0) {
                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "f".getBytes(),
                            new String[]{screenName}));
                } else if (gameState.selected == 1) {
                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "g".getBytes(),
                            new String[]{screenName}));
                } else if (gameState.selected == 2) {
                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "h".getBytes(),
                            new String[]{screenName}));
                }
            }
        } else if (command.equals("g")) {
            gameState.handleKeys(keys);
            if (isBackKey(keys[0])) {
                // confirmed is set before the answer text for panel rows 0..2 is shown.
                confirmed = true;
                if (gameState.selected == 0) {
                    gameState.showText(answerKeys[2],
                            GameCanvas.textRect, GameCanvas.textPos, false);
                } else if (gameState.selected == 1) {
                    gameState.showText(answerKeys[3],
                            GameCanvas.textRect, GameCanvas.textPos, false);
                } else if (gameState.selected == 2) {
                    gameState.showText(answerKeys[4],
                            GameCanvas.textRect, GameCanvas.textPos, false);
                }

            }
        } else if (command.equals("n")) {
            if (keys[0] == -2) {
                if (selectedIndex == hintLabels.length - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
            } else if (keys[0] == -1) {
                if (selectedIndex == 0) {
                    selectedIndex = hintLabels.length - 1;
                } else {
                    selectedIndex--;
                }
            } // seta p/ esquerda.
            else if (keys[0] == -3) {
                // Left and right wrap the bar level over the labels of the selected row. barLevels
                // has four entries, so hintLabels must not have more.
                barLevels[selectedIndex] = barLevels[selectedIndex] == 0 ? cellLabels[selectedIndex].length - 1
                        : --barLevels[selectedIndex];
                leftArrowPressed = true;
            } // seta p/ direita.
            else if (keys[0] == -4) {
                barLevels[selectedIndex] = barLevels[selectedIndex] == cellLabels[selectedIndex].length - 1 ? 0
                        : ++barLevels[selectedIndex];
                movedRight = true;
            }
        } else if (command.equals("o") || command.equals("ae")) {
            if ((keys[0] == -3 || keys[0] == -4)) {
                if (keys[0] == -3) {
                    // Adding the length keeps the left step non-negative before the modulo; with 4
                    // names, 0 wraps to 3.
                    selectedCol = Math.abs(selectedCol - 1 + itemLabels.length)
                            % itemLabels.length;
                    leftArrowPressed = true;
                } else if (keys[0] == -4) {
                    selectedCol = Math.abs(selectedCol + 1) % itemLabels.length;
                    movedRight = true;
                }

                // playerId is stored with 100 added, so column c means playerId c + 100.
                if (selectedCol != GameData.playerId - 100) {
                    // The old sprite's position is read before release and given to the new
                    // sprite, so a swap does not move it on screen.
                    int x = counterBox.getX();
                    int y = counterBox.getY();

                    counterBox.release();

                    if (command.equals("ae")) {
                        counterBox = new ArenaPlayer(super.canvas, true, (byte) selectedCol,
                                ((GameCanvas) super.canvas).backgroundId, true);
                    } else {
                        counterBox = new ArenaPlayer(super.canvas, true, (byte) selectedCol,
                                ((GameCanvas) super.canvas).backgroundId, false);
                    }
                    gameState.setCaption(itemLabels[selectedCol]);

                    GameData.playerId = (byte) (selectedCol + 100);

                    counterBox.setPosition(x, y);
                    counterBox.setAnimated(animate);

                }
            }
        } else if (command.equals("p")) {

            if (!GameCanvas.versusMode
                    && (keys[0] == -3 || keys[0] == -4 || isBackKey(keys[0]))) {
                // Left and right change the opponent only after the intro counter has passed
                // duration. In versus mode this screen ignores all three keys.
                if (keys[0] == -3 && (counter >= duration + 1)
                        && !GameCanvas.versusMode) {
                    selectedCol = Math.abs(selectedCol - 1 + altMenuItems.length)
                            % altMenuItems.length;

                    leftArrowPressed = true;

                } else if (keys[0] == -4
                        && (counter >= duration + 1) && !GameCanvas.versusMode) {
                    selectedCol = Math.abs(selectedCol + 1) % altMenuItems.length;

                    movedRight = true;
                } else if (isBackKey(keys[0]) && counter < (duration + 1)) {

                    // Same intro skip as in "aa", but the bar goes further left. With a width of
                    // 240, x = -120 - 120 * 21 / 20 = -246.
                    counter = duration + 1;
                    counterBox.battle.start(30000, 0);
                    bars[0].setPosition(0 - super.canvas.getWidth() / 2
                                    - super.canvas.getWidth() / 2 * counter / duration,
                            ((GameCanvas) super.canvas).getHeight() - bars[0].height);

                    layoutBars();
                }

                if (selectedCol != GameData.opponentId) {
                    int x = bodySprite.getX();
                    int y = bodySprite.getY();

                    bodySprite.release();
                    byte backValue = (byte) ((GameCanvas) super.canvas).stageIds[GameCanvas.stageIndex];

                    bodySprite = new ArenaPlayer(super.canvas, false, (byte) selectedCol,
                            backValue, true);
                    gameState.setCaption(altMenuItems[selectedCol]);

                    GameData.opponentId = (byte) selectedCol;

                    bodySprite.setPosition(x, y);
                    bodySprite.setAnimated(animate);

                }
            }

        } else if (command.equals("ab")) {
            gameState.handleKeys(keys);
            if (isBackKey(keys[0])) {
                if (!GameCanvas.versusMode) {
                    if (gameState.selected == 0) {
                        // A new game sets the start flag, then resets and loads the match, in that
                        // order, before "aa" opens.
                        GameCanvas.startPending = true;
                        ((GameCanvas) super.canvas).resetMatch();
                        ((GameCanvas) super.canvas).loadMatch();
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "aa".getBytes(), null));
                        super.canvas.removeScreen(screenName);
                        return;
                    } else if (gameState.selected == 1) {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "ac".getBytes(), new String[]{screenName}));

                        return;
                    } else {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(),
                                new String[]{screenName}));
                        return;
                    }
                } else {
                    if (gameState.selected == 0) {
                        ((GameCanvas) super.canvas).setupVersus();
                        GameData.playerId = (byte) ((GameCanvas) super.canvas).playerCharacter;
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "p".getBytes(),
                                null));

                        super.canvas.removeScreen(screenName);
                    } else if (gameState.selected == 1) {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "ac".getBytes(), new String[]{screenName}));
                    } else {
                        super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(),
                                new String[]{screenName}));
                    }
                    return;
                }
            }
        } else if (command.equals("ad")) {
            gameState.handleKeys(keys);
            if (isBackKey(keys[0])) {
                if (!GameCanvas.versusMode) {
                    ((GameCanvas) super.canvas).backgroundId = (byte) (gameState.selected);
                    GameCanvas.startPending = true;
                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                            "ae".getBytes(), null));

                    super.canvas.removeScreen(screenName);
                } else {

                    ((GameCanvas) super.canvas).backgroundId = (byte) (gameState.selected);
                    super.canvas.postEvent(new InputEvent(2, GameCanvas.menuTarget, "o".getBytes(),
                            null));

                    super.canvas.removeScreen(screenName);
                }
            }
        } else if (command.equals("am")) {
            if (keys[0] == -1) {

                selectedIndex = selectedIndex == 0 ? selectedIndex : --selectedIndex;

            } else if (keys[0] == -2) {

                // Moving forward stops once lastVisibleIndex equals the number of grid rows.
                selectedIndex = lastVisibleIndex == cellGrid.length ? selectedIndex : ++selectedIndex;
            }
        } else if (command.equals("ah")) {
            if (keys[0] == -1) {

                selectedIndex = Math.max(0, --selectedIndex);
                if (menuIndex > 0) {
                    menuIndex--;
                    drawSelectedItem();
                    return;
                }

            } else if (keys[0] == -2) {

                // selectedIndex is clamped to 0..5 even at the ends of the help text.
                // drawSelectedItem runs only when menuIndex actually moved.
                selectedIndex = Math.min(5, ++selectedIndex);
                if (menuIndex < (helpLines.length - 1)) {
                    menuIndex++;
                    drawSelectedItem();
                    return;
                }
            }
        } else if (command.equals("ak") || command.equals("af")) {
            if (bodySprite != null && inputLocked == false) {
                byte backValue;
                byte imageID;

                int opSize = cellGrid.length;

                if (keys[0] == -3) {
                    selectedCol = Math.abs(selectedCol - 1 + opSize) % opSize;
                    leftArrowPressed = true;

                } else if (keys[0] == -4) {
                    selectedCol = Math.abs(selectedCol + 1) % opSize;
                    movedRight = true;
                }

                // Any key, not only left or right, rebuilds the opponent sprite when the current
                // row's id (column 0 of cellGrid) differs from opponentId.
                if ((imageID = (byte) cellGrid[selectedCol][0]) != GameData.opponentId) {
                    int x = bodySprite.getX();
                    int y = bodySprite.getY();

                    bodySprite.release();
                    backValue = ((GameCanvas) super.canvas).backgroundId;
                    // The friend id stands for the other player character. 1 - playerId + 100 maps
                    // playerId 100 to 1 and 101 to 0.
                    if (imageID == GameCanvas.friendId) {
                        bodySprite = new ArenaPlayer(super.canvas, true, (byte) (1 - GameData.playerId + 100),
                                backValue, true);

                        gameState.setCaption(GameData.playerNames[1 - GameData.playerId + 100]);
                    } else {

                        bodySprite = new ArenaPlayer(super.canvas, false, imageID, backValue, true);
                        gameState.setCaption(altMenuItems[imageID]);
                    }

                    bodySprite.setPosition(x, y);
                    bodySprite.setAnimated(animate);

                    GameData.opponentId = imageID;

                }
                return;
            } else {
                gameState.handleKeys(keys);
                return;
            }
        } else if (command.equals("an")) {
            // lastKey must be back at 0 before "an" accepts another key. Its sign records the
            // direction of the last move: positive for left, negative for right.
            if (lastKey != 0) {
                return;
            }

            // busy is set once the stat raise has run, and stays set, so later keys in "an" are
            // ignored here.
            if (busy) {
                return;
            }

            if (keys[0] == -3) {

                lastIndex = actionCodes[selectedCol];
                selectedCol = (selectedCol == 0) ? actionCodes.length - 1
                        : selectedCol - 1;
                leftArrowPressed = true;
                lastKey = pressDelay;
            } else if (keys[0] == -4) {

                lastIndex = actionCodes[selectedCol];
                selectedCol = (selectedCol == (actionCodes.length - 1)) ? 0
                        : selectedCol + 1;
                movedRight = true;
                lastKey = (byte) -pressDelay;
            } else if (isBackKey(keys[0]) && selectedCol != actionCodes.length - 1) {
                super.canvas.postEvent(new InputEvent(2, GameCanvas.itemTarget,
                        String.valueOf(frameOrder[selectedCol]).getBytes(), null));

                super.canvas.removeScreen(screenName);
            } else if (isBackKey(keys[0]) && selectedCol == actionCodes.length - 1) {
                // raise the two lowest stats by a random amount.

                int[] rand_t = new int[2];
                int[] h_p = {150, 150};
                byte[] index = {0, 0};
                for (int j = 0; j < 6; j++) {
                    if (h_p[0] > GameData.altStats[GameData.playerId - 100][j + 1]) {
                        h_p[1] = h_p[0];
                        index[1] = index[0];
                        h_p[0] = GameData.altStats[GameData.playerId - 100][j + 1];
                        index[0] = (byte) j;
                    } else if (h_p[1] > GameData.altStats[GameData.playerId - 100][j + 1]) {
                        h_p[1] = GameData.altStats[GameData.playerId - 100][j + 1];
                        index[1] = (byte) j;
                    }
                }
                busy = true;

                setCommands(null, GameCanvas.okCommand);

                // Each roll maps GameCanvas.random(100) onto a raise of 1 to 5 points; the
                // thresholds 15, 40, 75 and 90 split the range.
                for (int i = 0; i < 2; i++) {

                    rand_t[i] = GameCanvas.random(100);

                    if (rand_t[i] <= 15) // 15%
                    {
                        rand_t[i] = 1;
                    } else if (rand_t[i] <= 40) // 25%
                    {
                        rand_t[i] = 2;
                    } else if (rand_t[i] <= 75) // 35%
                    {
                        rand_t[i] = 3;
                    } else if (rand_t[i] <= 90) // 15%
                    {
                        rand_t[i] = 4;
                    } else // 10%
                    {
                        rand_t[i] = 5;
                    }

                }

                for (int i = 0; i < 2; i++) {
                    // Each of the two lowest stats grows by its rolled amount, capped at 100; for
                    // example 98 + 4 stores 100.
                    GameData.altStats[GameData.playerId - 100][index[i] + 1] = (short) (h_p[i]
                            + rand_t[i] > 100 ? 100 : h_p[i] + rand_t[i]);

                }
                int[] results = {rand_t[0], index[0], rand_t[1], index[1]};

                // armazena os valores em um array de string.
                ((GameCanvas) super.canvas).saveData();
                String message = ((GameCanvas) super.canvas).getText("IA");

                // Fills placeholders "(1)" to "(4)" of the "IA" text, in order: first amount,
                // first stat name, second amount, second stat name. Stat names use key "A" + (6 +
                // j), so j 0 reads "A6".
                String[] gridLabels = {"" + results[0],
                        ((GameCanvas) super.canvas)
                                .getText("A" + (6 + results[1])),
                        "" + (results[2]),
                        ((GameCanvas) super.canvas)
                                .getText("A" + (6 + results[3]))
                };

                for (int i = 0; i < results.length; i++) {
                    message = ((GameCanvas) super.canvas).replace(message, "(" + (i + 1) + ")",
                            gridLabels[i]);
                }

                // The box is boxWidth * 2 + gap tall, 105 with the defaults, centred vertically
                // and inset marginX (30) on each side. On a 320-pixel-high screen its top is 160 -
                // 52 = 108.
                int h = boxWidth * 2;
                int[] dimension = {marginX,
                        super.canvas.getHeight() / 2 - (h + gap) / 2,
                        (super.canvas.getWidth() - marginX * 2), h + gap};

                gameState.showText(message, dimension, GameCanvas.textPos, false);
            }
            if (keys[0] == -3 || keys[0] == -4) {

                gameState.setDescription(altLabels[selectedCol], footerRect[2] - 15);
            }

        } else if (command.equals("ao") || command.equals("al")) {
            if (lastKey != 0) {
                return;
            }

            if (keys[0] == -3) {

                lastIndex = (byte) selectedCol;
                selectedCol = (selectedCol == 0) ? choiceCount - 1
                        : selectedCol - 1;
                leftArrowPressed = true;

                // lastKey is armed only when the selection really changed, so with choiceCount 1
                // the keys never lock.
                if (lastIndex != selectedCol) {
                    lastKey = pressDelay;
                }
            } else if (keys[0] == -4) {

                lastIndex = (byte) selectedCol;
                selectedCol = (selectedCol == (choiceCount - 1)) ? 0
                        : selectedCol + 1;
                movedRight = true;
                if (lastIndex != selectedCol) {
                    lastKey = (byte) -pressDelay;
                }
            }

            if (command.equals("ao")) {

                gameState.handleKeys(keys);

                if (keys[0] == -3
                        || keys[0] == -4) {

                    // The text area is inset width / 8 on each side and starts just below
                    // mid-height. On 240x320 that is x 30, y 181, width 180, height 107, with the
                    // text anchored at y 288.
                    int[] margins = {super.canvas.getWidth() / 8,
                            super.canvas.getWidth() / 8,
                            super.canvas.getHeight() / 2 + super.canvas.getHeight() / 15,
                            super.canvas.getHeight() / 10};

                    gameState.showText(altLabels[selectedCol],
                            new int[]{margins[0], margins[2],
                                    super.canvas.getWidth() - margins[0] - margins[1],
                                    super.canvas.getHeight() - margins[2] - margins[3]},
                            new int[]{GameCanvas.textPos[0], super.canvas.getHeight() * 9 / 10}, false);
                }
            } else if (command.equals("al")) {
                if (keys[0] == -1) {

                    selectedIndex = selectedIndex == 0 ? selectedIndex : --selectedIndex;

                } else if (keys[0] == -2) {

                    // Moving forward stops once lastVisibleIndex reaches the last entry label;
                    // moving back stops at 0.
                    selectedIndex = lastVisibleIndex == entryLabels.length - 1 ? selectedIndex
                            : ++selectedIndex;
                }
                return;
            }
        } else if (command.equals("ap")) {
            if (keys[0] == -1) {
                // Up and down wrap over the rows. Each also restores committedIndex and
                // selectedCol to the row's stored value and restarts animStep. defaultLevels has
                // four entries, so colorValues must not have more.
                selectedIndex = (selectedIndex == 0) ? colorValues.length - 1
                        : --selectedIndex;
                backButton.setFrame(defaultLevels[selectedIndex]);
                committedIndex = selectedCol = colorValues[selectedIndex];
                animStep = 0;
                return;
            } else if (keys[0] == -2) {
                selectedIndex = (selectedIndex == colorValues.length - 1) ? 0
                        : ++selectedIndex;
                backButton.setFrame(defaultLevels[selectedIndex]);
                committedIndex = selectedCol = colorValues[selectedIndex];
                animStep = 0;
                return;
            } else if (keys[0] == -3
                    && committedIndex == selectedCol) {
                if (selectedCol != 0) {
                    --selectedCol;
                    colorValues[selectedIndex] = (byte) selectedCol;

                    counterBox.lower(gradeIndexes[selectedIndex], true);
                    return;
                }
            } else if (keys[0] == -4
                    && committedIndex == selectedCol
                    && selectedCol != colorTable[selectedIndex].length - 1) {
                ++selectedCol;
                colorValues[selectedIndex] = (byte) selectedCol;

                counterBox.raise(gradeIndexes[selectedIndex], true);
                return;
            }

        } else if (command.equals("aj")) {
            gameState.handleKeys(keys);
            return;
        } else if (command.equals("aq")) {

            return;
        }
    }

}
