package unnamed;

/**
 * Parsed from type 0x10 records. label is filled from the name read after the type byte, and text
 * is left null for date attributes.
 */
public final class AttributeValue extends Node
{
    public String name;
    public String text;
    public boolean required;
    public String type;
    public String label;
}
