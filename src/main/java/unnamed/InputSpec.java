package unnamed;

/**
 * Metadata about an interactive control in the form. Useful in building
 * checkboxes, radio groups and button groups.
 * 
 * @see FormRenderer#collectWidgets
 */
public final class InputSpec extends Node {
  public String label;
  public String key;
  public String type;

  /**
   * When false, checkbox specs become separate checkboxes; when true, radio and button specs
   * become one exclusive group.
   */
  public boolean multiple;
  public int optionCount;

  public String[] optionLabels;
  public String[] optionValues;
  public boolean[] optionSelected;

}
