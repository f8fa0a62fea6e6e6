/*
 * Draws stars in place of a text caption; the star count follows the item's place in its group.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rating option: a radio item captioned with one star more than its place in the group.
 */
public final class StarRatingScreen extends ToggleItem {
    private Image star;

    public StarRatingScreen(String value, String label, boolean selected) {
        super(value, label, selected);
    }

    protected final void prepareLayout() {
        super.prepareLayout();
        star = loadImage("/nmstar.png");
        // Each star takes its width plus a 1 px gap. For example, at groupIndex 2 with a 10 px
        // star and boxSize 8: 8 + 5 + 3 * 11 = 46.
        contentWidth = boxSize + 5 + (groupIndex + 1) * (star.getWidth() + 1);
        contentHeight = Math.max(contentHeight, star.getHeight());
    }

    protected final void paintCaption(Graphics g) {
        int y = (contentHeight - star.getHeight()) / 2;
        for (int i = 0; i <= groupIndex; i++) {
            g.drawImage(star, boxSize + 5 + i * (star.getWidth() + 1), y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
