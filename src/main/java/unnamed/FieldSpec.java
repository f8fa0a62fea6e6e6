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

    /** Style name passed on to the built controls */
    public String style;

    /** Special widget kind: "h-scroll", "table" or "irtb" (see SectionBuilder) */
    public String widgetKind;

    /** Number of controls per row */
    public String repeat = "1";

    /** Width: "n%", "*", "-" or empty */
    public String widthSpec = "";

    /** Height: "n%", "*", "-" (the grid sizes itself) or empty; for a spacer, its height in pixels */
    public String heightSpec = "";
}
