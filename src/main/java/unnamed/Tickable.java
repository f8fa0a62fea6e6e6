package unnamed;

/**
 * Receives the periodic ticks of a RefreshTask.
 */
public interface Tickable {
    /**
     * Called once for each period of the RefreshTask's schedule.
     */
    void tick();
}
