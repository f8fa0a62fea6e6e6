/*
 * Buys ringtones from the preview page: the buy button leads to a confirmation for whichever
 * ringtone has the focus, its buy choice asks the server, and back returns to the same ringtone
 * without a purchase request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.Schema.NOTICE;
import static stub.Schema.PREVIEW;

import org.junit.Test;

public class PurchaseRingtoneTest extends MidletHarness {

    /** Opens the preview of the given ringtone, as its link does, and waits for its list. */
    private static MediaScreen openPreview(String id) throws Exception {
        open("preview?id=" + id, PREVIEW);
        waitFor("a focused ringtone", () -> focused() instanceof MenuItem);
        return (MediaScreen) screen();
    }

    /** Moves to the buy button, then presses fire on the focused ringtone. */
    private static void buy(final MediaScreen preview) throws Exception {
        key(RIGHT);
        // 103 is the state AudioControl reports once the buy button has the focus; firing in the
        // play state would start the clip instead.
        waitFor("buy selected", () -> preview.buttons.getState() == 103);
        key(FIRE);
        waitForScreen(101);
    }

    @Test
    public void ringtoneBuyOpensTheConfirmationForTheSelectedRingtone() throws Exception {
        MediaScreen preview = openPreview("r03");
        assertEquals("Static Summer", ((MenuItem) focused()).title);
        buy(preview);
        assertTrue(shows("buy ringtone"));
        assertTrue(shows("<b>Static Summer</b><br/>The Loud Hinges<br/><br/>$1.49"));
        assertTrue(texts().contains("Buy"));

        // The confirmation focuses "back" first, so one press right reaches the buy choice.
        key(RIGHT);
        key(FIRE);
        waitForScreen(NOTICE);
        assertTrue(shows("Purchase not completed"));
        assertEquals("/buy?id=r03", lastLogged().uri);
    }

    @Test
    public void buyOnAnotherRingtoneConfirmsThatOneAndBackReturnsToIt() throws Exception {
        MediaScreen preview = openPreview("r03");
        for (int i = 0; i < 3 && !"Night Shift".equals(((MenuItem) focused()).title); i++) {
            key(DOWN);      // a key may first scroll the list
        }
        // Counted before the buy so the final check shows that going back sends no request to
        // /buy.
        int bought = server.getRequestCount("/buy");
        buy(preview);
        assertTrue(shows("<b>Night Shift</b><br/>Brass Tacks<br/><br/>$1.99"));
        assertTrue(texts().contains("buy?id=r04"));

        key(FIRE);      // "back", focused first
        waitForScreen(PREVIEW);
        waitFor("the ringtone selected again", () -> focused() instanceof MenuItem
                && "Night Shift".equals(((MenuItem) focused()).title));
        // The preview keeps Night Shift's place in its list as index 3.
        assertEquals(3, ((MediaScreen) screen()).trackIndex);
        assertEquals(bought, server.getRequestCount("/buy"));
    }
}
