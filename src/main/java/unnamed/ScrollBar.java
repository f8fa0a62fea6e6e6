/*
 * Adds a vertical scroll bar, painted inside the right padding, to a Component, and can act as the
 * top of a widget tree bound to a Panel. With no parent, prepareLayout gives it a RootWidget sized
 * by the constructor, and layout then sizes the bar against it. Repaint requests, getScreen and
 * the busy flag climb through parents until a RootWidget or no parent is found, and then go to
 * this object's Panel. paintForeground moves the origin to the bar's column, and paintScrollBar
 * draws a three-tone track and a thumb, either a rectangle or an image, placed by the scroll
 * offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBar extends Component {
  private boolean fillWidth;
  public int scrollBarWidth;
  public String imagePath;
  private int[] scrollBarColors;
  private Panel screen;
  private int fixedWidth;
  private int fixedHeight;
  private boolean fillHeight;
  private Image image;
  /** The part of paddingRight that prepareLayout added for the bar. */
  private int barPadding;

  public ScrollBar() {
    kind = 1003;
    setStyle(null);
  }

  public ScrollBar(final int width, final int height, final Panel screen) {
    kind = 1003;
    this.screen = screen;
    fixedWidth = width;
    fixedHeight = height;
    fillWidth = fillHeight = true;
    setStyle(null);
  }

  public final void requestRepaint(boolean force) {
    // A RootWidget parent marks the top of the tree, so the request goes to the Panel's canvas
    // instead; force also makes serviceRepaints carry out the pending repaint before returning.
    if(null != parent && 9677 != parent.kind) {
      parent.requestRepaint(force);
      return;
    }
    if(null != screen) {
      screen.canvas.repaint();
      if(force) {
        screen.canvas.serviceRepaints();
      }
    }
  }

  protected final Panel getScreen() {
    if(null != parent && 9677 != parent.kind) {
      return parent.getScreen();    
    } else {
      return this.screen;
    }
  }

  protected final void setBusy(final boolean displayed) {
    if(null != parent && 9677 != parent.kind) {
      ((Component)parent).setBusy(displayed);
    } else {
      screen.locked = displayed;
    }
  }

  protected void resetDefaults() {
    super.resetDefaults();

    setMargin(0);
    scrollBarWidth = 0;
    barPadding = 0;
    imagePath = "";
  }

  /**
   * Runs on every layout; paddingRight holds scrollBarWidth once, and the bar is drawn in that
   * padding.
   */
  protected void prepareLayout() {
    if(scrollBarWidth > 0) {
      if(0 < imagePath.length())
        image = loadImage(imagePath);

      // Adds only the change since the last layout, so repeated layouts keep scrollBarWidth in
      // paddingRight once; e.g. base padding 2 and width 6 give 8 on the first run, and the second
      // run adds 6 - 6 = 0.
      paddingRight += scrollBarWidth - barPadding;
      barPadding = scrollBarWidth;
      // Indexes 2, 1 and 0 fill the track from the outside in, and index 3 colors a rectangle
      // thumb.
      scrollBarColors = new int[]{5914662, 6965802, 2300175, 0};
    }

    if(null == parent) {
      // The RootWidget is laid out at once because layoutX and layoutY, which run next in layout,
      // read the parent's inner size.
      parent = new RootWidget(fixedWidth, fixedHeight);
      parent.layout();
      // A content size of 0 makes layoutX and layoutY fill the parent or the constraint; 1 sends
      // the axis through the constraint rules with a one-pixel content.
      contentWidth = fillWidth ? 0 : 1;
      contentHeight = fillHeight ? 0 : 1;
    }
  }

  protected final void paintForeground(final Graphics g) {
    if(scrollBarWidth > 0) {
      int top = marginTop + borderTop + paddingTop;
      // paddingRight includes scrollBarWidth, so this is the left edge of the right padding, where
      // the bar starts.
      int barLeft = width - marginRight - borderRight - paddingRight;

      g.translate(barLeft, top);
      paintScrollBar(g);
      g.translate(-barLeft, -top);
    }
  }

  protected void paintScrollBar(final Graphics g) {
    // Content shorter than the view counts as the view's height, so scrollableHeight is never
    // negative, and nothing is drawn unless there is something to scroll and focusState is not -1.
    int contentHeight = Math.max(getContentHeight(), innerHeight);
    int scrollableHeight = contentHeight - innerHeight;
    if(scrollableHeight > 0 && -1 != focusState) {
      g.setColor(scrollBarColors[2]);
      g.fillRect(0, 0, scrollBarWidth, innerHeight);

      g.setColor(scrollBarColors[1]);
      g.fillRect(0, 1, scrollBarWidth - 1, innerHeight - 2);

      g.setColor(scrollBarColors[0]);
      g.fillRect(1, 2, scrollBarWidth - 2, innerHeight - 3);

      if(scrollableHeight > 0) {
        int scrollTrackHeight = innerHeight - 2;

        // scrollY is 0 at the top and negative when scrolled down, so negating it gives the
        // distance scrolled; a positive scrollY is treated as 0.
        int scrollableDistance = -1 * getScrollY();
        if(scrollableDistance < 0) {
          scrollableDistance = 0;
        }

        if(image == null) {
          // The thumb is the visible share of the track: innerHeight 100 and content 400 give a
          // track of 98 and a thumb of 100 * 98 / 400 = 24, never under 5 pixels.
          int thumbHeight = innerHeight * scrollTrackHeight / contentHeight;

          if(thumbHeight < 5) {
            thumbHeight = 5;
          }
          // The thumb travels the track minus its own height in step with the scroll: 150 of 300
          // scrolled with thumb 24 gives (98 - 24) * 150 / 300 = 37.
          int thumbOffset = scrollableDistance * (scrollTrackHeight - thumbHeight) / scrollableHeight;

          g.setColor(scrollBarColors[3]);
          g.fillRect(0, 1 + thumbOffset, scrollBarWidth - 1, thumbHeight);
        } else {
          // Same placement as the rectangle thumb, with the image's height as the thumb height.
          int thumbHeightOffset = scrollableDistance * (scrollTrackHeight - image.getHeight()) / scrollableHeight;

          g.drawImage(image, 0, 1 + thumbHeightOffset, Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }

  public void paintContent(final Graphics g) {
  }
}
