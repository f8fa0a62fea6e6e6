/*
 * Lays out a banner over a fixed background image: an optional picture at the left, a wrapped
 * description to its right, an optional link label and up to five stars. prepareLayout builds the
 * description and label children and sizes them from the background, positionChildren stacks them
 * vertically, and paintContent draws the picture and stars around them. setDescription and
 * updateDescription need prepareLayout to have run first, since they rewrite the description it
 * creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FeaturedBanner extends Component {

   private Image image;
   private String imagePath;
   private int imageWidth;
   private int imageHeight;
   int bannerHeight;
   private int starRowHeight;
   public String title;
   private String labelText;
   private String actionValue;
   private int starCount;
   private Image starImage;
   private ScrollText description;
   private TextLabel linkLabel;


   public FeaturedBanner(String title, String labelText, String actionValue, int starCount, String imagePath) {
      this.title = title;
      this.labelText = labelText;
      this.actionValue = actionValue;
      this.starCount = starCount;
      this.imagePath = imagePath;
      this.setStyle(null);
   }

   public final void prepareLayout() {
      this.starImage = this.loadImage("/nmstar.png");
      this.backgroundColor = TRANSPARENT;
      this.backgroundImage = "/background_featured.png";
      Image bg = this.loadImage(this.backgroundImage);
      // Banner size comes from the background image, so the content area is its width less the
      // horizontal padding.
      this.contentWidth = bg.getWidth() - this.getHorizontalInset();
      this.bannerHeight = bg.getHeight();
      this.contentHeight = this.bannerHeight;
      this.setSizeConstraints(0, -1);
      if (this.imagePath != null) {
         this.image = this.loadImage(this.imagePath);
         this.imageWidth = this.image.getWidth();
         this.imageHeight = this.image.getHeight();
         this.repaint(true);
      }

      // Stars are capped at five; a negative count draws none in paintContent's loop.
      if (this.starCount > 5) {
         this.starCount = 5;
      }

      this.description = new ScrollText(this.title);
      this.description.setMargin(0);
      this.description.backgroundColor = TRANSPARENT;
      // Width left for text to the right of the picture and its 5-pixel gap.
      int right = this.contentWidth - this.imageWidth - 5;
      this.starRowHeight = 0;
      if (this.labelText != null && !"".equals(this.labelText)) {
         int starOffset = 0;
         // With a "client:none" action the stars get a row of their own under the description,
         // reserving star height plus 2; otherwise they share the label's row and the label is
         // shifted and narrowed by each star's width plus 2, e.g. 3 stars 12 pixels wide take 42
         // pixels.
         if (this.starCount != -1) {
            if ("client:none".equals(this.actionValue)) {
               if (this.starCount > 0) {
                  this.starRowHeight = this.starImage.getHeight() + 2;
               }
            } else {
               starOffset = this.starCount * (this.starImage.getWidth() + 2);
            }
         }

         this.linkLabel = new TextLabel(this.labelText, right - starOffset, "bigfont");
         this.linkLabel.backgroundColor = TRANSPARENT;
         this.linkLabel.setMargin(0);
         // A "client:none" action disables the label; any other non-empty action makes it report
         // event data 1 with the action to the banner's owner.
         if (this.actionValue != null && !"".equals(this.actionValue)) {
            if (this.actionValue.equals("client:none")) {
               this.linkLabel.enabled = false;
            } else {
               this.linkLabel.owner = this.owner;
               this.linkLabel.setEventData(1, this.actionValue);
            }
         }

         this.addWithTabOrder(this.linkLabel, this.imageWidth + 5 + starOffset, 0);
      } else {
         // Without label text the banner itself is disabled.
         this.enabled = false;
      }

      // Height left for the description after a 5-pixel margin, the label and any star row,
      // rounded down to whole lines: 50 pixels with an 11-pixel font and a 1-pixel gap gives 50 /
      // 12 = 4 lines, so 48.
      int heightLimit = this.bannerHeight - 5 - (this.linkLabel == null?0:this.linkLabel.height) - this.starRowHeight;
      int label = heightLimit / (this.description.font.height + this.description.lineGap) * (this.description.font.height + this.description.lineGap);
      this.description.setSizeConstraints(right, label);
      this.addWithTabOrder(this.description, this.imageWidth + 5, 0);
      this.positionChildren();
   }

   protected final void resetDefaults() {
      super.resetDefaults();
      this.setMargin(0);
      this.setPaddingHorizontal(5);
   }

   private void positionChildren() {
      int label = 0;
      int y = 4;
      // The default top offset is 4; a description taller than the banner starts at 0, and with a
      // picture the taller of picture and description is centered and lifted 4 pixels, never above
      // 0.
      if (this.description.innerHeight > this.bannerHeight) {
         y = 0;
      } else if (this.imageHeight > 0) {
         y = (this.bannerHeight - Math.max(this.description.innerHeight, this.imageHeight)) / 2 - 4;
         if (y < 0) {
            y = 0;
         }
      }

      this.description.setPosition(-1, y, false);
      if (this.linkLabel != null) {
         // The label goes under the description and any reserved star row.
         label += this.description.height;
         label += this.starRowHeight;
         this.linkLabel.setPosition(-1, y + label, false);
      }

   }

   /**
    * Unlike updateDescription, this also takes alignment from the style and hands it to the
    * renderer before rewrapping.
    */
   public final void setDescription(String caption, String style) {
      this.title = caption;
      this.description.alignment = FontCache.getAlignment(style);
      this.description.renderer.align = this.description.alignment;
      this.description.updateText(caption);
      this.positionChildren();
      this.repaint(true);
   }

   public final void updateDescription(String caption) {
      this.title = caption;
      this.description.updateText(caption);
      this.positionChildren();
      this.repaint(true);
   }

   public final void paintContent(Graphics g) {
      if (this.image != null) {
         // Uses the same centering and 4-pixel lift as positionChildren, clamped at 0.
         g.drawImage(this.image, 0, Math.max(0, (this.bannerHeight - this.imageHeight) / 2 - 4), Graphics.TOP | Graphics.LEFT);
      }

      // Stars start right under the description, which is also the label's top when no star row is
      // reserved, so they fill the space starOffset left before the label.
      int y = this.description.getY();
      y += this.description.height;
      int xOffset = this.imageWidth + 5;

      for(int i = 0; i < this.starCount; ++i) {
         g.drawImage(this.starImage, xOffset, y, Graphics.TOP | Graphics.LEFT);
         xOffset += this.starImage.getWidth() + 1;
      }

   }
}
