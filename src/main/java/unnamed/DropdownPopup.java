package unnamed;

/**
 * What a drop menu hands to its owner to open its list: place, width, labels, selection and menu.
 */
public final class DropdownPopup {
    public int type;
    public int flags;
    public int style;
    public String[] labels;
    public int level;
    public DropMenu action;

    public DropdownPopup(int x, int y, int width, String[] labels, int selected, DropMenu owner) {
        this.type = x;
        this.flags = y;
        this.style = width;
        this.labels = labels;
        this.level = selected;
        this.action = owner;
    }
}
