package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that starts the canvas refresh timer if it is not running yet.
 */
final class ScrollStarter extends TimerTask {

    private final MainCanvas canvas;

    ScrollStarter(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Only one refresh timer is created; later runs return at once while repeatTask is set,
     * ticking every 333 ms.
     */
    public final void run() {
        MainCanvas current = canvas;

        if (current.repeatTask != null) {
            return;
        }

        current.repeatTask = new RefreshTask(current);
        current.timer = new Timer();
        current.timer.schedule(current.repeatTask, 0L, 333L);
    }
}
