package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: the list of open screens, the events posted between them, the game loop that
 * advances and paints the top screen, keys and soft keys, settings and the saved game.
 */
public final class GameCanvas extends ResourceLoader implements Runnable, CommandListener
{
    /** Target of the event that starts a bout. */
    public static final int battleTarget = 2;
    /** Target of the event that starts a training bout. */
    public static final int trainingTarget = 3;

    /** Width text boxes wrap to: message, narrow, dialog. */
    public static int[] wrapWidths;
    /** versusMode: the versus series is on; careerMode: a career is being played. */
    public static boolean versusMode, careerMode;
    /** Points gap shown for a match against the rival. */
    public static int rivalGap;

    private static final Random random = new Random();

    public InputHandler inputHandler;
    public boolean assetsLoaded;
    public boolean soundOn = true, vibrationOn = true;
    public boolean careerNew = true, versusNew = true;
    public boolean busy, allRingsOpen, hubLineHidden, fromMainMenu;
    public int[] barLevels = {0, 0, 0, 0};
    public int[] rematch = {-1};
    public int trainingsUsed, levelIndex, stage, playerCharacter, opponentGap;
    /** The key held down (0 for none), and whether a key went up since the bout last looked. */
    public volatile int heldKey;
    public volatile boolean keyReleased;

    private final Vector screens = new Vector();
    private final Vector events = new Vector();
    private final Vector input = new Vector();
    private volatile BaseScreen loading;
    private Command leftCommand, rightCommand;
    private Thread thread;
    private volatile boolean running;

    public GameCanvas(Host host)
    {
        this.host = host;
        setFullScreenMode(true);
        setCommandListener(this);
        Layout.setScreen(getWidth(), getHeight());
        this.font = BitmapFont.getInstance(3);
        this.font.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), new int[] {0xFFFFFF});
        this.inputHandler = new InputHandler(this.font);
        Host.inputHandler = this.inputHandler;
        AnimatedImage.setClipLimit(getWidth(), getHeight());
        loadTexts();
        int margin = getWidth() / 10;
        dialogRect = new int[] {margin, getHeight() / 6, getWidth() - 2 * margin, getHeight() * 2 / 3 - softkeyHeight()};
        messageRect = new int[] {margin, getHeight() / 3, getWidth() - 2 * margin, getHeight() / 3};
        arrowPoint = new int[] {getWidth() / 2, getHeight() - softkeyHeight()};
        wrapWidths = new int[] {messageRect[2] - 8, getWidth() / 2, dialogRect[2] - 8};
        loadData();
        postEvent(new InputEvent(2, menuTarget, null, null));
    }

    public static final int random(int n)
    {
        return random.nextInt(n);
    }

    public final void start()
    {
        if (this.running)
            return;
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop()
    {
        this.running = false;
    }

    public final void run()
    {
        while (this.running)
        {
            long begin = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            long rest = Host.tickDelta - (System.currentTimeMillis() - begin);
            try
            {
                Thread.sleep(Math.max(5, rest));
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /** One frame: posted events, then keys, then the top screen advances. */
    final synchronized void step()
    {
        while (!this.events.isEmpty())
        {
            InputEvent event = (InputEvent) this.events.elementAt(0);
            this.events.removeElementAt(0);
            dispatch(event);
        }
        while (!this.input.isEmpty())
        {
            Object key = this.input.elementAt(0);
            this.input.removeElementAt(0);
            BaseScreen top = top();
            if (top == null)
                continue;
            if (key instanceof Command)
                top.handleCommand(key == this.leftCommand ? -6 : -7, ((Command) key).getLabel());
            else
                top.onKeyCommand((int[]) key);
        }
        BaseScreen top = top();
        if (top != null)
            top.advance();
    }

    private void dispatch(InputEvent event)
    {
        if (event.names == null)
        {
            event.open();
            // the first screen is opened without data and starts at the splash
            BaseScreen screen = event.target == menuTarget ? (BaseScreen) new MenuScreen(this, event.hasData() ? event : null)
                    : new BattleScreen(this, event);
            this.screens.addElement(screen);
            // the bar paints while the assets load; waiting for that paint here, with the frame's
            // lock held, could wait on a paint that waits for the lock
            this.loading = screen;
            repaint();
            screen.loadAssets();
            this.loading = null;
            return;
        }
        for (int i = 0; i < this.screens.size(); i++)
        {
            BaseScreen screen = (BaseScreen) this.screens.elementAt(i);
            for (int j = 0; j < event.names.length; j++)
                if (event.names[j].equals(screen.screenName))
                {
                    screen.onEvent(event);
                    break;
                }
        }
    }

    private BaseScreen top()
    {
        return this.screens.isEmpty() ? null : (BaseScreen) this.screens.lastElement();
    }

    public final void postEvent(InputEvent event)
    {
        this.events.addElement(event);
    }

    /** Closes the open screens of that name. */
    public final void removeScreen(String name)
    {
        for (int i = this.screens.size() - 1; i >= 0; i--)
        {
            BaseScreen screen = (BaseScreen) this.screens.elementAt(i);
            if (screen.screenName.equals(name))
            {
                this.screens.removeElementAt(i);
                screen.releaseResources();
            }
        }
    }

    public final void setSoftkeys(String left, String right)
    {
        if (this.leftCommand != null)
            removeCommand(this.leftCommand);
        if (this.rightCommand != null)
            removeCommand(this.rightCommand);
        this.leftCommand = left == null ? null : new Command(left, Command.BACK, 1);
        this.rightCommand = right == null ? null : new Command(right, Command.OK, 1);
        if (this.leftCommand != null)
            addCommand(this.leftCommand);
        if (this.rightCommand != null)
            addCommand(this.rightCommand);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        this.input.addElement(command);
    }

    protected final void keyPressed(int keyCode)
    {
        // full screen, the soft keys come as keys -6 and -7 and stand for their commands
        Command soft = keyCode == -6 ? this.leftCommand : keyCode == -7 ? this.rightCommand : null;
        if (soft != null)
            this.input.addElement(soft);
        else if (keyCode != -6 && keyCode != -7)
        {
            this.input.addElement(new int[] {keyCode, 0});
            this.heldKey = keyCode;
        }
    }

    protected final void keyReleased(int keyCode)
    {
        if (keyCode == this.heldKey)
            this.heldKey = 0;
        this.keyReleased = true;
    }

    protected final void hideNotify()
    {
        BaseScreen top = top();
        if (top != null)
            top.onHide();
    }

    protected final void pointerDragged(int x, int y)
    {
        BaseScreen top = top();
        if (top != null)
            top.onDrag(new int[] {x, y});
    }

    protected final void pointerReleased(int x, int y)
    {
        BaseScreen top = top();
        if (top != null)
            top.onRelease(new int[] {x, y});
    }

    protected final void paint(Graphics g)
    {
        g.setClip(0, 0, getWidth(), getHeight());
        // a screen loading its assets shows its progress; the frame waits for it
        BaseScreen loading = this.loading;
        if (loading != null)
        {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            this.inputHandler.drawOutline(g, new int[] {20, getHeight() / 2 - 5, getWidth() - 40, 10});
            g.setColor(0x31A4DC);
            g.fillRect(20, getHeight() / 2 - 5, (getWidth() - 40) * loading.loadStep / 100, 10);
            return;
        }
        synchronized (this)
        {
            paintTop(g);
        }
    }

    private void paintTop(Graphics g)
    {
        BaseScreen top = top();
        if (top == null)
            return;
        top.paint(g);
        g.setClip(0, 0, getWidth(), getHeight());
        if (this.leftCommand != null)
            this.font.drawText(g, this.leftCommand.getLabel(), 2, getHeight() - this.font.getHeight());
        if (this.rightCommand != null)
            this.font.drawText(g, this.rightCommand.getLabel(), getWidth() - 2 - this.font.getWidth(this.rightCommand.getLabel()),
                    getHeight() - this.font.getHeight());
    }

    /**
     * Sets, once, what every boxer needs: ActionState's tables for the boxers' frame data. A range
     * stands for a part list (range 0 for none); the attacks' codes 0 to 6 land on the punch poses,
     * part lists 3 to 9.
     */
    public final void prepareAssets()
    {
        // boxers on the menu screens stand either side of the middle, two fifths down
        ArenaPlayer.setOffset(getWidth() / 2, getHeight() * 2 / 5);
        // the board the customising screen shows the colours on
        this.boardSprite = loadSprite("027");
        int lists = parseFrames(loadBytes(GameData.rosterIds[0]))[1].length;
        ActionState.ranges = new int[lists + 1][];
        for (int i = 0; i <= lists; i++)
            ActionState.ranges[i] = new int[] {i - 1, i - 1};
        ActionState.codeMap = new int[7][];
        ActionState.sequenceTable = new int[7][];
        for (int code = 0; code < 7; code++)
        {
            ActionState.codeMap[code] = new int[] {4 + code, code};
            ActionState.sequenceTable[code] = new int[] {code};
        }
    }

    // ---- settings and the saved game

    /** Writes the settings and the saved games to the record store. */
    public final void saveData()
    {
        RecordCache store = RecordCache.getInstance((byte) 0);
        store.putInt("sound", this.soundOn ? 1 : 0);
        store.putInt("vibration", this.vibrationOn ? 1 : 0);
        store.putInt("normal", this.careerNew ? 1 : 0);
        store.putInt("versus", this.versusNew ? 1 : 0);
        store.putInt("vboxer", this.playerCharacter);
        store.putInt("vclass", this.versusClass);
        store.putInt("vwins", this.versusWins);
        store.putInt("vlosses", this.versusLosses);
        store.flush();
    }

    /** Reads what saveData wrote; what was never written keeps its new-game value. */
    private void loadData()
    {
        RecordCache store = RecordCache.getInstance((byte) 0);
        this.soundOn = store.getInt("sound") != 0;
        this.vibrationOn = store.getInt("vibration") != 0;
        this.careerNew = store.getInt("normal") != 0;
        this.versusNew = store.getInt("versus") != 0;
        if (!this.versusNew)
        {
            this.playerCharacter = store.getInt("vboxer");
            this.versusClass = store.getInt("vclass");
            this.versusWins = store.getInt("vwins");
            this.versusLosses = store.getInt("vlosses");
        }
        AudioPlayer.setEnabled(this.soundOn);
        // the rings the career has opened
        int[][] career = readRows(store, "career");
        if (career != null && !this.careerNew)
        {
            this.levelIndex = career[0][0];
            this.allRingsOpen = career[0][6] != 0;
        }
    }

    /** Vibrates the phone for a hit when vibration is on. */
    public final void vibrate(int ms)
    {
        if (this.vibrationOn)
            Display.getDisplay(this.host).vibrate(ms);
    }

    // ---- career

    /** The opponents still to be fought this round of the season, in order, and how far it went. */
    private int[] schedule = new int[0];
    /** Rows {team, outcome} of the season's bouts, outcome 0 won, 1 lost, 2 a draw. */
    private int[][] seasonResults = new int[0][];
    /** Points gap of the match the player turned down, shown on the hub while that match waits. */
    public int declinedGap;
    /** Whether the player fought this week: no match waits until the next week. */
    private boolean weekFought;

    private int points(int team)
    {
        for (int i = 0; i < this.standings.length; i++)
            if (this.standings[i][0] == team)
                return this.standings[i][1];
        return 0;
    }

    /**
     * The match that waits this week, the next fixture {team, points, gap signed as in ai}; null once
     * the week's bout is fought, until rest or training takes the week, or when none is left.
     */
    public final int[] currentMatch()
    {
        if (this.weekFought || this.stage >= this.schedule.length)
            return null;
        int team = this.schedule[this.stage];
        return new int[] {team, points(team), signedGap(team)};
    }

    /** Rows {team, points} of the fixtures still to be fought; once a round is over, the next round's. */
    public final int[][] fixtures()
    {
        int from = this.stage >= this.schedule.length ? 0 : this.stage;
        int[][] rows = new int[this.schedule.length - from][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new int[] {this.schedule[from + i], points(this.schedule[from + i])};
        return rows;
    }

    /** Rows {team, outcome} of the bouts fought this season, or null before the first. */
    public final int[][] results()
    {
        return this.seasonResults.length == 0 ? null : this.seasonResults;
    }

    /** The player's row in the standings, 0 at the top. */
    public final int ownPosition()
    {
        for (int i = 0; i < this.standings.length; i++)
            if (this.standings[i][0] == GameData.playerTeam)
                return i;
        return 0;
    }

    public final int pointsGap(int team)
    {
        return Math.abs(points(GameData.playerTeam) - points(team));
    }

    /** The points gap to a team, negative while it stands above the player. */
    public final int signedGap(int team)
    {
        return points(GameData.playerTeam) - points(team);
    }

    public final void setDeclinedGap(int gap)
    {
        this.declinedGap = gap;
    }

    /** Shows the hub's bottom line again and keeps the career. */
    public final void showHubLine()
    {
        this.hubLineHidden = false;
        saveState();
    }

    /** A new season of the current level: the league from the start, every other team once. */
    private void newSeason()
    {
        int[] teams = GameData.levelTeams[this.levelIndex];
        this.standings = new int[teams.length][];
        this.schedule = new int[teams.length - 1];
        for (int i = 0, k = 0; i < teams.length; i++)
        {
            int team = teams[i] == 100 ? GameData.playerTeam : teams[i];
            // the league is under way: the teams listed last lead it
            this.standings[teams.length - 1 - i] = new int[] {team, 2 * i};
            if (team != GameData.playerTeam)
                this.schedule[k++] = team;
        }
        this.stage = 0;
        this.weekFought = false;
        this.declinedGap = 0;
        this.seasonResults = new int[0][];
        this.rematch = new int[] {-1};
        this.trainingsUsed = 0;
        this.levelReached = this.levelIndex + 1;
        setDeclinedMatch(new int[] {-1, 0});
    }

    /**
     * A new career at level 0 for the boxer and class just chosen; markCareerNew(true), which marked the
     * career new, gave its tables their first stats and looks.
     */
    public final void startCareer()
    {
        this.levelIndex = 0;
        this.gameCompleted = false;
        this.levelScores = new int[5][];
        this.fullScores = new int[5][];
        for (int i = 0; i < 5; i++)
            this.levelScores[i] = this.fullScores[i] = new int[] {0, 0};
        this.lastResult = new int[] {-1, 0};
        GameData.statTable = GameData.altStats;
        GameData.lookTable = GameData.altLooks;
        newSeason();
    }

    /**
     * The end of a career bout: 1 won, 2 lost, 3 a draw. The points are given, the other teams play
     * their week, and the game goes on with the ranking move when the player climbed, else with the
     * result.
     */
    public final void recordResult(int outcome, boolean knockout)
    {
        int opponent = GameData.opponentId;
        int[] before = new int[this.standings.length];
        for (int i = 0; i < before.length; i++)
            before[i] = this.standings[i][0];
        int from = ownPosition();
        this.lastResult = new int[] {opponent, outcome - 1};
        this.weekFought = true;
        this.declinedGap = 0;
        award(GameData.playerTeam, outcome == 1 ? 3 : outcome == 3 ? 1 : 0);
        award(opponent, outcome == 2 ? 3 : outcome == 3 ? 1 : 0);
        playWeek(opponent);
        int[][] results = new int[this.seasonResults.length + 1][];
        System.arraycopy(this.seasonResults, 0, results, 0, this.seasonResults.length);
        results[this.seasonResults.length] = new int[] {opponent, outcome - 1};
        this.seasonResults = results;
        // a draw leaves a rematch to be fought
        this.rematch = new int[] {outcome == 3 ? opponent : -1};
        setDeclinedMatch(outcome == 3 ? new int[] {opponent, 1} : new int[] {-1, 0});
        // the fixture is fought; after the last one the round is over until the next is started
        if (this.stage >= this.schedule.length)
            this.stage = 0;
        for (int i = this.stage; i < this.schedule.length; i++)
            if (this.schedule[i] == opponent)
            {
                System.arraycopy(this.schedule, this.stage, this.schedule, this.stage + 1, i - this.stage);
                this.schedule[this.stage++] = opponent;
                break;
            }
        if (this.stage >= this.schedule.length)
            this.trainingsUsed = 0;
        int to = ownPosition(), rows = this.standings.length;
        if (to < from)
        {
            int passed = before[to];
            byte[][] fields = new byte[3 + 6 + rows][];
            int k = 0;
            fields[k++] = "aq".getBytes();
            fields[k++] = "6".getBytes();
            int[] heroIds = {GameData.playerTeam, rows - 1 - from, passed, rows - 1 - to, rows, rows - 1 - to};
            for (int i = 0; i < heroIds.length; i++)
                fields[k++] = String.valueOf(heroIds[i]).getBytes();
            fields[k++] = String.valueOf(rows).getBytes();
            for (int i = 0; i < rows; i++)
                fields[k++] = String.valueOf(before[i]).getBytes();
            if (to == 0)
                levelWon();
            postEvent(InputEvent.create(menuTarget, fields));
        }
        else
            postEvent(new InputEvent(2, menuTarget, "aj".getBytes(), null));
        saveState();
    }

    /**
     * The week of every team but the player and the one it fought: a random result each. The
     * standings are sorted again, stably, so equal teams keep their order.
     */
    private void playWeek(int fought)
    {
        for (int i = 0; i < this.standings.length; i++)
            if (this.standings[i][0] != GameData.playerTeam && this.standings[i][0] != fought)
                this.standings[i][1] += random(4) == 0 ? 3 : random(2);
        for (int i = 1; i < this.standings.length; i++)
            for (int j = i; j > 0 && this.standings[j][1] > this.standings[j - 1][1]; j--)
            {
                int[] row = this.standings[j];
                this.standings[j] = this.standings[j - 1];
                this.standings[j - 1] = row;
            }
    }

    private void award(int team, int points)
    {
        for (int i = 0; i < this.standings.length; i++)
            if (this.standings[i][0] == team)
                this.standings[i][1] += points;
    }

    /**
     * The end of a training bout: the stat it trains grows by one, and one more for every ten points
     * scored, up to five and a stat of 100. It counts as a training of this level and takes the week.
     */
    public final void trained(int stat, int points)
    {
        short[] row = GameData.altStats[GameData.playerTeam - 100];
        row[stat + 1] = (short) Math.min(100, row[stat + 1] + 1 + Math.min(4, points / 10));
        this.trainingsUsed++;
        setStage(this.stage + 1);
        postEvent(new InputEvent(2, menuTarget, "aa".getBytes(), null));
    }

    /** The top of the level: its score is kept and the next level's season starts, or the game is won. */
    private void levelWon()
    {
        this.levelScores[this.levelIndex] = new int[] {points(GameData.playerTeam), this.seasonResults.length};
        if (this.levelIndex == this.levelScores.length - 1)
        {
            // the career is over: every ring is open, and the levels screen goes back to the main menu
            this.gameCompleted = true;
            this.allRingsOpen = true;
            this.fromMainMenu = true;
            System.arraycopy(this.levelScores, 0, this.fullScores, 0, this.fullScores.length);
            return;
        }
        this.levelIndex++;
        newSeason();
    }

    /**
     * Rest or training took the week: the others play, the player's fixtures move on to that
     * stage (past the last, a new round of them starts) and its match waits.
     */
    public final void setStage(int stage)
    {
        playWeek(GameData.playerTeam);
        this.weekFought = false;
        this.declinedGap = 0;
        this.stage = stage > this.schedule.length ? 0 : stage;
        saveState();
    }

    /** The career as saved: continue drops what is in memory and reads it back. */
    public final void clearCareer()
    {
        this.standings = null;
        this.schedule = new int[0];
    }

    public final void loadCareer()
    {
        RecordCache store = RecordCache.getInstance((byte) 0);
        int[][] rows = readRows(store, "career");
        if (rows == null)
            return;
        int[] state = rows[0];
        this.levelIndex = state[0];
        this.levelReached = state[1];
        this.stage = state[2];
        this.trainingsUsed = state[3];
        this.boxerLevel = (byte) state[4];
        GameData.playerTeam = (byte) state[5];
        this.gameCompleted = state[6] != 0;
        this.weekFought = state[7] != 0;
        this.lastResult = rows[1];
        this.rematch = rows[2];
        declinedMatch = rows[3];
        this.schedule = rows[4];
        this.standings = readRows(store, "standings");
        this.seasonResults = readRows(store, "results");
        this.levelScores = readRows(store, "levels");
        this.fullScores = this.gameCompleted ? GameData.copy(this.levelScores) : new int[5][2];
        GameData.altLooks = readRows(store, "looks");
        int[][] stats = readRows(store, "stats");
        for (int i = 0; i < stats.length; i++)
            for (int j = 0; j < stats[i].length; j++)
                GameData.altStats[i][j] = (short) stats[i][j];
        GameData.statTable = GameData.altStats;
        GameData.lookTable = GameData.altLooks;
    }

    /** Writes the career to the record store. */
    public final void saveState()
    {
        RecordCache store = RecordCache.getInstance((byte) 0);
        int[][] stats = new int[GameData.altStats.length][];
        for (int i = 0; i < stats.length; i++)
        {
            stats[i] = new int[GameData.altStats[i].length];
            for (int j = 0; j < stats[i].length; j++)
                stats[i][j] = GameData.altStats[i][j];
        }
        writeRows(store, "career", new int[][] {{this.levelIndex, this.levelReached, this.stage, this.trainingsUsed, this.boxerLevel,
                GameData.playerTeam, this.gameCompleted ? 1 : 0, this.weekFought ? 1 : 0}, this.lastResult, this.rematch, declinedMatch, this.schedule});
        writeRows(store, "standings", this.standings);
        writeRows(store, "results", this.seasonResults);
        writeRows(store, "levels", this.levelScores);
        writeRows(store, "looks", GameData.altLooks);
        writeRows(store, "stats", stats);
        saveData();
    }

    /** Rows of numbers as text, in parseFrames' groups: numbers split by ' ', each row ended by ';'. */
    private static void writeRows(RecordCache store, String key, int[][] rows)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.length; i++)
        {
            for (int j = 0; j < rows[i].length; j++)
                text.append(rows[i][j]).append(' ');
            text.append(';');
        }
        store.putString(key, text.toString());
    }

    private static int[][] readRows(RecordCache store, String key)
    {
        String text = store.getString(key);
        if (text == null)
            return null;
        // the group after the last ';' is empty
        int[][] groups = parseGroups(text);
        int[][] rows = new int[groups.length - 1][];
        System.arraycopy(groups, 0, rows, 0, rows.length);
        return rows;
    }

    /** The versus series' class, and the bouts won and lost in it against the rival. */
    public int versusClass, versusWins, versusLosses;

    /** Takes up the saved versus series: the same boxer (playerCharacter) and class against the rival. */
    public final void continueVersus()
    {
        this.boxerLevel = (byte) this.versusClass;
        rivalMatch = true;
    }

    /** Starts the versus series with the boxer and class just chosen. */
    public final void startVersus()
    {
        this.versusClass = this.boxerLevel;
        rivalMatch = true;
        saveData();
    }

    /** The end of a versus bout: it counts in the series, and the next bout follows. */
    public final void versusResult(int outcome)
    {
        if (outcome == 1)
            this.versusWins++;
        else if (outcome == 2)
            this.versusLosses++;
        saveData();
        postEvent(new InputEvent(2, menuTarget, "p".getBytes(), null));
    }

    /** Marks the versus series as new (true) or under way (false), in the store too. */
    public final void markVersusNew(boolean fresh)
    {
        this.versusNew = fresh;
        saveData();
    }

    /**
     * Marks the career as new (true) or under way (false), in the store too. A new career's boxers
     * take their first stats and looks from the start, on the boxer choice too.
     */
    public final void markCareerNew(boolean fresh)
    {
        this.careerNew = fresh;
        for (int i = 0; fresh && i < GameData.altStats.length; i++)
        {
            GameData.altStats[i] = (short[]) GameData.mainStats[i].clone();
            GameData.altLooks[i] = (int[]) GameData.mainLooks[i].clone();
        }
        saveData();
    }

    /** Puts the versus series back to its start. */
    public final void resetVersus()
    {
        this.versusWins = 0;
        this.versusLosses = 0;
        saveData();
    }

    public final void setDeclinedMatch(int[] match)
    {
        declinedMatch = match;
    }

    /** Keeps the colours just chosen for the career's boxer. */
    public final void saveLooks()
    {
        saveState();
    }

    public final int getStepSize()
    {
        return 8;
    }
}
