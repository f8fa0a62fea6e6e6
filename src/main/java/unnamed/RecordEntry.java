package unnamed;

/**
 * Meta-data structure for each entry in the
 * cache. Used to write, read and keep cache.
 */
public final class RecordEntry {

    /**
     * Key, also cache identifier.
     */
    public String key;

    /**
     * Version of the entry.
     */
    public int version;

    /**
     * Identifier of the record, in which
     * cached data would be loaded.
     */
    public int recordId;

    /**
     * Extra data stored with the record.
     */
    public byte[] data;
}
