package unnamed;

/**
 * One key and its value as RecordCache keeps them: the record id in the store, and whether the value
 * still has to be written.
 */
public final class RecordEntry
{
    public final int id;
    public final String key;
    private final byte[] data;
    private boolean dirty = true;

    public RecordEntry(int id, String key, byte[] data)
    {
        this.id = id;
        this.key = key;
        this.data = data;
    }

    public final byte[] getData()
    {
        return this.data;
    }

    public final int getLength()
    {
        return this.data == null ? 0 : this.data.length;
    }

    public final void markClean()
    {
        this.dirty = false;
    }
}
