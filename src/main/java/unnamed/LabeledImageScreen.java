package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Image button: a frame sprite that follows the focus state, with a caption drawn over it.
 */
public class LabeledImageScreen extends FrameSprite {

    private String label;

    /** Fonts for the possible states */
    private Font[] fonts;

    public LabeledImageScreen(String[] frames, String label, String style) {
        super(frames);
        this.label = label;
        setStyle(style);
    }

    protected void resetDefaults() {
        super.resetDefaults();
        fonts = styleParser.getMenuFonts(styleName);
    }

    protected void onFocusChanged(boolean focused) {
        // The focus state picks the frame, so the image follows focus.
        setFrameOffset(focusState);
    }

    public void paintContent(Graphics g) {
        super.paintContent(g);
        // The caption is centred on the inner area, in the font at focusState + 1, which covers
        // states -1 to 2.
        if (null != label) {
            fonts[focusState + 1].drawString(g, label, innerWidth >>> 1, innerHeight >>> 1,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
