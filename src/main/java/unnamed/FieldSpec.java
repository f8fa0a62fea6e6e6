package unnamed;

/**
 * Metadata about how to render form controls. This data structure is used to
 * control rendering one item or a grid of N items.
 */
public class FieldSpec {
    /** Data type for the control */
    public byte type;

    /** Id of the control, used to look up its definition */
    public String name;

    /** Value passed on to the built controls */
    public String value;

    /** Reference to an alternate name for the displayed text */
    public String altText;

    /** Number of controls per row */
    public String repeat = "1";

    /** Class annotation for the widget */
    public String cssClass = "";

    /** A value of "-" lets the grid size itself instead of filling the parent */
    public String separator = "";
};
