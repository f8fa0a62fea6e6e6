package unnamed;

/**
 * Scrolling text item carrying menu metadata for its action.
 */
public final class MenuItem extends ScrollingText {

   public String title;
   public String subtitle;
   public String imageUrl;
   public String badge;
   public String action;
   public AttributeValue2 attribute;


   public MenuItem(String text, String title, String label, String subtitle, String imageUrl, String badge, String action, AttributeValue2 attribute) {
      super(text, 0, label);
      this.title = title;
      this.subtitle = subtitle;
      this.imageUrl = imageUrl;
      this.badge = badge;
      this.action = action;
      this.attribute = attribute;
   }

   protected final void resetDefaults() {
      super.resetDefaults();
      // Uses the default background color from FontCache.
      this.backgroundColor = FontCache.getColor((String)null);
   }

   protected final void prepareLayout() {
      super.prepareLayout();
   }
}
