/*
 * Runs a short flash on a FrameSprite: it shows the given frame for 250 ms, then frame 1 for 200
 * ms, and then lets the sprite return to its frame offset.
 */
package unnamed;

/**
 * Thread that briefly flashes a frame sprite.
 */
final class BlinkThread extends Thread {

    private final FrameSprite target;
    private final int value;

    BlinkThread(FrameSprite target, int value) {
        this.target = target;
        this.value = value;
    }

    public final void run() {
        target.frameIndex = value;
        // While frozen, paintContent keeps frameIndex instead of resetting it to the frame offset.
        target.frozen = true;
        target.repaint(false);
        target.requestRepaint(true);

        try {
            Thread.sleep(250L);
        } catch (InterruptedException ie) {
            // do nothing
        }

        target.frameIndex = 1;
        target.repaint(false);
        target.requestRepaint(true);

        try {
            Thread.sleep(200L);
        } catch (InterruptedException ie) {
            // do nothing
        }

        target.frozen = false;
    }
}
