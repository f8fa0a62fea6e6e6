package unnamed;

/**
 * Structure to keep information from protocol element,
 * including its child nodes.
 *
 * Some fields are shared among kinds of elements.
 */
public final class ElementDef {

    /**
     * Element kind.
     */
    public int kind;

    /**
     * Flags field.
     */
    public int flags;

    /**
     * Usual key.
     */
    public int key;

    /**
     * Children nodes.
     */
    public Node[] children;

    /**
     * Title attribute.
     */
    public String title;

    /**
     * Hint, attribute.
     */
    public String hint;
}
