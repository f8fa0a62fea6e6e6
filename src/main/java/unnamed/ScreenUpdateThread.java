package unnamed;

/**
 * Runs a component's activation off the key thread, then reports it to the owner.
 */
final class ScreenUpdateThread extends Thread {
    private final Component target;
    private final Widget source;

    ScreenUpdateThread(Component target, Widget source) {
        this.target = target;
        this.source = source;
    }

    public final void run() {
        try {
            target.onActivate();
            // The owner hears event 2 only if onActivate returns normally.
            if (target.owner != null) {
                target.owner.onEvent(source, 2, target.eventCode, target.eventData);
            }
        } finally {
            // Busy is cleared even when activation throws.
            target.setBusy(false);
        }
    }
}
