/*
 * Draws one line of text that slides leftwards across its content area and wraps around. While
 * running is on, a Timer drives a RefreshTask; each tick moves the draw position left by
 * scrollStep and repaints, and paintContent draws the characters at that position. prepareLayout
 * measures the text with the font that resetDefaults sets.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontally scrolling single line of text.
 */
public final class ScrollingText3 extends Widget implements Tickable {

    private Font font;
    private char[] chars;
    private boolean scrolling;
    private RefreshTask scrollTask;
    private Timer scrollTimer;

    /*
     * Delay between scrolls (milliseconds).
     */
    private long scrollDelay;
    private int scrollStep = 5;

    /**
     * Total length of text in pixels.
     */
    private int textWidth;
    
    /**
     * Current render position. Ranges from
     * content width to negative width of text.
     */
    private int pos = 0;



    public ScrollingText3(String value) {
        kind = 5;
        chars = value.toCharArray();
        scrolling = false;
        setStyle(null);
    }

    protected final void prepareLayout() {
        textWidth = font.measureChars(chars, 0, chars.length);
        // The step is half the width of 'o', e.g. a 6-pixel 'o' moves the text 3 pixels per tick.
        scrollStep = font.charWidth('o') / 2;

        if (-1 == widthConstraint) {
            contentWidth = textWidth;
        } else {
            contentWidth = resolveWidth(20);
        }

        contentHeight = font.height;

        // Starting at the right edge makes the text enter from the right.
        pos = contentWidth;
    }

    protected final void resetDefaults() {
        super.resetDefaults();
        scrollDelay = 200;
        font = FontCache.getTitleFont(styleName);
    }

    /**
     * Starts or stops the scroll timer.
     */
    public final void setRunning(boolean c) {
        scrolling = c;
        if (scrolling) {
            // This guard keeps repeated setRunning(true) calls from starting a second timer.
            if (scrollTask == null) {
                scrollTask = new RefreshTask(this);
                scrollTimer = new Timer();
                scrollTimer.schedule(scrollTask, 0, scrollDelay);
            }
        } else {
            if (scrollTask != null) {
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                }
                scrollTask.cancel();
            }
            scrollTimer = null;
            scrollTask = null;
        }
        repaint(false);
    }

    public final void paintContent(Graphics g) {
        font.drawChars(g, chars, 0, chars.length, pos, 1, Graphics.TOP | Graphics.LEFT);
    }

    // a visual tick 
    public final synchronized void tick() {
        pos -= scrollStep;
        // Wraps once the text's right end has passed the left edge: with textWidth 60 and
        // contentWidth 100, a pos below -60 jumps back to 100.
        if (pos < -this.textWidth) {
            pos = contentWidth;
        }
        repaint(false);
    }
}
