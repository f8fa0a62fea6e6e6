/*
 * Scrollable block of wrapped text, marked with kind 1008. prepareLayout sizes a TextRenderer to
 * the resolved box, waits until it is no longer busy and measures the text height. If the text
 * fits, the panel stops taking focus and, with no height limit, shrinks to the text. UP and DOWN
 * scroll one row. While the scroll bar is painted, height and scroll position come from the
 * renderer's row metrics instead of the base values.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Panel that shows a scrollable block of wrapped text.
 */
public final class ScrollPanel extends ScrollBar
{
  private TextRenderer scroller ;
  private Font        metrics ;
  private int         textAlign ;
  private String      text ;
  private int         step ;
  private short       speed    = 700 ;
  private boolean     convertHtml ;

  private int         targetOffset ;
  private boolean     measuring ;

  public ScrollPanel(String text)
  {
    kind = 1008 ;
    this.text = text ;
    setStyle(null) ;
  }

  protected final void resetDefaults()
  {
    super.resetDefaults() ;
    metrics   = FontCache.getTitleFont(super.styleName) ;
    textAlign = FontCache.getAlignment(super.styleName) ;
    step      = 1 ;
    convertHtml = true ;
  }

  protected final void prepareLayout()
  {
    super.prepareLayout() ;
    scroller = new TextRenderer(metrics, step, speed) ;
    scroller.align = textAlign ;
    int width = resolveWidth(20) ;
    int height = resolveHeight(20) ;
    contentWidth = width ;
    contentHeight = height ;
    scroller.setViewport(width, height) ;
    if (convertHtml) scroller.setHtmlText(text) ;
    else scroller.setCodedText(text) ;
    while (scroller.busy) Thread.yield() ;
    // Text height is lineStarts[0] rows times the row pitch of font height plus step: 12 rows at
    // 14 + 1 give 180.
    targetOffset = scroller.lineStarts[0] * (metrics.height + step) ;
    if (targetOffset <= getContentHeight())
    {
      enabled = false ;
      // With no height limit, the panel shrinks to the text height.
      if (-1 == heightConstraint)
      {
        scroller.setScroll(targetOffset) ;
        contentHeight = targetOffset ;
      }
    }
  }

  public final void paintContent(Graphics g)
  {
    scroller.paint(g) ;
  }

  public final boolean handleOwnKey(int key, int action)
  {
    boolean changed ;
    switch (action)
    {
      // up and down scroll the text by one row
      case Canvas.UP:
      case Canvas.DOWN:
        changed = scroller.scrollRow(Canvas.DOWN == action) ;
        if (changed) repaint(false) ;
        break ;

      default:
        changed = super.handleOwnKey(key, action) ;
    }
    return changed ;
  }

  public final int getContentHeight()
  {
    return measuring ? targetOffset : super.getContentHeight() ;
  }

  public final int getScrollY()
  {
    // Negative offset of the first visible row: firstLine 3 with pitch 15 gives -45.
    return measuring ? -1 * (scroller.firstLine * (metrics.height + step)) : super.getScrollY() ;
  }

  protected final void paintScrollBar(Graphics g)
  {
    // The flag is set only while the base paints the scroll bar, so the base reads the text-based
    // values.
    measuring = true ;
    super.paintScrollBar(g) ;
    measuring = false ;
  }
}
