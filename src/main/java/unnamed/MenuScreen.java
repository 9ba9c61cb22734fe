package unnamed;
import javax.microedition.lcdui.Graphics;

import app.GameHost;

/**
 * Builds the screen's content for each state code.
 */
/**
 * Menu and dialog screen whose key handling depends on the string in command. Each branch either
 * posts an InputEvent or closes itself back to screenName.
 */
// Screen whose active view is picked by the "command" string; exitState frees
// whatever the view being left had loaded.
public final class MenuScreen extends BaseScreen
{
  /**
   * Text C1, loaded only on the commands[0] path of loadAssets; the "l" view draws it centred
   * above its yes/no menu, and leaving "l" drops it.
   */
  private String headerKey;
  /**
   * Lines of the about text, made of the C8CM text, a space and the MIDlet-Version property,
   * wrapped by textRenderer to GameCanvas.wrapWidths[2]; the "d" view hands them to the panel.
   */
  private String[] itemKeys;
  /**
   * Six texts C2 to C7: the "e" view lists entries 0 and 1, the "g" view entries 3 to 5.
   */
  private String[] choiceKeys;
  /**
   * Five texts C18 to C22: "f" shows entry 0, "h" entry 1, and firing in "g" replaces the panel
   * text with entry 2, 3 or 4 for the chosen row.
   */
  private String[] answerKeys;
  /**
   * Text C10, the question of the "k" and "ac" confirmation dialogs.
   */
  private String confirmKey;
  /**
   * Second text set paired index by index with lineLabels: T5 to T9 as the caption in "an", L5 to
   * L9 as the text box in "ao", each read with selectedCol.
   */
  private String[] altLabels;
  /**
   * The "lf" message: LA2 once the game is completed, otherwise LA1 with the placeholder replaced
   * by the name of the level before levelReached.
   */
  private String footerText;
  /**
   * Text D1, drawn centred above the boxers in the results view "ak".
   */
  private String resultsCaption;
  /**
   * Text C17; hub entry 13 shows it in the panel when the training allowance of the level is used
   * up.
   */
  private String captionText;
  private String hintText;
  /**
   * Text W, loaded only in versus mode; paintBoxers writes it before the host's win and loss
   * counts.
   */
  private String headerText;
  /**
   * Maps the training choice in "an" to the value posted to the training target: selectedCol 1
   * sends "3". Fire on the last of the five actionCodes takes the random branch instead, so only
   * indexes 0 to 3 reach this table.
   */
  private final byte trainingStats[] =
  {
    0, 3, 1, 2
  };

  /**
   * Entry codes of the two menu columns. Row 0 (defaultLayout) is the main menu of "a" and row 1
   * (matchLayout) the hub of "aa"; onKeyCommand switches on the code under menuIndex, and paintHub
   * draws row-1 entries with frame code - 10. Example: main-menu position 2 holds 7, which turns
   * versus mode on.
   */
  private byte menuLayouts[][] =
  {
    {
      0, 1, 7, 6, 2, 3, 4, 5
    }, {
      10, 11, 12, 13, 14, 15, 17, 19, 16
    }
  };

  /**
   * Codes of the three option icons in "i", also their cursorSprite frames: 0 toggles sound, 1
   * toggles vibration and 2 opens the "k" dialog; hintLines is indexed by the same codes.
   */
  private final byte iconIndices[] =
  {
    0, 1, 2
  };

  /**
   * Code of the view on show. Most methods branch on it with equals, while setState compares it
   * with ==, so it skips its work only when handed the very same String object.
   */
  private String command;
  /**
   * The first five codes in start-up order. commands[0] is the default when the constructor gets
   * no event, fire in "cn1" posts commands[1] and fire in "cn2" posts commands[2];
   * releaseResources releases and clears the array.
   */
  private String commands[] =
  {
    "cn1", "cn2", "m", "l", "c"
  };

  /**
   * 1-based row of heroIds[0] in the "aq" table; paintRankingMove subtracts one to index cellGrid,
   * and applyScreenAction keeps the view open only when this is greater than passedRow.
   */
  private byte climberRow;
  /**
   * Shared cursor whose meaning follows the view: the icon in "i", the settings row in "n", the
   * help page in "ah", the part in "ap", the first visible row in "am" and "aq", and the cursor
   * slot of the hub list in "aa".
   */
  private int selectedIndex;
  /**
   * The host's input handler, used here as the shared widget for menus, text boxes, titles,
   * captions and rows; releaseResources resets and hides it and clears what the views put on it.
   */
  private InputHandler panel;
  private int arrowStep = 4;
  private int cursorGap = 3;
  /**
   * Created per screen in the constructor; playTrack loads and plays through it, and
   * releaseResources releases, disposes and drops it, so nothing may touch audio after that call.
   */
  private AudioPlayer audio;
  /**
   * Three slots for the "c" view: loadAssets fills index 1 in its loop and the last index with the
   * two-frame image that paint blinks; paint draws only those two.
   */
  private AnimatedImage iconSprites[];
  /**
   * Track names for playTrack: the view that loadAssets opens plays index 1 for "a" and "n", and
   * index 0 for every code other than cn1, cn2, m and l. Later views change music through
   * host.setMusic instead.
   */
  private String musicFiles[] =
  {
    "a.mid", "b.mid"
  };

  /**
   * Texts O0 to O2, indexed by icon code in "i" for the name under the icons; applyScreenAction
   * also puts entry 2 in the first panel row.
   */
  private String[] hintLines;
  /**
   * O3 and O4 are the two state words appended to an icon's name, 0 while the setting is on and 1
   * while off; O2 fills the second panel row of "i".
   */
  private String[] buttonLabels;
  /**
   * Pictures of "cn1" and "cn2"; paint centres the one matching the code on a filled screen, and
   * leaving "cn2" releases both.
   */
  private AnimatedImage firstSplash;
  private AnimatedImage secondSplash;
  /**
   * One image holding every logo piece; paintLogo draws parts of it through logoPieces.
   */
  private AnimatedImage logoSprite;
  private int barWidths[] =
  {
    25, 50
  };

  /**
   * Tick marks for the logo in "m", compared with counter: the block grows from [0] to [1], the
   * letters follow up to [2], the underline shows from [2], the logo blinks from [3] to [4],
   * slides up from [4], and at [5] advance posts "l".
   */
  private int logoTimes[] =
  {
    4, 7, 13, 40, 46, 50
  };

  private int gridY[] =
  {
    0, 0, 0
  };

  /**
   * One row per logo piece: source x, y, width and height inside logoSprite, then the x and y
   * offset at which it is drawn. Row 0 grows first, rows 1 to 6 appear one by one, row 7 comes
   * last; paint centres the logo from row 0's width and row 7's offset plus height.
   */
  private int logoPieces[][] =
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

  /**
   * The cursor picture; its height becomes cellWidth, the spacing of every entry in the lists of
   * "a" and "aa".
   */
  private AnimatedImage highlightSprite;
  private int itemWidth;
  /**
   * Entry pictures, one frame per entry: "910" for the main menu, replaced by "911" with one more
   * frame than the hub layout when "aa" opens, and released again when the hub is left.
   */
  private AnimatedImage entrySprite;
  /**
   * Strip along the screen bottom, drawn under the boxer, hub and dialog views.
   */
  private AnimatedImage bottomSprite;
  private AnimatedImage backdropSprite;
  private int scrollX;
  /**
   * Floor pieces. "n" loads one, the views after the main menu load three placed end to end by
   * layoutBars, and every bars.length > 1 test chooses between those two setups.
   */
  private AnimatedImage bars[];
  /**
   * Banner timer of the boxer views: advance adds 1 per tick while it is at most maxElapsed, so it
   * stops at 61, and drawBanner slides the banner by it.
   */
  private int cursorRow;
  /**
   * Taken as the fill colour by paintBackground, and counted up once per frame by paint in the "c"
   * view, where it drives the blink.
   */
  private int animTick;
  /**
   * The boxer of the player's team, rebuilt whenever the chosen team or look changes; in "o" and
   * "ae" the old x and y are read before release so the new boxer stands at the same place.
   */
  private ArenaPlayer playerBoxer;
  /**
   * Position of the pair of arrows at the bottom of the boxer views: "o" puts them at the left,
   * the other five codes at the right.
   */
  private int clockX;
  private int clockY;
  private int defaultX = 10;
  private int gapY = 30;
  private int labelGap = 20;
  /**
   * Banner lines wrapped to rightEdge from M2 or M3; drawBanner prints them and paintBoxers leaves
   * the banner out while this is null.
   */
  private String statusLines[];
  /**
   * Values of settings row 0, each shown followed by ":00".
   */
  private int hourKeys[] =
  {
    1, 3, 5
  };

  /**
   * Values of settings row 1, shown as plain numbers.
   */
  private int minuteKeys[] =
  {
    1, 3, 5
  };

  /**
   * Settings choice per row in "n", as an index into that row's cellLabels; a zeroed array
   * replaces it each time "n" opens, and it is handed to host.barLevels when the view is left.
   */
  private int barLevels[] =
  {
    0, 0, 0, 0
  };

  private int clockH;
  /**
   * Height and per-segment width of the drawn bar used when digitSprite is null; ten segments give
   * a 60-pixel bar before the border inset.
   */
  private int barHeight = 10;
  private int barSpacing = 6;
  /**
   * Width and height of a box; loadAssets raises the height to at least one text line.
   */
  private int boxSize[] =
  {
    88, 24
  };

  /**
   * Instance initializers run after the super constructor returns, so super.host is already set
   * here and in the other initializers that read the host's size.
   */
  private int boxX = super.host.getWidth() * 9 / 10 - boxSize[0];
  private byte passedRow;
  /**
   * Direction flag of the arrowSpacing pulse in advance: true while the spacing grows, false from
   * the tick it reaches fontSize until it is back at 0.
   */
  private boolean soundOn = true;
  private boolean soundToggle = false;
  /**
   * Set in "aq" when heroIds[0] is the player's team; together with heroIds[5] it decides whether
   * Back leads to "lf".
   */
  private boolean forward = false;
  /**
   * Picture shared by several views: "025" in the boxer views, "028" in "an" and "ap", where its
   * frame follows the current choice.
   */
  private AnimatedImage centerSprite;
  private int centerWidth;
  private int centerHeight;
  private String[] entryLabels;
  private String[] entryNames;
  /**
   * Length of the floor slide in ticks. counter is pushed to duration + 1 when a slide ends or is
   * skipped, and several tests treat counter > duration as the slide being over.
   */
  private byte duration = 20;
  /**
   * Six stat values drawn as bars; blendValues moves them toward the stats of the boxer on show,
   * so a change of boxer animates the bars instead of jumping.
   */
  private int[] cachedSlots;
  /**
   * Which menuLayouts row the keys of "a" and "aa" walk: defaultLayout in "a", matchLayout in
   * "aa".
   */
  private byte layoutIndex;
  /**
   * Amount taken off each bar per call while blendValues drains toward zero.
   */
  private byte decayRate = 10;
  /**
   * Amount added to each bar per call while blendValues fills toward the targets.
   */
  private byte blendRate = 4;
  /**
   * Beam end offsets drawn by paintFixture and stepped by adjustTilt toward opposite targets;
   * "af", "ak" and "ai" start them at 20 and -20.
   */
  private int coords[] = new int[2];
  private AnimatedImage barRight;
  private int contentTop;
  private int contentHeight;
  private int pageStep = 40;
  private int slotFrameW;
  private AnimatedImage avatarSprite;
  private int itemHeight;
  private byte iconIndex;
  private byte scrollSpeed = 10;
  private byte scrollAccel = 2;
  /**
   * Three-frame sign drawn next to hub entry 11; loaded in "aa" only when matchWaits is true.
   */
  private AnimatedImage matchBadge;
  /**
   * Set after the random training boost; while true every "an" key is ignored, and only the Menu
   * soft key clears it.
   */
  private boolean busy = false;
  private String[] helpLabels;
  /**
   * Names of the pictures in the level and training views, and the two column headings of the
   * standings.
   */
  private String lineLabels[];
  /**
   * Wrapped lines for each level name, so a long name prints over several lines.
   */
  private String lineWords[][];
  /**
   * Table whose rows mean different things by view: the current match in "aa", fixtures in "af",
   * results in "ak", one {team, points, gap} row in "ai", scores per level in "al", the standings
   * in "am" and one team id per row in "aq". Column 0 holds a team id wherever a boxer is built
   * from a row.
   */
  private int cellGrid[][];
  /**
   * Step marks of "aq", where a step is counter / (stepTime / 10): the two rows trade places
   * between steps [1] and [2], and the Back key is offered at step [3] + 1.
   */
  private int thresholds[] =
  {
    10, 15, 18, 23
  };

  /**
   * Read from the "aq" event: entry 0 is the team that moved up, entry 2 the team it passed, and
   * entry 5 is compared with the last team index of the current level.
   */
  private byte[] heroIds;
  /**
   * Team ids of the "aq" table in row order, one byte per int read from the event.
   */
  private byte[] maskData;
  private byte heroCount;
  private byte maskCount;
  private boolean actionPointerValid;
  private int balloonRadius = 2;
  private AnimatedImage bulletSprite;
  private int badgeY;
  private AnimatedImage boardSprite;
  private AnimatedImage badgeSprite;
  private int rankOffset;
  /**
   * Target values of boardOffsetY, one per part in "ap"; the last one is the full scale of the
   * marker in paintParts.
   */
  private final int[] ratingLimits =
  {
    0x21, 0x41, 0x56, 0x8e
  };

  private int footerHeight = 15;
  private int descOffset = 20;
  /**
   * centerSprite frame for each part in "ap".
   */
  public static final byte[] defaultLevels =
  {
    4, 5, 5, 6
  };

  /**
   * Picture frames of the five training choices in "an"; its length is the choice count, and the
   * last position is the random boost.
   */
  private final byte[] actionCodes =
  {
    0, 1, 2, 3, 7
  };

  private int avatarW;
  /**
   * Per part, the second value of each variant in GameData.partColours; drawFrame fills swatches
   * from it.
   */
  private int colorTable[][];
  /**
   * Colours of the four nested rectangles drawFrame draws round a swatch; the length is also the
   * frame thickness in pixels.
   */
  public static final int[] SHADOW_COLORS =
  {
    11434790, 15456143, 8404241, 0
  };

  private int frameCount = 0;
  private int itemsPerSlot = 2;
  /**
   * Part index for each "ap" choice, used to read GameData.partColours and passed to the boxer's
   * variant calls.
   */
  public static final byte gradeIndexes[] =
  {
    4, 3, 2, 5
  };

  /**
   * Columns of GameData.lookTable that hold the chosen variant of each part, in the order of
   * gradeIndexes.
   */
  private final byte TABLE_SLOTS[] =
  {
    7, 9, 8, 10
  };

  /**
   * y positions of the two background pictures of the first view.
   */
  private final int iconYs[] =
  {
    69, 70
  };

  private String[] menuItems;
  /**
   * Entry 0, doubled, is taken off the caption width in showHelpCaption.
   */
  private final int gridDims[] =
  {
    8, 5
  };

  /**
   * Portrait x and y in "ah": entries 0 and 1 for team index 1, entries 2 and 3 for team index 0.
   */
  private final int avatarPositions[] =
  {
    0, 113, 140, 109
  };

  /**
   * Entry 2 is the base of the caption width in showHelpCaption: 165 - 2 * 8 - 10 gives 139.
   */
  private final int layout[] =
  {
    66, 228, 165, super.host.getHeight() - 228 - 25
  };

  private final int panelLayouts[][] =
  {
    {
      13, 13, 130, 64, 32, 14, -32, 5, 165
    }, {
      70, 13, 185, 64, 32, 14, 49, 60, 225
    }
  };

  /**
   * Index into musicFiles of the last track playTrack started; the options view restarts it when
   * sound is switched back on.
   */
  private int currentTrack;
  /**
   * Second shared cursor: the boxer or opponent in the choice views, the fixture row, the level in
   * "al" and "ao", the training choice in "an", and the chosen variant in "ap".
   */
  private int selectedCol;
  private int textWidth = 60;
  /**
   * The host's font, used for every text and for every line height and width measure.
   */
  private BitmapFont textRenderer;
  private boolean soundPlaying;
  /**
   * Trainings allowed per level index; hub entry 13 compares host.trainingsUsed with it.
   */
  private byte levelCounts[] =
  {
    1, 1, 2, 3, 3
  };

  private boolean committed;
  private boolean paused;
  private String currentLabel;
  /**
   * Six-frame stat icon drawn before each bar in paintBoxers; its height also centres the outline
   * bar in drawProgress.
   */
  private AnimatedImage checkSprite;
  /**
   * Twelve-frame character image for drawText and measureText.
   */
  private AnimatedImage fontSprite;

    /**
     * Labels of the "ab" and "ad" menus; leaving either view releases them.
     */
    private String[] extraLabels;
    private int marginX = 30;
    private int gapWidth = 20;
    /**
     * Half the height of the "aj" message box.
     */
    private int boxHalfHeight = 30;
    /**
     * Also the banner inset on both sides and, doubled, the height of the confirmation and
     * training dialogs.
     */
    private int boxWidth = 50;
    private int closeOffset = 20;
    private int gap = 5;
    private int cellPadding = 3;
    /**
     * Number of standings rows the scroll rule of "am" and "aq" keeps in view.
     */
    private int visibleRows = 6;
    /**
     * The two pictures of the first view, or the single portrait of "ah".
     */
    private AnimatedImage[] backgroundSprites;
    /**
     * counter / (stepTime / 10) is the step of "aq", so with 20 each step lasts two ticks.
     */
    private int stepTime = 20;
    private int boxHeight = 20;
    /**
     * Icon image of the options view, drawn once per icon with the icon code as frame.
     */
    private AnimatedImage cursorSprite;
    /**
     * Blink step 0 to 5 of the main-menu cursor in "a"; in "aa" the step of the match sign,
     * counting 0 to 4.
     */
    private int frameIndex;
    /**
     * Floor start offsets: 2 * scrollStep left of the screen for the hub, scrollStep for the
     * fixture views and "ap".
     */
    private int scrollStep = 25;
    private int scrollStart;
    /**
     * Row indexes into menuLayouts for the main menu and the hub.
     */
    private byte defaultLayout = 0;
    private byte matchLayout = 1;
    /**
     * Direction the opponent faces; in the fixture views the player's boxer is set to the
     * opposite.
     */
    private boolean facing;
    private int playerX;
    private int opponentX;
    /**
     * Name tables for the panel title; selectedCol indexes boxerNames in "o" and "ae" and
     * opponentNames in "p".
     */
    private String[] boxerNames = GameData.boxerNames;
    private String[] opponentNames = GameData.opponentNames;
    /**
     * The four row names of the settings view, Q0 to Q3.
     */
    private String[] hintLabels;
    /**
     * Values per settings row; barLevels[i] indexes row i, and left and right wrap inside it.
     */
    private String[][] cellLabels;
    private int cellSpacing = 6;
    /**
     * Arrow pair of the boxer views, frame 0 left of clockX and frame 1 right of it.
     */
    private AnimatedImage clockSprite;
    /**
     * Width of clockSprite, kept between clockX and the left arrow.
     */
    private int arrowOffset;
    private int entryWidth;
    private int entryHeight;
    private byte arrowSpacing;
    /**
     * Shared by two mechanisms: blendValues keeps here the key of the boxer whose stats the bars
     * show, and the picture views count it from ±pressDelay to 0 while the old picture slides out.
     */
    private byte lastKey;
    /**
     * Set by adjustTilt to the 1-based standings row of the selected fixture's team, 0 when none
     * matches.
     */
    private byte dragState;
    private int badgeW;
    private int badgeH;
    private int lastVisibleIndex;
    private AnimatedImage backSprite;
    private AnimatedImage arrowLeft;
    /**
     * Number of choices left and right walk in "al" and "ao".
     */
    private int choiceCount;
    /**
     * The previous choice, drawn sliding out while lastKey is non-zero; advance keeps counting
     * down while it differs from selectedCol.
     */
    private byte lastIndex;
    private AnimatedImage arrowRight;
    /**
     * Ring picture of the settings view, shown with frame barLevels[3].
     */
    private AnimatedImage helpButton;
    /**
     * Caption box of "an": marginX in from each side over the bottom quarter of the screen.
     */
    private int[] footerRect;
    /**
     * Chosen variant per part in "ap", read from lookTable when the view opens and written back by
     * saveColors.
     */
    private int[] colorValues;
    /**
     * The six help pages P0 to P5 of "ah".
     */
    private String[] helpLines;
    /**
     * Wrap width of the banner lines: the screen width less two boxWidths.
     */
    private int rightEdge = host.getWidth() - boxWidth * 2;
    /**
     * Set when Back leaves "lf"; the next "al" opens on the level before levelReached and clears
     * it again.
     */
    private boolean hasSound;
		/**
		 * Shared tick counter: logo time in "m", slide progress in "p" and "aa", animation time in
		 * "aq".
		 */
		private int counter;
		/**
		 * scrollDelta is the cursor target offset in "a" and "aa" and blinkOffset the hub cursor
		 * easing toward it; scrollRange, half of listSpan, sets the easing speed.
		 */
		private int scrollDelta,blinkOffset,scrollRange,endX,cursorX;
		private int listSpan;
    /**
     * Top of the arrow pulse in advance and the scale of its speed.
     */
    private byte fontSize = 8, lineHeight = 6;
    /**
     * Marker position on the board in "ap", eased toward ratingLimits[selectedIndex].
     */
    private int boardOffsetY;
    /**
     * The variant drawn as chosen; it trails selectedCol by a few ticks, and left and right in
     * "ap" wait until the two are equal.
     */
    private int committedIndex =0;
    /**
     * Tick counter and its length for the delay before committedIndex catches up.
     */
    private int animSteps = 5,animStep=0;
    /**
     * Last banner tick; drawBanner draws only while cursorRow is at most this.
     */
    private int maxElapsed = 60;
    private int cellWidth;
    private ArenaPlayer opponentBoxer;
    /**
     * Set while the hub shows the training-limit message or "ak" shows a result's details; it
     * stops the list or boxer keys until the Menu soft key in "aa" clears it.
     */
    private boolean inputLocked;
    /**
     * menuIndex saved when a hub entry is fired; "aa" restores it when it opens again.
     */
    private int offsetY = 0;
    /**
     * selectedIndex saved with offsetY for the same restore.
     */
    private int savedSelectedIndex = 0;
    /**
     * Index of the entry under the cursor in "a" and "aa", and the page index in "ah".
     */
    private int menuIndex;
    /**
     * Vertical shift of the hub list, used when the cursor slot cannot move further in that
     * direction.
     */
    private int offsetX = 0;
    /**
     * Length of a picture slide in ticks.
     */
    private byte pressDelay = 10;
    /**
     * One-frame flags set by left and right; paintSettings draws the matching arrow differently
     * and clears both.
     */
    private boolean leftArrowPressed = false;
    private boolean movedRight = false;
    /**
     * Set when a "g" answer is shown, so Back returns to "g" instead of "e".
     */
    private boolean confirmed;
    private String detailText;
    private String titleText;
    private int score;
    /**
     * Bar image for drawProgress; while it is null the bars are drawn as an outline and a filled
     * rectangle.
     */
    private AnimatedImage digitSprite;

  /**
   * Takes the view code from the event, or commands[0] when there is none. The event is opened
   * before any read, and for "aq" two length-prefixed lists of ints follow the code, heroIds first
   * and maskData second, each value narrowed to a byte. Images and texts are not loaded here;
   * loadAssets does that for the chosen code.
   */
  public MenuScreen(AppHolder gamecanvas, InputEvent input)
  {
    super("cup", null, null, gamecanvas);
    String state;
    if (input == null)
    {
      state = commands[0];
    } else
    {
      input.open();
      state = input.readString();
    }
    command = state;
    // Menus, text boxes and titles set through panel live on the host's handler, not on this
    // screen.
    panel = host.inputHandler;
    audio = new AudioPlayer();
    // "aq" is the only code whose event carries data beyond the code itself.
    if (state.equals("aq"))
    {
      int i = input.readInt();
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
   * Loads what the view named by command needs, raising loadStep as it goes, then runs
   * applyScreenAction for that code, shows the panel, starts music and ends at loadStep 100. Four
   * groups: the first view's pictures and logo, the main menu "a", the settings "n", and every
   * other code, which builds the boxers, floor and stat bars.
   */
  public final void loadAssets()
  {
    textRenderer = super.host.font;
    if (command.equals(commands[0]))
    {
      // loadStep values report load progress; each group sets its own steps in rising order.
      loadStep = 20;
      backgroundSprites = new AnimatedImage[2];
      for (int i = 0; i < backgroundSprites.length; i++)
      {
        // "0" + (35 + i) names "035" and "036"; picture i starts at half the screen width times i,
        // at the height from iconYs.
        backgroundSprites[i] = super.host.loadSprite(
            "0" + (35 + i),
            ".png");
        backgroundSprites[i].setPosition(super.host.getWidth() / 2 * i, iconYs[i]);
      }

      iconSprites = new AnimatedImage[3];
      // With three slots the loop runs once, for j = 1, loading "913" and centring it 2 * (26 +
      // height) above the bottom edge.
      for (int j = 1; j < iconSprites.length - 1; j++)
      {
        iconSprites[j] = super.host.loadSprite(
            "91" + (2 + j),
            ".png");
        iconSprites[j].setPosition(
            (super.host.getWidth() - iconSprites[j].width) / 2,
            super.host.getHeight() - (j + 1) * (26 + iconSprites[j].height));
      }

      // The last slot gets a two-frame image, which paint switches to blink.
      iconSprites[iconSprites.length - 1] = super.host
          .loadSprite("914", ".png", 1, 2);
      loadStep = 30;
      backdropSprite = super.host.loadSprite("001", ".png");
      backdropSprite.setPosition(
          (super.host.getWidth() - backdropSprite.width) / 2,
          5);
      logoSprite = super.host.loadSprite("logo", ".png");
      firstSplash = super.host.loadSprite("cnchinamobile_splashS240x320", ".png");
      secondSplash = super.host.loadSprite("cnchinamobile_splashS240x320_01", ".png");
      loadStep = 40;
      headerKey = super.host.getText("C1");
    } else
    {
      if (command.equals("a"))
      {
        // Host-wide assets are prepared once; the host's flag keeps later main-menu loads from
        // repeating the work.
        if (!super.host.assetsLoaded)
        {
          loadStep = 10;
          super.host.prepareAssets();
          super.host.assetsLoaded = true;
        }
        cursorSprite = super.host.loadSprite("002", ".png", 1, 3);
        bottomSprite = super.host.loadSprite("010", ".png");
        bottomSprite.setPosition(
            0,
            super.host.getHeight() - bottomSprite.height);
        loadStep = 20;
        // The frame count matches the length of the current menuLayouts row, so each entry of that
        // row has a frame. With defaultLayout 0 that is 8.
        entrySprite = super.host.loadSprite(
            "910",
            ".png",
            1,
            menuLayouts[defaultLayout].length);
        backdropSprite = super.host.loadSprite(
            "001",
            ".png");
        backdropSprite.setPosition(
            (super.host.getWidth() - backdropSprite.width) / 2,
            5);
        highlightSprite = super.host.loadSprite(
            "003",
            ".png");
        // The sprite's height is stored as cellWidth, and that value is the spacing used for
        // listSpan. With 8 frames, listSpan is 7 * cellWidth and scrollRange is half of that.
        cellWidth = highlightSprite.height;
        itemWidth = highlightSprite.width;
        loadStep = 40;
        listSpan = (menuLayouts[defaultLayout].length - 1) * cellWidth;
        scrollRange = listSpan / 2;
        loadStep = 60;
        String title = super.host.getText("C8CM");
        // The version is read from the application property, so the about text shows the version
        // installed.
        String aboutLine = title + " " + super.host.host.getAppProperty("MIDlet-Version");
        itemKeys = textRenderer.wrap(aboutLine, GameCanvas.wrapWidths[2]);
        loadStep = 70;
        confirmKey = super.host.getText("C10");
        choiceKeys = new String[6];
        answerKeys = new String[5];
        // C2 to C7, C18 to C22 and O0 to O4 are read by index, so the text table must hold each of
        // them.
        for (int k = 0; k < choiceKeys.length; k++)
          choiceKeys[k] = super.host.getText("C" + (2 + k));

        for (int j1 = 0; j1 < answerKeys.length; j1++)
          answerKeys[j1] = super.host.getText("C" + (18 + j1));

        hintLines = new String[3];
        for (int l1 = 0; l1 < hintLines.length; l1++)
          hintLines[l1] = super.host.getText("O" + l1);

        buttonLabels = new String[3];
        buttonLabels[0] = super.host.getText("O3");
        buttonLabels[1] = super.host.getText("O4");
        buttonLabels[2] = super.host.getText("O2");
      } else
      {
        if (command.equals("n"))
        {
          loadStep = 20;
          loadStep = 40;
          // The settings view uses only the bottom floor piece.
          bars = new AnimatedImage[1];
          bars[0] = super.host.loadImage("010");
          bars[0].setPosition(
              0,
              super.host.getHeight() - bars[0].height);
          loadStep = 60;
          loadStep = 70;
        } else
        {
          // With duration 20 this starts at 21. "o" and "ae" reset it to 0 below, and "p" sets it
          // to 19 when versusMode is on.
          counter = duration + 1;
          // Fixtures and results need an opponent from the start, so both boxers are built here; a
          // rival is built as the other player team with the last look in GameData.opponentLooks,
          // facing left of the default.
          if (command.equals("af") || command.equals("ak"))
          {
            loadStep = 20;
            // A boxer left from an earlier load is released before it is replaced.
            if (playerBoxer != null)
              playerBoxer.release();
            byte level = super.host.boxerLevel;
            playerBoxer = new ArenaPlayer(
                super.host,
                true,
                (byte) (GameData.playerTeam - 100),
                level,
                false);
            loadStep = 30;
            if (opponentBoxer != null)
              opponentBoxer.release();
            if (GameData.opponentId == GameCanvas.rivalId)
            {
              opponentBoxer = new ArenaPlayer(
                  super.host,
                  true,
                  (byte) (1 - GameData.playerTeam + 100),
                  level,
                  true);
              opponentBoxer.loadRoster((byte) (GameData.opponentLooks.length - 1), false);
              opponentBoxer.setFacing(false);
            } else
            {
              opponentBoxer = new ArenaPlayer(
                  super.host,
                  false,
                  GameData.opponentId,
                  level,
                  true);
            }
            loadStep = 40;
          } else
          {
            loadStep = 20;
            // Boxer choice starts from team index 0 with counter at 0.
            if (command.equals("o") || command.equals("ae"))
            {
              GameData.playerTeam = 100;
              counter = 0;
            }
            if (playerBoxer != null)
            {
              loadStep = 21;
              playerBoxer.release();
              loadStep = 22;
            }
            loadStep = 25;
            byte level = super.host.boxerLevel;
            // These four codes build the player's boxer with the last argument true and the rest
            // with false; on a team change, "ae" rebuilds with true and "o" with false, matching
            // this.
            if (command.equals("aa") || command.equals("ae") || command.equals("lf") || command.equals("aq"))
              playerBoxer = new ArenaPlayer(
                  super.host,
                  true,
                  (byte) (GameData.playerTeam - 100),
                  level,
                  true);
            else
              playerBoxer = new ArenaPlayer(
                  super.host,
                  true,
                  (byte) (GameData.playerTeam - 100),
                  level,
                  false);
            loadStep = 40;
            highlightSprite = super.host.loadSprite(
                "003",
                ".png",
                3,
                1);
            cellWidth = highlightSprite.height;
            itemWidth = highlightSprite.width;
          }
          // Shared by all the boxer views: three floor pieces, the bottom strip, stat icons and
          // labels A0 to A5, and a fresh set of bars.
          panel.resetAnimation();
          bars = new AnimatedImage[3];
          bars[0] = super.host.loadImage("013");
          bars[1] = super.host.loadImage("012");
          bars[2] = super.host.loadImage("011");
          bottomSprite = super.host.loadSprite("010", ".png");
          bottomSprite.setPosition(
              0,
              super.host.getHeight() - bottomSprite.height);
          centerSprite = super.host.loadSprite(
              "025",
              3,
              3);
          centerWidth = centerSprite.width;
          centerHeight = centerSprite.height;
          loadStep = 60;
          entryLabels = new String[6];
          for (int l = 0; l < entryLabels.length; l++)
          {
            entryLabels[l] = super.host.getText("A" + l);
          }

          checkSprite = super.host.loadSprite("923", 1, 6);
          // The game data is reset each time one of these views is loaded.
          GameData.resetGame();
          // Six zeroed bar values, so the stat bars fill up from empty.
          cachedSlots = new int[6];
          loadStep = 70;
          if (GameCanvas.versusMode)
            headerText = super.host.getText("W");
          if (command.equals("p"))
          {
            if (GameCanvas.versusMode)
              counter = duration - 1;
            if (bars.length <= 1)
              playerBoxer.setDrawPosition(
                  defaultX,
                  super.host.getHeight() * 2 / 5);
          }
          fontSprite = super.host.loadSprite("925", 12, 1);
        }
      }
    }
    // The splash screen is the only one that skips panel.show().
    if (!command.equals(commands[0]))
      panel.show();
    // The view is set up before the music starts; which of the two tracks plays depends only on
    // the code loaded here.
    applyScreenAction(command);
    loadStep = 80;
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
    // Keeps boxSize at least one text line high.
    if (boxSize[1] < textRenderer.getHeight())
      boxSize[1] = textRenderer.getHeight();
    loadStep = 100;
  }

  /**
   * Loads and plays the named track and records its index, so the options view can restart the
   * same track after sound is switched back on.
   */
  private void playTrack(int i)
  {
    audio.load(musicFiles[i], null, true);
    audio.play(musicFiles[i], -1);
    currentTrack = i;
  }

    // Prepares the screen contents and soft keys for the given state code.
    private void applyScreenAction(String s) {
        // aj and lf, after a bout too, show the floor and the boxer where the hub leaves them
        if (s.equals("aj") || s.equals("lf")) {
            // Bar 0 starts a quarter screen left of the edge, where the hub's floor slide ends,
            // and the boxer's x is bars[0].width + gapY - 50, a fixed place that does not follow
            // bar 0's x.
            bars[0].setPosition(-host.getWidth() / 4, host.getHeight() - bars[0].height);
            layoutBars();
            playerBoxer.setPosition(-scrollStep * 2 + bars[0].width + gapY, host.getHeight() * 2 / 5);
            playerBoxer.setFacing(false);
        }
        if (s.equals("l")) {
            // Two text lines high and the screen width less closeOffset on each side, centred on
            // the screen.
            int listHeight = textRenderer.getHeight() * 2;
            int listWidth = host.getWidth() - closeOffset * 2;
            this.panel.setMenu(new String[]{ResourceLoader.yesLabel, ResourceLoader.noLabel},
                    new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - textRenderer.getHeight() / 2,
                    listWidth, listHeight + gap},
                    new int[]{listWidth, listHeight / 2}, ResourceLoader.arrowPoint, true);
            // The second entry, no, starts selected.
            this.panel.selected = 1;
            return;
        }
        if (s.equals("cn2")) {
            // A connection still open when "cn2" begins is closed, and the host disconnects,
            // before the pictures show.
            if (ResourceLoader.connecting) {
                ResourceLoader.connecting = false;
                host.disconnect();
                if (ResourceLoader.connection != null) {
                    ResourceLoader.connection.close();
                    ResourceLoader.connection = null;
                    return;
                }
            }
        } else {
            // "c" starts its timing from zero.
            if (s.equals("c")) {
                counter = 0;
                return;
            }
            if (s.equals("a")) {
                // the main menu leaves the modes a bout was started in
                GameCanvas.versusMode = false;
                GameCanvas.careerMode = false;
                ResourceLoader.rivalMatch = false;
                layoutIndex = defaultLayout;
                return;
            }
            if (s.equals("aa")) {
                layoutIndex = matchLayout;
                // Restores the cursor saved when a hub entry was fired, so returning to the hub
                // shows the same entry under the cursor.
                menuIndex = offsetY;
                selectedIndex = savedSelectedIndex;
                scrollDelta = selectedIndex * cellWidth;
                // Example: cellWidth 20, menuIndex 3 and selectedIndex 1 give scrollDelta 20 and
                // offsetX -40.
                offsetX = -(menuIndex - selectedIndex) * cellWidth;
                scrollStart = 0;
                scrollX = 0;
                // This spans the 8 entries of the default layout. With cellWidth 20, listSpan is
                // 140 and scrollRange 70.
                listSpan = (menuLayouts[defaultLayout].length - 1) * cellWidth;
                scrollRange = listSpan / 2;
                cellGrid = new int[1][];
                // Row 0 holds the current match, which may be null; matchWaits reads it.
                cellGrid[0] = host.currentMatch();
                if (matchWaits()) {
                    frameIndex = 0;
                    matchBadge = host.loadSprite("800", 1, 3);
                }
                host.setMusic((byte) 1);
                if (bars.length > 1) {
                    // Bar 0 starts scrollStep * 2 = 50 pixels left of the screen. The playerBoxer
                    // stands gapY (30) past its right end.
                    bars[0].setPosition(0 - scrollStep * 2, host.getHeight() - bars[0].height);
                    layoutBars();
                    playerX = bars[0].x + bars[0].width + gapY;
                } else {
                    // In the single-bar layout the playerBoxer's right side sits labelGap (20) from the
                    // screen edge.
                    playerX = host.getWidth() - labelGap - playerBoxer.getBounds()[0];
                    // One past duration, so the counter <= duration check below skips the body move
                    // in the single-bar layout.
                    counter = duration + 1;
                }
                // Loaded after layoutIndex changes, so the frame count follows the match layout: 9
                // entries plus one gives 10.
                entrySprite = host.loadSprite("911", ".png", 1, menuLayouts[layoutIndex].length + 1);
                // The panel keeps nothing from the previous view.
                this.panel.clear();
                playerBoxer.setPosition(playerX, host.getHeight() * 2 / 5);
                facing = false;
                playerBoxer.setFacing(false);
                // In the two-bar layout the counter keeps whatever value the previous state left, so
                // that value decides whether the move happens.
                if (counter <= duration) {
                    playerBoxer.battle.setState(10000, 0);
                }
                captionText = host.getText("C17");
                return;
            }
            // Both dialogs show confirmKey with yes and no soft keys; handleCommand tells them
            // apart by code.
            if (s.equals("k") || s.equals("ac")) {
                // Example: boxWidth 50 gives 100, so the box is 105 high, marginX in from each
                // side and centred vertically.
                int dialogHeight = boxWidth * 2;
                this.panel.setText(confirmKey,
                        new int[]{marginX, host.getHeight() / 2 - (dialogHeight + gap) / 2, host.getWidth() - marginX * 2,
                        dialogHeight + gap},
                        ResourceLoader.arrowPoint, false);
                setSoftkeys(ResourceLoader.yesLabel, ResourceLoader.noLabel);
                return;
            }
            if (s.equals("d")) {
                host.setMusic((byte) 6);
                // Wrap mode 1 applies only while the about text is laid out; mode 3 is restored
                // straight after.
                textRenderer.wrapMode = 1;
                this.panel.setText(itemKeys, ResourceLoader.dialogRect, ResourceLoader.arrowPoint, false);
                textRenderer.wrapMode = 3;
                setSoftkeys(ResourceLoader.labelNext, null);
                return;
            }
            if (s.equals("e")) {
                host.setMusic((byte) 5);
                // Two rows, each one text line high in a box the screen width less closeOffset on
                // each side; firing in onKeyCommand picks "f" or "g" by row.
                String[] options = {this.choiceKeys[0], this.choiceKeys[1]};
                int listHeight = textRenderer.getHeight() * options.length;
                int listWidth = host.getWidth() - closeOffset * 2;
                this.panel.setMenu(options,
                        new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap}, new int[]{listWidth, listHeight / options.length},
                        ResourceLoader.arrowPoint, true);
                setSoftkeys(ResourceLoader.labelNext, null);
                return;
            }
            if (s.equals("f")) {
                this.panel.setText(answerKeys[0], ResourceLoader.dialogRect, ResourceLoader.arrowPoint, false);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelSelect);
                return;
            }
            if (s.equals("g")) {
                String[] options = {this.choiceKeys[3], this.choiceKeys[4], this.choiceKeys[5]};
                int listHeight = textRenderer.getHeight() * options.length;
                int listWidth = host.getWidth() - closeOffset * 2;
                this.panel.setMenu(options,
                        new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap}, new int[]{listWidth, listHeight / options.length},
                        ResourceLoader.arrowPoint, true);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelSelect);
                return;
            }
            if (s.equals("h")) {
                this.panel.setText(answerKeys[1], ResourceLoader.dialogRect, ResourceLoader.arrowPoint, false);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelSelect);
                return;
            }
            if (s.equals("i")) {
                // Two panel rows: hintLines[2] with third argument 0 and buttonLabels[2] with 23.
                this.panel.setRowCount(2);
                this.panel.setRow(hintLines[2], 0, 0);
                this.panel.setRow(buttonLabels[2], 1, 23);
                setSoftkeys(ResourceLoader.labelNext, null);
                return;
            }
            if (s.equals("n")) {
                host.setMusic((byte) 7);
                hintLabels = new String[4];
                for (int i = 0; i < hintLabels.length; i++) {
                    hintLabels[i] = host.getText("Q" + i);
                }
                // A fresh zeroed array, so each visit starts every row on its first value.
                barLevels = null;
                barLevels = new int[hintLabels.length];
                cellLabels = new String[hintLabels.length][];
                cellLabels[0] = new String[hourKeys.length];
                for (int i = 0; i < cellLabels[0].length; i++) {
                    // Example: hourKeys {1, 3, 5} gives "1:00", "3:00" and "5:00".
                    cellLabels[0][i] = hourKeys[i] + ":00";
                }
                cellLabels[1] = new String[minuteKeys.length];
                for (int i = 0; i < cellLabels[1].length; i++) {
                    cellLabels[1][i] = String.valueOf(minuteKeys[i]);
                }
                // Rows 2 and 3 take texts Q4 to Q6 and Q8 to Q10.
                cellLabels[2] = new String[3];
                for (int i = 0; i < cellLabels[2].length; i++) {
                    cellLabels[2][i] = host.getText("Q" + (4 + i));
                }
                this.panel.resetScroll();
                cellLabels[3] = new String[3];
                for (int i = 0; i < cellLabels[3].length; i++) {
                    cellLabels[3][i] = host.getText("Q" + (8 + i));
                }
                // Ring picture centred at three quarters of the height; paintSettings sets its
                // frame from the ring row and draws arrowLeft over it while that ring is locked.
                helpButton = host.loadSprite("029", ".jpg", 1, 3);
                helpButton.setPosition(host.getWidth() / 2 - helpButton.width / 2,
                        host.getHeight() * 3 / 4 - helpButton.height / 2);
                arrowLeft = host.loadSprite("040", ".png");
                arrowLeft.setPosition(helpButton.x + (helpButton.width - arrowLeft.width) / 2,
                        helpButton.y + (helpButton.height - arrowLeft.height) / 2);
                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                return;
            }
            // Six codes share the clock and slot setup at the end. Each first sets its own playerBoxer,
            // opponentBoxer and soft keys.
            if (s.equals("o") || s.equals("ae") || s.equals("af") || s.equals("ai") || s.equals("ak") || s.equals("p")) {
                if (s.equals("o")) {
                    cursorRow = 0;
                    host.setMusic((byte) 0);
                    // Bar 0 starts half a screen left, so the second floor piece begins near the
                    // centre.
                    if (bars.length > 1) {
                        bars[0].setPosition(0 - host.getWidth() / 2, host.getHeight() - bars[0].height);
                        layoutBars();
                        // Centres the playerBoxer sprite on bar 1's left edge.
                        playerX = bars[1].x - playerBoxer.battle.sprite.getFrameWidth() / 2;
                    } else {
                        playerX = defaultX;
                    }
                    playerBoxer.setPosition(playerX, host.getHeight() * 2 / 5);
                    this.panel.setTitle(boxerNames[selectedCol]);
                    // M2 is the banner for choosing one's own boxer ("o" and "ae"); the opponent
                    // views use M3.
                    statusLines = textRenderer.wrap(host.getText("M2"), rightEdge);
                    facing = true;
                    setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                } else if (s.equals("ae")) {
                    cursorRow = 0;
                    host.setMusic((byte) 0);
                    if (bars.length > 1) {
                        bars[0].setPosition(0 - host.getWidth() / 2, host.getHeight() - bars[0].height);
                        layoutBars();
                        // This mirrors the "o" placement. On a 240-wide screen with bar 1 at x 60
                        // and a 40-wide sprite, "o" puts the playerBoxer at 40 and this puts it at 160,
                        // so the sprite centres are 60 and 180.
                        playerX = host.getWidth() - bars[1].x - playerBoxer.battle.sprite.getFrameWidth() / 2;
                    } else {
                        playerX = host.getWidth() - labelGap - playerBoxer.getBounds()[0];
                    }
                    playerBoxer.setPosition(playerX, host.getHeight() * 2 / 5);
                    this.panel.setTitle(boxerNames[selectedCol]);
                    statusLines = textRenderer.wrap(host.getText("M2"), rightEdge);
                    facing = false;
                    playerBoxer.setFacing(facing);
                    captionText = host.getText("C17");
                    setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelBack);
                } else if (!s.equals("af") && !s.equals("ai") && !s.equals("ak")) {
                    if (s.equals("p")) {
                        cursorRow = 0;
                        if (opponentBoxer != null) {
                            // The previous opponentBoxer is released before a new one replaces it.
                            opponentBoxer.release();
                        }
                        selectedCol = 0;
                        // Taken from the host's cache; closing "p", "ai" or "ak" releases it.
                        arrowRight = host.loadCached("920");
                        badgeW = 50;
                        badgeH = textRenderer.getHeight() * 2;
                        // The opponent's level comes from the settings: barLevels[2] indexes
                        // host.opponentLevels.
                        byte style = (byte) host.opponentLevels[host.barLevels[2]];
                        if (!ResourceLoader.rivalMatch) {
                            // Outside a rival match the opponentBoxer id is 0.
                            GameData.opponentId = 0;
                            opponentBoxer = new ArenaPlayer(host, false, (byte) 0, style, true);
                            host.setMusic((byte) 19);
                        } else {
                            GameData.opponentId = ResourceLoader.rivalId;
                            if (GameData.opponentId == ResourceLoader.rivalId) {
                                // The rival index is 1 - playerTeam + 100: playerTeam 100 gives 1
                                // and 101 gives 0. That is the other entry from the playerBoxer's own
                                // playerTeam - 100.
                                opponentBoxer = new ArenaPlayer(host, true, (byte) (1 - GameData.playerTeam + 100), style, true);
                                opponentBoxer.loadRoster((byte) (GameData.opponentLooks.length - 1), false);
                                opponentBoxer.setFacing(false);
                            } else {
                                opponentBoxer = new ArenaPlayer(host, false, GameData.opponentId, style, true);
                            }
                            host.setMusic((byte) 41);
                        }
                        facing = false;
                        opponentBoxer.setFacing(facing);
                        // In the two-bar layout the opponentBoxer is not positioned here. Only the
                        // single-bar layout places it at the right edge and pushes counter past
                        // duration.
                        if (bars.length > 1) {
                            playerBoxer.battle.setState(10000, 0);
                        } else {
                            opponentX = host.getWidth() - labelGap - opponentBoxer.getBounds()[0];
                            opponentBoxer.setPosition(opponentX, host.getHeight() * 2 / 5);
                            counter = duration + 1;
                        }
                        statusLines = textRenderer.wrap(host.getText("M3"), rightEdge);
                        if (GameData.opponentId == ResourceLoader.rivalId) {
                            this.panel.setTitle(boxerNames[(byte) (1 - GameData.playerTeam + 100)]);
                        } else {
                            this.panel.setTitle(opponentNames[GameData.opponentId]);
                        }
                        setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelMenu);
                    } else {
                        facing = false;
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelBack);
                    }
                } else {
                    if (bars.length > 1) {
                        // Bar 0 starts scrollStep (25) pixels left of the screen.
                        bars[0].setPosition(0 - scrollStep, host.getHeight() - bars[0].height);
                        layoutBars();
                    }
                    coords[0] = 20;
                    coords[1] = -20;
                    arrowRight = host.loadCached("920");
                    badgeSprite = host.loadSprite("037", ".png", 1, 2);
                    badgeW = badgeSprite.width;
                    badgeH = badgeSprite.height;
                    selectedCol = 0;
                    if (s.equals("af")) {
                        cursorRow = 0;
                        host.setMusic((byte) 19);
                        cellGrid = host.fixtures();
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelBack);
                        statusLines = textRenderer.wrap(host.getText("M3"), rightEdge);
                    } else if (s.equals("ak")) {
                        cursorRow = 0;
                        statusLines = textRenderer.wrap(host.getText("M3"), rightEdge);
                        host.setMusic((byte) 16);
                        cellGrid = host.results();
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelDetails);
                        resultsCaption = host.getText("D1");
                    } else {
                        host.setMusic((byte) 16);
                        // "ai" shows one row: the current match if there is one, otherwise a row
                        // built from the last result's team.
                        cellGrid = new int[1][];
                        if (host.currentMatch() != null) {
                            cellGrid[0] = host.currentMatch();
                        } else {
                            cellGrid[0] = new int[3];
                            cellGrid[0][0] = host.lastResult[0];
                            // Points come from the standings row with the same team, and stay 0 if
                            // none matches. The gap is pointsGap for that team, negated when
                            // host.ownPosition() is greater than the team id in column 0.
                            for (int i = 0; i < host.standings.length; i++) {
                                if (host.standings[i][0] == cellGrid[0][0]) {
                                    cellGrid[0][1] = host.standings[i][1];
                                    cellGrid[0][2] = (host.ownPosition() > cellGrid[0][0] ? -1 : 1)
                                            * host.pointsGap(cellGrid[0][0]);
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
                        // since selectedCol was just reset.
                        teamId = cellGrid[selectedCol][0];
                    }
                    // -1 stands for no team, both from a null cellGrid and from a row that holds
                    // it.
                    if (teamId != -1) {
                        facing = false;
                        if (bars.length > 1) {
                            playerX = bars[1].x - playerBoxer.battle.sprite.getFrameWidth() / 2;
                        } else {
                            playerX = defaultX;
                        }
                        playerBoxer.setPosition(playerX, host.getHeight() * 2 / 5);
                        // The playerBoxer faces the opposite way from the opponentBoxer.
                        playerBoxer.setFacing(!facing);
                        if (opponentBoxer != null) {
                            opponentBoxer.release();
                        }
                        // Here the opponent gets the player's own boxerLevel, not the settings
                        // level that "p" uses.
                        byte style = host.boxerLevel;
                        if (teamId == ResourceLoader.rivalId) {
                            opponentBoxer = new ArenaPlayer(host, true, (byte) (1 - GameData.playerTeam + 100), style, true);
                            opponentBoxer.loadRoster((byte) (GameData.opponentLooks.length - 1), false);
                            this.panel.setTitle(GameData.boxerNames[1 - GameData.playerTeam + 100]);
                        } else {
                            opponentBoxer = new ArenaPlayer(host, false, (byte) teamId, style, true);
                            this.panel.setTitle(opponentNames[teamId]);
                        }
                        if (bars.length > 1) {
                            // The opponentBoxer stands labelGap (20) past the right end of bar 0.
                            opponentX = bars[0].x + bars[0].width + labelGap;
                        } else {
                            opponentX = host.getWidth() - labelGap - opponentBoxer.getBounds()[0];
                        }
                        opponentBoxer.setPosition(opponentX, host.getHeight() * 2 / 5);
                        opponentBoxer.setFacing(facing);
                        GameData.opponentId = (byte) teamId;
                    } else {
                        // With no team to show, a two-part message joined by a space replaces the
                        // opponentBoxer, and only the select soft key is offered.
                        currentLabel = host.getText("Z0") + " " + host.getText("Z1");
                        this.panel.setText(currentLabel, ResourceLoader.messageRect, ResourceLoader.arrowPoint, false);
                        setSoftkeys(ResourceLoader.labelSelect, null);
                    }
                }
                // The arrow pair is loaded for all six codes; its width sets arrowOffset.
                clockSprite = host.loadSprite("026", 3, 1);
                arrowOffset = clockSprite.width;
                clockH = clockSprite.height;
                clockH = textRenderer.getHeight();
                // Of the six codes that reach here, only "o" gets the left-hand clock. It also
                // resets the selection to the playerBoxer's team index: playerTeam 100 gives 0, 101
                // gives 1.
                if (!s.equals("ai") && !s.equals("ak") && !s.equals("af") && !s.equals("ae") && !s.equals("p")) {
                    clockX = gapWidth / 2 + arrowOffset;
                    clockY = host.getHeight() - clockH - host.softkeyHeight() - gap;
                    selectedCol = GameData.playerTeam - 100;
                } else {
                    clockX = host.getWidth() - arrowOffset - gapWidth / 2;
                    clockY = host.getHeight() - clockH - host.softkeyHeight() - gap;
                }
                clockSprite.setPosition(clockX, clockY);
                // This gives 1 when selectedCol is 0 or 1, and 0 from 2 upwards.
                lastKey = selectedCol + 1 > 2 ? (byte) 0 : (byte) 1;
                // The bars restart from zero each time these views open.
                cachedSlots = new int[6];
                clockH = textRenderer.getHeight();
                return;
            }
            if (s.equals("ab")) {
                int maxWidth = 0;
                int offset = 0;
                extraLabels = new String[2];
                // The menu width is the widest label plus gapWidth, and each row is one text line
                // high.
                for (int i = 0; i < extraLabels.length; i++) {
                    extraLabels[i] = host.getText("C" + (i + 12));
                    maxWidth = Math.max(textRenderer.getWidth(extraLabels[i]), maxWidth);
                }
                int listWidth = maxWidth + gapWidth;
                int listHeight = textRenderer.getHeight() * extraLabels.length;
                this.panel.setMenu(extraLabels,
                        new int[]{(host.getWidth() - listWidth) / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap},
                        new int[]{host.getWidth() - gap * 2, listHeight / extraLabels.length},
                        ResourceLoader.arrowPoint, true);
                setSoftkeys(ResourceLoader.labelSelect, null);
                return;
            }
            if (s.equals("ad")) {
                int maxWidth = 0;
                int offset = 0;
                extraLabels = new String[3];
                for (int i = 0; i < extraLabels.length; i++) {
                    // The same texts as settings row 2; in onKeyCommand the row chosen here
                    // becomes boxerLevel.
                    extraLabels[i] = host.getText("Q" + (4 + i));
                    maxWidth = Math.max(textRenderer.getWidth(extraLabels[i]), maxWidth);
                }
                int listWidth = maxWidth + gapWidth;
                int listHeight = textRenderer.getHeight() * extraLabels.length;
                this.panel.setMenu(extraLabels,
                        new int[]{host.getWidth() / 2 - listWidth / 2, host.getHeight() / 2 - (listHeight + gap) / 2,
                        listWidth, listHeight + gap},
                        new int[]{host.getWidth() - gap * 2, listHeight / extraLabels.length},
                        ResourceLoader.arrowPoint, true);
                setSoftkeys(ResourceLoader.labelSelect, null);
                return;
            }
            if (!s.equals("am") && !s.equals("aq")) {
                if (s.equals("ah")) {
                    selectedIndex = 0;
                    menuIndex = 0;
                    host.setMusic((byte) 17);
                    backgroundSprites = new AnimatedImage[1];
                    if (GameData.playerTeam == 100) {
                        backgroundSprites[0] = host.loadSprite("036", ".png");
                        backgroundSprites[0].setPosition(avatarPositions[2], avatarPositions[3]);
                    } else {
                        backgroundSprites[0] = host.loadSprite("035", ".png");
                        backgroundSprites[0].setPosition(avatarPositions[0], avatarPositions[1]);
                    }
                    this.panel.resetScroll();
                    // Stat names A6 to A11, which replace the A0 to A5 names of the boxer views.
                    entryLabels = new String[6];
                    for (int i = 0; i < entryLabels.length; i++) {
                        entryLabels[i] = host.getText("A" + (i + 6));
                    }
                    setSoftkeys(ResourceLoader.labelSelect, null);
                    helpLines = new String[6];
                    for (int i = 0; i < helpLines.length; i++) {
                        helpLines[i] = host.getText("P" + i);
                    }
                    // Shows page selectedIndex, 0 at this point.
                    showHelpCaption();
                    if (bars.length > 1) {
                        bars[0].setPosition(-bars[0].width / 2, host.getHeight() - bars[0].height);
                        layoutBars();
                        return;
                    }
                } else {
                    if (s.equals("aj")) {
                        // The box is marginX in from both sides and 2 * boxHalfHeight high,
                        // centred. The portrait sits in its lower-left corner and the text area is
                        // shrunk by the portrait and padding: on a 240-wide screen with a 40-wide
                        // portrait, x 30 becomes 76, width 180 becomes 134, and the height loses
                        // 12.
                        int[] rect = {marginX, host.getHeight() / 2 - boxHalfHeight, host.getWidth() - marginX * 2,
                                boxHalfHeight * 2};
                        avatarSprite = host.loadSprite("043", ".png", 2, 1);
                        avatarSprite.setPosition(rect[0], rect[1] + rect[3] - avatarSprite.height);
                        // Frame by team index, 0 or 1.
                        avatarSprite.setFrame(GameData.playerTeam - 100);
                        avatarW = avatarSprite.width;
                        rect[0] += avatarW + cellPadding * 2;
                        rect[1] += cellPadding * 2;
                        rect[2] -= avatarW + cellPadding * 2;
                        rect[3] -= cellPadding * 4;
                        if (host.currentMatch() != null) {
                            this.panel.setText(host.getText("C11"), rect, ResourceLoader.arrowPoint, false);
                            setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                            return;
                        }
                        // lastResult[0] of -1 means no last result, and nothing is set in the
                        // panel; lastResult[1] of 0 or 1 offers only Menu, anything else Next and
                        // Back.
                        if (host.lastResult[0] != -1) {
                            int resultIndex = 0;
                            int textIndex;
                            if (host.lastResult[1] == 0) {
                                textIndex = 14;
                                setSoftkeys(null, ResourceLoader.labelMenu);
                            } else if (host.lastResult[1] == 1) {
                                textIndex = 15;
                                setSoftkeys(null, ResourceLoader.labelMenu);
                            } else {
                                textIndex = 16;
                                setSoftkeys(ResourceLoader.labelNext, ResourceLoader.labelBack);
                            }
                            String template = host.getText("C" + textIndex);
                            String message = host.replace(template, ResourceLoader.placeholder,
                                    GameData.teamName(host.lastResult[0]));
                            this.panel.setText(message, rect, new int[]{host.getWidth() / 2, rect[1] + rect[3]}, false);
                        }
                        return;
                    }
                    if (s.equals("al")) {
                        selectedIndex = 0;
                        lastVisibleIndex = 0;
                        selectedCol = 0;
                        if (host.gameCompleted) {
                            selectedCol = 4;
                            hasSound = false;
                        } else if (hasSound) {
                            selectedCol = Math.max(0, host.levelReached - 1);
                            hasSound = false;
                        }
                        lastKey = 0;
                        lastIndex = 1;
                        backSprite = host.loadSprite("041", ".png", 1, 5);
                        setSoftkeys(ResourceLoader.labelSelect, null);
                        host.setMusic((byte) 3);
                        // These are the host's own rows; for a completed game System.arraycopy
                        // copies the row references of fullScores into it, so host.levelScores
                        // changes too.
                        cellGrid = host.levelScores;
                        choiceCount = host.levelReached;
                        if (host.gameCompleted) {
                            choiceCount = 5;
                            System.arraycopy(host.fullScores, 0, cellGrid, 0, cellGrid.length);
                        }
                        this.panel.resetScroll();
                        this.panel.clear();
                        bulletSprite = host.loadSprite("026", ".png", 4, 1);
                        entryWidth = bulletSprite.width;
                        entryHeight = bulletSprite.height;
                        lineLabels = new String[choiceCount];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineLabels[i] = host.getText("L" + i);
                        }
                        lineWords = new String[lineLabels.length][];
                        for (int i = 0; i < lineLabels.length; i++) {
                            // Each level name is wrapped to the width of the dialog box.
                            lineWords[i] = textRenderer.wrap(lineLabels[i], ResourceLoader.dialogRect[2]);
                        }
                        entryLabels = new String[2];
                        for (int i = 0; i < entryLabels.length; i++) {
                            entryLabels[i] = host.getText("B" + i);
                        }
                        hintText = host.getText("D0");
                        return;
                    }
                    if (s.equals("an")) {
                        selectedIndex = 0;
                        selectedCol = 0;
                        lastKey = 0;
                        lastIndex = 1;
                        centerSprite = host.loadSprite("028", ".png", 2, 4);
                        setSoftkeys(ResourceLoader.labelSelect, null);
                        host.setMusic((byte) 2);
                        choiceCount = actionCodes.length;
                        this.panel.resetScroll();
                        lineLabels = new String[actionCodes.length];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineLabels[i] = host.getText("T" + i);
                        }
                        altLabels = new String[lineLabels.length];
                        for (int i = 0; i < altLabels.length; i++) {
                            altLabels[i] = host
                                    .getText("T" + (i + lineLabels.length));
                        }
                        // The caption is footerRect[2] - 15 wide.
                        footerRect = new int[]{marginX, host.getHeight() * 3 / 4, host.getWidth() - marginX * 2,
                                host.getHeight() / 4};
                        this.panel.setCaption(altLabels[0], footerRect[2] - 15);
                        return;
                    }
                    if (s.equals("ao")) {
                        selectedCol = 0;
                        lastKey = 0;
                        lastIndex = 1;
                        setSoftkeys(ResourceLoader.labelSelect, null);
                        this.panel.resetScroll();
                        host.setMusic((byte) 18);
                        choiceCount = 5;
                        backSprite = host.loadSprite("041", ".png", 1, 5);
                        arrowLeft = host.loadSprite("040", ".png");
                        lineLabels = new String[choiceCount];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineLabels[i] = host.getText("L" + i);
                        }
                        lineWords = new String[lineLabels.length][];
                        for (int i = 0; i < lineLabels.length; i++) {
                            lineWords[i] = textRenderer.wrap(lineLabels[i], ResourceLoader.dialogRect[2]);
                        }
                        altLabels = new String[lineLabels.length];
                        for (int i = 0; i < altLabels.length; i++) {
                            altLabels[i] = host
                                    .getText("L" + (i + lineLabels.length));
                        }
                        // Example on a 240 by 320 screen: the margins are 30, 30, 181 and 32, so
                        // the text box is {30, 181, 180, 107} and its arrow point sits at y 288.
                        int[] margins = {host.getWidth() / 8, host.getWidth() / 8,
                                host.getHeight() / 2 + host.getHeight() / 15, host.getHeight() / 10};
                        this.panel.setText(altLabels[selectedCol],
                                new int[]{margins[0], margins[2], host.getWidth() - margins[0] - margins[1],
                                host.getHeight() - margins[2] - margins[3]},
                                new int[]{ResourceLoader.arrowPoint[0], host.getHeight() * 9 / 10},
                                false);
                        return;
                    }
                    if (s.equals("ap")) {
                        host.setMusic((byte) 8);
                        if (bars.length > 1) {
                            bars[0].setPosition(0 - scrollStep, host.getHeight() - bars[0].height);
                            layoutBars();
                        }
                        selectedIndex = 0;
                        selectedCol = 0;
                        // The pulse starts at -3 instead of 0.
                        arrowSpacing = (byte) (-cellSpacing / 2);
                        this.panel.clear();
                        playerBoxer.setPosition(host.getWidth() / 2 - playerBoxer.battle.sprite.getFrameWidth() / 2,
                                host.getHeight() * 2 / 5);
                        centerSprite = host.loadSprite("028", ".png", 2, 4);
                        centerSprite.setPosition(host.getWidth() / 2 - centerSprite.width / 2,
                                host.getHeight() / 5);
                        centerSprite.setFrame(defaultLevels[selectedIndex]);
                        boardSprite = host.boardSprite;
                        boardSprite.setPosition(host.getWidth() / 2 - boardSprite.width / 2,
                                host.getHeight() / 2 - host.softkeyHeight() / 2);
                        // One colour row per part, one value per variant.
                        colorTable = new int[gradeIndexes.length][];
                        for (int i = 0; i < gradeIndexes.length; i++) {
                            colorTable[i] = new int[GameData.partColours[gradeIndexes[i]].length];
                            for (int j = 0; j < colorTable[i].length; j++) {
                                colorTable[i][j] = GameData.partColours[gradeIndexes[i]][j][1];
                            }
                        }
                        host.softkeyHeight();
                        // Marker travel is the board height less the frame thickness.
                        rankOffset = boardSprite.height - SHADOW_COLORS.length;
                        setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelMenu);
                        colorValues = new int[ratingLimits.length];
                        for (int i = 0; i < colorValues.length; i++) {
                            // Four values, one per ratingLimits entry, read from attribute slots
                            // 7, 9, 8 and 10 of the playerBoxer's team.
                            colorValues[i] = GameData.lookTable[GameData.playerTeam - 100][TABLE_SLOTS[i]];
                        }
                        // The first part's saved variant becomes the cursor.
                        selectedCol = colorValues[selectedIndex];
                        return;
                    }
                    if (s.equals("lf")) {
                        if (host.gameCompleted) {
                            footerText = host.getText("LA2");
                        } else {
                            // Example: levelReached 3 names level text L2.
                            String levelName = host
                                    .getText("L" + (host.levelReached - 1));
                            footerText = host.replace(host.getText("LA1"),
                                    ResourceLoader.placeholder, levelName);
                        }
                        this.panel.setText(footerText, ResourceLoader.messageRect, ResourceLoader.arrowPoint, false);
                        setSoftkeys(null, ResourceLoader.labelBack);
                        host.setMusic((byte) 3);
                    }
                }
            } else {
                selectedIndex = 0;
                selectedCol = host.levelReached;
                if (s.equals("am")) {
                    this.panel.clear();
                    cellGrid = host.standings;
                    this.panel.setRowCount(cellGrid.length);
                    for (int i = 0; i < cellGrid.length; i++) {
                        // Each row shows a team name; the player's row decides the first visible
                        // row by the rule below.
                        this.panel.setRow(GameData.teamName(cellGrid[i][0]), i, ResourceLoader.rowIndent(100));
                        if (cellGrid[i][0] == GameData.playerTeam) {
                            // Keeps the playerBoxer's row on screen with visibleRows 6. With 12 rows, a
                            // playerBoxer at index 8 gives 4, then 5. A playerBoxer at index 11 gives 7,
                            // then 8, capped to 7.
                            selectedIndex = Math.max(i + 1 - (visibleRows - 1), 0);
                            if (selectedIndex != 0) {
                                selectedIndex = Math.min(selectedIndex + 1, cellGrid.length - (visibleRows - 1));
                            }
                        }
                    }
                    host.setMusic((byte) 15);
                    setSoftkeys(ResourceLoader.labelSelect, null);
                } else if (s.equals("aq")) {
                    // One-column rows built from the event's team list.
                    cellGrid = new int[maskData.length][];
                    for (int i = 0; i < maskData.length; i++) {
                        cellGrid[i] = new int[1];
                        cellGrid[i][0] = maskData[i];
                    }
                    this.panel.setRowCount(cellGrid.length);
                    int highlightRow = 0;
                    for (int row = 0; row < cellGrid.length; row++) {
                        this.panel.setRow(GameData.teamName(cellGrid[row][0]), row, ResourceLoader.rowIndent(100));
                        if (cellGrid[row][0] == heroIds[0]) {
                            // climberRow and passedRow are the 1-based rows of heroIds[0] and
                            // heroIds[2]. A hero missing from the table leaves its field at its
                            // earlier value. highlightRow ends as whichever of the two appears
                            // lower.
                            climberRow = (byte) (row + 1);
                            highlightRow = row + 1;
                            if (heroIds[0] == GameData.playerTeam) {
                                forward = true;
                            } else {
                                forward = false;
                            }
                        } else if (cellGrid[row][0] == heroIds[2]) {
                            passedRow = (byte) (row + 1);
                            highlightRow = row + 1;
                        }
                    }
                    // The same scroll rule without the extra step: highlightRow 9 gives selectedIndex
                    // 4.
                    selectedIndex = Math.max(highlightRow - (visibleRows - 1), 0);
                    host.setMusic((byte) 15);
                    setSoftkeys(null, null);
                } else {
                    this.panel.clear();
                    cellGrid = host.standings;
                    host.setMusic((byte) 38);
                    setSoftkeys(ResourceLoader.labelSelect, ResourceLoader.labelMenu);
                }
                lineLabels = new String[2];
                if (!command.equals("am") && !command.equals("aq")) {
                    lineLabels[0] = "";
                } else {
                    lineLabels[0] = host.getText("E1");
                }
                lineLabels[1] = host.getText("E2");
                // Five wrapped level names, L0 to L4.
                lineWords = new String[5][];
                for (int i = 0; i < 5; i++) {
                    lineWords[i] = textRenderer.wrap(host.getText("L" + i),
                            ResourceLoader.dialogRect[2]);
                }
                if (s.equals("aq")) {
                    // If heroIds[0]'s row sits below heroIds[2]'s, the screen stays and the counter
                    // restarts. Otherwise an "am" message is posted for this screen.
                    if (climberRow > passedRow) {
                        counter = 0;
                        return;
                    }
                    host.postEvent(new InputEvent(2, ResourceLoader.menuTarget, "am".getBytes(), new String[]{screenName}));
                    return;
                }
            }
        }
    }

		/**
		 * Moves the view one tick. Each code advances only its own timers: the logo and start-up
		 * counters, the panel's timers, the floor slides of "p" and "aa", the stat bars and beam,
		 * picture slides, the "ap" marker and variant delay, and the arrow pulse. Two easings then
		 * run for every code: cursorX toward endX and, in the hub, blinkOffset toward scrollDelta.
		 */
		public final void advance() {
			if(command.equals("m")) {
				// Wraps at 1000, so the count stays below 1000.
				counter=(counter+1)%1000;
				// the logo's animation ends at the last threshold, and the sound question follows
				if (counter == logoTimes[logoTimes.length - 1])
					host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "l".getBytes(), new String[]{screenName}));
			}else if(command.equals("cn1") || command.equals("cn2")) {
				// The start-up views only count; what they draw does not change.
				counter=(counter+1)%1000;
			}else if(command.equals("o") || command.equals("p")
					|| command.equals("ae")|| command.equals("af") || command.equals("aa")
					|| command.equals("ak")||command.equals("ai") 
					|| command.equals("n") || command.equals("an")
					|| command.equals("al") || command.equals("ao")
					|| command.equals("i") || command.equals("ap")
					|| command.equals("ah")
					){
				// The panel's timers advance for every view of this group.
				this.panel.advanceClock();
				this.panel.advanceMarker();
				this.panel.revealCaption();
				if(command.equals("p")){
					if(counter<=duration){
						counter=(counter+1)%1000;
						// Example on a 240-wide screen: counter 10 puts bar 0 at -120 - 120 * 10 /
						// 20 = -180, and counter 20 at -240, one full screen left.
						this.bars[0].setPosition(0-host.getWidth()/2-host.getWidth()/2*counter/duration , host.getHeight()-(this.bars[0].height));
						this.layoutBars();
					}
					if(counter>=duration){
						// Once the slide is over, the bars ease to the opponent's stats and the
						// banner timer runs.
						this.blendValues(GameData.opponentId,this.opponentBoxer.getStats());
							if(cursorRow<=maxElapsed){
								cursorRow++;
							}
					}
				}else if(command.equals("aa")){
					if(counter<=duration){
						counter=(counter+1)%1000;
						// The hub slide runs from -w/2 to -w/4: with w 240 and counter 10, x is
						// -120 + 60 * 10 / 20 = -90.
						this.bars[0].setPosition(0-host.getWidth()/2+host.getWidth()/4*counter/duration , host.getHeight()-(this.bars[0].height));
						this.layoutBars();
					}
					if(matchWaits()){
						// Counts 0 to 4; paintHub draws frame frameIndex % 3.
						this.frameIndex=(this.frameIndex+1)%5;
					}
				}else if(command.equals("af") || command.equals("ak") 
						|| command.equals("ai")){
					if(this.opponentBoxer!=null){
						if (GameData.opponentId == GameCanvas.rivalId) {
							this.blendValues((byte) (1 - GameData.playerTeam + 100), this.playerBoxer.getStats());
						} else {
							this.blendValues(GameData.opponentId,this.opponentBoxer.getStats());
						}
						// The beam compares own standing, host.ownPosition() + 1, with the row of
						// the selected fixture's team.
						adjustTilt(coords, host.ownPosition() + 1,
								host.standings, cellGrid);
						if (!command.equals("ai")) {
							if(cursorRow<=maxElapsed){
								cursorRow++;
							}
						}
					} 
				} else if(command.equals("ao") || command.equals("al") || command.equals("an")){
					// A picture slide runs until lastIndex catches up with selectedCol.
					if(selectedCol != lastIndex){
						this.countDownPhase();
					}
				} else if(command.equals("o") || command.equals("ae")){
					// Keyed by team index, so a change of team in "o" or "ae" drains the bars and
					// fills them again.
					this.blendValues((byte) (GameData.playerTeam-100),this.playerBoxer.getStats());
						if(cursorRow<=maxElapsed){
							cursorRow++;
						}
				}  else if(command.equals("ap")){
					// Ease boardOffsetY toward the limit of the selected rating.
					if(this.ratingLimits[selectedIndex]!=boardOffsetY){
							if(this.ratingLimits[selectedIndex]>boardOffsetY){
								// Example with a step size of 8: a gap of 20 moves by 8, a gap of
								// 5 by (5 + 1) / 2 = 3, then 1 and 1, so the marker lands on the
								// target without passing it.
								if(this.ratingLimits[selectedIndex]- boardOffsetY<this.host.getStepSize()){
									boardOffsetY+=( this.ratingLimits[selectedIndex]- boardOffsetY+1)/2;
								}else{
									boardOffsetY+=this.host.getStepSize() ;
								}
							}else{
								if(boardOffsetY-this.ratingLimits[selectedIndex]<this.host.getStepSize()){
									boardOffsetY-=(boardOffsetY-this.ratingLimits[selectedIndex]+1)/2;
								}else{
									boardOffsetY-=this.host.getStepSize() ;
								}
							}
					} if(this.committedIndex!=selectedCol){
						if(this.animStep!=this.animSteps){
							this.animStep++;
						}else{
							this.committedIndex=this.selectedCol;
							this.animStep=0;
						}
					}
				}
				if((command.equals("p") || command.equals("af") 
						|| command.equals("ak")|| command.equals("ai")) 
						&& this.opponentBoxer!= null) {
						this.opponentBoxer.battle.sprite.update();
				}
				// The player's boxer animates in every view of this group except the five that do
				// not show it.
				if(!command.equals("n") 
							&& !command.equals("an")
							&& !command.equals("al")
							&& !command.equals("ao")
							&& !command.equals("i")){
						this.playerBoxer.battle.sprite.update();
				}
				// Pulse arrowSpacing up to fontSize and back down to 0.
				int localSpeed = Math.max((fontSize - arrowSpacing)* lineHeight / fontSize, 1);
				// Example: from 0 the spacing grows by 6, 1 and 1 to 8; there it turns and shrinks
				// by 1, 1, 1, 2 and 3 back to 0, waits one tick while the flag turns, and grows
				// again.
				if (arrowSpacing < fontSize && soundOn) {
						arrowSpacing += localSpeed;
				} else if(arrowSpacing<=0){
						soundOn = true;
				} else {
					soundOn = false;
					arrowSpacing -= localSpeed;
				}
			} else if(command.equals("a")){
				// The main-menu cursor steps 0 to 5; paintMainMenu hides it on steps 4 and 5.
				frameIndex = ++frameIndex % 6;
			} else if(command.equals("aq") || command.equals("am")){
				this.panel.advanceClock();
				this.panel.revealCaption();
				if(command.equals("aq")){
					counter++;
					// With stepTime 20 and thresholds[3] 23, this fires when counter reaches 48.
					if(counter/(stepTime/10)==thresholds[3]+1){
						setSoftkeys(null, GameCanvas.labelBack);
					}
				}
			}
			// Example: with scrollRange half of listSpan, a gap of 40 moves 1 + 20 = 21 pixels,
			// then 1 + 9, 1 + 4, 1 + 1 and 1, so the step shrinks with the gap and the target is
			// met exactly.
			if(cursorX<endX){
				// Eases by 1 plus a share of the gap, so movement never stalls.
				// listSpan must not be zero.
				cursorX+=1+(endX-cursorX)*scrollRange/listSpan;
			}else if(cursorX>endX){
				cursorX-=1+(cursorX-endX)*scrollRange/listSpan;
			}
			if(command.equals("aa")){
				// The hub cursor eases toward scrollDelta by the same rule.
				if(blinkOffset<scrollDelta){
					blinkOffset +=1+ (scrollDelta-blinkOffset)*scrollRange/listSpan;
				}else if(blinkOffset>scrollDelta) {
					blinkOffset -= 1+ (blinkOffset - scrollDelta)* scrollRange/ listSpan;
				}
			}
		}

		/**
		 * Moves the six bar values one step toward the stats of the boxer named by key. While key
		 * differs from lastKey every bar first drains by decayRate per call, and the key is taken
		 * over only on a call that finds all bars at zero; after that each call adds blendRate
		 * until each bar reaches its target. Example: a bar at 25 drains to 15, 5 and 0, then with
		 * target 12 fills 4, 8 and 12. targets must hold at least six values.
		 */
		public final void blendValues(byte key,int []targets){
			if(this.lastKey != key){
				boolean isEqual = true;
				for(int i=0;i<cachedSlots.length;i++){
					if(cachedSlots[i] != 0){
						isEqual = false;
						break;
					}
				}
				if(!isEqual){//Decrement the Slots..
					for(int i=0;i<cachedSlots.length;i++){
						cachedSlots[i] = (short) ((cachedSlots[i]-this.decayRate)<=0?0:(cachedSlots[i]-this.decayRate));
					}
				}else{
					// The key is adopted on a call that changes nothing, so filling starts on the
					// next call.
					this.lastKey = key;
				}
			}else{
				boolean isEqual = true;
				for(int i=0;i<cachedSlots.length;i++){
					if(cachedSlots[i] != targets[i]){
						isEqual = false;
						break;
					}
				}
				if(!isEqual){//Increment the Slots..
					for(int i=0;i<cachedSlots.length;i++){
						// A bar at or below its target never passes it; a bar above its target is
						// set straight to it.
						cachedSlots[i]=(short) ((cachedSlots[i]+this.blendRate)>=targets[i]?targets[i]:cachedSlots[i]+this.blendRate);
					}
				}
			}
		}
		
		/**
		 * Steps the two beam ends one pixel per call toward a tilt set by the standings. index is
		 * the 1-based row of the last standings entry whose team matches column 0 of the selected
		 * fixture, 0 when none does; the target is 5 pixels per row between pos and index, capped
		 * at 30, negative when pos is smaller than index. Example: pos 3 and index 7 give -20, so
		 * tilt[0] heads for -20 and tilt[1] for 20. Each end stops within 1 of its target.
		 */
		public final void adjustTilt(int[] tilt, int pos, int[][] mapHeight,
				int[][] matrix) {
			// Find the last row whose key matches the selected column's key.
			int index = 0;
			// The key is narrowed to a byte before the comparison.
			byte key = (byte) matrix[selectedCol][0];
			for (int i = 0; i < mapHeight.length; i++) {
				if (mapHeight[i][0] == key) {
					index = i + 1;
				}
			}
			this.dragState = (byte) index;
			int plane = Math.abs(pos - index) * 5;
			plane = (plane > 30) ? 30
					: (plane < -30) ? -30
							: plane;
			plane = (pos < index) ? (-plane) : plane;
			// Step each tilt value by one toward its target.
			if (Math.abs(tilt[0] - plane) > 1) {
				if (tilt[0] > plane) {
					tilt[0]--;
				} else {
					tilt[0]++;
				}
			}
			if (Math.abs(tilt[1] - (-plane)) > 1) {
				if (tilt[1] > -plane) {
					tilt[1]--;
				} else {
					tilt[1]++;
				}
			}
		}

		/**
		 * Runs each tick while a picture slides: lastKey moves one step toward 0, and once it is 0
		 * lastIndex takes selectedCol, which makes advance stop calling. With pressDelay 10 a
		 * slide lasts ten ticks plus the tick that ends it.
		 */
		public final void countDownPhase(){
			if(this.lastKey != 0){
				if(this.lastKey>0){
					this.lastKey--;
				}else {
					this.lastKey++;
				}
			}else{
				this.lastIndex=(byte) (selectedCol);
			}
		}

    /**
     * Reacts to one key press for the current view. keys[0] carries the key code: -5 is fire, -1
     * and -2 move a cursor back and forward, and -3 and -4 change a value left and right. Dialog
     * views pass the keys to the panel first and then read panel.selected.
     */
    public final void onKeyCommand(int[] keys) {

        // The sound question: fire turns sound on for row 0 and off for row 1, then opens the
        // title.
        if (command.equals("l")) {
            panel.handleKeys(keys);
            if (isFireKey(keys[0])) {
                if (panel.selected == 0) {
                    AudioPlayer.setEnabled(true);
                } else if (panel.selected == 1) {
                    AudioPlayer.setEnabled(false);
                }
                // The host's flag is read back from the audio player after the change.
                super.host.soundOn = audio.isEnabled();
                super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "c".getBytes(),
                        new String[]{screenName}));
                return;
            }
        } else if (command.equals("m")) {
            return;
        } else if (command.equals("cn1")) {
            if (isFireKey(keys[0])) {
                super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                        commands[1].getBytes(), new String[]{screenName}));
            }
            return;
        } else if (command.equals("cn2")) {
            if (isFireKey(keys[0])) {
                super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                        commands[2].getBytes(), new String[]{screenName}));
            }
            return;
        } else if (command.equals("c")) {

            // Any key leaves the title: "a" is posted through InputEvent.create and this screen is
            // removed.
            super.host.postEvent(InputEvent.create(GameCanvas.menuTarget, new byte[][]{"a".getBytes()}));

            super.host.removeScreen(screenName);
            return;
        } else if (command.equals("a") || command.equals("aa")) {
            // While the hub shows a message, the list does not move and fire does nothing.
            if (inputLocked) {
                return;
            }

            if (keys[0] == -1) {

                if (menuIndex > 0) {
                    menuIndex--;
                    // In the hub, selectedIndex stays within 0 to 8 and the list shifts by offsetX
                    // once the cursor slot is at 0; in the main menu scrollDelta follows menuIndex
                    // directly.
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
                    if (command.equals("aa")) {
                        menuIndex = menuLayouts[layoutIndex].length - 1;
                        // Wrapping back from the first entry: with selectedIndex 0, itensBefore is
                        // 8, scrollDelta becomes 8 * cellWidth and offsetX 0 for the nine hub
                        // entries, and the cursor slot becomes 8.
                        final int itensBefore = 8 - selectedIndex;
                        scrollDelta = cellWidth * itensBefore;
                        offsetX = -(cellWidth * (menuLayouts[layoutIndex].length - 1 - itensBefore));
                        selectedIndex = 8;
                    } else {
                        menuIndex = menuLayouts[layoutIndex].length - 1;
                        // Main menu: the last of the 8 entries sits at 7 * cellWidth.
                        scrollDelta = cellWidth * (menuLayouts[layoutIndex].length - 1);
                    }
                }
            } else if (keys[0] == -2) {

                if (menuIndex < menuLayouts[layoutIndex].length - 1) {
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
                    // Wrapping forward resets the cursor, slot and shift to the top.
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
            } else if (isFireKey(keys[0])) {

                // Fire during the hub's floor slide only ends it: counter jumps to 21 and bar 0
                // goes to -w/2 + (w/4) * 21 / 20, which is -57 on a 240-wide screen.
                if (command.equals("aa") && counter < duration) {
                    counter = duration + 1;
                    playerBoxer.battle.setState(30000, 0);
                    bars[0].setPosition(0 - super.host.getWidth() / 2
                                    + super.host.getWidth() / 4 * counter / duration,
                            super.host.getHeight() - bars[0].height);
                    layoutBars();
                    return;
                }

                // Saved so that applyScreenAction puts the cursor back on this entry when "aa"
                // opens again.
                offsetY = menuIndex;

                savedSelectedIndex = selectedIndex;

                // The entry code, not its position, chooses the action.
                switch (menuLayouts[layoutIndex][menuIndex]) {

                    // Entry 0 picks the main stat and look tables and opens the settings view on a
                    // new screen.
                    case 0: {
                        GameData.statTable = GameData.mainStats;
                        GameData.lookTable = GameData.mainLooks;

                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "n".getBytes(),
                                null));

                        super.host.removeScreen(screenName);
                        break;
                    }
                    case 1: {
                        GameData.statTable = GameData.altStats;
                        GameData.lookTable = GameData.altLooks;

                        // With no save flag the action posts "ab"; otherwise it posts "ad". Case 7
                        // does the same with versusNew, after turning versus mode on.
                        if (!super.host.careerNew) {

                            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ab".getBytes(), new String[]{screenName}));
                        } else {
                            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ad".getBytes(), new String[]{screenName}));
                        }
                        break;
                    }
                    // Entries 2 to 4 open the options, the "e" dialog and the about text on this
                    // screen.
                    case 2: {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "i".getBytes(),
                                new String[]{screenName}));
                        break;

                    }

                    case 3: {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "e".getBytes(),
                                new String[]{screenName}));

                        break;
                    }

                    case 4: {

                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "d".getBytes(),
                                new String[]{screenName}));

                        break;
                    }
                    // Entry 5 asks the application to exit through the GameHost.
                    case 5: {

                        ((GameHost) super.host.host).exitApp();
                        break;
                    }

                    case 6: {

                        // Entry 6 starts a bout with no payload and closes the menu.
                        super.host.postEvent(new InputEvent(2, GameCanvas.battleTarget, null, null));
                        super.host.removeScreen(screenName);

                        break;
                    }

                    case 7: {

                        GameCanvas.versusMode = true;
                        GameData.statTable = GameData.mainStats;
                        GameData.lookTable = GameData.mainLooks;

                        if (!super.host.versusNew) {

                            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ab".getBytes(), new String[]{screenName}));
                        } else {
                            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "ad".getBytes(), new String[]{screenName}));
                        }

                        break;
                    }

                    // Entry 10 opens the fixtures on a new screen.
                    case 10: {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "af".getBytes(), null));
                        super.host.removeScreen(screenName);

                        break;
                    }

                    case 11: {
                        // Only when there is no first grid row and no rematch does
                        // "ak" open and this screen close. Every other case opens "aj". The inner
                        // break leaves the switch.
                        if (cellGrid[0] == null) {
                            if (super.host.rematch[0] == -1) {
                                if (super.host.rematch[0] == -1) {
                                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                            "ak".getBytes(), null));
                                    super.host
                                            .removeScreen(screenName);

                                    break;
                                }
                            }
                        }

                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "aj".getBytes(), new String[]{screenName}));

                        break;
                    }

                    case 12: {

                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ah".getBytes(),
                                new String[]{screenName}));

                        break;
                    }

                    case 13: {

                        // Entry 13 opens training while the trainings used at this level are fewer
                        // than levelCounts allows; otherwise it locks the list and shows
                        // captionText with only the Menu key. Example: level index 2 allows 2
                        // trainings.
                        if (super.host.trainingsUsed < levelCounts[super.host.levelIndex]) {
                            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                    "an".getBytes(), new String[]{screenName}));
                        } else {
                            inputLocked = true;
                            panel.setText(captionText, GameCanvas.messageRect,
                                    GameCanvas.arrowPoint, false);
                            setSoftkeys(null, GameCanvas.labelMenu);
                        }

                        break;
                    }

                    case 14: {

                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "am".getBytes(),
                                new String[]{screenName}));

                        break;
                    }

                    case 15: {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "al".getBytes(),
                                new String[]{screenName}));
                        break;
                    }

                    // Entry 16 returns to the main menu on a new screen.
                    case 16: {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(),
                                null));
                        super.host.removeScreen(screenName);
                        break;
                    }

                    case 17: {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "ao".getBytes(), new String[]{screenName}));
                        break;
                    }

                    case 19: {

                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ap".getBytes(),
                                new String[]{screenName}));

                        break;
                    }
                }
            }
        } else if (command.equals("i")) {

            // The options cursor wraps at both ends of the three icons.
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
            } else if (isFireKey(keys[0])) {
                if (iconIndices[selectedIndex] == 2) {
                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "k".getBytes(),
                            new String[]{screenName}));
                    return;
                } else if (iconIndices[selectedIndex] == 0) {
                    // Sound is switched for the whole application, and the same track restarts
                    // when it comes back on.
                    AudioPlayer.setEnabled(!audio.isEnabled());

                    super.host.soundOn = audio.isEnabled();

                    if (audio.isEnabled()) {
                        audio.play(musicFiles[currentTrack], -1);
                    } else {
                        audio.stopAll(true);
                    }
                    return;
                } else if (iconIndices[selectedIndex] == 1) {
                    super.host.vibrationOn = !super.host.vibrationOn;
                    return;
                }
            }
        } else if (command.equals("d") || command.equals("h") || command.equals("k")
                || command.equals("ac") || command.equals("f") || command.equals("lf")) {
            // These dialogs leave all keys to the panel; their soft keys are answered in
            // handleCommand.
            panel.handleKeys(keys);
            return;
        } else if (command.equals("e")) {
            panel.handleKeys(keys);
            // Fire posts "f", "g" or "h" by the row chosen.
            if (isFireKey(keys[0])) {
                if (panel.selected == 0) {
                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "f".getBytes(),
                            new String[]{screenName}));
                } else if (panel.selected == 1) {
                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "g".getBytes(),
                            new String[]{screenName}));
                } else if (panel.selected == 2) {
                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "h".getBytes(),
                            new String[]{screenName}));
                }
            }
        } else if (command.equals("g")) {
            panel.handleKeys(keys);
            if (isFireKey(keys[0])) {
                // Marks an answer as shown; handleCommand then sends Back to "g" instead of "e".
                confirmed = true;
                if (panel.selected == 0) {
                    panel.setText(answerKeys[2],
                            GameCanvas.dialogRect, GameCanvas.arrowPoint, false);
                } else if (panel.selected == 1) {
                    panel.setText(answerKeys[3],
                            GameCanvas.dialogRect, GameCanvas.arrowPoint, false);
                } else if (panel.selected == 2) {
                    panel.setText(answerKeys[4],
                            GameCanvas.dialogRect, GameCanvas.arrowPoint, false);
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
                // Example: row 0 has three values, so left from 0 gives 2 and right from 2 gives
                // 0.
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
                    // Adding boxerNames.length before the modulo keeps the index non-negative:
                    // with two names, left from 0 gives 1.
                    selectedCol = Math.abs(selectedCol - 1 + boxerNames.length)
                            % boxerNames.length;
                    leftArrowPressed = true;
                } else if (keys[0] == -4) {
                    selectedCol = Math.abs(selectedCol + 1) % boxerNames.length;
                    movedRight = true;
                }

                // The boxer is rebuilt only when the choice differs from the current team, and the
                // new one takes the old position and facing.
                if (selectedCol != GameData.playerTeam - 100) {
                    int x = playerBoxer.getX();
                    int y = playerBoxer.getY();

                    playerBoxer.release();

                    if (command.equals("ae")) {
                        playerBoxer = new ArenaPlayer(super.host, true, (byte) selectedCol,
                                super.host.boxerLevel, true);
                    } else {
                        playerBoxer = new ArenaPlayer(super.host, true, (byte) selectedCol,
                                super.host.boxerLevel, false);
                    }
                    panel.setTitle(boxerNames[selectedCol]);

                    // The team code is the index plus 100.
                    GameData.playerTeam = (byte) (selectedCol + 100);

                    playerBoxer.setPosition(x, y);
                    playerBoxer.setFacing(facing);

                }
            }
        } else if (command.equals("p")) {

            // In versus mode the opponent is fixed and these keys do nothing.
            if (!GameCanvas.versusMode
                    && (keys[0] == -3 || keys[0] == -4 || isFireKey(keys[0]))) {
                // Left and right work only once the slide is over, with counter at least duration
                // + 1.
                if (keys[0] == -3 && (counter >= duration + 1)
                        && !GameCanvas.versusMode) {
                    selectedCol = Math.abs(selectedCol - 1 + opponentNames.length)
                            % opponentNames.length;

                    leftArrowPressed = true;

                } else if (keys[0] == -4
                        && (counter >= duration + 1) && !GameCanvas.versusMode) {
                    selectedCol = Math.abs(selectedCol + 1) % opponentNames.length;

                    movedRight = true;
                } else if (isFireKey(keys[0]) && counter < (duration + 1)) {

                    // Fire during the slide ends it: counter becomes 21 and bar 0 goes to -w/2 -
                    // (w/2) * 21 / 20, which is -246 on a 240-wide screen.
                    counter = duration + 1;
                    playerBoxer.battle.setState(30000, 0);
                    bars[0].setPosition(0 - super.host.getWidth() / 2
                                    - super.host.getWidth() / 2 * counter / duration,
                            super.host.getHeight() - bars[0].height);

                    layoutBars();
                }

                if (selectedCol != GameData.opponentId) {
                    int x = opponentBoxer.getX();
                    int y = opponentBoxer.getY();

                    opponentBoxer.release();
                    // The rebuilt opponent takes its level from the settings, as in
                    // applyScreenAction.
                    byte backValue = (byte) super.host.opponentLevels[super.host.barLevels[2]];

                    opponentBoxer = new ArenaPlayer(super.host, false, (byte) selectedCol,
                            backValue, true);
                    panel.setTitle(opponentNames[selectedCol]);

                    GameData.opponentId = (byte) selectedCol;

                    opponentBoxer.setPosition(x, y);
                    opponentBoxer.setFacing(facing);

                }
            }

        } else if (command.equals("ab")) {
            panel.handleKeys(keys);
            if (isFireKey(keys[0])) {
                if (!GameCanvas.versusMode) {
                    // Outside versus mode: row 0 clears and loads a new career and opens the hub
                    // on a new screen, row 1 asks for confirmation in "ac", and any other row
                    // returns to "a".
                    if (panel.selected == 0) {
                        GameCanvas.careerMode = true;
                        super.host.clearCareer();
                        super.host.loadCareer();
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "aa".getBytes(), null));
                        super.host.removeScreen(screenName);
                        return;
                    } else if (panel.selected == 1) {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "ac".getBytes(), new String[]{screenName}));

                        return;
                    } else {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(),
                                new String[]{screenName}));
                        return;
                    }
                } else {
                    if (panel.selected == 0) {
                        // Versus: row 0 resumes the series with the saved character and opens "p"
                        // on a new screen.
                        super.host.continueVersus();
                        GameData.playerTeam = (byte) super.host.playerCharacter;
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "p".getBytes(),
                                null));

                        super.host.removeScreen(screenName);
                    } else if (panel.selected == 1) {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                                "ac".getBytes(), new String[]{screenName}));
                    } else {
                        super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(),
                                new String[]{screenName}));
                    }
                    return;
                }
            }
        } else if (command.equals("ad")) {
            panel.handleKeys(keys);
            if (isFireKey(keys[0])) {
                if (!GameCanvas.versusMode) {
                    // The chosen row becomes the boxer level; career mode goes on to "ae", versus
                    // to "o".
                    super.host.boxerLevel = (byte) (panel.selected);
                    GameCanvas.careerMode = true;
                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget,
                            "ae".getBytes(), null));

                    super.host.removeScreen(screenName);
                } else {

                    super.host.boxerLevel = (byte) (panel.selected);
                    super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "o".getBytes(),
                            null));

                    super.host.removeScreen(screenName);
                }
            }
        } else if (command.equals("am")) {
            if (keys[0] == -1) {

                // Back stops at the first row; forward moves on unless lastVisibleIndex equals the
                // row count.
                selectedIndex = selectedIndex == 0 ? selectedIndex : --selectedIndex;

            } else if (keys[0] == -2) {

                selectedIndex = lastVisibleIndex == cellGrid.length ? selectedIndex : ++selectedIndex;
            }
        } else if (command.equals("ah")) {
            if (keys[0] == -1) {

                // selectedIndex stays at 0 or above, and the page moves back only while menuIndex
                // can.
                selectedIndex = Math.max(0, --selectedIndex);
                if (menuIndex > 0) {
                    menuIndex--;
                    showHelpCaption();
                    return;
                }

            } else if (keys[0] == -2) {

                // selectedIndex is clamped to 0..5 even at the ends of the help text.
                // showHelpCaption runs only when menuIndex actually moved.
                selectedIndex = Math.min(5, ++selectedIndex);
                if (menuIndex < (helpLines.length - 1)) {
                    menuIndex++;
                    showHelpCaption();
                    return;
                }
            }
        } else if (command.equals("ak") || command.equals("af")) {
            // With no opponent, or while a result's details are shown, the keys go to the panel.
            if (opponentBoxer != null && inputLocked == false) {
                byte backValue;
                byte imageID;

                // Left and right wrap over the rows of cellGrid; a row whose team differs from the
                // current opponent rebuilds it at the same place.
                int opSize = cellGrid.length;

                if (keys[0] == -3) {
                    selectedCol = Math.abs(selectedCol - 1 + opSize) % opSize;
                    leftArrowPressed = true;

                } else if (keys[0] == -4) {
                    selectedCol = Math.abs(selectedCol + 1) % opSize;
                    movedRight = true;
                }

                if ((imageID = (byte) cellGrid[selectedCol][0]) != GameData.opponentId) {
                    int x = opponentBoxer.getX();
                    int y = opponentBoxer.getY();

                    opponentBoxer.release();
                    backValue = super.host.boxerLevel;
                    // The rival is built from the other player team with the player-team flag set,
                    // and titled from GameData.boxerNames.
                    if (imageID == GameCanvas.rivalId) {
                        opponentBoxer = new ArenaPlayer(super.host, true, (byte) (1 - GameData.playerTeam + 100),
                                backValue, true);

                        panel.setTitle(GameData.boxerNames[1 - GameData.playerTeam + 100]);
                    } else {

                        opponentBoxer = new ArenaPlayer(super.host, false, imageID, backValue, true);
                        panel.setTitle(opponentNames[imageID]);
                    }

                    opponentBoxer.setPosition(x, y);
                    opponentBoxer.setFacing(facing);

                    GameData.opponentId = imageID;

                }
                return;
            } else {
                panel.handleKeys(keys);
                return;
            }
        } else if (command.equals("an")) {
            // Keys wait until a running slide ends, and are ignored after the random boost.
            if (lastKey != 0) {
                return;
            }

            if (busy) {
                return;
            }

            if (keys[0] == -3) {

                // Stores the frame that slides out and starts a slide whose sign gives the
                // direction: pressDelay for left, -pressDelay for right.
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
            } else if (isFireKey(keys[0]) && selectedCol != actionCodes.length - 1) {
                // The four plain trainings post their stat code to the training target and close
                // the menu.
                super.host.postEvent(new InputEvent(2, GameCanvas.trainingTarget,
                        String.valueOf(trainingStats[selectedCol]).getBytes(), null));

                super.host.removeScreen(screenName);
            } else if (isFireKey(keys[0]) && selectedCol == actionCodes.length - 1) {
                // raise the two lowest stats by a random amount.

                int[] rand_t = new int[2];
                int[] h_p = {150, 150};
                byte[] index = {0, 0};
                // Finds the two lowest of stats 1 to 6 of the player's team in altStats: h_p[0] is
                // the lowest and h_p[1] the next, both starting at 150, and index holds j, one
                // less than the stat column. Example: stats 40, 30, 50, 35, 60 and 70 give 30 at j
                // 1 and 35 at j 3.
                for (int j = 0; j < 6; j++) {
                    if (h_p[0] > GameData.altStats[GameData.playerTeam - 100][j + 1]) {
                        h_p[1] = h_p[0];
                        index[1] = index[0];
                        h_p[0] = GameData.altStats[GameData.playerTeam - 100][j + 1];
                        index[0] = (byte) j;
                    } else if (h_p[1] > GameData.altStats[GameData.playerTeam - 100][j + 1]) {
                        h_p[1] = GameData.altStats[GameData.playerTeam - 100][j + 1];
                        index[1] = (byte) j;
                    }
                }
                // From here the keys are ignored and only Menu is offered.
                busy = true;

                setSoftkeys(null, GameCanvas.labelMenu);

                for (int i = 0; i < 2; i++) {

                    // Each draw from GameCanvas.random(100) is turned into a gain of 1 to 5 by the
                    // bands below.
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
                    // Each gain is added to its stat, capped at 100.
                    GameData.altStats[GameData.playerTeam - 100][index[i] + 1] = (short) (h_p[i]
                            + rand_t[i] > 100 ? 100 : h_p[i] + rand_t[i]);

                }
                // The order matches the placeholders (1) to (4) of text IA: gain, stat name, gain,
                // stat name.
                int[] results = {rand_t[0], index[0], rand_t[1], index[1]};

                // armazena os valores em um array de string.
                super.host.saveData();
                String message = super.host.getText("IA");

                // Stat names are A6 onward, the same names the profile view uses, at offset j.
                String[] gridLabels = {"" + results[0],
                        super.host
                                .getText("A" + (6 + results[1])),
                        "" + (results[2]),
                        super.host
                                .getText("A" + (6 + results[3]))
                };

                for (int i = 0; i < results.length; i++) {
                    message = super.host.replace(message, "(" + (i + 1) + ")",
                            gridLabels[i]);
                }

                // A box the size of the confirmation dialogs.
                int h = boxWidth * 2;
                int[] dimension = {marginX,
                        super.host.getHeight() / 2 - (h + gap) / 2,
                        (super.host.getWidth() - marginX * 2), h + gap};

                panel.setText(message, dimension, GameCanvas.arrowPoint, false);
            }
            // Left and right also change the caption to the new choice's second text.
            if (keys[0] == -3 || keys[0] == -4) {

                panel.setCaption(altLabels[selectedCol], footerRect[2] - 15);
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

                // A slide starts only when the choice really changed, so with one level nothing
                // moves.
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

                panel.handleKeys(keys);

                if (keys[0] == -3
                        || keys[0] == -4) {

                    // The box is rebuilt with the same margins as in applyScreenAction.
                    int[] margins = {super.host.getWidth() / 8,
                            super.host.getWidth() / 8,
                            super.host.getHeight() / 2 + super.host.getHeight() / 15,
                            super.host.getHeight() / 10};

                    panel.setText(altLabels[selectedCol],
                            new int[]{margins[0], margins[2],
                                    super.host.getWidth() - margins[0] - margins[1],
                                    super.host.getHeight() - margins[2] - margins[3]},
                            new int[]{GameCanvas.arrowPoint[0], super.host.getHeight() * 9 / 10}, false);
                }
            } else if (command.equals("al")) {
                if (keys[0] == -1) {

                    selectedIndex = selectedIndex == 0 ? selectedIndex : --selectedIndex;

                } else if (keys[0] == -2) {

                    // Forward stops when lastVisibleIndex is the last of the two entry labels.
                    selectedIndex = lastVisibleIndex == entryLabels.length - 1 ? selectedIndex
                            : ++selectedIndex;
                }
                return;
            }
        } else if (command.equals("ap")) {
            // Up and down pick the part with wrap, set its picture frame and commit the part's
            // saved variant at once.
            if (keys[0] == -1) {
                selectedIndex = (selectedIndex == 0) ? colorValues.length - 1
                        : --selectedIndex;
                centerSprite.setFrame(defaultLevels[selectedIndex]);
                committedIndex = selectedCol = colorValues[selectedIndex];
                animStep = 0;
                return;
            } else if (keys[0] == -2) {
                selectedIndex = (selectedIndex == colorValues.length - 1) ? 0
                        : ++selectedIndex;
                centerSprite.setFrame(defaultLevels[selectedIndex]);
                committedIndex = selectedCol = colorValues[selectedIndex];
                animStep = 0;
                return;
            } else if (keys[0] == -3
                    && committedIndex == selectedCol) {
                // Left and right wait for the committed variant to catch up, and stop at the first
                // and last variant without wrapping.
                if (selectedCol != 0) {
                    --selectedCol;
                    colorValues[selectedIndex] = (byte) selectedCol;

                    // The boxer shows the change straight away, while colorValues records it for
                    // saveColors.
                    playerBoxer.prevVariant(gradeIndexes[selectedIndex], true);
                    return;
                }
            } else if (keys[0] == -4
                    && committedIndex == selectedCol
                    && selectedCol != colorTable[selectedIndex].length - 1) {
                ++selectedCol;
                colorValues[selectedIndex] = (byte) selectedCol;

                playerBoxer.nextVariant(gradeIndexes[selectedIndex], true);
                return;
            }

        } else if (command.equals("aj")) {
            panel.handleKeys(keys);
            return;
        } else if (command.equals("aq")) {

            // "aq" ignores keys; its Back soft key is answered in handleCommand.
            return;
        }
    }


   /**
    * Shows help page selectedIndex as the panel caption, layout[2] - 2 * gridDims[0] - 10 = 139
    * pixels wide, whichever team the player has.
    */
   private void showHelpCaption() {
      if (GameData.playerTeam == 100) {
         this.panel.setCaption(this.helpLines[this.selectedIndex], this.layout[2] - this.gridDims[0] * 2 - 10);
      } else {
         this.panel.setCaption(this.helpLines[this.selectedIndex], this.layout[2] - this.gridDims[0] * 2 - 10);
      }
   }

   /**
    * Pointer drags are ignored by this screen.
    */
   public final void onDrag(int[] point) {
   }

   /**
    * Pointer releases are ignored by this screen.
    */
   public final void onRelease(int[] point) {
   }

   // Handles a soft-key code or a menu command for the dialog named by command.
   public final void handleCommand(int type, String value) {
      // "l" is answered only by the fire key in onKeyCommand.
      if (this.command.equals("l")) {
         return;
      }
      if (!this.command.equals("d") && !this.command.equals("i") && !this.command.equals("e") && !this.command.equals("f") && !this.command.equals("g") && !this.command.equals("h")) {
         if (this.command.equals("k")) {
            // -6 marks both modes as new, resets versus, stops and re-enables sound and clears the
            // host's busy flag; every type then returns to the options.
            if (type == -6) {
               super.host.markVersusNew(true);
               super.host.resetVersus();
               super.host.markCareerNew(true);
               this.audio.stopAll(false);
               super.host.busy = false;
               this.audio.setEnabled(true);
               super.host.soundOn = true;
            }

            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "i".getBytes(), new String[]{this.screenName}));
            return;
         } else if (this.command.equals("ac")) {
            // In alt menu mode, type -6 calls markVersusNew and resetVersus instead of markCareerNew(true).
            // Both modes post "ad" and "ab" the same way.
            if (!GameCanvas.versusMode) {
               if (type == -6) {
                  super.host.markCareerNew(true);
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ad".getBytes(), new String[]{this.screenName}));
                  return;
               }

               if (type == -7) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ab".getBytes(), new String[]{this.screenName}));
                  return;
               }
            } else {
               if (type == -6) {
                  super.host.markVersusNew(true);
                  super.host.resetVersus();
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ad".getBytes(), new String[]{this.screenName}));
                  return;
               }

               if (type == -7) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ab".getBytes(), new String[]{this.screenName}));
                  return;
               }
            }
         } else if (this.command.equals("n")) {
            // Leaving the settings hands the chosen levels to the host; Next returns to the main
            // menu on a new screen.
            if (GameCanvas.labelNext.equals(value)) {
               super.host.barLevels = this.barLevels;
               super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), null));
               super.host.removeScreen(this.screenName);
               return;
            }

            // Back opens the boxer choice only when the chosen ring is open, the same test that
            // makes paintSettings draw the lock.
            if (GameCanvas.labelBack.equals(value) && (super.host.allRingsOpen || this.barLevels[3] <= super.host.levelIndex)) {
               super.host.barLevels = this.barLevels;
               super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "o".getBytes(), null));
               super.host.removeScreen(this.screenName);
               return;
            }
         } else if (this.command.equals("o")) {
            if (GameCanvas.labelNext.equals(value)) {
               super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), null));
               super.host.removeScreen(this.screenName);
               return;
            }

            if (GameCanvas.labelBack.equals(value)) {
               // The "p" event carries screenName, so this screen is left open rather than closed
               // here.
               super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "p".getBytes(), new String[]{this.screenName}));
               // The selection is reset after "p" is posted; in versus mode a new series starts
               // with the chosen team as the player character.
               GameData.resetSelection();
               if (GameCanvas.versusMode) {
                  super.host.markVersusNew(false);
                  super.host.playerCharacter = GameData.playerTeam;
                  super.host.resetVersus();
                  super.host.startVersus();
                  return;
               }
            }
         } else if (this.command.equals("p")) {
            if (GameCanvas.labelNext.equals(value)) {
               super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), null));
               super.host.removeScreen(this.screenName);
               return;
            }

            if (GameCanvas.labelMenu.equals(value)) {
               // Menu starts the bout only once the slide is over; before that it is ignored.
               if (this.counter > this.duration) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.battleTarget, (byte[])null, null));
                  super.host.removeScreen(this.screenName);
               }

               return;
            }
         } else if (!this.command.equals("ab") && !this.command.equals("ad")) {
            if (this.command.equals("ae")) {
               if (GameCanvas.labelSelect.equals(value)) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), null));
                  super.host.removeScreen(this.screenName);
                  return;
               }

               if (GameCanvas.labelBack.equals(value)) {
                  // Back starts the career from the chosen team, saves and opens the hub.
                  super.host.startCareer();
                  super.host.saveState();
                  super.host.markCareerNew(false);
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                  GameData.resetSelection();
                  return;
               }
            } else if (this.command.equals("af")) {
               if (GameCanvas.labelSelect.equals(value)) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), null));
                  super.host.removeScreen(this.screenName);
                  return;
               }

               // Back does nothing while opponentBoxer is null.
               if (GameCanvas.labelBack.equals(value) && this.opponentBoxer != null) {
                  // The bout gets the rival's fixed gap, or the signed points gap to the chosen
                  // team.
                  if (GameData.opponentId == GameCanvas.rivalId) {
                     super.host.opponentGap = GameCanvas.rivalGap;
                  } else {
                     super.host.opponentGap = super.host.signedGap(GameData.opponentId);
                  }

                  super.host.postEvent(new InputEvent(2, GameCanvas.battleTarget, (byte[])null, null));
                  super.host.removeScreen(this.screenName);
                  return;
               }
            } else if (!this.command.equals("ah") && !this.command.equals("al") && !this.command.equals("am") && !this.command.equals("an") && !this.command.equals("ao")) {
               if (this.command.equals("ai")) {
                  // Start begins the bout; with no current match the declined match is reset to
                  // {-1, 0}.
                  if (GameCanvas.labelStart.equals(value)) {
                     super.host.opponentGap = super.host.signedGap(GameData.opponentId);
                     super.host.postEvent(new InputEvent(2, GameCanvas.battleTarget, (byte[])null, null));
                     super.host.removeScreen(this.screenName);
                     if (super.host.currentMatch() != null) {
                        super.host.hubLineHidden = false;
                        return;
                     }

                     super.host.setDeclinedMatch(new int[]{-1, 0});
                     return;
                  }

                  if (GameCanvas.labelChange.equals(value)) {
                     // Change stores the gap of the fixture being turned down and reopens the hub
                     // with its bottom line shown.
                     if (super.host.currentMatch() != null) {
                        super.host.setDeclinedGap(super.host.currentMatch()[2]);
                        super.host.hubLineHidden = false;
                     } else {
                        super.host.setDeclinedGap(super.host.signedGap(super.host.lastResult[0]));
                        super.host.setDeclinedMatch(new int[]{-1, 0});
                     }

                     super.host.showHubLine();
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), null));
                     super.host.removeScreen(this.screenName);
                     return;
                  }
               } else if (this.command.equals("aj")) {
                  if (GameCanvas.labelNext.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                     return;
                  }

                  if (GameCanvas.labelBack.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "ai".getBytes(), null));
                     super.host.removeScreen(this.screenName);
                     return;
                  }

                  if (GameCanvas.labelMenu.equals(value)) {
                     // A last result of 1 also resets the declined match.
                     if (super.host.lastResult[1] == 1) {
                        super.host.setDeclinedMatch(new int[]{-1, 0});
                     }

                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                     return;
                  }
               } else if (this.command.equals("ak")) {
                  if (GameCanvas.labelSelect.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), null));
                     super.host.removeScreen(this.screenName);
                     return;
                  }

                  if (GameCanvas.labelDetails.equals(value)) {
                     // Details records the opponent as a declined match and shows C14 with its
                     // name; the input stays locked until Menu.
                     super.host.setDeclinedMatch(new int[]{GameData.opponentId, 0});
                     this.inputLocked = true;
                     value = super.host.getText("C14");
                     value = super.host.replace(value, GameCanvas.placeholder, GameData.teamName(GameData.opponentId));
                     this.panel.setText(value, GameCanvas.messageRect, GameCanvas.arrowPoint, false);
                     setSoftkeys(null, GameCanvas.labelMenu);
                     return;
                  }

                  if (GameCanvas.labelMenu.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), null));
                     super.host.removeScreen(this.screenName);
                     return;
                  }
               } else if (this.command.equals("ap")) {
                  if (GameCanvas.labelSelect.equals(value)) {
                     // Select rebuilds the boxer from the team's stored looks and returns to the
                     // hub without calling saveColors.
                     this.playerBoxer.release();
                     this.playerBoxer = new ArenaPlayer(super.host, true, (byte)(GameData.playerTeam - 100), super.host.boxerLevel, true);
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                     return;
                  }

                  if (GameCanvas.labelMenu.equals(value)) {
                     // Colors are saved before saveLooks so that the host applies the new
                     // values.
                     this.saveColors();
                     super.host.saveLooks();
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                     return;
                  }
               } else if (this.command.equals("lf")) {
                  if (GameCanvas.labelBack.equals(value)) {
                     // Tells the next "al" to open on the latest level reached.
                     this.hasSound = true;
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "al".getBytes(), new String[]{this.screenName}));
                     return;
                  }
               } else if (this.command.equals("aa")) {
                  // Menu in the hub closes the training-limit message and unlocks the list.
                  if (GameCanvas.labelMenu.equals(value)) {
                     this.inputLocked = false;
                     this.panel.clearBoard();
                     setSoftkeys(null, (String)null);
                     return;
                  }
               } else if (this.command.equals("aq") && GameCanvas.labelBack.equals(value) && this.counter >= this.thresholds[3] / (this.stepTime / 10)) {
                  // When the player's team moved up and heroIds[5] is the last team index of this
                  // level, "lf" follows; otherwise the hub.
                  if (this.forward && this.heroIds[5] == GameData.levelTeams[super.host.levelIndex].length - 1) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "lf".getBytes(), new String[]{this.screenName}));
                     return;
                  }

                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
               }
            } else {
               if (GameCanvas.labelSelect.equals(value)) {
                  // fromMainMenu is cleared on use, so the next Select goes to the hub.
                  if (super.host.fromMainMenu) {
                     super.host.fromMainMenu = false;
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), null));
                     super.host.removeScreen(this.screenName);
                  } else {
                     super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                  }
               }

               if (this.command.equals("an") && GameCanvas.labelMenu.equals(value)) {
                  this.busy = false;
                  // Ending training moves the host's stage on by one.
                  super.host.setStage(super.host.stage + 1);
                  super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "aa".getBytes(), new String[]{this.screenName}));
                  return;
               }
            }
         } else if (GameCanvas.labelSelect.equals(value)) {
            // In "ab" and "ad", Select returns to the main menu.
            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), new String[]{this.screenName}));
            return;
         }
      } else {
         // Type -6 clears confirmed for every command in this group. Only "i" saves data first.
         if (type == -6) {
            // -6 in these dialogs returns to the main menu and clears confirmed.
            this.confirmed = false;
            if (this.command.equals("i")) {
               super.host.saveData();
            }

            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), new String[]{this.screenName}));
            return;
         }

         // -7 in "f", "g" and "h" goes back to "e", except that "g" with an answer shown goes back
         // to its own list.
         if ((this.command.equals("f") || this.command.equals("g") || this.command.equals("h")) && type == -7) {
            if (this.command.equals("g") && this.confirmed) {
               this.confirmed = false;
               super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "g".getBytes(), new String[]{this.screenName}));
               return;
            }

            super.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "e".getBytes(), new String[]{this.screenName}));
            return;
         }
      }

   }

    /**
     * Fills the whole screen with animTick taken as an RGB value, before any view draws.
     */
    public final void paintBackground(Graphics graphics)
    {
        graphics.setColor(this.animTick);
        graphics.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
    }

    public final void paintBars(Graphics graphics)
    {
        for (int i = 0; i < this.bars.length; i++)
        {
            // Pieces lying wholly off either side of the screen are not drawn.
            if ((this.bars[i].x >= this.host.getWidth()) || (this.bars[i].x + this.bars[i].width <= 0))
                continue;
            this.bars[i].paint(graphics);
        }
    }

    /**
     * Draws values[index] out of maxValue as a bar of segments parts starting at x. With
     * digitSprite the left, middle and right frames are drawn as the frame and each segment is
     * then filled from the left; without it an outline is drawn and a rectangle filled in
     * proportion. style adds 3 to the sprite frame and picks one of two fill colours.
     */
    public final void drawProgress(Graphics graphics, int x, int y, int style, int index, int[] values, byte segments, int maxValue)
    {
        int segment;
        if (this.digitSprite != null)
        {
            this.digitSprite.setFrame(0);
            this.digitSprite.setPosition(x, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            // segments - 2 middle pieces between the two ends.
            int middleCount = -2 + segments;
            for (int i = 0; i < middleCount; i++)
            {
                this.digitSprite.setFrame(1);
                this.digitSprite.setPosition(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
                this.digitSprite.paint(graphics);
            }
            this.digitSprite.setFrame(2);
            this.digitSprite.setPosition(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            segment = 0;
        }
        else
        {
            int[] rect = new int[4];
            // The rectangle is inset on each side by the number of entries in Layout.borderColours.
            rect[0] = (x + Layout.borderColours.length);
            // The bar is centred on the middle of checkSprite.
            rect[1] = (y + this.checkSprite.height / 2 - this.barHeight / 2 + Layout.borderColours.length);
            rect[2] = (this.barSpacing * segments - 2 * Layout.borderColours.length);
            rect[3] = (this.barHeight - 2 * Layout.borderColours.length);
            this.panel.drawOutline(graphics, rect);
            if (style == 1)
                graphics.setColor(16714240);
            else
                graphics.setColor(6615039);
            // Example: with an inner width of 56, a value of 75 out of 150 fills 28 pixels.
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
            // The end pieces are inset 3 pixels on their outer side.
            this.digitSprite.setPosition(x + leftInset + this.digitSprite.width * segment, this.digitSprite.y);
            // Example: maxValue 150 over 10 segments gives 15 per segment; a value of 40 fills
            // segments 0 and 1 and two thirds of segment 2.
            int segmentValue = maxValue / segments;
            int innerWidth = this.digitSprite.width - leftInset - rightInset;
            int fill = values[index] - segmentValue * segment;
            if (fill > segmentValue)
                fill = segmentValue;
            // Only the first fill pixels of the segment's inner area are drawn.
            this.digitSprite.paintClipped(graphics, leftInset, 0, fill * innerWidth / segmentValue, this.digitSprite.height);
            segment++;
        }
    }

    /**
     * Draws the same bar as drawProgress but filled from the right end: segment s takes what is
     * left of the value after the segments to its right, and its visible part lies flush with its
     * right side.
     */
    public final void drawProgressClipped(Graphics graphics, int x, int y, int style, int index, int[] values, byte segments, int maxValue)
    {
        if (this.digitSprite != null)
        {
            this.digitSprite.setFrame(0);
            this.digitSprite.setPosition(x, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
            this.digitSprite.paint(graphics);
            int middleCount = -2 + segments;
            for (int i = 0; i < middleCount; i++)
            {
                this.digitSprite.setFrame(1);
                this.digitSprite.setPosition(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
                this.digitSprite.paint(graphics);
            }
            this.digitSprite.setFrame(2);
            this.digitSprite.setPosition(this.digitSprite.x + this.digitSprite.width, y + this.textRenderer.getHeight() / 2 - this.digitSprite.height / 2);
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
                // Example: 10 segments of 15 and a value of 40 fill segments 9 and 8, and segment
                // 7 by 10 of 15.
                int fill = values[index] - segmentValue * (segments - segment - 1);
                if (fill > segmentValue)
                    fill = segmentValue;
                fill = innerWidth * fill / segmentValue;
                // The sprite is shifted right by the unfilled width and clipped by the same
                // amount, so the fill ends at the segment's right edge.
                this.digitSprite.setPosition(x + leftInset + this.digitSprite.width * segment + innerWidth - fill, this.digitSprite.y);
                this.digitSprite.paintClipped(graphics, innerWidth - fill + leftInset, 0, fill, this.digitSprite.height);
            }
            return;
        }
        else
        {
            int[] rect = new int[4];
            rect[0] = (x + Layout.borderColours.length);
            rect[1] = (y + this.checkSprite.height / 2 - this.barHeight / 2 + Layout.borderColours.length);
            rect[2] = (this.barSpacing * segments - 2 * Layout.borderColours.length);
            rect[3] = (this.barHeight - 2 * Layout.borderColours.length);
            this.panel.drawOutline(graphics, rect);
            // The clip starts (maxValue - value) * width / maxValue pixels in, so only the right
            // part of the rectangle shows; the clip is then reset to the whole screen.
            graphics.setClip(rect[0] + (maxValue - values[index]) * rect[2] / maxValue, rect[1], rect[2], rect[3]);
            if (style == 1)
                graphics.setColor(16714240);
            else
                graphics.setColor(6615039);
            graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
            graphics.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
            return;
        }
    }

    /**
     * Draws a string of digits and '/' with the host's glyph image, centred on x: each character
     * takes glyphWidth, so three characters 8 wide start 12 pixels left of x. '/' is glyph 25 and
     * digit d glyph 26 + d.
     */
    public final void drawDigits(Graphics graphics, char[] chars, int x, int y)
    {
        for (int i = 0; i < chars.length; i++)
        {
            byte glyph;
            if (chars[i] == '/')
                glyph = 25;
            else
                glyph = (byte)(26 + (chars[i] - '0'));
            this.host.setGlyph(glyph);
            this.host.setPosition(x - ResourceLoader.glyphWidth * chars.length / 2 + ResourceLoader.glyphWidth * i, y - this.host.getGlyphHeight() / 2);
            this.host.drawGlyph(graphics);
        }
    }

    /**
     * Draws the four SHADOW_COLORS as nested rectangles, each one pixel smaller, the outermost 4
     * pixels beyond rect on every side, then fills rect with variant colorSlot of part
     * selectedIndex.
     */
    public final void drawFrame(Graphics graphics, int[] rect, int colorSlot)
    {
        for (int i = 0; i < SHADOW_COLORS.length; i++)
        {
            graphics.setColor(SHADOW_COLORS[i]);
            graphics.fillRect(rect[0] - SHADOW_COLORS.length + i, rect[1] - SHADOW_COLORS.length + i, rect[2] + (SHADOW_COLORS.length - i) * 2, rect[3] + (SHADOW_COLORS.length - i) * 2);
        }
        // selectedIndex selects a row of colorTable and colorSlot a column within it.
        graphics.setColor(this.colorTable[this.selectedIndex][colorSlot]);
        graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
    }

    /**
     * Writes each part's chosen variant back into the player's look table, in TABLE_SLOTS order.
     */
    public final void saveColors()
    {
        for (int i = 0; i < this.colorValues.length; i++)
            GameData.lookTable[(GameData.playerTeam - 100)][this.TABLE_SLOTS[i]] = this.colorValues[i];
    }

    /**
     * Draws the banner box with statusLines, raised from the bottom edge by offset pixels: at
     * cursorRow 5 it shows 50 pixels, from 10 to 49 all 100, and by 60 it is gone.
     */
    public final void drawBanner(Graphics graphics)
    {
        if (this.cursorRow <= this.maxElapsed)
        {
            // slide in over 10 ticks, hold, then slide out by tick 60
            int offset;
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
            // The box is two text lines high and boxWidth in from each side.
            rect[1] = (this.host.getHeight() - offset);
            rect[2] = (this.host.getWidth() - 2 * this.boxWidth);
            rect[3] = this.textRenderer.getHeight() * 2;
            this.panel.drawPanel(graphics, rect);
            for (int j = 0; j < this.statusLines.length; j++)
                this.textRenderer.drawText(graphics, this.statusLines[j], rect[0], rect[1] + j * this.textRenderer.getHeight());
        }
    }

    /**
     * Puts each piece after the first at the right end of the one before, on the bottom edge, so
     * bar 0 must be placed first; with one piece nothing moves.
     */
    public final void layoutBars()
    {
        if (this.bars.length > 1)
            for (int i = 1; i < this.bars.length; i++)
                this.bars[i].setPosition(this.bars[(i - 1)].x + this.bars[(i - 1)].width, this.host.getHeight() - this.bars[i].height);
    }

    /**
     * Switches views on the same object: frees what the old view held, stores the new code, then
     * sets up the new view.
     */
    public final void setState(String state)
    {
        if (this.command == state)
            return;
        // exitState runs while command still holds the old code.
        exitState(this.command);
        this.command = state;
        applyScreenAction(state);
    }

    public final void onHide()
    {
        // The base hook runs before the audio is stopped.
        super.onHide();
        // The audio is stopped after the base hook has run.
        this.audio.stop();
    }

    /**
     * Turns sound off for the whole application and stops every player, doing nothing when sound
     * is already off.
     */
    public final void disableAudio()
    {
        if (this.audio.isEnabled())
        {
            // Audio is disabled globally before every player is stopped, and only when the
            // audio reports it enabled.
            AudioPlayer.setEnabled(false);
            this.audio.stopAll(true);
        }
    }

    private boolean matchWaits()
    {
        // True when the first cellGrid row is set, or when declinedMatch names a team and its flag
        // is positive. cellGrid itself must be non-null.
        if ((this.cellGrid[0] != null) || ((this.host.declinedMatch[0] != -1) && (this.host.declinedMatch[1] > 0)))
            return true;
        return false;
    }

    /**
     * Every incoming event is treated as a change of view to its command.
     */
    public final void onEvent(InputEvent event)
    {
        setState(event.getCommand());
    }

    /**
     * Frees everything this screen loaded, first what the view on show holds, then the shared
     * images, boxers, texts and tables, and ends with a collection request. command, audio,
     * musicFiles and commands are left null, so this must be the screen's last call.
     */
    public final void releaseResources()
    {
        setSoftkeys(null, null);

        // "c" frees the title pictures; "a", "ab" and "ad" also run exitState and drop the menu
        // texts.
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
            exitState(command);
            this.headerKey = null;
            this.itemKeys = null;
            ResourceLoader.release(this.answerKeys);
            this.answerKeys = null;
            ResourceLoader.release(this.choiceKeys);
            this.choiceKeys = null;
            this.entrySprite.release();
            this.entrySprite = null;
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
            if (this.matchBadge != null)
            {
                this.matchBadge.release();
                this.matchBadge = null;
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

        ResourceLoader.release(this.logoPieces);
        this.logoPieces = null;
        ResourceLoader.release(this.gridY);
        this.gridY = null;
        ResourceLoader.release(this.logoTimes);
        this.logoTimes = null;
        if (this.logoSprite != null)
        {
            this.logoSprite.release();
            this.logoSprite = null;
        }
        // The audio is released and disposed before its reference is dropped.
        this.audio.releaseAll();
        this.audio.dispose();
        this.audio = null;
        // From here on every branch on command would fail, which is why nothing below reads it.
        this.command = null;
        ResourceLoader.release(this.commands);
        this.commands = null;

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
        if (this.playerBoxer != null)
        {
            this.playerBoxer.release();
            this.playerBoxer = null;
        }
        if (this.opponentBoxer != null)
        {
            this.opponentBoxer.release();
            this.opponentBoxer = null;
        }
        this.boxerNames = null;
        this.opponentNames = null;
        this.barLevels = null;
        // The panel is reset and hidden so the next screen finds it empty.
        panel.resetCursor();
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
        panel.hide();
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
        if (this.highlightSprite != null)
        {
            this.highlightSprite.release();
            this.highlightSprite = null;
        }
        panel.clearTitle();
        panel.clearRows();
        ResourceLoader.release(this.statusLines);
        this.statusLines = null;
        ResourceLoader.release(this.musicFiles);
        this.musicFiles = null;
        panel.clearBoard();
        // Clears the shared caches of AnimatedSprite.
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

        // Requests a collection once all references are dropped.
        System.gc();
    }

    /**
     * Frees what a view loaded when it is left, and clears the soft keys. Codes without a branch
     * of their own keep their data until releaseResources.
     */
    private void exitState(String state)
    {
        setSoftkeys(null, null);

        if (state.equals("m"))
        {
            this.logoSprite.release();
            this.logoSprite = null;
            this.logoTimes = null;
            this.gridY = null;
            // The logo rows are dropped one by one before the table.
            for (int i = 0; i < this.logoPieces.length; i++)
                this.logoPieces[i] = null;
            this.logoPieces = null;
        }
        else if (state.equals("cn2"))
        {
            this.firstSplash.release();
            this.firstSplash = null;
            this.secondSplash.release();
            this.secondSplash = null;
            // counter starts from 0 for the logo that follows.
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
            this.panel.clearBoard();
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
            this.panel.clearBoard();
        }
        else if ((this.command.equals("am")) || (this.command.equals("aq")))
        {
            // Leaving the standings drops the headings, wrapped names and table.
            this.panel.clearText();
            ResourceLoader.release(this.lineLabels);
            this.lineLabels = null;
            this.panel.clearTitle();
            ResourceLoader.release(this.lineWords);
            this.lineWords = null;
            this.cellGrid = null;
            this.panel.clearRows();
        }
        else if (state.equals("ah"))
        {
            ResourceLoader.release(this.entryLabels);
            this.entryLabels = null;
            this.panel.resetCursor();
            // The portrait is released and its array dropped.
            this.backgroundSprites[0].release();
            this.backgroundSprites[0] = null;
            this.backgroundSprites = null;
            ResourceLoader.release(this.helpLines);
            this.panel.clearCaption();
            this.helpLines = null;
            this.panel.clearText();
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
            // The hub's entry image goes; "aa" loads one again when it returns.
            this.entrySprite.release();
            this.entrySprite = null;
            this.panel.clearBoard();
            this.cellGrid = null;
            this.panel.clearText();
        }
        else if (state.equals("al"))
        {
            this.panel.clearText();
            this.panel.resetCursor();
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
            this.panel.clearCaption();
            this.panel.resetCursor();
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
            this.panel.resetCursor();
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
            this.panel.clearText();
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
            this.panel.clearTitle();
        }
    }

    /**
     * Draws a string with fontSprite, one fixed-width cell per character from x.
     */
    public final void drawText(Graphics graphics, String text, int x, int y)
    {
        for (int i = 0; i < text.length(); i++)
        {
            // digits use frames 0-9, '$' frame 10, anything else frame 11
            char ch;
            // '$' (36) sorts below '0' (48), so this first test never takes it.
            if ((ch = text.charAt(i)) >= '0' && ch <= '9')
                this.fontSprite.setFrame(text.charAt(i) - '0');
            else if (ch == '$')
                this.fontSprite.setFrame(10);
            else
                this.fontSprite.setFrame(11);
            // Each character moves one sprite width to the right.
            this.fontSprite.setPosition(x + i * this.fontSprite.width, y);
            this.fontSprite.paint(graphics);
        }
    }

    /**
     * Width of a string in fontSprite cells: its length times the sprite width, so 3 characters
     * with width 7 give 21.
     */
    public final int measureText(String text)
    {
        int width = 0;
        for (int j = 0; j < text.length(); j++)
            width += this.fontSprite.width;
        return width;
    }

    /**
     * Draws the state command names from what loadAssets and applyScreenAction set, then the panel.
     */
    public final void paint(Graphics g)
    {
        // The background goes first, then the view, then the panel on top.
        int w = this.host.getWidth(), h = this.host.getHeight();
        paintBackground(g);
        if (command.equals("cn1") || command.equals("cn2"))
        {
            // The two start-up pictures are centred on a filled screen.
            AnimatedImage splash = command.equals("cn1") ? firstSplash : secondSplash;
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, w, h);
            splash.setPosition((w - splash.width) / 2, (h - splash.height) / 2);
            splash.paint(g);
        }
        else if (command.equals("m"))
            paintLogo(g, (w - logoPieces[0][2]) / 2, (h - logoPieces[7][5] - logoPieces[7][3]) / 2);
        else if (command.equals("l"))
            textRenderer.drawText(g, headerKey, (w - textRenderer.getWidth(headerKey)) / 2,
                    h / 2 - 2 * textRenderer.getHeight() - gap);
        else if (command.equals("c"))
        {
            for (int i = 0; i < backgroundSprites.length; i++)
                backgroundSprites[i].paint(g);
            backdropSprite.paint(g);
            // Only slot 1 and the blinking last slot are drawn.
            iconSprites[1].paint(g);
            // the press-a-key sign blinks
            AnimatedImage sign = iconSprites[iconSprites.length - 1];
            // The frame changes every 5 frames: animTick / 5 % 2.
            sign.setFrame(animTick / 5 % 2);
            sign.setPosition((w - sign.width) / 2, iconSprites[1].y + iconSprites[1].height + gap);
            sign.paint(g);
            animTick++;
        }
        else if (command.equals("a"))
            paintMainMenu(g, w, h);
        else if (command.equals("n"))
            paintSettings(g, w, h);
        else if (command.equals("aa") || command.equals("aj") || command.equals("lf"))
            paintHub(g, w, h);
        else if (command.equals("ah"))
            paintProfile(g, w, h);
        else if (command.equals("an") || command.equals("ao"))
            paintChoices(g, w, h);
        else if (command.equals("ap"))
            paintParts(g, w, h);
        else if (command.equals("am") || command.equals("aq"))
            paintStandings(g, w, h);
        else if (command.equals("al"))
            paintLevels(g, w, h);
        else if (playerBoxer != null)
            paintBoxers(g, w, h);
        else if (backdropSprite != null)
        {
            // the main menu's dialogs keep its backdrop
            backdropSprite.paint(g);
            bottomSprite.paint(g);
            if (command.equals("i"))
                paintOptions(g, w, h);
        }
        // the main menu has no panel
        if (!command.equals("a"))
            panel.paint(g);
        // The ranking move is drawn after the panel so it covers the rows the panel lists.
        if (command.equals("aq"))
            paintRankingMove(g, w, h);
    }

    /**
     * The logo in logoPieces pieces, timed by logoTimes: the block grows in, the letters come
     * one by one, the underline follows, then the whole logo blinks and leaves.
     */
    private void paintLogo(Graphics g, int x, int y)
    {
        // Example with logoTimes {4, 7, 13, 40, 46, 50}: nothing is drawn before tick 4, and
        // between 40 and 45 the odd ticks draw nothing, which makes the blink.
        if (counter < logoTimes[0] || (counter >= logoTimes[3] && counter < logoTimes[4] && counter % 2 == 1))
            return;
        // From tick 46 the logo moves up until its bottom reaches the top edge at tick 50: y - (y
        // + 72) * 4 / 4.
        if (counter >= logoTimes[4])
            y -= (y + logoPieces[7][5] + logoPieces[7][3]) * (counter - logoTimes[4]) / (logoTimes[5] - logoTimes[4]);
        // Letter piece i shows from tick 7 + i * 6 / 6, so the letters appear at ticks 8 to 13,
        // and the underline from 13.
        for (int i = 0; i < logoPieces.length; i++)
        {
            int[] piece = logoPieces[i];
            int height = piece[3];
            // The block's height is 56 * (counter - 3) / 3: 18, 37 and 56 at ticks 4, 5 and 6.
            if (i == 0 && counter < logoTimes[1])
                height = piece[3] * (counter - logoTimes[0] + 1) / (logoTimes[1] - logoTimes[0]);
            else if (i > 0 && i < logoPieces.length - 1
                    && counter < logoTimes[1] + i * (logoTimes[2] - logoTimes[1]) / (logoPieces.length - 2))
                continue;
            else if (i == logoPieces.length - 1 && counter < logoTimes[2])
                continue;
            // A growing piece is drawn bottom-aligned, so it grows upward.
            logoSprite.setPosition(x + piece[4], y + piece[5] + piece[3] - height);
            logoSprite.paintClipped(g, piece[0], piece[1], piece[2], height);
        }
    }

    /** The three option icons in a row, the selected one framed, its name and setting below. */
    private void paintOptions(Graphics g, int w, int h)
    {
        // Icons two widths apart, the middle one centred on the screen.
        int step = cursorSprite.width * 2;
        for (int i = 0; i < iconIndices.length; i++)
        {
            cursorSprite.setFrame(iconIndices[i]);
            cursorSprite.setPosition(w / 2 + (i - 1) * step - cursorSprite.width / 2, h / 2 - cursorSprite.height / 2);
            cursorSprite.paint(g);
            if (i == selectedIndex)
                panel.drawOutline(g, new int[] {cursorSprite.x - gap, cursorSprite.y - gap, cursorSprite.width + 2 * gap,
                        cursorSprite.height + 2 * gap});
        }
        String name = hintLines[iconIndices[selectedIndex]];
        // Sound and vibration add the O3 or O4 word for their state; icon 2 shows its name alone.
        if (iconIndices[selectedIndex] < 2)
            name = name + " " + buttonLabels[(iconIndices[selectedIndex] == 0 ? audio.isEnabled()
                    : host.vibrationOn) ? 0 : 1];
        textRenderer.drawText(g, name, (w - textRenderer.getWidth(name)) / 2, h / 2 + cursorSprite.height);
    }

    /**
     * The bout settings: one row per hint label with its value between arrows, the selected row
     * framed, and the chosen ring, locked while it is not yet open.
     */
    private void paintSettings(Graphics g, int w, int h)
    {
        bars[0].paint(g);
        // Rows start at h / 8, each a text line plus 2 * gap high.
        int rowHeight = textRenderer.getHeight() + 2 * gap;
        for (int i = 0; i < hintLabels.length; i++)
        {
            int y = h / 8 + i * rowHeight;
            if (i == selectedIndex)
                panel.drawPanel(g, new int[] {gap, y - gap, w - 2 * gap, rowHeight});
            textRenderer.drawText(g, hintLabels[i], 2 * gap, y);
            String value = cellLabels[i][barLevels[i]];
            // The values column is centred 3 * marginX from the right edge.
            int x = w - 3 * marginX;
            textRenderer.drawText(g, value, x - textRenderer.getWidth(value) / 2, y);
            if (i == selectedIndex)
            {
                int mid = y + textRenderer.getHeight() / 2, reach = textRenderer.getWidth(value) / 2 + gap;
                g.setColor(leftArrowPressed ? 0xFFFF00 : 0xFFFFFF);
                // The arrows sit gap beyond the value text on both sides; the pressed one is drawn
                // in the second colour for one frame.
                g.fillTriangle(x - reach - gap, mid, x - reach, mid - gap, x - reach, mid + gap);
                g.setColor(movedRight ? 0xFFFF00 : 0xFFFFFF);
                g.fillTriangle(x + reach + gap, mid, x + reach, mid - gap, x + reach, mid + gap);
            }
        }
        leftArrowPressed = false;
        movedRight = false;
        helpButton.setFrame(barLevels[3]);
        helpButton.paint(g);
        // The same lock test that decides whether Back opens the boxer choice.
        if (!host.allRingsOpen && barLevels[3] > host.levelIndex)
            arrowLeft.paint(g);
    }

    /**
     * The boxer screens: the floor, the boxers, the stat bars of the one being chosen, the arrows
     * that change it and the banner.
     */
    private void paintBoxers(Graphics g, int w, int h)
    {
        paintBars(g);
        bottomSprite.paint(g);
        // in "p" the view follows the sliding floor from the player to the opponent
        int shift = command.equals("p") ? bars[0].x + w / 2 : 0;
        // Example on a 240-wide screen: bar 0 goes from -120 to -240 during the "p" slide, so the
        // shift goes from 0 to -120.
        drawBoxer(g, playerBoxer, playerBoxer.posX + shift, playerBoxer.posY);
        // The opponent follows bar 0 from a screen further right: with bar 0 at -120 it is at 340
        // minus its width, at -240 at 220 minus its width.
        if (opponentBoxer != null && command.equals("p"))
            drawBoxer(g, opponentBoxer, w - labelGap - opponentBoxer.getBounds()[0] + bars[0].x + w, h * 2 / 5);
        else if (opponentBoxer != null)
            drawBoxer(g, opponentBoxer, opponentBoxer.posX, opponentBoxer.posY);
        // the stats of the boxer being chosen, in two columns below the title; the levels and
        // profile pages take the labels along when they close
        int rowHeight = textRenderer.getHeight() + barHeight + gap;
        for (int i = 0; i < cachedSlots.length; i++)
        {
            // Two columns of three: stat i goes to column i / 3 and row i % 3.
            int x = gap + i / 3 * (w / 2), y = textRenderer.getHeight() + gap + i % 3 * rowHeight;
            checkSprite.setFrame(i);
            checkSprite.setPosition(x, y);
            checkSprite.paint(g);
            if (entryLabels != null)
                textRenderer.drawText(g, entryLabels[i], x + checkSprite.width + gap, y);
            // Ten segments out of a maximum of 150.
            drawProgress(g, x + checkSprite.width + gap, y + textRenderer.getHeight() - gap, 0, i, cachedSlots, (byte) 10, 150);
        }
        if (cellGrid != null && opponentBoxer != null && !command.equals("p"))
            paintFixture(g, w, h);
        // versus shows the series so far
        if (headerText != null && GameCanvas.versusMode)
        {
            String score = headerText + " " + host.versusWins + " - " + host.versusLosses;
            textRenderer.drawText(g, score, (w - textRenderer.getWidth(score)) / 2, clockY);
        }
        // the arrows pulse apart by arrowSpacing
        clockSprite.setFrame(0);
        // The arrows move apart by arrowSpacing, which the pulse in advance changes.
        clockSprite.setPosition(clockX - arrowOffset - arrowSpacing, clockY);
        clockSprite.paint(g);
        clockSprite.setFrame(1);
        clockSprite.setPosition(clockX + arrowSpacing, clockY);
        clockSprite.paint(g);
        // ai has no banner
        if (statusLines != null)
            drawBanner(g);
    }

    /**
     * Under the career's boxers: the chosen row's points, or its result under the results' caption,
     * and a beam tilted by coords toward whoever stands higher in the standings.
     */
    private void paintFixture(Graphics g, int w, int h)
    {
        int[] row = cellGrid[selectedCol];
        int y = opponentBoxer.posY + opponentBoxer.getBounds()[1] + gap;
        // "ak" shows no points line; the other views show E2 and the row's points.
        String text = command.equals("ak") ? "" : host.getText("E2") + " " + row[1];
        if (command.equals("ai") && row.length > 2)
            text = text + " (" + (row[2] > 0 ? "+" : "") + row[2] + ")";
        // The text is kept inside the right edge of the screen.
        textRenderer.drawText(g, text, Math.min(opponentBoxer.posX, w - gap - textRenderer.getWidth(text)), y);
        if (command.equals("ak"))
        {
            // the results' caption above the boxers
            textRenderer.drawText(g, resultsCaption, (w - textRenderer.getWidth(resultsCaption)) / 2, opponentBoxer.posY - textRenderer.getHeight());
            // Badge frame 0 when the result value is 0, otherwise 1.
            badgeSprite.setFrame(row[1] == 0 ? 0 : 1);
            badgeSprite.setPosition(opponentBoxer.posX, y);
            badgeSprite.paint(g);
        }
        g.setColor(0xFFFFFF);
        // The beam is 2 * marginX wide, centred, its ends at h/2 plus the two coords.
        g.drawLine(w / 2 - marginX, h / 2 + coords[0], w / 2 + marginX, h / 2 + coords[1]);
    }

    /**
     * The career's hub: the floor sliding in, the player's boxer, the column of the hub's entries
     * with the cursor, the sign of a match that is ready, and the level, points and any declined
     * match's gap at the bottom. aj and lf show their message over it.
     */
    private void paintHub(Graphics g, int w, int h)
    {
        paintBars(g);
        bottomSprite.paint(g);
        drawBoxer(g, playerBoxer, playerBoxer.posX, playerBoxer.posY);
        if (command.equals("aa"))
        {
            int top = textRenderer.getHeight() + gap;
            highlightSprite.setFrame(0);
            // The cursor is centred on the cell at blinkOffset below the top.
            highlightSprite.setPosition(gap, top + blinkOffset - (highlightSprite.height - cellWidth) / 2);
            highlightSprite.paint(g);
            for (int i = 0; i < menuLayouts[layoutIndex].length; i++)
            {
                entrySprite.setFrame(menuLayouts[layoutIndex][i] - 10);
                // Entries step cellWidth apart, shifted by offsetX.
                entrySprite.setPosition(2 * gap, top + offsetX + i * cellWidth + (cellWidth - entrySprite.height) / 2);
                entrySprite.paint(g);
                if (menuLayouts[layoutIndex][i] == 11 && matchBadge != null && matchWaits())
                {
                    matchBadge.setFrame(frameIndex % 3);
                    matchBadge.setPosition(entrySprite.x + entrySprite.width + gap, entrySprite.y);
                    matchBadge.paint(g);
                }
            }
        }
        else if (avatarSprite != null)
            avatarSprite.paint(g);
        if (!host.hubLineHidden && host.standings != null)
        {
            // Level name, the points of own standings row, and the declined gap in brackets when
            // it is not 0.
            String line = host.getText("L" + host.levelIndex) + "  " + host.getText("E2") + " "
                    + host.standings[host.ownPosition()][1] + (host.declinedGap != 0 ? " (" + host.declinedGap + ")" : "");
            textRenderer.drawText(g, line, gap, h - host.softkeyHeight() - textRenderer.getHeight());
        }
    }

    /**
     * The standings: position and points beside the names the panel lists. In aq the boxer who
     * climbed and the one passed swap places over the thresholds' frames.
     */
    private void paintStandings(Graphics g, int w, int h)
    {
        int lineHeight = textRenderer.getHeight();
        int top = h / 4;
        textRenderer.drawText(g, lineLabels[0], 10, top - 2 * lineHeight);
        textRenderer.drawText(g, lineLabels[1], w - 10 - textRenderer.getWidth(lineLabels[1]), top - 2 * lineHeight);
        // "aq" lists its own table from the event; "am" the host's standings.
        int[][] table = command.equals("aq") ? cellGrid : host.standings;
        for (int i = 0; i < table.length; i++)
        {
            // in aq the outline moves with the player's bar
            if (table[i][0] == GameData.playerTeam && !command.equals("aq"))
                panel.drawOutline(g, new int[] {2, top + i * lineHeight, w - 4, lineHeight});
            // Position numbers are the row index plus one; only "am" shows points.
            textRenderer.drawText(g, String.valueOf(i + 1), 10, top + i * lineHeight);
            if (command.equals("am"))
                textRenderer.drawText(g, String.valueOf(table[i][1]), w - 10 - textRenderer.getWidth(String.valueOf(table[i][1])),
                        top + i * lineHeight);
        }
    }

    /**
     * The ranking move over the listed rows: between the second and third threshold the boxer who
     * climbed (row climberRow) and the one passed (row passedRow) trade places.
     */
    private void paintRankingMove(Graphics g, int w, int h)
    {
        int lineHeight = textRenderer.getHeight(), top = h / 4;
        // Example: with stepTime 20, counter 32 is step 16; between steps 15 and 18 the shift
        // grows from 0 to a line, so step 16 gives a third of a line.
        int step = counter / (stepTime / 10);
        int shift = step < thresholds[1] ? 0 : step >= thresholds[2] ? lineHeight
                : lineHeight * (step - thresholds[1]) / (thresholds[2] - thresholds[1]);
        int[] rows = {climberRow, passedRow};
        int[] colours = {0x31A4DC, 0xD02020};
        for (int k = 0; k < 2; k++)
        {
            int team = cellGrid[rows[k] - 1][0];
            // Each row moves shift times the row distance: with climberRow 5 and passedRow 3 the
            // first rises and the second sinks by two lines at the end, which swaps them.
            int y = top + (rows[k] - 1) * lineHeight + (k == 0 ? -shift : shift) * (climberRow - passedRow);
            g.setColor(colours[k]);
            g.fillRect(5 * gap, y, w - 5 * gap, lineHeight);
            textRenderer.drawText(g, GameData.teamName(team), 10 + ResourceLoader.rowIndent(100), y);
            if (team == GameData.playerTeam)
                panel.drawOutline(g, new int[] {2, y, w - 4, lineHeight});
        }
    }

    /** The boxer's profile: portrait, the six stats with the chosen one marked, its page as caption. */
    private void paintProfile(Graphics g, int w, int h)
    {
        paintBars(g);
        backgroundSprites[0].paint(g);
        // Stats are read from column 1 on, paired with the six labels.
        short[] stats = GameData.statTable[GameData.playerTeam - 100];
        int lineHeight = textRenderer.getHeight();
        for (int i = 0; i < entryLabels.length; i++)
        {
            int y = lineHeight + gap + i * lineHeight;
            if (i == selectedIndex)
                panel.drawOutline(g, new int[] {gap, y, w / 2, lineHeight});
            textRenderer.drawText(g, entryLabels[i], 2 * gap, y);
            textRenderer.drawText(g, String.valueOf(stats[i + 1]), w / 2 - textRenderer.getWidth(String.valueOf(stats[i + 1])), y);
        }
    }

    /**
     * Training and the level stories: the chosen picture with its name, the last one sliding out
     * while lastKey counts down, and arrows to either side.
     */
    private void paintChoices(Graphics g, int w, int h)
    {
        paintBars(g);
        AnimatedImage picture = command.equals("an") ? centerSprite : backSprite;
        int next = command.equals("an") ? actionCodes[selectedCol] : selectedCol;
        int y = textRenderer.getHeight() + 2 * gap;
        // Example: lastKey 10 gives the full distance w/2 + width/2; it falls to 0 as
        // countDownPhase counts down, bringing the new picture to the centre.
        int slide = lastKey * (w / 2 + picture.width / 2) / pressDelay;
        if (lastKey != 0)
        {
            picture.setFrame(lastIndex);
            // The old picture stays half a screen width from the new one, on the side it leaves
            // toward.
            picture.setPosition((w - picture.width) / 2 + (slide > 0 ? slide - w : slide + w) / 2, y);
            picture.paint(g);
        }
        picture.setFrame(next);
        picture.setPosition((w - picture.width) / 2 + slide / 2, y);
        picture.paint(g);
        // "an" shows a single name; the level views show the wrapped lines.
        String[] name = command.equals("an") ? new String[] {lineLabels[selectedCol]} : lineWords[selectedCol];
        for (int i = 0; i < name.length; i++)
            textRenderer.drawText(g, name[i], (w - textRenderer.getWidth(name[i])) / 2, y + picture.height + gap + i * textRenderer.getHeight());
        g.setColor(0xFFFFFF);
        int mid = y + picture.height / 2;
        g.fillTriangle(gap, mid, 3 * gap, mid - 2 * gap, 3 * gap, mid + 2 * gap);
        g.fillTriangle(w - gap, mid, w - 3 * gap, mid - 2 * gap, w - 3 * gap, mid + 2 * gap);
    }

    /**
     * Customising: the boxer as dressed now, the part's picture, and on the board the colours of
     * the chosen part's variants, the chosen one framed, with a marker easing to the part's line.
     */
    private void paintParts(Graphics g, int w, int h)
    {
        paintBars(g);
        centerSprite.paint(g);
        boardSprite.paint(g);
        drawBoxer(g, playerBoxer, playerBoxer.posX, playerBoxer.posY);
        int size = textRenderer.getHeight();
        int count = colorTable[selectedIndex].length;
        // Swatches are one text line square with gap on each side, centred on the board.
        int left = boardSprite.x + (boardSprite.width - count * (size + 2 * gap)) / 2;
        // the colours below the boxer's feet, so the change shows on every part
        int top = playerBoxer.posY + playerBoxer.getBounds()[1] + gap;
        for (int j = 0; j < count; j++)
        {
            int[] rect = {left + j * (size + 2 * gap) + gap, top, size, size};
            drawFrame(g, rect, j);
            // The outline marks committedIndex, which trails the cursor by a few ticks.
            if (j == committedIndex)
                panel.drawOutline(g, new int[] {rect[0] - SHADOW_COLORS.length - 2, rect[1] - SHADOW_COLORS.length - 2,
                        rect[2] + 2 * SHADOW_COLORS.length + 4, rect[3] + 2 * SHADOW_COLORS.length + 4});
        }
        g.setColor(0xFFFFFF);
        // Example: at the last rating limit the marker sits rankOffset below the top of the board.
        int y = boardSprite.y + boardOffsetY * rankOffset / ratingLimits[ratingLimits.length - 1];
        g.fillTriangle(boardSprite.x - gap, y - gap, boardSprite.x - gap, y + gap, boardSprite.x, y);
    }

    /** The levels reached: the chosen level's picture, name and score, and the hint. */
    private void paintLevels(Graphics g, int w, int h)
    {
        backSprite.setFrame(selectedCol);
        backSprite.setPosition((w - backSprite.width) / 2, h / 8);
        backSprite.paint(g);
        int y = backSprite.y + backSprite.height + gap;
        for (int i = 0; i < lineWords[selectedCol].length; i++)
            textRenderer.drawText(g, lineWords[selectedCol][i], (w - textRenderer.getWidth(lineWords[selectedCol][i])) / 2,
                    y + i * textRenderer.getHeight());
        // The score lines start one blank line after the name.
        y += (lineWords[selectedCol].length + 1) * textRenderer.getHeight();
        for (int i = 0; i < entryLabels.length; i++)
            textRenderer.drawText(g, entryLabels[i] + " " + cellGrid[selectedCol][i], marginX, y + i * textRenderer.getHeight());
        // The hint is wrapped again on every frame.
        String[] hint = textRenderer.wrap(hintText, w - 2 * gap - textRenderer.getWidth("W"));
        for (int i = 0; i < hint.length; i++)
            textRenderer.drawText(g, hint[i], gap, h * 3 / 4 + i * textRenderer.getHeight());
        // arrows when there are other levels to see
        if (choiceCount > 1)
        {
            g.setColor(0xFFFFFF);
            int mid = backSprite.y + backSprite.height / 2;
            g.fillTriangle(backSprite.x - 3 * gap, mid, backSprite.x - gap, mid - 2 * gap, backSprite.x - gap, mid + 2 * gap);
            int right = backSprite.x + backSprite.width;
            g.fillTriangle(right + 3 * gap, mid, right + gap, mid - 2 * gap, right + gap, mid + 2 * gap);
        }
    }

    /**
     * Sets the boxer's draw point and renders it.
     */
    private void drawBoxer(Graphics g, ArenaPlayer boxer, int x, int y)
    {
        boxer.setDrawPosition(x, y);
        boxer.render(g);
    }

    /** The entries of the current layout as a column, the cursor behind the selected one. */
    private void paintMainMenu(Graphics g, int w, int h)
    {
        backdropSprite.paint(g);
        bottomSprite.paint(g);
        // Example: 8 entries 20 apart give scrollRange 70, so the list starts 80 above the middle
        // and ends 80 below it.
        int top = h / 2 - scrollRange - cellWidth / 2;
        // the cursor blinks over frameIndex's six steps
        highlightSprite.setPosition((w - highlightSprite.width) / 2, top + scrollDelta);
        if (frameIndex < 4)
            highlightSprite.paint(g);
        for (int i = 0; i < menuLayouts[defaultLayout].length; i++)
        {
            // Frames follow the entry codes of the default layout.
            entrySprite.setFrame(menuLayouts[defaultLayout][i]);
            entrySprite.setPosition((w - entrySprite.width) / 2, top + i * cellWidth + (cellWidth - entrySprite.height) / 2);
            entrySprite.paint(g);
        }
    }

    /**
     * Only key code -5 counts as fire.
     */
    private boolean isFireKey(int keyCode)
    {
        if (keyCode == -5)
            return true;
        return false;
    }
}
