package unnamed;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen extends BaseScreen
{
  private String headerKey;
  private String[] itemKeys;
  private String[] choiceKeys;
  private String[] answerKeys;
  private String confirmKey;
  private String[] altLabels;
  private String footerText;
  private String footerText2;
  private String captionText;
  private String hintText;
  private String footerText3;
  private String headerText;
  private final byte frameOrder[] =
  {
    0, 3, 1, 2
  };

  private byte animFrames[][] =
  {
    {
      0, 1, 7, 6, 2, 3, 4, 5
    }, {
      10, 11, 12, 13, 14, 15, 17, 19, 16
    }
  };

  private final byte iconIndices[] =
  {
    0, 1, 2
  };

  private String command;
  private String commands[] =
  {
    "cn1", "cn2", "m", "l", "c"
  };

  private byte fontStyle;
  private int selectedIndex;
  private InputHandler gameState;
  private int marginTop = 30;
  private int marginLeft = 20;
  private int rowSpacing = 30;
  private int sideMargin = 50;
  private int columnSpacing = 20;
  private int borderWidth = 5;
  private int arrowStep = 4;
  private int cursorGap = 3;
  private int badgeSpacing = 3;
  private int shadowOffset = 6;
  private AudioPlayer animator;
  private AnimatedImage background[];
  private AnimatedImage iconSprites[];
  private String musicFiles[] =
  {
    "a.mid", "b.mid"
  };

  private String[] hintLines;
  private String[] buttonLabels;
  private AnimatedImage leftButton;
  private AnimatedImage introSprite;
  private AnimatedImage backButton;
  private int barWidths[] =
  {
    25, 50
  };

  private int levelThresholds[] =
  {
    4, 7, 13, 40, 46, 50
  };

  private int levelValues[] =
  {
    0, 0, 0
  };

  private int frameRects[][] =
  {
    {
      0, 0, 56, 56, 0, 0
    }, {
      0, 56, 12, 56, 0, 0
    }, {
      12, 56, 12, 56, 12, 0
    }, {
      24, 56, 20, 56, 16, 0
    }, {
      44, 56, 12, 56, 32, 0
    }, {
      56, 56, 12, 56, 36, 0
    }, {
      68, 56, 12, 56, 44, 0
    }, {
      0, 112, 76, 10, -6, 62
    }
  };

  private int framesRemaining;
  private int slotGap = 20;
  private int slotHeight = 20;
  private AnimatedImage bodySprite;
  private AnimatedImage cursorSprite2;
  private int itemWidth;
  private int cursorWidth;
  private AnimatedImage arrowSprite;
  private AnimatedImage bottomSprite;
  private AnimatedImage backdropSprite;
  private int scrollX;
  private int shapeX = 0;
  private AnimatedImage bars[];
  private int lineHeight = 25;
  private int arrowOffset = 0;
  private int arrowOffset2 = 0;
  private int cursorRow;
  private int nextX;
  private int listCenter;
  private int nextY;
  private int animTick;
  private int listSpan;
  private byte animIndex = 0;
  private byte activeState = 1;
  private ArenaPlayer counterBox;
  private ArenaPlayer cellGrid;
  private boolean animate;
  private int clockX;
  private int clockY;
  private String[] nameList = GameData.nameTable;
  private String[] titleList = GameData.titleTable;
  private int defaultX = 10;
  private int gapY = 30;
  private int labelGap = 20;
  private String statusLines[];
  private String infoLines[][];
  private int hourKeys[] =
  {
    1, 3, 5
  };

  private int minuteKeys[] =
  {
    1, 3, 5
  };

  private int slotCounts[] =
  {
    0, 0, 0, 0
  };

  private int clockH;
  private int panelWidth;
  private int barHeight = 10;
  private int barSpacing = 6;
  private int boxSize[] =
  {
    88, 24
  };

  /**
   * Field initializers run after super(...) returns, so the canvas is already set. For example, a
   * width of 240 gives 216 - 88 = 128, which right-aligns the box at 90% of the width.
   */
  private int boxX = super.canvas.getWidth() * 9 / 10 - boxSize[0];
  private AnimatedImage bar;
  private int barX;
  private int barY;
  private int barW;
  private int barH;
  private AnimatedImage barLeft;
  private int barTotal;
  private int barClipW;
  private byte iconSize = 8;
  private byte iconGap = 6;
  private byte focusRow;
  private boolean soundOn = true;
  private boolean soundToggle = false;
  private boolean forward = false;
  private AnimatedImage centerSprite;
  private int centerWidth;
  private int centerHeight;
  private String[] entryLabels;
  private String[] entryNames;
  private byte duration = 20;
  private int[] cachedSlots;
  private byte layoutIndex;
  private byte decayRate = 10;
  private byte blendRate = 4;
  private int coords[] = new int[2];
  private byte layoutMode;
  private AnimatedImage barRight;
  private int contentTop;
  private int contentHeight;
  private int pageStep = 40;
  private int slotFrameW;
  private AnimatedImage avatarSprite;
  private AnimatedImage checkSprite2;
  private int itemHeight;
  private byte iconIndex;
  private byte scrollSpeed = 10;
  private byte scrollAccel = 2;
  private AnimatedImage cursorSprite;
  private AnimatedImage cursorSprite3;
  private boolean busy = false;
  private int extraLabels[];
  private String[] helpLabels;
  private String lineLabels[];
  private String lineWords[][];
  private int cellGrid2[][];
  private int thresholds[] =
  {
    10, 15, 18, 23
  };

  private byte[] heroIds;
  private byte[] maskData;
  private byte heroCount;
  private byte maskCount;
  private boolean actionPointerValid;
  private AnimatedImage checkSprite3;
  private int balloonRadius = 2;
  private AnimatedImage bulletSprite;
  private int badgeY;
  private AnimatedImage boardSprite;
  private AnimatedImage badgeSprite;
  private int rankOffset;
  private final int[] ratingLimits =
  {
    0x21, 0x41, 0x56, 0x8e
  };

  private int footerHeight = 15;
  private int descOffset = 20;
  private int gridY[];
  public static final byte[] defaultLevels =
  {
    4, 5, 5, 6
  };

  private final byte[] actionCodes =
  {
    0, 1, 2, 3, 7
  };

  private int avatarW;
  private int colorTable[][];
  public static final int[] frameColors =
  {
    11434790, 15456143, 8404241, 0
  };

  private int colorIndex = 0;
  private int animSteps = 5;
  private int frameCount = 0;
  private int itemsPerSlot = 2;
  public static final byte gradeIndexes[] =
  {
    4, 3, 2, 5
  };

  private final byte TABLE_SLOTS[] =
  {
    7, 9, 8, 10
  };

  private final int iconYs[] =
  {
    69, 70
  };

  private String[] menuItems;
  private final int gridDims[] =
  {
    8, 5
  };

  private final int avatarPositions[] =
  {
    0, 113, 140, 109
  };

  /**
   * The last entry is whatever height remains below 228 and a 25 pixel strip. For example, a
   * height of 320 leaves 67.
   */
  private final int layout[] =
  {
    66, 228, 165, ((GameCanvas) super.canvas).getHeight() - 228 - 25
  };

  private final int panelLayouts[][] =
  {
    {
      13, 13, 130, 64, 32, 14, -32, 5, 165
    }, {
      70, 13, 185, 64, 32, 14, 49, 60, 225
    }
  };

  private int currentTrack;
  private int selectedCol;
  private int textWidth = 60;
  private String[] altMenuItems;
  /**
   * Initializers run in textual order, so sideMargin is already 50 here. For example, a width of
   * 240 gives 140.
   */
  private int headerWidth = super.canvas.getWidth() - sideMargin * 2;
  private BitmapFont textRenderer;
  private boolean soundPlaying;
  private byte levelCounts[] =
  {
    1, 1, 2, 3, 3
  };

  private boolean committed;
  private boolean paused;
  private String currentLabel;
  private AnimatedImage checkSprite;
  private AnimatedImage fontSprite;

  /**
   * Reads the screen's command from the input stream, or uses commands[0] (the "cn1" splash) when
   * no input is given. Only "aq" reads further data, so a null input never reaches the readInt
   * calls below.
   */
  public MenuScreen(AppHolder gamecanvas, InputEvent input)
  {
    super("cup", null, null, gamecanvas);
    int as[] =
    {
      80, 24
    };
    Object obj = null;
    String s;
    // The command must be set before loadAssets runs, because every branch there and the music
    // choice depend on it.
    if (input == null)
    {
      s = commands[0];
    } else
    {
      input.open();
      s = input.readString();
    }
    command = s;
    gameState = ((GameCanvas) gamecanvas).inputHandler;
    animator = new AudioPlayer();
    // Stream layout for "aq": a count, then that many hero ids, then a count, then that many mask
    // values. The counts size the arrays exactly, so a zero count gives an empty array rather than
    // null.
    if (s.equals("aq"))
    {
      int i = input.readInt();
      // Each value read is narrowed with a byte cast, so anything outside -128..127 wraps around.
      heroIds = new byte[i];
      for (int j = 0; j < i; j++)
        heroIds[j] = (byte)input.readInt();

      int k = input.readInt();
      maskData = new byte[k];
      for (int l = 0; l < k; l++)
        maskData[l] = (byte)input.readInt();

    }
  }

  /**
   * Loads the sprites and texts for the current command, starts music, and leaves loadStep at 100.
   * The branches are exclusive, so fields that one branch never touches stay null.
   */
  public final void loadAssets()
  {
    textRenderer = ((GameCanvas) super.canvas).font;
    if (command.equals(commands[0]))
    {
      loadStep = 20;
      background = new AnimatedImage[2];
      // Loads "035" and "036". The first is placed at x 0 and the second at half the screen width,
      // each at its own iconYs row.
      for (int i = 0; i < background.length; i++)
      {
        background[i] = ((GameCanvas) super.canvas).loadSprite(
            new StringBuffer().append("0").append(35 + i).toString(),
            ".png");
        background[i].setPosition2(super.canvas.getWidth() / 2 * i, iconYs[i]);
      }

      iconSprites = new AnimatedImage[3];
      // Bounds 1..length-2 make this loop load only index 1, as "913". The last slot is filled
      // just below and index 0 is left null. The y value stacks the sprite (j + 1) steps of height
      // plus 26 up from the bottom.
      for (int j = 1; j < iconSprites.length - 1; j++)
      {
        iconSprites[j] = ((GameCanvas) super.canvas).loadSprite(
            new StringBuffer().append("91").append(2 + j).toString(),
            ".png");
        iconSprites[j].setPosition2(
            (super.canvas.getWidth() - iconSprites[j].width) / 2,
            super.canvas.getHeight() - (j + 1) * (26 + iconSprites[j].height));
      }

      // This slot is the only icon loaded with a 1x2 frame grid.
      iconSprites[iconSprites.length - 1] = ((GameCanvas) super.canvas)
          .loadSprite("914", ".png", 1, 2);
      loadStep = 30;
      backdropSprite = ((GameCanvas) super.canvas).loadSprite("001", ".png");
      backdropSprite.setPosition2(
          (super.canvas.getWidth() - backdropSprite.width) / 2,
          5);
      backButton = ((GameCanvas) super.canvas).loadSprite("logo", ".png");
      leftButton = ((GameCanvas) super.canvas).loadSprite("cnchinamobile_splashS240x320", ".png");
      introSprite = ((GameCanvas) super.canvas).loadSprite("cnchinamobile_splashS240x320_01", ".png");
      loadStep = 40;
      headerKey = ((GameCanvas) super.canvas).getText("C1");
    } else
    {
      if (command.equals("a"))
      {
        // The assetsLoaded flag makes prepareAssets run only on the first visit to "a".
        if (!((GameCanvas) super.canvas).assetsLoaded)
        {
          loadStep = 10;
          ((GameCanvas) super.canvas).prepareAssets();
          ((GameCanvas) super.canvas).assetsLoaded = true;
        }
        GameCanvas.extendedMenu = false;
        GameCanvas.musicOn = false;
        bodySprite = ((GameCanvas) super.canvas).loadSprite("002", ".png", 1, 3);
        bottomSprite = ((GameCanvas) super.canvas).loadSprite("010", ".png");
        bottomSprite.setPosition2(
            0,
            super.canvas.getHeight() - bottomSprite.height);
        loadStep = 20;
        // The frame count matches the length of the current animFrames row, so each entry of that
        // row has a frame. With animIndex 0 that is 8.
        arrowSprite = ((GameCanvas) super.canvas).loadSprite(
            "910",
            ".png",
            1,
            animFrames[animIndex].length);
        backdropSprite = ((GameCanvas) super.canvas).loadSprite(
            "001",
            ".png");
        backdropSprite.setPosition2(
            (super.canvas.getWidth() - backdropSprite.width) / 2,
            5);
        cursorSprite2 = ((GameCanvas) super.canvas).loadSprite(
            "003",
            ".png");
        // The sprite's height is stored as cursorWidth, and that value is the spacing used for
        // listSpan. With 8 frames, listSpan is 7 * cursorWidth and listCenter is half of that.
        cursorWidth = cursorSprite2.height;
        itemWidth = cursorSprite2.width;
        loadStep = 40;
        listSpan = (animFrames[animIndex].length - 1) * cursorWidth;
        listCenter = listSpan / 2;
        loadStep = 60;
        Object obj1 = null;
        String s2 = ((GameCanvas) super.canvas).getText("C8CM");
        // Appends the MIDlet-Version property from the application descriptor to the text, then
        // wraps the result to wrapWidths[2].
        String s1 = new StringBuffer().append(s2).append(" ").append(((MIDlet) ((AppHolder) super.canvas).midlet).getAppProperty("MIDlet-Version")).toString();
        itemKeys = textRenderer.wrap(s1, GameCanvas.wrapWidths[2]);
        loadStep = 70;
        confirmKey = ((GameCanvas) super.canvas).getText("C10");
        choiceKeys = new String[6];
        answerKeys = new String[5];
        // Texts C2 to C7 go into choiceKeys and C18 to C22 into answerKeys. Array lengths 6 and 5
        // fix these ranges.
        for (int k = 0; k < choiceKeys.length; k++)
          choiceKeys[k] = ((GameCanvas) super.canvas).getText(new StringBuffer().append("C").append(2 + k).toString());

        for (int j1 = 0; j1 < answerKeys.length; j1++)
          answerKeys[j1] = ((GameCanvas) super.canvas).getText(new StringBuffer().append("C").append(18 + j1).toString());

        hintLines = new String[3];
        for (int l1 = 0; l1 < hintLines.length; l1++)
          hintLines[l1] = ((GameCanvas) super.canvas).getText(new StringBuffer().append("O").append(l1).toString());

        buttonLabels = new String[3];
        // The order is deliberate: O3, O4, then O2. O0 to O2 were also loaded above as hint lines.
        buttonLabels[0] = ((GameCanvas) super.canvas).getText("O3");
        buttonLabels[1] = ((GameCanvas) super.canvas).getText("O4");
        buttonLabels[2] = ((GameCanvas) super.canvas).getText("O2");
      } else
      {
        if (command.equals("n"))
        {
          loadStep = 20;
          loadStep = 40;
          bars = new AnimatedImage[1];
          bars[0] = ((GameCanvas) super.canvas).loadImage("010");
          bars[0].setPosition2(
              0,
              super.canvas.getHeight() - bars[0].height);
          loadStep = 60;
          loadStep = 70;
        } else
        {
          // With duration 20 this starts at 21. "o" and "ae" reset it to 0 below, and "p" sets it
          // to 19 when extendedMenu is on.
          framesRemaining = duration + 1;
          if (command.equals("af") || command.equals("ak"))
          {
            loadStep = 20;
            // Any previous player is released before it is replaced, so reloading the screen does
            // not keep the old one.
            if (counterBox != null)
              counterBox.release();
            byte byte0 = ((GameCanvas) super.canvas).playerMode;
            // playerSide is stored offset by 100, so subtracting 100 gives the side index. For
            // example, 100 gives 0.
            counterBox = new ArenaPlayer(
                super.canvas,
                true,
                (byte) (GameData.playerSide - 100),
                byte0,
                false);
            loadStep = 30;
            if (cellGrid != null)
              cellGrid.release();
            // For the default roster, the opponent uses the other side: 1 - playerSide + 100 gives
            // 1 when playerSide is 100. It also takes the last roster entry and has its facing set
            // to false.
            if (GameData.rosterIndex == GameCanvas.defaultRoster)
            {
              cellGrid = new ArenaPlayer(
                  super.canvas,
                  true,
                  (byte) (1 - GameData.playerSide + 100),
                  byte0,
                  true);
              cellGrid.loadRoster((byte) (GameData.rosterList.length - 1), false);
              cellGrid.setFacing(false);
            } else
            {
              cellGrid = new ArenaPlayer(
                  super.canvas,
                  false,
                  GameData.rosterIndex,
                  byte0,
                  true);
            }
            loadStep = 40;
          } else
          {
            loadStep = 20;
            if (command.equals("o") || command.equals("ae"))
            {
              // These commands always start from side 100 with no countdown.
              GameData.playerSide = 100;
              framesRemaining = 0;
            }
            if (counterBox != null)
            {
              loadStep = 21;
              counterBox.release();
              loadStep = 22;
            }
            loadStep = 25;
            byte byte1 = ((GameCanvas) super.canvas).playerMode;
            // These four commands build the player with a final argument of true. All other
            // commands use false.
            if (command.equals("aa") || command.equals("ae") || command.equals("lf") || command.equals("aq"))
              counterBox = new ArenaPlayer(
                  super.canvas,
                  true,
                  (byte) (GameData.playerSide - 100),
                  byte1,
                  true);
            else
              counterBox = new ArenaPlayer(
                  super.canvas,
                  true,
                  (byte) (GameData.playerSide - 100),
                  byte1,
                  false);
            loadStep = 40;
            cursorSprite2 = ((GameCanvas) super.canvas).loadSprite(
                "003",
                ".png",
                3,
                1);
            cursorWidth = cursorSprite2.height;
            itemWidth = cursorSprite2.width;
          }
          gameState.refresh();
          bars = new AnimatedImage[3];
          bars[0] = ((GameCanvas) super.canvas).loadImage("013");
          bars[1] = ((GameCanvas) super.canvas).loadImage("012");
          bars[2] = ((GameCanvas) super.canvas).loadImage("011");
          bottomSprite = ((GameCanvas) super.canvas).loadSprite("010", ".png");
          bottomSprite.setPosition2(
              0,
              super.canvas.getHeight() - bottomSprite.height);
          centerSprite = ((GameCanvas) super.canvas).loadSprite(
              "025",
              3,
              3);
          centerWidth = centerSprite.width;
          centerHeight = centerSprite.height;
          loadStep = 60;
          entryLabels = new String[6];
          for (int l = 0; l < entryLabels.length; l++)
          {
            entryLabels[l] = ((GameCanvas) super.canvas).getText(new StringBuffer().append("A").append(l).toString());
          }

          checkSprite = ((GameCanvas) super.canvas).loadSprite("923", 1, 6);
          // Game data is reset on every load of these screens, before cachedSlots is created.
          GameData.resetGame();
          cachedSlots = new int[6];
          loadStep = 70;
          if (GameCanvas.extendedMenu)
            headerText = ((GameCanvas) super.canvas).getText("W");
          if (command.equals("p"))
          {
            if (GameCanvas.extendedMenu)
              framesRemaining = duration - 1;
            if (bars.length <= 1)
              counterBox.applyInput(
                  defaultX,
                  ((GameCanvas) super.canvas).getHeight() * 2 / 5);
          }
          fontSprite = ((GameCanvas) super.canvas).loadSprite("925", 12, 1);
        }
      }
    }
    // The splash screen is the only one that skips gameState.show().
    if (!command.equals(commands[0]))
      gameState.show();
    applyScreenAction(command);
    loadStep = 80;
    // "a" and "n" play b.mid. Every other command plays a.mid unless it is excluded below, so "c"
    // still gets a.mid.
    if (command.equals("a") || command.equals("n"))
    {
      playTrack(1);
    } else
    {
      // the splash and menu screens stay silent
      if (!command.equals("cn1") && !command.equals("cn2") && !command.equals("m") && !command.equals("l"))
      {
        playTrack(0);
      }
    }
    // Raises the box height from 24 to the font height when needed, so one line of text always
    // fits. It is never lowered.
    if (boxSize[1] < textRenderer.getHeight())
      boxSize[1] = textRenderer.getHeight();
    loadStep = 100;
  }

  /**
   * The index must be 0 or 1 for musicFiles. The track is loaded, played with a count of -1, and
   * recorded in currentTrack.
   */
  private void playTrack(int i)
  {
    animator.load(musicFiles[i], null, true);
    animator.play(musicFiles[i], -1);
    currentTrack = i;
  }
}
