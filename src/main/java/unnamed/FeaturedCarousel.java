package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Horizontal strip of images: the centred one opens its link, its neighbours are previews, and
 * left/right turn the strip by one image.
 */
public final class FeaturedCarousel extends Component {
    public TextLabel titleLabel;
    public Widget navBar;
    public IconWidget navigator;
    public int scrollOffset;
    public int textWidth;
    public int visibleSlots;
    public int count;
    public ImageItem[] leftItems = new ImageItem[2];
    public ImageItem[] rightItems = new ImageItem[2];
    public String[] names;
    public String[] descriptions;
    public String[] subtitles;

    /** Slot shown in the centre */
    private int current;

    public FeaturedCarousel(int count, String style) {
        this.count = count;
        // Two previews on each side when there are enough images, else one.
        visibleSlots = count > 3 ? 5 : 3;
        names = new String[count];
        descriptions = new String[count];
        subtitles = new String[count];

        titleLabel = new TextLabel("", -1, "bigfont");
        // The title only names the centred image; the focus goes to the image.
        titleLabel.enabled = false;

        // Left and right arrows, as high as the title font.
        navBar = new Widget() {
            protected void prepareLayout() {
                contentHeight = FontCache.getTitleFont("bigfont").height;
                // Width is 1.5 times the height: two arrows half the height wide with a gap of the
                // same width between them.
                contentWidth = contentHeight + contentHeight / 2;
            }

            public void paintContent(Graphics g) {
                int h = contentHeight;
                g.setColor(FontCache.getPalette()[2]);
                g.fillTriangle(0, h / 2, h / 2, 0, h / 2, h);
                g.fillTriangle(contentWidth, h / 2, contentWidth - h / 2, 0, contentWidth - h / 2, h);
            }
        };
        navBar.backgroundColor = TRANSPARENT;

        setStyle(style);
    }

    protected void prepareLayout() {
        // Fills the parent: the images sit at the top, the title and the nav bar at the bottom.
        contentWidth = resolveWidth(20);
        contentHeight = resolveHeight(20);
    }

    public void paintContent(Graphics g) {
    }

    public boolean handleOwnKey(int keyCode, int gameAction) {
        // Other keys, a single image or no navigator fall through to the default handling.
        if ((gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT) || count < 2 || navigator == null) {
            return super.handleOwnKey(keyCode, gameAction);
        }

        // Adding count - 1 steps back without going negative: with count 5, slot 0 turns to 4.
        current = (current + (gameAction == Canvas.RIGHT ? 1 : count - 1)) % count;

        // The centred image takes the new slot's image path and, as its event data, the subtitle.
        navigator.imagePath = names[current];
        navigator.setEventData(1, subtitles[current]);
        titleLabel.setText(StringUtils.ellipsize(FontCache.getTitleFont("bigfont"),
                descriptions[current], textWidth));

        // Previews are offsets from the centre modulo count; with 2 images, count - 2 is 0, so
        // that slot shows the centred image.
        showPreview(rightItems[0], 1);
        showPreview(rightItems[1], 2);
        showPreview(leftItems[0], count - 1);
        showPreview(leftItems[1], count - 2);

        repaint(true);
        return true;
    }

    private void showPreview(ImageItem item, int step) {
        // Slots without a preview item stay empty.
        if (item != null) {
            item.setSource(names[(current + step) % count]);
        }
    }
}
