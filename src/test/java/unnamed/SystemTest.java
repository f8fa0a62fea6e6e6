/*
 * Drives the running MIDlet through the harness's key presses and events and checks the results
 * against the content server's request log. It covers the client-built About screen, the error
 * screen after failed replies with its retry and way home, the record-store page cache, and the
 * subscriber header. Before each test, fromHome returns to the home screen if needed and then
 * empties the server log, so every request count asserted in a test counts only what that test
 * caused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHART;
import static stub.Schema.HOME;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stub.ContentServer.Request;

/** About, errors and retry, the page cache and the subscriber id, from the running MIDlet. */
public class SystemTest extends MidletHarness {

    @Before
    public void fromHome() throws Exception {
        if (screenId() != HOME) {
            midlet.handleEvent(2, 0, null, null);
            waitForScreen(HOME);
        }
        // The log is cleared after the way home, so a home request made here is never counted by
        // the test that follows.
        server.clearRequests();
    }

    @Test
    public void aboutFromTheMenuShowsVersionPhoneSubscriberAndCredits() throws Exception {
        key(SOFT_RIGHT);
        waitForScreen(102);
        // Five presses move from the first menu entry to the sixth, About, in the order listed on
        // the next line.
        for (int i = 0; i < 5; i++) {
            key(DOWN);   // Home, Search, Featured, Top chart, Help, About
        }
        key(FIRE);
        waitForScreen(104);
        List<String> t = texts();
        assertTrue(t.contains("about & info"));
        assertTrue(t.contains("/logo_totalmusic.png"));
        assertTrue(t.contains("v.  1.0.0"));
        assertTrue(t.contains("1-800-555-0199"));
        assertTrue(t.contains("Unique ID: 15555550123"));
        assertTrue(t.contains("All Rights Reserved."));
        ScrollBar content = ((DetailScreen) screen()).contentPanel;
        int top = content.getScrollY();
        // Eight presses on the detail screen must scroll its content panel, so the scroll position
        // has to differ from where it started.
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        assertNotEquals(top, content.getScrollY());
        // About is built by the client alone: not a single request reaches the server.
        assertEquals(0, server.getRequests().size());
        key(SOFT_LEFT);
        waitForScreen(HOME);
    }

    @Test
    public void undecodableReplyIsTriedAgainOnceThenOffersTryAgainAndReturnHome() throws Exception {
        long start = System.currentTimeMillis();
        midlet.handleEvent(2, 1, "broken", null);
        waitForScreen(103);
        // At least 2.5 s elapsed and exactly two requests to /broken together show one delayed
        // retry before the error screen appears.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        assertEquals(2, server.getRequestCount("/broken"));
        assertTrue(shows("server is currently unavailable"));
        assertTrue(texts().contains("return home"));
        // RIGHT moves the focus to "try again"; that retry again sends two requests, taking the
        // count from 2 to 4, and ends on screen 103.
        key(RIGHT);
        key(FIRE);   // "try again"
        waitFor("the request again", () -> server.getRequestCount("/broken") == 4 && screenId() == 103);
        key(FIRE);   // "return home" has the focus
        waitForScreen(HOME);
        // All four requests went to /broken, so going home made no request of its own.
        assertEquals(4, server.getRequests().size());
        open("chart", CHART);
        key(SOFT_LEFT);   // back leads home, not to the failed page
        waitForScreen(HOME);
        // Still 4: the back step from the chart did not request the failed page again.
        assertEquals(4, server.getRequestCount("/broken"));
    }

    @Test
    public void unreachableServerBeforeAHomeListOffersOnlyExit() throws Exception {
        ScreenBase home = PurchaseDialog.homeScreen;
        // With the saved home screen null, the error screen must offer only exit; the finally
        // block puts it back so a failed assertion cannot leave it null for later tests.
        PurchaseDialog.homeScreen = null;
        try {
            midlet.handleEvent(2, 1, "http://127.0.0.1:1/home", null);   // nothing listens there
            waitForScreen(103);
            assertTrue(shows("server is currently unavailable"));
            assertTrue(texts().contains("exit"));
            assertFalse(texts().contains("try again"));
            assertFalse(texts().contains("return home"));
        } finally {
            PurchaseDialog.homeScreen = home;
        }
    }

    @Test
    public void cacheablePageIsAnsweredFromTheRecordStore() throws Exception {
        midlet.handleEvent(2, 1, "cached", null);
        waitFor("the cached page", () -> shows("Cached page"));
        // The first opening reaches the server once, and the reply is then found in the
        // "HTTPCache" record store under its absolute URL.
        assertEquals(1, server.getRequestCount("/cached"));
        assertNotNull(RecordCache.open("HTTPCache", 256000).readRecord(server.getBaseUrl() + "/cached",
                new RecordEntry()));
        // fromHome clears the log here, so the zero below counts only the second opening.
        fromHome();
        midlet.handleEvent(2, 1, "cached", null);
        waitFor("the cached page", () -> shows("Cached page"));
        // The second opening is answered from the record store: the server receives nothing.
        assertEquals(0, server.getRequests().size());
    }

    @Test
    public void subscriberIdFromTheJadGoesWithEveryRequest() throws Exception {
        open("chart", CHART);
        key(SOFT_LEFT);   // back
        waitForScreen(HOME);
        List<Request> log = server.getRequests();
        // Opening the chart and going back give exactly two requests, and each must carry the
        // subscriber number in x-nm-subno.
        assertEquals(2, log.size());
        for (Request r : log) {
            assertEquals("15555550123", r.header("x-nm-subno"));
        }
    }
}
