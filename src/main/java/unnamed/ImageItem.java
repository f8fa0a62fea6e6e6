/*
 * Shows one image loaded from a resource path and sizes itself to that image. The image is
 * reloaded on every paint and the reference is dropped afterward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Widget {
    private String source;
    private Image image;
    
    public ImageItem(String url) {
        super();
        this.kind = 2;
        this.source = url;
        setStyle(null);
    }
    
    public final void prepareLayout() {
        setSource(source);
    }
    
    public final void setSource(String url) {
        this.source = url;
        // The content size follows the image, and relayout then applies it.
        image = loadImage(source);
        contentWidth = image.getWidth();
        contentHeight = image.getHeight();
        relayout();
    }
    
    public final void paintContent(Graphics g) {
        try {
            image = loadImage(source);
            g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ioe) {
            // If loading or drawing throws, the inner area is filled red instead.
            g.setColor(0xff0000);
            g.fillRect(0, 0, innerWidth, innerHeight);
        } finally {
            // Clearing the field means no image is held between paints.
            image = null;
        }
    }
}
