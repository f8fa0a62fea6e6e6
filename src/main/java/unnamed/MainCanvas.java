/*
 * Canvas that paints the current panel, and a previous panel beneath it when a screen is shown as
 * an overlay, and passes key presses to the current panel. needsRedraw decides whether the
 * background is cleared first; showNotify and goBack set it. A held direction key gets a
 * one-second ScrollStarter task on a new Timer, and tick sends the stored last key and action to
 * the current panel again. keyReleased and hideNotify cancel the tasks and timer so the next press
 * starts fresh.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas
        implements Tickable {
    private int screenHeight;
    private int screenWidth;
    /**
     * -1 turns off the background fill.
     */
    public int backgroundColor = 0xffffff;
    public Panel currentScreen;
    /**
     * Set only by showScreen with switchSkins and cleared by goBack; while set it is painted
     * before the current panel.
     */
    private Panel previousScreen;
    public Display display;
    public boolean needsRedraw = true;
    public boolean paintError = true;
    RefreshTask repeatTask;
    private TimerTask delayTask;
    Timer timer;
    private int lastKeyCode;
    private int lastGameAction;

    public MainCanvas(Display display) {
        screenWidth = getWidth();
        screenHeight = getHeight();

        this.display = display;
    }

    protected final void hideNotify() {
        cancelTasks();
    }

    protected final void showNotify() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        needsRedraw = true;
        repaint();
    }

    protected final void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    public final void paint(Graphics g) {
        try {
            // The full-screen fill happens only on a full redraw, otherwise panels repaint over
            // what is there.
            if ((needsRedraw) && (backgroundColor != -1)) {
                g.setColor(backgroundColor);
                g.fillRect(0, 0, screenWidth, screenHeight);
            }
            try {
                if (previousScreen != null)
                {
                    previousScreen.paintChildren(g, needsRedraw);
                }

                if (currentScreen != null) {
                    // The current panel is fully repainted whenever a panel lies beneath it,
                    // because that panel was just painted over it.
                    currentScreen.paintChildren(g, needsRedraw || null != previousScreen);
                }
            } catch (Throwable t) {
                paintError = true;

                // The clip is reset first so the red fill covers the whole screen even if a child
                // narrowed it.
                g.setClip(0, 0, screenWidth, screenHeight);

                g.setColor(0xff0000);

                g.fillRect(0, 0, screenWidth, screenHeight);
            }

            // Cleared even after a failed paint, so the next paint is partial unless something
            // sets it again.
            needsRedraw = false;
        } catch (Throwable e) {
            // painting errors are ignored
        }
    }

    public final void keyPressed(int keyCode) {
        try {
            if (currentScreen != null) {
                // Stored so tick can send the same key again.
                this.lastKeyCode = keyCode;
                this.lastGameAction = getGameAction(keyCode);

                // keys 9, 3, 1 and 7 without a direction keep their key code as action
                if (((lastGameAction == 0) || (lastGameAction == GAME_A) || (lastGameAction == GAME_B) || (lastGameAction == GAME_C) || (lastGameAction == GAME_D)) && ((keyCode == KEY_NUM9) || (keyCode == KEY_NUM3) || (keyCode == KEY_NUM1) || (keyCode == KEY_NUM7)))
                {
                    lastGameAction = keyCode;
                }

                currentScreen.dispatchKey(keyCode, lastGameAction);

                // holding a direction key starts repeating it after a second
                if ((lastGameAction == DOWN) || (lastGameAction == UP) || (lastGameAction == LEFT) || (lastGameAction == RIGHT)) {
                    // Only one delay task at a time; presses while one is pending do not schedule
                    // another.
                    if (delayTask == null) {
                        delayTask = new ScrollStarter(this);
                        timer = new Timer();
                        timer.schedule(delayTask, 1000);

                    }
                }
            }
            repaint();
        } catch (Throwable e) {
            // key handling errors are ignored
        }

    }

    /**
     * Displays specified panel on this canvas.
     *
     * @param panel       the panel which should become visible next
     * @param switchSkins keeps the current panel painted beneath the new one
     */
    public final void showScreen(Panel panel, boolean switchSkins) {
        if (panel == null) return;

        if (switchSkins) {
            // The old current panel stays underneath as previousScreen, and the new one is marked
            // modal.
            previousScreen = currentScreen;
            currentScreen = null;
            currentScreen = panel;
            currentScreen.modal = true;
        } else {
            // Replaces the current panel without touching any panel kept underneath.
            currentScreen = panel;
            currentScreen.modal = false;
        }
        repaint();
    }

    /**
     * Returns to the previously shown panel.
     */
    public final void goBack() {
        if (previousScreen == null) return;

        currentScreen = null;
        currentScreen = previousScreen;
        previousScreen = null;
        // A full redraw clears what the overlay left on screen.
        needsRedraw = true;
        repaint();
    }

    private void cancelTasks() {
        // Both tasks share one timer; everything is nulled afterwards so the next direction press
        // builds a new timer and task.
        if (repeatTask != null) {
            if (timer != null) timer.cancel();
            repeatTask.cancel();
        }
        if (delayTask != null) {
            if (timer != null) timer.cancel();
            delayTask.cancel();
        }
        timer = null;
        repeatTask = null;
        delayTask = null;
    }

    public final void keyReleased(int keyCode) {
        lastKeyCode = 0;
        lastGameAction = 0;

        cancelTasks();
    }

    /**
     * Synchronized so a timer-driven repeat does not overlap another tick.
     */
    public final synchronized void tick() {
        if (currentScreen != null) {
            currentScreen.dispatchKey(lastKeyCode, lastGameAction);
        }
    }
}
