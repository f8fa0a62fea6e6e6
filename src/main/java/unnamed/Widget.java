/*
 * Builds a tree of boxes drawn with MIDP lcdui Graphics, each with margin, border, padding, a
 * scroll offset and a Vector of children at fixed positions. addChild links a child, lays it out
 * (prepareLayout, then width, then height against its constraints and the parent's inner size) and
 * grows the parent's content size to cover it; later size changes travel upward through relayout,
 * resize and recomputeContent. Painting is lazy: repaint flags the widget and its ancestors, and
 * paint walks down drawing only flagged widgets, translated and clipped to each inner box and
 * scroll offset. Subclasses supply prepareLayout and paintContent and may override the background,
 * border, foreground and screen hooks.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
  protected int x;
  protected int y;
  
  public static final int DEFAULT_MARGIN = 3;
  
  public int paddingRight;
  public int borderLeft;
  protected int borderRight;
  private int borderBottom;
  public int paddingBottom;
  public int backgroundColor;
  public int marginBottom;
  public int paddingTop;
  public static FontCache styleParser;
  /**
   * Offsets added to the content and children when painting; 0 or negative after key scrolling,
   * e.g. scrollY -24 shows content from row 24.
   */
  protected int scrollX;
  public int borderTop;
  protected int scrollY;
  public String name;
  
  /**
   * A background of this value is not filled, and repaint then also makes the parent redraw
   * itself, because its background shows through.
   */
  public static final int TRANSPARENT = -1;
  /**
   * Pixels per arrow-key scroll, 12 after resetDefaults; isChildVisible also uses it as an overlap
   * margin for scrollable children.
   */
  private int scrollStepY;
  private int scrollStepX;
  public int width;
  public int innerHeight;
  public int height;
  protected int borderColor;
  protected int borderColorLeft;
  protected int borderColorBottom;
  protected int borderColorTop;
  protected int borderStyle;
  protected int borderStyleLeft;
  protected int borderStyleBottom;
  protected int borderStyleTop;
  
  public int marginRight;
  public int marginTop;
  public int marginLeft;
  
  public String styleName;
  /**
   * Set by addChild and never cleared in this class, so a widget can be added to only one parent.
   */
  protected boolean added;
  /**
   * Numeric type tag; 9677 marks a RootWidget and stops the upward walks in repaint, getAbsoluteX
   * and getAbsoluteY.
   */
  public int kind;
  public boolean hidden;
  protected Widget parent;
  
  protected int index;
  protected Vector children = new Vector();

  /**
   * needsRepaint redraws this widget and all its non-hidden children; childrenNeedRepaint only
   * descends into children that are flagged.
   */
  private boolean needsRepaint;
  private boolean childrenNeedRepaint;
  /**
   * True while layout runs, so relayout calls made during it return at once.
   */
  private boolean layingOut;
  /**
   * Extent of the children measured from the inner origin; a value of 0 makes layoutX and layoutY
   * fill the available space instead of wrapping content.
   */
  public int contentWidth;
  public int contentHeight;
  private Hashtable cache = new Hashtable();

  public boolean scrollable;
  public int innerWidth;
  /**
   * Becomes 2 once addWithTabOrder is used; addWithTabOrder refuses when it is 1.
   */
  protected int tabMode;
  public int paddingLeft;
  /**
   * -1 wraps content, 0 limits to the parent's inner size, a positive value is the outer size
   * limit; setSizeConstraints rejects anything below -1.
   */
  public int widthConstraint;
  public int heightConstraint;
  public String backgroundImage;

  public final void setStyle(String styleName) {
    this.styleName = styleName;
    resetDefaults();
  }

  /**
   * Called by addChild once the child is linked: the subclass prepares, then width and then height
   * are resolved, with relayout ignored meanwhile.
   */
  protected final void layout() { 
    layingOut = true;

    this.prepareLayout();
    this.layoutX();
    this.layoutY();

    this.cache.clear();
    this.cache = null;
    layingOut = false;
  }

  /**
   * Hook where subclasses set content size, constraints or padding before the sizes are computed.
   */
  protected abstract void prepareLayout();

  /**
   * Restores every box property to its default; called from setStyle, so changing the style wipes
   * any margin, border or padding set earlier.
   */
  protected void resetDefaults() {
    hidden = false;
    scrollStepY = 12;
    scrollStepX = 12;

    marginLeft = DEFAULT_MARGIN;
    marginRight = marginLeft;
    marginTop = 1;
    marginBottom = marginTop;

    borderLeft = 0;
    borderRight = borderLeft;
    borderTop = borderLeft;
    borderBottom = borderLeft;

    borderColor = 14079937;
    borderColorLeft = borderColor;
    borderColorBottom = borderColor;
    borderColorTop = borderColor;

    borderStyle = 0;
    borderStyleLeft = borderStyle;
    borderStyleBottom = borderStyle;
    borderStyleTop = borderStyle;

    paddingLeft = 0;
    paddingRight = paddingLeft;
    paddingTop = 0;
    paddingBottom = paddingTop;
    // Background color and image are looked up through FontCache by styleName, so they follow
    // whatever setStyle received.
    backgroundColor = FontCache.getColor(styleName);
    backgroundImage = FontCache.getHeaderImage(styleName);
  }

  /**
   * Returns the inner width the constraint allows, at least minimum: -1 gives the parent's whole
   * inner width, 0 the parent's inner width less this widget's insets, positive the constraint
   * less the insets; e.g. constraint 100 with margins 3 + 3 and padding 2 + 2 gives 90, so
   * resolveWidth(120) returns 120.
   */
  public final int resolveWidth(final int minimum) {
    int fontWidth;
    if(-1 == widthConstraint)
      fontWidth = parent.innerWidth;  
    else if(0 == widthConstraint)
      fontWidth = parent.innerWidth - getHorizontalInset();
    else
      fontWidth = widthConstraint - getHorizontalInset();

    return Math.max(minimum, fontWidth);
  }

  /**
   * Same three cases as resolveWidth, on the vertical axis.
   */
  public final int resolveHeight(final int minimum) {
    int fontHeight;
    if(-1 == heightConstraint)
      fontHeight = parent.innerHeight;
    else if(0 == heightConstraint)
      fontHeight = parent.innerHeight - getVerticalInset();
    else {
      fontHeight = heightConstraint - getVerticalInset();
    } 
    return Math.max(minimum, fontHeight);
  }


  /**
   * Each axis accepts -1, 0 or a positive size, as read by layoutX, layoutY and the resolve
   * methods.
   */
  public final void setSizeConstraints(int width, int height) {
    widthConstraint = width;
    heightConstraint = height;

    if(widthConstraint < -1 || heightConstraint < -1) {
      throw new IllegalArgumentException("Invalid param < -1");
    }
  }

  /**
   * Content 0 takes the positive constraint, or the parent's inner width; constraint -1 wraps the
   * content; 0 wraps it if it fits the parent's inner width, else takes that width; a positive
   * constraint wraps content that fits, else caps at it. E.g. content 80, insets 10, constraint 0,
   * parent inner 120 gives width 90; parent inner 70 gives width 70 and innerWidth 60.
   */
  private void layoutX() {
    int available;

    if(0 == contentWidth) {
      if(widthConstraint <= 0) {
        setWidth(parent.innerWidth);
      }
      else {
        setWidth(widthConstraint);
      }
      return;
    }
    if(-1 == widthConstraint) {
      setInnerWidth(contentWidth);
      return;
    }
    if(0 == widthConstraint) {
      available = parent.innerWidth;
      if(contentWidth + getHorizontalInset() <= available) {
        setInnerWidth(contentWidth);
        return;
      } else {
        setWidth(available);
        return;
      }
    }
    if(contentWidth + getHorizontalInset() <= widthConstraint) {
      setInnerWidth(contentWidth);
      return;
    }
    setWidth(widthConstraint);
  }
  /**
   * Mirrors layoutX for height, reading the contentHeight field rather than getContentHeight, so
   * overriding that method does not change layout.
   */
  private void layoutY() {
    int available;
    if(0 == contentHeight) {
      if(heightConstraint <= 0) {
        setHeight(parent.innerHeight);
      }
      else {
        setHeight(heightConstraint);
      }
      return;
    }
    if(-1 == heightConstraint) {
      setInnerHeight(contentHeight);
      return;
    }
    if(0 == heightConstraint) {
      available = parent.innerHeight;
      if(contentHeight + getVerticalInset() <= available) {
        setInnerHeight(contentHeight);
        return;
      } else {
        setHeight(available);
        return;
      }
    }
    if(contentHeight + getVerticalInset() <= heightConstraint) {
      setInnerHeight(contentHeight);
      return;
    }
    setHeight(heightConstraint);
  }
  
  /**
   * Recomputes the size with the current constraints but without prepareLayout; if the outer size
   * changed, the parent refits its content, or a widget with no parent repaints itself with
   * children.
   */
  public final void relayout() {
    int prevWidth;
    int prevHeight;
    if(layingOut){
      return;
    }
    prevWidth = width;
    prevHeight = height;
    this.layoutX();
    this.layoutY();

    if(!(prevWidth == width && prevHeight == height)) {
      if(null != parent) {
        parent.recomputeContent();
        return;
      }
      repaint(true);
    }
  }
  
  /**
   * Sets outer sizes directly, skipping an axis given as 0 or less, so resize(0, 50, false)
   * changes only the height; inner sizes follow from the current insets.
   */
  public final void resize(int width, int height, boolean recompute) {
    if(width > 0) {
      this.width = width;
      innerWidth = width - getHorizontalInset();
    }
    if(height > 0) {
      this.height = height;
      innerHeight = height - getVerticalInset();
    }
    
    if(recompute) {
      if(null != parent) {
        parent.recomputeContent();
        return;
      }
      repaint(true);
    }
  }

  /**
   * These four setters keep outer size equal to inner size plus insets, so insets must be final
   * before sizes are set; a later padding change leaves inner sizes as they were until the next
   * layout.
   */
  private void setWidth(int width) {
    this.width = width;
    innerWidth = width - getHorizontalInset();
  }

  private void setHeight(int height) {
    this.height = height;
    innerHeight = height - getVerticalInset();
  }

  private void setInnerWidth(int innerWidth) {
    this.innerWidth = innerWidth;
    width = getHorizontalInset() + this.innerWidth;
  }

  private void setInnerHeight(int innerHeight) {
    this.innerHeight = innerHeight;
    height = getVerticalInset() + this.innerHeight;
  }

  /**
   * Margins, borders and padding of both sides; the defaults, margins 3 + 3 and nothing else, give
   * 6.
   */
  public final int getHorizontalInset() {
    return marginLeft + marginRight + borderLeft + borderRight + paddingLeft + paddingRight;
  }

  private int getVerticalInset() {
    return marginTop + marginBottom + borderTop + borderBottom + paddingTop + paddingBottom;
  }

  /**
   * Overridable; paintScrollBar and handleKeyScroll measure the vertical scroll range with it.
   */
  public int getContentHeight() {
    return contentHeight;
  }
  
  /**
   * Records that children go in tab order and throws if tabMode is already 1.
   */
  public final void addWithTabOrder(final Widget child, final int x, final int y) {
    if(1 == tabMode) {
      throw new IllegalArgumentException("Don't mix the tab order!");
    }
    tabMode = 2;
    addChild(child, x, y);
  }

  /**
   * Rejects a child that was already added, negative positions, and a Component placed in a
   * non-Component. The empty-style check reads this widget's style name, not the child's.
   */
  public final void addChild(final Widget child, int x, int y) {
    if(child.added){
      throw new IllegalArgumentException("No double dipping: " + child);
    }

    if(child instanceof Component && !(this instanceof Component)) {
      throw new IllegalArgumentException("I can't contain an IWidget");
    }
    if(x < 0 || y < 0) {
      throw new IllegalArgumentException("Negative values not allowed.");
    }
    
    if(null != styleName && 0 == styleName.length()) {
      throw new IllegalArgumentException("Use 'null' not empty string.");        
    }

    child.x = x;
    child.y = y;

    child.added = true;
    child.needsRepaint = true;

    // The child is linked before its layout because its layout reads parent.innerWidth and
    // parent.innerHeight.
    child.parent = this;
    child.index = children.size();
    children.addElement(child);

    // Layout runs before expandContent so the child's final size counts toward this widget's
    // content size.
    child.layout();
    expandContent(child);
    if(this instanceof Component) {
      ((Component)this).linkNeighbors(child, null);
    }
  }

  /**
   * The two steps leave the content size at child.y + child.height when the child reaches past it:
   * content 40 with a child at y 30 of height 25 gives 40 - 10 = 30, then 55. Content only grows
   * here.
   */
  private void expandContent(final Widget child) {
    if(child.y + child.height > contentHeight) {
      contentHeight -= contentHeight - child.y;
      contentHeight += child.height;
    }

    if(child.x + child.width > contentWidth) {
      contentWidth -= contentWidth - child.x;
      contentWidth += child.width;
    }
  }

  /**
   * Rebuilds the content size from zero over all children, so unlike addChild it can shrink; with
   * no children the old values stay. This widget's own size is not recomputed, only its parent is
   * told.
   */
  public final void recomputeContent() {
    int size = children.size();

    if(0 == size){
      return;
    }

    int prevWidth = contentWidth;
    int prevHeight = contentHeight;
    contentWidth = 0;
    contentHeight = 0;

    for(int i = 0; i < size; ++i){
      expandContent((Widget) children.elementAt(i));
    }
    
    if(null != parent) {
      // An unchanged content size only needs a repaint; a changed one spreads upward.
      if(prevWidth == contentWidth && prevHeight == contentHeight) {
        parent.repaint(false);
      } else {
        parent.recomputeContent();
      }
    }
  }

  /**
   * A negative coordinate keeps that axis unchanged, so -1 leaves it as it is; the parent refits
   * content only when recompute is true.
   */
  public final void setPosition(final int x, final int y, final boolean recompute) {
    if(x >= 0){
      this.x = x;
    }
    if(y >= 0){
      this.y = y;
    }

    if(null != parent && recompute) {
      parent.recomputeContent();
    }
  }

  public final void setX(int x) {
    this.x = x;
    this.y = 2;
  }

  /**
   * Offsets are stored as given, without clamping; repaint(false) still redraws this widget's
   * children, since paint redraws all children of a dirty widget.
   */
  public final void setScroll(int x, int y) {
    scrollX = x;
    scrollY = y;
    repaint(false);
  }

  private void scrollYBy(int amount) {
    scrollY += amount;
    repaint(false);
  }

  private void scrollXBy(int amount) {
    scrollX += amount;
    repaint(false);
  }
  
  public int getScrollY() {
    return scrollY;
  }
  
  /**
   * Scrolls so the child's right and bottom edges land inside the inner box, using each gap only
   * when negative; e.g. innerHeight 100 and a child at y 90 of height 30 give scroll -20. The
   * offsets are set outright, so an axis that fits returns to 0 when the other one moves.
   */
  protected final void keepChildInView(Widget component) {
    int stepX;
    int stepY;
    stepX = 0;
    stepY = 0;

    if((stepX = innerWidth - (component.x + component.width)) > 0) {
      stepX = 0;
    }
    if((stepY = innerHeight - (component.y + component.height)) > 0) {
      stepY = 0;
    }

    if(!(0 == stepY && 0 == stepX)) {
      setScroll(stepX, stepY);
    }
  }

  /**
   * Images come from the Panel that getScreen finds up the tree; RootWidget overrides this to
   * return null.
   */
  public Image loadImage(String id)
  {
    return getScreen().getImage(id);
  }

  /**
   * Asks each ancestor in turn; an override such as ScrollBar's ends the walk and returns its
   * Panel.
   */
  protected Panel getScreen() {
    if(null == parent){
      return null;
    }
    return parent.getScreen();
  }

  protected final void paint(Graphics g, boolean paintAll) {
    // Nothing to draw unless forced, this widget is dirty, or a descendant is.
    if(!paintAll && !needsRepaint && !childrenNeedRepaint) {
      return;
    }

    // The caller's clip and translation are saved so the catch block can restore them if drawing
    // throws.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    int originX = g.getTranslateX();
    int originY = g.getTranslateY();

    try {
      g.translate(x, y);
      // Background, border and foreground draw in the widget's own box coordinates, margins
      // included.
      if(needsRepaint || paintAll) {
        paintBackground(g);
        paintBorder(g);
        paintForeground(g);
      }

      // Moves to the inner box, clips to innerWidth by innerHeight, then applies the scroll
      // offset, so content and children draw in content coordinates; e.g. with scrollY -24 a child
      // at y 30 appears at row 6 of the inner box.
      int off_x = marginLeft + borderLeft + paddingLeft;
      int off_y = marginTop + borderTop + paddingTop;

      g.translate(off_x, off_y);

      int innerClipX = g.getClipX();
      int innerClipY = g.getClipY();
      int innerClipWidth = g.getClipWidth();
      int innerClipHeight = g.getClipHeight();

      g.clipRect(0, 0, innerWidth, innerHeight);
      g.translate(scrollX, scrollY);

      if(needsRepaint || paintAll){
        paintContent(g);
      }

      if(needsRepaint || paintAll || childrenNeedRepaint) {
        // A redrawn widget covers its children, so every non-hidden child is redrawn; otherwise
        // only flagged children are visited.
        boolean forceAll = needsRepaint || paintAll;

        int size = children.size();
        for(int i = 0; i < size; ++i) {
          Widget child = (Widget) children.elementAt(i);
          if((forceAll || child.needsRepaint || child.childrenNeedRepaint) 
              && !child.hidden){
            child.paint(g, forceAll);
          }
        }
        childrenNeedRepaint = false;
      }
      needsRepaint = false;

      // Undoes the steps in reverse order and restores the clip saved before clipRect.
      g.translate(-scrollX, -scrollY);
      g.setClip(innerClipX, innerClipY, innerClipWidth, innerClipHeight);
      g.translate(-off_x, -off_y);
      g.translate(-x, -y);
    } catch (Throwable e) {
      // restore the caller's translation and clip
      g.translate(originX - g.getTranslateX(), originY - g.getTranslateY());
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
  }

  /**
   * right and bottom hold the width and height of the box inside the margins; border styles 2 and
   * 3 skip the fill here because paintBorder fills those shapes itself.
   */
  protected void paintBackground(Graphics g) {
    int left = marginLeft;
    int top = marginTop;
    int right = width - (marginLeft + marginRight);
    int bottom = height - (marginTop + marginBottom);
    int originalX = g.getClipX();
    int originalY = g.getClipY();
    int originalWidth = g.getClipWidth();
    int originalBottom = g.getClipHeight();

    g.clipRect(left, top, right, bottom);

    if(TRANSPARENT != backgroundColor && 2 != borderStyle && 3 != borderStyle) {
      g.setColor(backgroundColor);
      g.fillRect(left, top, right, bottom);
    }

    // A failure to load or draw the image is ignored, leaving the color fill in place.
    if(null != backgroundImage && 0 < backgroundImage.length()) {
      try {
          g.drawImage(loadImage(backgroundImage), left, top, Graphics.TOP | Graphics.LEFT);
      } catch (Exception e) {
      }
    }

    g.setClip(originalX, originalY, originalWidth, originalBottom);
  }
  
  /**
   * Style 2 draws a rounded box borderLeft pixels thick and returns; otherwise each side is drawn
   * as one-pixel lines, one per border pixel, with style 3 filling inside the border and trimming
   * lines at the corners with a solid stroke.
   */
  protected void paintBorder(final Graphics g) {
    int paddingBorderX;
    if(2 == borderStyle) {
      int arcWidth = 3;

      int arcHeight = 3;
      int l = marginLeft;
      int t = marginTop;
      int w = width - (marginLeft + marginRight) - 1;
      int h = height - (marginTop + marginBottom) - 1;

      if(TRANSPARENT != backgroundColor) {
        g.setColor(backgroundColor);
        g.fillRoundRect(l, t, w, h, arcWidth, arcHeight);
      }

      g.setColor(borderColor);
      for(int i = 0; i < borderLeft; ++i){
        g.drawRoundRect(l + i, t + i, w - (i << 1), h - (i << 1), arcWidth, arcHeight);
      }

      return;
    }

    if(3 == borderStyle) {
      if(TRANSPARENT != backgroundColor) {
        paddingBorderX = marginLeft + borderLeft;
        int paddingBorderY = marginTop + borderLeft;
        int paddingBorderWidth = width - (marginLeft + marginRight) - 1 - borderLeft;
        int paddingBorderHeight = height - (marginTop + marginBottom) - 1;

        g.setColor(backgroundColor);
        g.fillRect(paddingBorderX, paddingBorderY, paddingBorderWidth, paddingBorderHeight);
      }
    }

    // Bottom edge, borderBottom rows up from the bottom margin; x1 is a length, so each line ends
    // at width - marginRight - 1.
    int x0 = marginLeft;
    int x1 = width - (marginLeft + marginRight) - 1;
    int y0 = height - borderBottom - marginBottom;	    
    int y1;

    if(3 == borderStyle) {
      y1 = borderBottom;
      x0 += y1;
      x1 -= y1 << 1;
      g.setStrokeStyle(Graphics.SOLID);
    }
    else {
      g.setStrokeStyle(borderStyleTop);
    }
    y1 = borderBottom;

    g.setColor(borderColorTop);
    for(int i = 0; i < y1; ++i) {
      g.drawLine(x0, y0 + i, x0 + x1, y0 + i);
    }

    // Left edge, borderLeft columns from the left margin, spanning the height inside the margins.
    y0 = marginTop;
    y1 = height - (marginTop + marginBottom) - 1;
    x0 = marginLeft;
    x1 = borderLeft;

    if(3 == borderStyle) {
      y0 += borderLeft; 
      y1 -= borderLeft << 1;
      g.setStrokeStyle(Graphics.SOLID);
    }
    else {
      g.setStrokeStyle(borderStyle);
    }
    
    g.setColor(borderColor);
    for(int i = 0; i < x1; ++i) {
      g.drawLine(x0 + i, y0, x0 + i, y0 + y1);
    }

    // Top edge, borderTop rows below the top margin.
    x0 = marginLeft;
    x1 = width - (marginLeft + marginRight) - 1;
    y0 = marginTop;
    y1 = borderTop;

    if(3 == borderStyle) {
      x0 += y1;
      x1 -= y1 << 1;
      g.setStrokeStyle(Graphics.SOLID);
    }
    else {
      g.setStrokeStyle(borderStyleBottom);
    }
    g.setColor(borderColorBottom);
    for(int i = 0; i < y1; ++i) {
      g.drawLine(x0, y0 + i, x0 + x1, y0 + i);
    }

    // Right edge, borderRight columns ending at the right margin.
    y0 = marginTop;
    y1 = height - (marginTop + marginBottom) - 1;
    x0 = width - borderRight - marginRight;
    x1 = borderRight;

    if(3 == borderStyle) {
      y0 += x1;
      y1 -= x1 << 1;
      g.setStrokeStyle(Graphics.SOLID);
    }
    else {
      g.setStrokeStyle(borderStyleLeft);
    }
    
    g.setColor(borderColorLeft);
    for(int i = 0; i < x1; ++i) {
      g.drawLine(x0 + i, y0, x0 + i, y0 + y1);
    }

    // Resets the stroke so drawing that follows is not left dotted.
    g.setStrokeStyle(Graphics.SOLID);
  }

  /**
   * Runs after background and border but before the origin moves into the inner box, so it draws
   * in outer coordinates, as ScrollBar does.
   */
  protected void paintForeground(Graphics g) {
  }

  public abstract void paintContent(Graphics g);

  /**
   * Passes the request up; a top-level override such as ScrollBar's asks the Panel's canvas to
   * repaint.
   */
  public void requestRepaint(boolean children) {
    if(null != parent){
      parent.requestRepaint(children);
    }
  }

  /**
   * Flags this widget, marks the ancestors as having dirty children, then asks the top of the tree
   * to schedule drawing. A transparent widget also makes its parent redraw itself.
   */
  public final void repaint(final boolean withChildren) {
    boolean children = withChildren;

    needsRepaint = true;
    if(TRANSPARENT == backgroundColor) {
      children = true;
    }

    if(null != parent && 9677 != parent.kind) {
      parent.markRepaint(children);
    }
    requestRepaint(false);
  }

  /**
   * A level redraws itself fully only when the child that reported is transparent: a transparent
   * button in an opaque panel sets the panel's needsRepaint, but the panel's parent only gets
   * childrenNeedRepaint.
   */
  private void markRepaint(final boolean withChildren) {
    childrenNeedRepaint = true;

    if(withChildren)
      needsRepaint = true;

    if(null != parent){
      parent.markRepaint(TRANSPARENT == backgroundColor);
    }
  }

  public final int getIndex() {
    return index;
  }

  // game actions UP, LEFT, RIGHT, DOWN and the number keys 1, 3, 7, 9
  protected boolean handleKeyScroll(final int keyCode) {
    // Returns true only when an offset actually changed.
    boolean result = false;
    switch(keyCode){
    // UP moves scrollY toward 0 by at most one step, e.g. -30 with step 12 becomes -18.
    case Canvas.UP:
      if(scrollY < 0){
        scrollYBy(Math.min(scrollStepY, Math.abs(scrollY)));
        result = true;
      }
      break;
    case Canvas.LEFT:
      if(scrollX < 0){
        scrollXBy(Math.min(scrollStepX, Math.abs(scrollX)));
        result = true;
      }
      break;
    // maxScroll + scrollX is the distance left to the content's right edge; with content 200,
    // inner 150 and scrollX -45, 5 remain, so the move is -5.
    case Canvas.RIGHT:
      int maxScroll = contentWidth - innerWidth;
      if(maxScroll + scrollX > 0){
        scrollXBy(-Math.min(scrollStepX, maxScroll + scrollX));
        result = true;
      }
      break;
    case Canvas.DOWN:
      maxScroll = getContentHeight() - innerHeight;
      if(maxScroll + scrollY > 0){
        scrollYBy(-Math.min(scrollStepY, maxScroll + scrollY));
        result = true;
      }
      break;
    // NUM1 jumps to the top, NUM3 moves up one page of innerHeight, NUM7 jumps to the bottom, NUM9
    // moves down one page.
    case Canvas.KEY_NUM1:
      if(scrollY < 0){
        scrollYBy(-scrollY);
        result = true;
      }
      break;
    case Canvas.KEY_NUM3:
      if(scrollY < 0){
        scrollYBy(Math.min(innerHeight, Math.abs(scrollY)));
        result = true;
      }
      break;
    case Canvas.KEY_NUM7:
      maxScroll = getContentHeight() - innerHeight;
      if(maxScroll + scrollY > 0){
        scrollYBy(-(maxScroll + scrollY));
        result = true;
      }
      break;
    case Canvas.KEY_NUM9:
      maxScroll = getContentHeight() - innerHeight;
      if(maxScroll + scrollY > 0){
        scrollYBy(-Math.min(innerHeight, maxScroll + scrollY));
        result = true;
      }
      break;
    }
    return result;
  }

  /**
   * A scrollable child taller than the view less one step counts as visible while at least one
   * step of it overlaps vertically, with x unchecked; any other child must lie wholly inside the
   * inner box after scrolling. E.g. innerHeight 100, scrollY -20, child at y 110 of height 10
   * spans 90 to 100 and is visible.
   */
  public final boolean isChildVisible(final Widget child) {
    if(hidden) {
      return false;
    }

    int scrolledY = child.y + scrollY;
    if(child.scrollable && child.height > innerHeight - scrollStepY) {
      if(scrolledY + child.marginTop + child.borderTop + child.paddingTop + scrollStepY >= innerHeight){
        return false;
      }
      if(scrolledY + child.height - scrollStepY < 0){
        return false;
      }
    }
    else {
      if(scrolledY < 0){
        return false;
      }
      if(scrolledY + child.height > innerHeight){
        return false;
      }
      if(child.x + scrollX < 0){
        return false;
      }
      if(child.x + child.width + scrollX > innerWidth){
        return false;
      }
    }
    return true;
  }

  public String toString(){
    if(null != name) {
      return name + "@" + super.toString();
    } else {
      return super.toString();
    }
  }

  public final int getX() {
    return x;
  }

  public final int getY() {
    return y;
  }

  /**
   * Screen position of this widget's scrolled content origin: its own position, insets and scrollX
   * plus each ancestor's, stopping below a RootWidget.
   */
  public final int getAbsoluteX() {
    int absX = x + marginLeft + borderLeft + paddingLeft + scrollX;

    if(parent != null && parent.kind != 9677 ){
      absX += parent.getAbsoluteX();
    }

    return absX;
  }

  public final int getAbsoluteY() {
    int absY = y + marginTop + borderTop + paddingTop + scrollY;

    if(parent != null && parent.kind != 9677 ){
      absY += parent.getAbsoluteY();
    }
    return absY;
  }

  /**
   * All four sides get the same width; style 2 reads only borderLeft for its thickness.
   */
  public final void setBorderWidth(final int px) {
    borderRight = borderLeft = borderTop = borderBottom = px;
  }

  /**
   * One pixel on the left, right and top, none at the bottom.
   */
  public final void setThinBorder() {
    borderLeft = 1;
    borderRight = borderLeft;
    borderBottom = 0;
    borderTop = borderLeft;
  }

  public final void setMargin(final int px) {
    marginBottom = marginTop = marginLeft = marginRight = px;
  }

  public final void setMargins(final int left, final int right, final int top, final int bottom) {
    marginLeft = left;
    marginRight = right;
    marginTop = top;
    marginBottom = bottom;
  }

  public final void setMarginHorizontal(final int px) {
    marginLeft = marginRight = px;
  }

  public final void setMarginVertical(final int px) {
    marginBottom = marginTop = px;
  }

  public final void setPadding(final int px) {
    paddingBottom = paddingTop = paddingLeft = paddingRight = px;
  }

  public final void setPaddingHorizontal(final int px){
    paddingLeft = paddingRight = px;
  }

  public final void setPaddingVertical(final int px){
    paddingBottom = paddingTop = px;
  }
  
  public void setBorderColor(final int color) {
    borderColor = borderColorLeft = borderColorBottom = borderColorTop = color;
  }

  /**
   * Values 2 and 3 select the rounded and corner-trimmed borders in paintBorder; other values go
   * to Graphics.setStrokeStyle, which takes SOLID or DOTTED.
   */
  public void setBorderStyle(final int style) {
    borderStyle = borderStyleLeft = borderStyleBottom = borderStyleTop = style;
  }

  /**
   * Returns the field itself, so adding to it directly skips addChild's checks, layout and content
   * update.
   */
  public final Vector getChildren() {
    return children;
  }
}
