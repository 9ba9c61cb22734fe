package unnamed;

/**
 * An event posted to a target. Without names it opens a new screen for the target; with names it
 * goes to the open screens of those names. Its data is a list of fields read back in order.
 */
public final class InputEvent
{
    public final int type;
    public final int target;
    public final String[] names;
    private final byte[][] fields;
    private int cursor;

    public InputEvent(int type, int target, byte[] data, String[] names)
    {
        this(type, target, data == null ? new byte[0][] : new byte[][] {data}, names);
    }

    private InputEvent(int type, int target, byte[][] fields, String[] names)
    {
        this.type = type;
        this.target = target;
        this.fields = fields;
        this.names = names;
    }

    public static final InputEvent create(int target, byte[][] fields)
    {
        return new InputEvent(2, target, fields, null);
    }

    public final void open()
    {
        this.cursor = 0;
    }

    public final boolean hasData()
    {
        return this.cursor < this.fields.length;
    }

    public final String readString()
    {
        return new String(this.fields[this.cursor++]);
    }

    public final int readInt()
    {
        return Integer.parseInt(readString());
    }

    /** The command the event carries, its first field. */
    public final String getCommand()
    {
        open();
        return readString();
    }
}
