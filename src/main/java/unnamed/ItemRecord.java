package unnamed;

import java.util.Vector;

/**
 * A layout group: a FieldSpec with a title, a highlighted field name, a scroll flag and nested entries.
 */
public final class ItemRecord extends FieldSpec {
    public String title;
    public String subtitle;
    public boolean selected;
    public Vector items = new Vector();

    public ItemRecord(LayoutLoader owner) {
    }
}
