package unnamed;

import java.util.Vector;

/**
 * Class implements HistoryEntry
 */
public final class HistoryEntry {
    /**
     * Entry kind
     */
    public byte type;

    /**
     * Index
     */
    public int index;

    /**
     * Label
     */
    public String label;

    /**
     * Value
     */
    public String value;

    /**
     * Children entry list
     */
    public Vector children;
}
