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
    public int navType;

    /**
     * Label
     */
    public String url;

    /**
     * Value
     */
    public String navData;

    /**
     * Children entry list
     */
    public Vector screenArgs;
}
