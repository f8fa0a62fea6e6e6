package unnamed;

import java.util.Vector;

/**
 * One back-history entry: the page to request again and the focus to restore.
 */
public final class HistoryEntry {
    /**
     * Request mode: 0 GET, 1 POST (sent again with navData)
     */
    public byte requestMode;

    /**
     * Action the page was opened with
     */
    public int navType;

    /**
     * Page URL
     */
    public String url;

    /**
     * POST body of the request
     */
    public String navData;

    /**
     * Focus path saved for the page
     */
    public Vector screenArgs;
}
