package unnamed;

/**
 * Structure to keep information from protocol element,
 * including its child nodes.
 *
 * Some fields are shared among kinds of elements.
 */
public final class ElementDef {

    /**
     * Total number of results.
     */
    public int totalCount;

    /**
     * Zero-based index of the first child among the results.
     */
    public int firstIndex;

    /**
     * Number of children.
     */
    public int count;

    /**
     * Children nodes.
     */
    public Node[] children;

    /**
     * Previous-page link.
     */
    public String prevLink;

    /**
     * Next-page link.
     */
    public String nextLink;
}
