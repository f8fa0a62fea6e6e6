package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Plain holder for one context value: its text, value, kind byte and optional icon.
 */
public final class AttributeValue2 extends Node
{
  public String text ;
  public String value ;
  public byte   kind ;
  public Image  icon ;
}
