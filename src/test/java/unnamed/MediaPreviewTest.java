package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.Schema.NOTICE;
import static stub.Schema.PREVIEW;

import org.junit.Test;

import stub.ContentServer;

/** The ringtone preview (page 35): a track plays to its end, another is chosen and stopped, "start" and "warn". */
public class MediaPreviewTest extends MidletHarness {

    /** The list entry whose text starts so. */
    static ScrollingText entry(String text) {
        for (ScrollingText t : all(((ScreenBase) screen()).panel, ScrollingText.class)) {
            if (new String(t.chars).startsWith(text)) return t;
        }
        // null when no entry starts with the text.
        return null;
    }

    /** Moves the focus down, or else up, as a user would, to the list entry whose text starts so. */
    static void focusEntry(String text) throws Exception {
        ScrollingText target = entry(text);
        // Twenty presses down, then twenty up, so an entry above the focus is still reached.
        for (int i = 0; i < 40 && focused() != target; i++) {
            key(i < 20 ? DOWN : UP);
        }
        assertTrue(focused() == target);
    }

    /** The media screen's progress bar. */
    static ProgressBar progress() {
        return all(((ScreenBase) screen()).panel, ProgressBar.class).get(0);
    }

    static AudioControl buttons() {
        return ((MediaScreen) screen()).buttons;
    }

    /** Waits until the progress bar has counted every second of the 2 s clip, then for the clip's end. */
    static void waitForTheClip() throws Exception {
        // Progress counts whole seconds. The stub clip lasts 2 s, so both total and progress reach
        // 2.
        waitFor("the progress bar at the clip's length", () -> progress().total == 2 && progress().progress == 2);
        // At the end, total returns to -1 and the buttons to 102, the play state; 101 is while
        // playing.
        waitFor("the end of the clip", () -> progress().total == -1 && buttons().getState() == 102);
    }

    @Test
    public void theOpenedTrackPlaysToItsEnd() throws Exception {
        open("preview?id=r02", PREVIEW);
        assertTrue(shows("<b>Nine Volt</b><br/><br/>Gravel Road<br/>$1.99"));
        assertEquals("Gravel Road", ((MenuItem) focused()).title);
        // Cleared after the page loads, so request 0 is the clip.
        server.clearRequests();
        key(FIRE);
        waitForTheClip();
        ContentServer.Request clip = server.getRequests().get(0);
        assertEquals("/clip?id=r02&mimetype=audio/x-wav", clip.uri);
        // The clip request carries the MIDlet's user agent and the subscriber number header.
        assertEquals(midlet.userAgent, clip.header("user-agent"));
        assertEquals("15555550123", clip.header("x-nm-subno"));
    }

    @Test
    public void anotherTrackShowsInTheBannerPlaysAndStops() throws Exception {
        open("preview?id=r01", PREVIEW);
        focusEntry("Static Summer");
        server.clearRequests();
        key(FIRE);
        waitFor("the track playing", () -> progress().progress >= 1 && buttons().getState() == 101);
        assertTrue(shows("<b>The Loud Hinges</b><br/><br/>Static Summer<br/>$1.49"));
        // A second fire stops the track: total goes back to -1 and progress to 0.
        key(FIRE);
        waitFor("stopped", () -> buttons().getState() == 102);
        assertEquals(-1, progress().total);
        assertEquals(0, progress().progress);
        assertEquals("/clip?id=r03&mimetype=audio/x-wav", server.getRequests().get(0).uri);
        // RIGHT moves to buy (103); LEFT moves back to play (102).
        key(RIGHT);
        waitFor("buy chosen", () -> buttons().getState() == 103);
        key(LEFT);
        waitFor("play chosen", () -> buttons().getState() == 102);
    }

    @Test
    public void startPlaysAtOnceAndWarnOpensItsPage() throws Exception {
        server.clearRequests();
        open("preview?id=c01", PREVIEW);
        waitForTheClip();
        // This page plays at once without a key press, so one clip request has already gone out.
        assertEquals(1, server.getRequestCount("/clip"));
        focusEntry("Spring Minuet");
        key(FIRE);
        waitForScreen(NOTICE);
        assertTrue(shows("There is no preview of Spring Minuet for this phone."));
        // A warning entry opens the notice page and fetches no clip.
        assertEquals(1, server.getRequestCount("/clip"));
    }
}
