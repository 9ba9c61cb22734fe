package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * The canvas's resources: images, frame data, texts, music, soft key labels and the rectangles
 * texts are shown in, and the career tables the menu screens read.
 */
public abstract class ResourceLoader extends AppHolder
{
    /** Target of events that open or switch menu screens; channel of the first pieces. */
    public static final int menuTarget = 1;

    public static String yesLabel, noLabel, labelNext, labelBack, labelSelect, labelMenu, labelDetails,
            labelChange, labelStart;
    /** The token a text template holds where a name goes. */
    public static String placeholder = "(1)";

    /** Text box rectangles {x, y, width, height}; arrowPoint is the point their arrows are drawn at. */
    public static int[] dialogRect, messageRect, arrowPoint;

    /** Set while the splash keeps a streamed player open; cn2 closes it. */
    public static boolean connecting;
    public static Player connection;

    /** The next bout is against the rival. */
    public static boolean rivalMatch;
    /** Team id of the rival: the other player boxer, with the stats of the last opponent. */
    public static final int rivalId = 7;
    /** {opponent, flag} of a match put aside in the career. */
    public static int[] declinedMatch = {-1, 0};
    public static int glyphWidth;

    public BitmapFont font;
    public BattleScreen hud;
    public AnimatedImage boardSprite;
    /** Level a boxer is built at, per exhibition opponent level. */
    public int[] opponentLevels = {0, 1, 2};
    public byte boxerLevel;

    /** Career tables: standings rows {team, points}, the last result {team, outcome}. */
    public int[][] standings;
    public int[] lastResult = {-1, 0};
    public int levelReached;
    public int[][] levelScores;
    public int[][] fullScores;
    public boolean gameCompleted;

    private Hashtable texts;
    private AudioPlayer music = new AudioPlayer();
    private char glyph;
    private int glyphX, glyphY;

    public final byte[] loadBytes(String name)
    {
        try
        {
            InputStream in = getClass().getResourceAsStream("/" + name);
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            in.close();
            return out.toByteArray();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public final AnimatedImage loadSprite(String name)
    {
        return loadSprite(name, ".png", 0, 0);
    }

    public final AnimatedImage loadSprite(String name, String extension)
    {
        return loadSprite(name, extension, 0, 0);
    }

    public final AnimatedImage loadSprite(String name, int columns, int rows)
    {
        return loadSprite(name, ".png", columns, rows);
    }

    public final AnimatedImage loadSprite(String name, String extension, int columns, int rows)
    {
        return AnimatedImage.fromBytes(loadBytes(name + extension), columns, rows);
    }

    public final AnimatedImage loadImage(String name)
    {
        return loadSprite(name);
    }

    private final Hashtable cached = new Hashtable();

    public final AnimatedImage loadCached(String name)
    {
        if (!this.cached.containsKey(name))
            this.cached.put(name, loadSprite(name));
        return (AnimatedImage) this.cached.get(name);
    }

    public final AnimatedImage loadSprite(String name, String extension, byte[] imageData, int[][] sprites, int[][] frames)
    {
        return loadSprite(name, extension, 0, 0, imageData, sprites, frames);
    }

    /**
     * A part sheet recoloured: each colour sprites[i][j] of its palette becomes frames[i][j].
     * A grid of 1 x 1 gives a sprite that can be mirrored.
     */
    public final AnimatedImage loadSprite(String name, String extension, int columns, int rows, byte[] imageData,
            int[][] sprites, int[][] frames)
    {
        byte[] png = loadBytes(name + extension);
        for (int at = 8; at + 8 < png.length; at += readInt(png, at) + 12)
        {
            if (png[at + 4] == 'P' && png[at + 5] == 'L' && png[at + 6] == 'T' && png[at + 7] == 'E')
            {
                int length = readInt(png, at);
                for (int entry = at + 8; entry < at + 8 + length; entry += 3)
                {
                    int rgb = (png[entry] & 0xFF) << 16 | (png[entry + 1] & 0xFF) << 8 | png[entry + 2] & 0xFF;
                    for (int i = 0; i < sprites.length; i++)
                        for (int j = 0; j < sprites[i].length && j < frames[i].length; j++)
                            if (sprites[i][j] == rgb)
                            {
                                png[entry] = (byte) (frames[i][j] >> 16);
                                png[entry + 1] = (byte) (frames[i][j] >> 8);
                                png[entry + 2] = (byte) frames[i][j];
                            }
                }
                int crc = crc(png, at + 4, length + 4);
                for (int k = 0; k < 4; k++)
                    png[at + 8 + length + k] = (byte) (crc >> (24 - 8 * k));
            }
        }
        return AnimatedImage.fromBytes(png, columns, rows);
    }

    private static int readInt(byte[] data, int at)
    {
        return (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8 | data[at + 3] & 0xFF;
    }

    private static int crc(byte[] data, int from, int length)
    {
        int c = 0xFFFFFFFF;
        for (int i = from; i < from + length; i++)
        {
            c ^= data[i] & 0xFF;
            for (int k = 0; k < 8; k++)
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xEDB88320 : c >>> 1;
        }
        return ~c;
    }

    /**
     * Frame data as {{partRects}, partLists, frames} from lines of numbers: "R x y w h" is a part
     * rectangle, "P" a part list of "rect dx dy flip" groups, "S" a sequence of "list duration dx dy
     * width height flip" groups; groups are separated by ';'.
     */
    public static final int[][][][] parseFrames(byte[] data)
    {
        Vector rects = new Vector(), lists = new Vector(), sequences = new Vector();
        String text = new String(data);
        for (int start = 0, end; start < text.length(); start = end + 1)
        {
            end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end).trim();
            if (line.length() == 0 || line.charAt(0) == '#')
                continue;
            int[][] groups = parseGroups(line.substring(1));
            if (line.charAt(0) == 'R')
                rects.addElement(groups[0]);
            else
                (line.charAt(0) == 'P' ? lists : sequences).addElement(groups);
        }
        int[][] partRects = new int[rects.size()][];
        rects.copyInto(partRects);
        int[][][] partLists = new int[lists.size()][][];
        lists.copyInto(partLists);
        int[][][] frames = new int[sequences.size()][][];
        sequences.copyInto(frames);
        return new int[][][][] {{partRects}, partLists, frames};
    }

    static int[][] parseGroups(String text)
    {
        Vector groups = new Vector();
        for (int start = 0, end; start <= text.length(); start = end + 1)
        {
            end = text.indexOf(';', start);
            if (end < 0)
                end = text.length();
            Vector numbers = new Vector();
            String group = text.substring(start, end).trim() + " ";
            for (int from = 0, to; (to = group.indexOf(' ', from)) >= 0; from = to + 1)
                if (to > from)
                    numbers.addElement(Integer.valueOf(group.substring(from, to)));
            int[] values = new int[numbers.size()];
            for (int i = 0; i < values.length; i++)
                values[i] = ((Integer) numbers.elementAt(i)).intValue();
            groups.addElement(values);
        }
        int[][] result = new int[groups.size()][];
        groups.copyInto(result);
        return result;
    }

    /** Drops what an array holds, down through nested arrays, so it can be collected. */
    public static final void release(Object object)
    {
        if (object instanceof Object[])
        {
            Object[] array = (Object[]) object;
            for (int i = 0; i < array.length; i++)
            {
                release(array[i]);
                array[i] = null;
            }
        }
    }

    /** Indent of a row of the given width centred on the screen. */
    public static final int rowIndent(int width)
    {
        return (Layout.screenSize[0] - width) / 2;
    }

    /** Reads the texts, one key=value line each, UTF-8. */
    protected final void loadTexts()
    {
        this.texts = new Hashtable();
        try
        {
            String all = new String(loadBytes("text.txt"), "UTF-8");
            for (int start = 0, end; start < all.length(); start = end + 1)
            {
                end = all.indexOf('\n', start);
                if (end < 0)
                    end = all.length();
                String line = all.substring(start, end);
                int equals = line.indexOf('=');
                if (equals > 0)
                    this.texts.put(line.substring(0, equals).trim(), replace(line.substring(equals + 1).trim(), "\\n", "\n"));
            }
        }
        catch (Exception e)
        {
        }
        yesLabel = getText("yes");
        noLabel = getText("no");
        labelNext = getText("labelNext");
        labelBack = getText("labelBack");
        labelSelect = getText("labelSelect");
        labelMenu = getText("labelMenu");
        labelDetails = getText("labelDetails");
        labelChange = getText("labelChange");
        labelStart = getText("labelStart");
    }

    public final String getText(String key)
    {
        String text = (String) this.texts.get(key);
        return text == null ? key : text;
    }

    /** text with every token replaced by value. */
    public final String replace(String text, String token, String value)
    {
        StringBuffer result = new StringBuffer();
        int from = 0;
        for (int at; (at = text.indexOf(token, from)) >= 0; from = at + token.length())
            result.append(text.substring(from, at)).append(value);
        return result.append(text.substring(from)).toString();
    }

    /** Plays music number n; a number without a file stays silent. */
    public final void setMusic(byte n)
    {
        String name = n + ".mid";
        this.music.stopAll(true);
        this.music.load(name, null, false);
        this.music.play(name, -1);
    }

    public final int softkeyHeight()
    {
        return this.font.getHeight() + 2;
    }

    /** Height of the strip below the ring: the bars beside the clock, then a line of names and one for the round. */
    public final int getHudHeight()
    {
        return 18 + 2 * this.font.getHeight();
    }

    public final void setGlyph(byte index)
    {
        this.glyph = index == 25 ? '/' : (char) ('0' + index - 26);
    }

    public final void setPosition(int x, int y)
    {
        this.glyphX = x;
        this.glyphY = y;
    }

    public final int getGlyphHeight()
    {
        return this.font.getHeight();
    }

    public final void drawGlyph(Graphics g)
    {
        this.font.drawText(g, String.valueOf(this.glyph), this.glyphX, this.glyphY);
    }

    public final void disconnect()
    {
        this.music.stopAll(true);
    }

    public abstract int[] currentMatch();

    public abstract int[][] fixtures();

    public abstract int[][] results();

    public abstract int ownPosition();

    public abstract int pointsGap(int team);
}
