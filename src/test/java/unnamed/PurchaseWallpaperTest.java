/*
 * Buys a wallpaper: its buy link opens a confirmation without asking the server, and only the
 * confirmed buy sends /buy; back from the confirmation reloads the wallpaper page, and a second
 * back returns to the chart opened before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHART;
import static stub.Schema.NOTICE;
import static stub.Schema.WALLPAPER;

import org.junit.Test;

public class PurchaseWallpaperTest extends MidletHarness {

    /** Opens a wallpaper page as its link does, then the confirmation behind its buy button. */
    private static void openConfirmation() throws Exception {
        open("wallpaper?id=w03", WALLPAPER);
        Component buy = (Component) ((ScreenBase) screen()).sections.find("link");
        // Presses down at most five times, stopping once the link section's focusState reads 1.
        for (int i = 0; i < 5 && buy.focusState != 1; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitForScreen(101);
    }

    @Test
    public void wallpaperBuyIsConfirmedThenAnsweredUnpaid() throws Exception {
        openConfirmation();
        assertTrue(shows("buy wallpaper"));
        assertTrue(shows("<b>Blue Spiral</b><br/>Pixelhaus<br/><br/>$1.49"));
        assertTrue(texts().contains("back"));
        assertTrue(texts().contains("Buy for $1.49"));
        assertEquals(0, server.getRequestCount("/buy"));

        key(RIGHT);
        key(FIRE);
        waitForScreen(NOTICE);
        assertTrue(shows("Purchase not completed"));
        assertEquals(1, server.getRequestCount("/buy"));
        assertEquals("/buy?id=w03", lastLogged().uri);
    }

    @Test
    public void backReturnsToTheWallpaperAndThenToThePageBefore() throws Exception {
        open("chart", CHART);
        // The log is emptied after the chart so only the wallpaper visits are counted.
        server.clearRequests();
        openConfirmation();

        key(FIRE);      // "back", focused first
        waitForScreen(WALLPAPER);
        assertTrue(shows("Buy for $1.49"));
        key(SOFT_LEFT);
        waitForScreen(CHART);
        assertEquals(0, server.getRequestCount("/buy"));
        // Two wallpaper requests: opening it, and coming back to it from the confirmation.
        assertEquals(2, server.getRequestCount("/wallpaper"));
    }
}
