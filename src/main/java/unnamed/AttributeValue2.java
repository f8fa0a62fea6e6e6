package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Plain holder for one context value: its text, value, variant byte and optional icon.
 */
public final class AttributeValue2 extends Node
{
  public String text ;
  public String value ;
  public byte   variant ;
  public Image  icon ;
}
