/*
 * Draws one row of a chart list. The first two cells are painted centred at fixed x positions, and
 * the third cell becomes a scrolling text child that fills the rest of the row. prepareLayout
 * picks the row's background by index parity, sizes the row to that image and builds the scroller.
 * paintContent draws the other two cells with the font that resetDefaults takes from the style.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChartRow extends Component {
    private int index;
    private String[] cells;
    private String text;
    
    private Font font;
    /**
     * Centre x of cells 0 and 1, and left edge of the scrolling cell 2.
     */
    private int[] columnX = { 11, 33, 45 };
    
    public ChartRow(int index, String[] columns, String callback) {
        super();
        this.index = index;
        this.cells = columns;
        this.text = callback;
        setStyle(null);
    }
    
    protected final void prepareLayout() {
            // Alternate background images
        if ((index % 2) == 0) {
            backgroundImage = "/chart_row_even.png";
        } else {
            backgroundImage = "/chart_row_odd.png";
        }
        
            // Use real image's dimensions
        Image image = loadImage(backgroundImage);
        contentWidth = image.getWidth();
        contentHeight = image.getHeight();
        
        setSizeConstraints(0, -1);
        
            // Add the scrolling title
        ScrollingText scroll = new ScrollingText(cells[2],
                contentWidth - columnX[2], super.styleName);
        scroll.backgroundColor = TRANSPARENT;
        
        // The scroller sits at y 0 beside the two painted cells and is contentWidth - columnX[2]
        // wide, e.g. 176 - 45 = 131 for a 176-pixel-wide image. cells needs at least three entries
        // here.
        addWithTabOrder(scroll, columnX[2], 0);
        
        // Without an action, the text segments are moved down one place and the scroll cannot
        // take focus.
        if (!StringUtils.isEmptyAction(text)) {
            // With an action, the scroller reports to this row's owner and carries the action as
            // event data under code 1.
            scroll.owner = this.owner;
            scroll.setEventData(1, text);
        } else {
            // shift the text segments down by one
            scroll.segments[2] = scroll.segments[1];
            scroll.segments[1] = scroll.segments[0];
            scroll.enabled = false;
        }
    }
    
    protected final void resetDefaults() {
        super.resetDefaults();
        font = FontCache.getTitleFont(super.styleName);
        setMargin(0);
    }
    
    public final void paintContent(Graphics g) {
        // Cells 0 and 1 are centred on their columnX points at half the content height, so both
        // sit on the row's middle line.
        font.drawString(g, cells[0], columnX[0], getContentHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        font.drawString(g, cells[1], columnX[1], getContentHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
