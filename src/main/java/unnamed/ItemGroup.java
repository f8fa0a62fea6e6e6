package unnamed;

/**
 * A form group (tag 14): its title, its submit URL and its items.
 */
public final class ItemGroup extends Node {
    public String title;
    public String action;
    /**
     * The group's items, each read as a Node.
     */
    public Node[] items;
}
