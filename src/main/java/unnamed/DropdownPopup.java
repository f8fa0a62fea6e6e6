package unnamed;

/**
 * What a drop menu hands to its owner to open its list: place, width, labels, selection and menu.
 */
public final class DropdownPopup {
    public int x;
    public int y;
    public int width;
    public String[] labels;
    /**
     * Index into labels of the entry shown as selected.
     */
    public int selectedIndex;
    public DropMenu menu;

    /**
     * The labels array is kept as passed.
     */
    public DropdownPopup(int x, int y, int width, String[] labels, int selected, DropMenu menu) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.labels = labels;
        this.selectedIndex = selected;
        this.menu = menu;
    }
}
