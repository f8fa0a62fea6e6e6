package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Two link labels, one under the other; each opens its own URL.
 */
public final class TwoLineScreen extends Component {
    private String text1;
    private String url1;
    private String text2;
    private String url2;

    public TwoLineScreen(String text1, String url1, String text2, String url2) {
        this.text1 = text1;
        this.url1 = url1;
        this.text2 = text2;
        this.url2 = url2;
        setStyle(null);
    }

    protected void prepareLayout() {
        // Built here, once the owner is known, so the links report to it.
        TextLabel first = new TextLabel(text1, -1, "bigfont");
        first.owner = owner;
        // Event 1 carries the link's URL.
        first.setEventData(1, url1);
        addWithTabOrder(first, 0, 0);

        TextLabel second = new TextLabel(text2, -1, "bigfont");
        second.owner = owner;
        second.setEventData(1, url2);
        // The second link starts right under the first, at the first label's height.
        addWithTabOrder(second, 0, first.height);
    }

    public void paintContent(Graphics g) {
    }
}
