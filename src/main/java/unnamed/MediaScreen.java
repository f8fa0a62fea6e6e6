package unnamed;

import com.dorromex.main.MainMidlet;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class MediaScreen extends DetailScreen implements Tickable {

    /** Control layout offsets */
    private int topOffset = 114;
    private int rightX = 130;
    protected int spacing = 14;
    
    /** Primary content elements */
    private ProgressBarScreen spinner;
    
    protected FeaturedBanner banner;
    protected String title;
    protected int trackIndex;

    /** Audio control and progress bar */
    protected AudioControl buttons;
    private ProgressBar progress;

    private RefreshTask ticker;
    private Timer timer;

    private int tickCount;

    /** Audio player */
    protected String sourceUrl;
    private StreamPlayer player;

    private int durationSec;

    /** State indicator */
    private boolean loading;

    public MediaScreen(MainMidlet smeClass, DataRecord screenSpec) {
        super(smeClass, screenSpec);
    }

    protected final void layoutControls(ScrollBar target, int width, int height) {
        // offset panel
        Widget panel = sections.find("panel");
        // The panel is shrunk and shifted down by height to make room for the player controls
        // above it.
        panel.paddingTop = spacing;

        panel.resize(panel.width, panel.height - height, true);
        panel.setPosition(panel.getX(), panel.getY() + height, true);

        progress = new ProgressBar();
        // The spinner sits on top of the progress bar at the same position; only one of them is
        // visible at a time.
        target.addWithTabOrder(progress, 0, topOffset + width);

        spinner = new ProgressBarScreen();
        target.addWithTabOrder(spinner, 0, topOffset + width);
        spinner.hidden = true;

        buttons = new AudioControl("1");
        buttons.scrollable = false;
        target.addWithTabOrder(buttons, rightX, topOffset + spacing + width);
    }

    /* on leaving the screen */
    public final void onLeave() {
        // stop the loading indicator
        spinner.setRunning(false);

        // A clip still playing stops with the screen.
        stopPlayback(false);

        super.onLeave();
    }

    /* left and right move the focus between the play and buy buttons */
    protected final void dispatchKey(int keyCode, int gameAction) {
        // While a clip is loading, all keys are swallowed, including the ones passed to
        // the superclass.
        if (loading) {
            return;
        }

        if (gameAction == Canvas.LEFT) {
            if ((buttons.playUrl != null) && (buttons.state == 103)) {
                buttons.startTransition(true, false);
            }
        } else if (gameAction == Canvas.RIGHT) {
            if ((buttons.buyUrl != null) && (buttons.state == 101)) {
                buttons.startTransition(false, true);
            }
        }

        super.dispatchKey(keyCode, gameAction);
        buttons.repaint(false);
    }

    /* update timer for the progress bar */
    public final synchronized void tick() {
        ++tickCount;

        boolean handled = false;

        // When the tick count passes the clip length in seconds, playback is stopped and the
        // controls are reset.
        if (tickCount > progress.total) {
            // do nothing
        } else {
            progress.progress = tickCount;
            handled = true;
            progress.repaint(false);
        }

        if (!handled) {
            stopPlayback(true);
        }
    }

    /* show the loading indicator */
    protected void showSpinner() {
        spinner.hidden = false;
        spinner.setRunning(true);
    }

    /* hide the loading indicator */
    protected void hideSpinner() {
        spinner.hidden = true;
        spinner.setRunning(false);
        spinner.repaint(true);
    }

    /* start playback of the current source */
    protected final void load(String message, ScrollingText prev) {
        // The "warn" message sends an event for the current source instead of starting playback.
        if (message != null && message.toLowerCase().equals("warn")) {
            onEvent(null, 2, 1, this.sourceUrl);
            return;
        }
        
        if (this.player == null) {
            this.player = new StreamPlayer(super.midlet.userAgent,
                    super.midlet.getSubscriberId());
            this.player.setListener(this);
        }

        String mimeType = null;

        // The MIME type is read from the URL's "mimetype" parameter, e.g.
        // "...mimetype=audio/amr&x=1" gives "audio/amr".
        if (sourceUrl != null && sourceUrl.indexOf("mimetype") != -1) {
            String mime = sourceUrl.substring(sourceUrl.indexOf("mimetype")
                    + "mimetype".length() + 1);

            if (mime.indexOf('&') != -1) {
                mime = mime.substring(0, mime.indexOf('&'));
            }

            mimeType = mime;
        }

        try {
            // do the media layer stuff
            loading = true;
            this.player.play(this.sourceUrl, mimeType);

            // reset scroll pos of prev elem if set
            if (prev != null) {
                prev.stopScroll();
            }

            // show the player stuff
            showSpinner();

            // enabled controls
            buttons.setPlaying(true);
        } catch (Exception e) {
            loading = false;
            onEvent(null, 1, -1, e.toString());
        }
    }

    /* abort playback of the current clip and reset the controls */
    protected final void stopPlayback(boolean repaintButtons) {
        // The timer is cancelled only when a ticker exists; both references are cleared either
        // way.
        if (ticker != null) {
            if (timer != null) {
                timer.cancel();
            }

            ticker.cancel();
        }

        timer = null;
        ticker = null;
        
        // reset progress
        progress.progress = 0;
        progress.total = -1;

        // disable controls
        buttons.setPlaying(false);
        
        if (player != null) {
            // The listener is detached first, so stopping the player sends no more state changes
            // to this screen.
            player.setListener(null);

            if ((player.state == 2) || (player.state == 1)) {
                player.stop();
            }

            player = null;
        }

        if (repaintButtons) {
            buttons.repaint(true);
        }
    }
    
    /* event dispatcher - called when the player changes state */
    public final void onStateChanged(int newState) {
        switch (newState) {
            case 1:
                this.loading = false;
                
                String message = "";

                if (player.getErrorMessage() != null) {
                    message = player.getErrorMessage();
                }
                
                onEvent(null, 1, -1, message);
                break;
                
            case 2:
                this.loading = true;
                break;
                
            case 3:
                break;
                
            case 4:
                this.loading = false;

                // hide spinner, get duration
                hideSpinner();
                // The duration comes in microseconds and is truncated to whole seconds; a clip
                // shorter than 1 second gets no progress timer.
                durationSec = (int) (player.getDuration() / 1000000L);

                if (durationSec > 0) {
                    // setup progress indicator
                    progress.total = this.durationSec;

                    // create timer to update progress bar
                    tickCount = 0;

                    // Only one refresh timer runs at a time, ticking once a second from now.
                    if (ticker == null) {
                        ticker = new RefreshTask(this);
                        this.timer = new Timer();
                        timer.schedule(ticker, 0, 1000);
                    }
                }
                break;
                
            case 5:
                stopPlayback(true);
                break;
                
            case 6:
                break;
                
            case 7:
                break;
        }
    }

    public abstract void populate(Vector items);
}
