package unnamed;

/**
 * Form button: a titled bar carrying a value; in a group, pressing it makes its value the group's.
 */
public final class SelectableItem extends TitledBar implements Callback, IndexCallback {
    private String value;
    private RateGroup group;
    private int groupIndex;

    public SelectableItem(String text, String style, String value) {
        super(text, style);
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setGroup(RateGroup group) {
        this.group = group;
    }

    /**
     * Index within the group, reported back to it on activation.
     */
    public final void setGroupIndex(int index) {
        this.groupIndex = index;
    }

    public final void reset() {
    }

    public final void onIndex(int index) {
    }

    /**
     * Runs on activation, before the button's event is sent
     */
    protected final void onActivate() {
        if (group != null) {
            // Reports this button's index to the group.
            group.onIndex(groupIndex);
        }
    }
}
