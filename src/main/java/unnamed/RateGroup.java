package unnamed;

import java.util.Vector;

/**
 * Group of items sharing one named value
 */
public final class RateGroup implements IndexCallback, ItemSource {
    private String name;

    /**
     * Selected value, "0" when nothing is selected
     */
    private String value = "0";

    public Vector items;

    /**
     * Construct group
     */
    public RateGroup(String name) {
        this.name = name;
        items = new Vector();
    }

    /**
     * Add an item
     */
    public final void addItem(Callback callback) {
        // The item is stored first so that size() - 1 is its own index when setGroupIndex receives
        // it. reset runs last.
        items.addElement(callback);
        callback.setGroup(this);
        callback.setGroupIndex(items.size() - 1);
        callback.reset();
    }

    /**
     * Get item by index
     */
    public final Callback getItem(int index) {
        return (Callback)items.elementAt(index);
    }

    /**
     * Select the item at the index and notify all items
     */
    public final void onIndex(int index) {
        // A negative index resets the value to "0" without notifying the items. An index at or
        // beyond size() makes elementAt throw.
        if (index >= 0) {
            for (int i = 0; i < items.size(); i++) {
                ((IndexCallback)items.elementAt(i)).onIndex(index);
            }
            // The value becomes the selected item's value. Every item must be both an
            // IndexCallback and a Callback.
            value = ((Callback)items.elementAt(index)).getValue();
            return;
        }
        value = "0";
    }

    /**
     * name=value pair with the value URL-encoded
     */
    public final String encode() {
        // Example: name "rating" with value "3" gives "rating=3".
        return new StringBuffer().append(name).append("=").append(UrlEncoder.encode(value)).toString();
    }

    /**
     * Set the listener of all items
     */
    public final void setListener(EventListener listener) {
        // Every item must be a Component, or the cast throws.
        for(int i = 0; i < items.size(); ++i) {
            ((Component)items.elementAt(i)).owner = listener;
        }

    }
}
