/*
 * Draws a header row with an optional image and one line of text. resetDefaults reads the font,
 * the text alignment and the header image name from the style. prepareLayout makes the content as
 * tall as the taller of the image and the font. paintContent centres each one vertically and
 * places it left, right or centred horizontally.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Header item with an optional image and a line of text
 */

public final class ImageTextItem extends Widget
{
  private String imageName, text2;

  private int imageAlign, textAlign;
  
  private Font font;

  public ImageTextItem(String text, String style)
  {
    super.kind = 6;
    
    this.text2 = text;
    
    super.setStyle(style);
  }

  public final void resetDefaults()
  {
    super.resetDefaults();
    
    this.font    = FontCache.getTitleFont(super.styleName);
    this.textAlign = FontCache.getAlignment(super.styleName);
    // imageAlign is only ever set to LEFT, so in practice the image is drawn at x = 1.
    this.imageAlign = Graphics.LEFT;
    
    this.imageName = FontCache.getHeaderImage(super.styleName);
    
    super.setMargin(0);
  }

  public final void prepareLayout()
  {
    int imageHeight = 0;
      
    // An empty image name means a text-only header, which gets 3 pixels of padding above and below
    // instead.
    if (this.imageName.length() > 0)
    {
      Image image = this.loadImage (this.imageName);

      imageHeight = image.getHeight();
    }
    else
    {
      super.paddingBottom = 3;
      
      super.paddingTop    = 3;
    }

    super.contentWidth  = 0;
    
    // For example, an image 20 pixels high with a font 14 high gives a content height of 20; with
    // no image it is 14.
    super.contentHeight = Math.max(imageHeight, this.font.height);
  }
  
  public final void paintContent(Graphics g)
  {
    Image image = null;
      
    try
    {
      if (this.imageName.length() > 0)
      {
        image = this.loadImage (this.imageName);
        
        int width = image.getWidth();
        
        // This centres the image vertically; an inner height of 30 and an image 20 high give y =
        // 5.
        int y = (super.innerHeight - image.getHeight()) / 2;

        int x;

        switch (this.imageAlign)
        {
          case Graphics.RIGHT :

            // Right alignment leaves a 1-pixel gap at the right edge, matching the 1-pixel inset
            // used for left alignment.
            x = super.innerWidth - width - 1;

            break;
            
          /**
           * Center
           */

          case Graphics.HCENTER :

            x = (super.innerWidth - width) / 2;
            
            break;
            
          case Graphics.LEFT  :
          case Graphics.TOP   :
          default             :

            x = 1;
        }
        
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
      }
    }
    catch (Exception e)
    {
      // If loading or drawing the image throws, the inner area is filled red; the text is still
      // drawn on top afterwards.
      g.setColor(0xff0000);
      
      g.fillRect(0, 0, super.innerWidth, super.innerHeight);
    }
    finally
    {
      image = null;
    }

    if (this.text2 != null && this.font != null) 
    {
      int width = this.font.stringWidth(this.text2);
      
      // Text is centred vertically the same way, using the font height in place of the image
      // height.
      int y = (super.innerHeight - this.font.height) / 2;
      
      int x;
      
      switch (this.textAlign)
      {
        case Graphics.RIGHT  :

          x = super.innerWidth - width - 1;
          
          break;

        /**
         * Center
         */

        case Graphics.HCENTER   :

          // For example, an inner width of 100 and a text 40 wide give x = 30.
          x = (super.innerWidth - width) / 2;

          break;
          
        case Graphics.LEFT  :
        case Graphics.TOP   :
        default             :
        
          x = 1;
      }
      
      this.font.drawString(g, this.text2, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }
}
