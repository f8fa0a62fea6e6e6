/*
 * Acts as a fixed-size top parent with no margin, border or padding. prepareLayout makes the
 * constructor's size its constraints, it paints nothing, loadImage returns null and getScreen
 * throws. Its kind 9677 tells Widget and ScrollBar to stop walking up the parent chain.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* package */  final class RootWidget extends Widget {
  private int fixedWidth;
  private int fixedHeight;

  public RootWidget(final int width, final int height) {
    kind = 9677;

    fixedWidth = width;
    fixedHeight = height;
  }

  public final void resetDefaults() {
    super.resetDefaults();
    setMargin(0);
    setBorderWidth(0);
    setPadding(0);
  }

  public final Image loadImage(final String imagePath){
    return null;
  }

  protected final void prepareLayout() {
    widthConstraint = fixedWidth;
    heightConstraint = fixedHeight;
  }

  public final void paintContent(final Graphics g) {
  }

  protected final Panel getScreen() {
    throw new RuntimeException("Who's asking me for a screen!");
  }
}
