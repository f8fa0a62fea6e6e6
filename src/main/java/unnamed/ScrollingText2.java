/*
 * Lays out wrapped body text with a title label right-aligned after its last line. prepareLayout
 * wraps the text and positions the label using the font and line height set by resetDefaults, and
 * paintContent draws the wrapped lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText2 extends Component
{
    private Font metrics;
    private String text;
    private String label;
    private String subtitle;
    private WrappedText lines;
    private int lineCount;
    private int lineHeight;
    private TextLabel titleText;

    public ScrollingText2(String txt, String label, String subtitle)
    {
        this.text = txt;
        this.label = label;
        this.subtitle = subtitle;
        super.setStyle(null);
    }

    protected final void prepareLayout()
    {
        int max = this.resolveWidth(20);
        this.lines = new WrappedText(this.text, this.metrics, max);
        super.contentWidth = max;

        this.titleText = new TextLabel(this.label, "bigfont");
        this.titleText.setSizeConstraints(-1, -1);
        // The label gets an owner and event data only when a non-empty subtitle is given.
        if (this.subtitle != null && !"".equals(this.subtitle))
        {
            this.titleText.owner = super.owner;
            this.titleText.setEventData(1, this.subtitle);
        }
        this.lineCount = this.lines.lineCount;
        // diff is the space left after the last line; if the label is wider, it moves to a new
        // line and adds one line of height, so 3 lines of 12 pixels become 48 high, otherwise it
        // shares the last line.
        int diff = max - this.lines.getLineWidth(this.lineCount - 1);

        this.titleText.setMargins(3, 3, 0, 0);
        this.addWithTabOrder(this.titleText, 0, 0);
        if (diff < this.titleText.width)
        {
            this.titleText.setPosition(max - this.titleText.width, this.lineCount * this.lineHeight, false);
            super.contentHeight = (this.lineCount + 1) * this.lineHeight;
        }
        else
        {
            this.titleText.setPosition(max - this.titleText.width, (this.lineCount - 1) * this.lineHeight, false);
            super.contentHeight = this.lineCount * this.lineHeight;
        }
    }

    protected final void resetDefaults()
    {
        super.resetDefaults();
        this.metrics = FontCache.getTitleFont(super.styleName);
        this.lineHeight = this.metrics.height;
    }

    public final void paintContent(Graphics gc)
    {
        for (int i = 0; i < this.lineCount; ++i)
        {
            // Only the wrapped text lines are drawn here, one line height apart.
            this.lines.paintLine(gc, i, 0, i * this.lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
