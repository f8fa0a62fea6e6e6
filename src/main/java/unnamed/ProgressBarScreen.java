package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Loading indicator: a short block sweeping across the width while the timer runs.
 */
public final class ProgressBarScreen extends Widget implements Tickable {

    /** Frames in one sweep */
    private static final int FRAMES = 16;

    private int frame;
    private int fillColor;
    private int highlightColor;
    private RefreshTask tickTask;
    private Timer tickTimer;

    public ProgressBarScreen() {
        setStyle(null);
    }

    protected final void prepareLayout() {
        // Zero content width fills the parent's width.
        contentWidth = 0;
        // Three rows: the block, with a highlight line on the middle row.
        contentHeight = 3;
    }

    protected final void resetDefaults() {
        super.resetDefaults();
        fillColor = 4377855;
        highlightColor = 11594495;
        setMargin(0);
    }

    /**
     * Starts the animation timer, or stops it.
     */
    public final void setRunning(boolean on) {
        if (on) {
            // Calling with true while running keeps the existing timer.
            if (tickTask == null) {
                tickTask = new RefreshTask(this);
                tickTimer = new Timer();
                // A tick every 100 ms, so one sweep of 16 frames takes 1.6 s.
                tickTimer.schedule(tickTask, 0, 100);
            }
        } else {
            if (tickTask != null) {
                if (tickTimer != null) {
                    tickTimer.cancel();
                }
                tickTask.cancel();
            }
            // Cleared in every case so the next setRunning(true) makes a new timer.
            tickTimer = null;
            tickTask = null;
        }
    }

    public final synchronized void paintContent(Graphics g) {
        // innerWidth 100 gives a 25 px block; frame 0 puts it at -25, off the left edge, frame 8
        // at 37 and frame 15 at 92.
        int block = innerWidth / 4;
        // The block enters at the left edge and leaves at the right one.
        int x = (innerWidth + block) * frame / FRAMES - block;
        g.setColor(fillColor);
        g.fillRect(x, 0, block, 3);
        g.setColor(highlightColor);
        g.drawLine(x, 1, x + block - 1, 1);
    }

    /**
     * Synchronized with paintContent, so a paint sees one frame value.
     */
    public final synchronized void tick() {
        frame = (frame + 1) % FRAMES;
        repaint(false);
    }
}
