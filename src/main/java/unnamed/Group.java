package unnamed;

import java.util.Vector;

/**
 * A form: its title, its submit action, its name and the item sources and labels it holds.
 */
public final class Group {
    public String title;
    public String action;
    public String name;
    /**
     * Untyped Vector of the form's item sources and labels, in the order added.
     */
    public Vector children = new Vector();

    public Group(String title, String action, String name) {
        this.title = title;
        this.action = action;
        this.name = name;
    }
}
