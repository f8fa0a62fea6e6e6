/*
 * Draws one image inset by 2 pixels, with a two-rectangle border whose color comes from the
 * palette and depends on the focus state. prepareLayout sizes the content from the image,
 * resetDefaults fetches the palette, and paintContent uses both.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconWidget extends Component
{
    public String imagePath;
    private int[] colors;

    public IconWidget(String imagePath)
    {
        super.kind = 1004;
        this.imagePath = imagePath;
        super.setStyle(null);
    }

    protected final void prepareLayout()
    {
        Image img = loadImage(imagePath);

        // The extra 4 pixels leave 2 on each side, matching the 2,2 draw offset in paintContent; a
        // 16x16 image gives a 20x20 content area.
        super.contentWidth = img.getWidth() + 4;
        super.contentHeight = img.getHeight() + 4;
    }

    protected final void resetDefaults()
    {
        super.resetDefaults();
        colors = FontCache.getPalette();
    }

    public final void paintContent(Graphics gc)
    {
        int borderColor = -1;
        // Focus state 1 takes palette entry 2 and state 2 takes entry 3; any other state leaves
        // -1, so no border is drawn.
        switch (super.focusState)
        {
            case 1:
                borderColor = colors[2];
                break;
            case 2:
                borderColor = colors[3];
                break;
            default:
                break;
        }

        try
        {
            // A focus state of -1 skips drawing entirely.
            if (null != imagePath && super.focusState != -1)
            {
                Image img = loadImage(imagePath);
                gc.drawImage(img, 2, 2, Graphics.TOP | Graphics.LEFT);
                if (borderColor != -1)
                {
                    gc.setColor(borderColor);
                    int iw = super.innerWidth - 1;
                    int ih = super.innerHeight - 1;
                    gc.drawRect(0, 0, iw, ih);

                    iw = super.innerWidth - 1 - 2;
                    ih = super.innerHeight - 1 - 2;
                    gc.drawRect(1, 1, iw, ih);
                }
            }
        }
        catch (java.lang.Throwable t)
        {
            // Any failure while loading or drawing the image fills the inner area with red and is
            // not passed on.
            gc.setColor(0xff0000);
            gc.fillRect(0, 0, super.innerWidth, super.innerHeight);
        }
    }
}
