/*
 * Text item that keeps three more strings beside its text and style key, with its background
 * colour taken from FontCache.getColor(null).
 */
package unnamed;

public final class ProductEntry extends ScrollingText
{
  public String label ;
  public String detail ;
  public String extra ;

  public ProductEntry(String text, String key, String label, String detail, String extra)
  {
    super(text, 0, key) ;
    this.label = label ;
    this.detail = detail ;
    this.extra = extra ;
  }

  protected final void resetDefaults()
  {
    super.resetDefaults() ;
    // Set after the base defaults so this colour replaces the one they assign.
    backgroundColor = FontCache.getColor(null) ;
  }

  protected final void prepareLayout()
  {
    super.prepareLayout() ;
  }
}
