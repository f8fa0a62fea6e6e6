/*
 * Scrolling text entry that also carries track details, title, artist, price, action, URL and a
 * purchase item, for other code to read. Its background color comes from FontCache with no style;
 * layout is left to the superclass.
 */
package unnamed;

public final class MenuItem extends ScrollingText {

   public String title;
   public String artist;
   public String price;
   public String itemAction;
   public String itemUrl;
   public AttributeValue2 purchaseItem;


   public MenuItem(String text, String title, String label, String artist, String price, String itemAction, String itemUrl, AttributeValue2 purchaseItem) {
      super(text, 0, label);
      this.title = title;
      this.artist = artist;
      this.price = price;
      this.itemAction = itemAction;
      this.itemUrl = itemUrl;
      this.purchaseItem = purchaseItem;
   }

   protected final void resetDefaults() {
      super.resetDefaults();
      this.backgroundColor = FontCache.getColor(null);
   }

   protected final void prepareLayout() {
      super.prepareLayout();
   }
}
