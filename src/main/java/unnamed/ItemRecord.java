package unnamed;

import java.util.Vector;

/**
 * A layout group: a FieldSpec with an orientation, the selected field name, a scroll-bar flag and nested entries.
 */
public final class ItemRecord extends FieldSpec {
    public String orientation;
    public String selectedName;
    public boolean showScrollBar;
    /**
     * Nested entries; an empty Vector when the group has none.
     */
    public Vector items = new Vector();

    public ItemRecord(LayoutLoader owner) {
    }
}
