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
    /** Target of the event that starts a bout; EVENT_CLOSE is the same target. */
    public static final int battleTarget = 2, EVENT_CLOSE = battleTarget;
    /** Target of the event that starts a training bout. */
    public static final int itemTarget = 3;
    /** The menu target under the name one piece uses. */
    public static final int EVENT_ID = menuTarget;

    /** Width text boxes wrap to: message, narrow, dialog. */
    public static int[] wrapWidths;
    public static boolean versusMode, extendedMenu, musicOn, startPending;
    public static int defaultLabel;

    private static final Random random = new Random();

    public InputHandler inputHandler;
    public boolean assetsLoaded;
    public boolean soundOn = true, vibrationOn = true;
    public boolean normalSaved = true, versusSaved = true;
    public boolean busy, hasExtra, bottomHidden, fromMainMenu;
    public int[] barLevels = {0, 0, 0, 0};
    public int[] savedOpponents = {-1};
    public int itemUses, level, levelIndex, stage, playerCharacter, hintLines;
    public int[][] mapHeight;
    /** The key held down (0 for none), and whether a key went up since the bout last looked. */
    public volatile int heldKey;
    public volatile boolean keyReleased;

    private final Vector screens = new Vector();
    private final Vector events = new Vector();
    private final Vector input = new Vector();
    private BaseScreen loading;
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
        textStyle = new int[] {getWidth() / 2, getHeight() - softkeyHeight()};
        wrapWidths = new int[] {messageRect[2] - 8, getWidth() / 2, dialogRect[2] - 8};
        loadData();
        postEvent(new InputEvent(2, menuTarget, null, null));
    }

    public static final int random(int n)
    {
        return (random.nextInt() & 0x7FFFFFFF) % n;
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

    /** Closes the open screens of that name. closeScreen is the same under the name one piece uses. */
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

    public final void closeScreen(String name)
    {
        removeScreen(name);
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
            top.onStart();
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
            top.onIdle(new int[] {x, y});
    }

    protected final synchronized void paint(Graphics g)
    {
        g.setClip(0, 0, getWidth(), getHeight());
        if (this.loading != null)
        {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            this.inputHandler.drawOutline(g, new int[] {20, getHeight() / 2 - 5, getWidth() - 40, 10});
            g.setColor(0x31A4DC);
            g.fillRect(20, getHeight() / 2 - 5, (getWidth() - 40) * this.loading.loadStep / 100, 10);
            return;
        }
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
        store.putInt("normal", this.normalSaved ? 1 : 0);
        store.putInt("versus", this.versusSaved ? 1 : 0);
        store.flush();
    }

    /** Reads what saveData wrote; what was never written keeps its new-game value. */
    private void loadData()
    {
        RecordCache store = RecordCache.getInstance((byte) 0);
        this.soundOn = store.getInt("sound") != 0;
        this.vibrationOn = store.getInt("vibration") != 0;
        this.normalSaved = store.getInt("normal") != 0;
        this.versusSaved = store.getInt("versus") != 0;
        AudioPlayer.setEnabled(this.soundOn);
    }

    /** Vibrates the phone for a hit when vibration is on. */
    public final void vibrate(int ms)
    {
        if (this.vibrationOn)
            Display.getDisplay(this.host).vibrate(ms);
    }

    // ---- career

    public final int[] currentMatch()
    {
        return null;
    }

    public final int[][] fixtures()
    {
        return null;
    }

    public final int[][] results()
    {
        return null;
    }

    public final int ownPosition()
    {
        return 0;
    }

    public final int pointsGap(int team)
    {
        return 0;
    }

    /** The end of a career bout: 1 won, 2 lost, 3 a draw. */
    public final void recordResult(int outcome, boolean knockout)
    {
        postEvent(new InputEvent(2, menuTarget, "aa".getBytes(), null));
    }

    public final void resetMatch()
    {
    }

    public final void loadMatch()
    {
    }

    public final void setupVersus()
    {
    }

    /** Marks the versus series as new (true) or under way (false), in the store too. */
    public final void setBusy(boolean fresh)
    {
        this.versusSaved = fresh;
        saveData();
    }

    /** Marks the career as new (true) or under way (false), in the store too. */
    public final void setVisible(boolean fresh)
    {
        this.normalSaved = fresh;
        saveData();
    }

    /** Puts the versus series back to its start. */
    public final void refresh()
    {
        saveData();
    }

    public final void rebuild()
    {
    }

    public final void hideMenu()
    {
    }

    public final void saveState()
    {
    }

    public final int labelFor(int team)
    {
        return 0;
    }

    public final void setFrameRect(int value)
    {
    }

    public final void onKeyCommand(int[] match)
    {
        pressedKeys = match;
    }

    public final void updateLayout()
    {
    }

    public final void applySettings()
    {
    }

    public final void setStage(int stage)
    {
        this.stage = stage;
    }

    public final int getOffset()
    {
        return 0;
    }

    public final int getStepSize()
    {
        return 8;
    }
}
