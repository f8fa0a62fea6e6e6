/*
 * Opens the featured page from the home list and checks its banner, that focus skips the entry
 * without links, and that choosing another entry plays its clip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static stub.Schema.FEATURED;

import org.junit.Test;

/** The featured page (36): its banner over the list; an entry without links can't be chosen; an entry plays. */
public class MediaFeaturedTest extends MidletHarness {

    @Test
    public void featuredBannerListAndAnEntryPlays() throws Exception {
        // At most five presses down, stopping early once the focused component carries the
        // "featured" event data.
        for (int i = 0; i < 5 && !"featured".equals(focused().eventData); i++) {
            key(DOWN);
        }
        key(FIRE);
        waitForScreen(FEATURED);
        assertTrue(shows("Now playing: Glass Harbour - Mina Soleil"));
        assertTrue(shows("item?id=p01"));
        ScrollingText none = MediaPreviewTest.entry("More tracks coming soon");
        assertTrue(none instanceof ProductEntry);
        for (int i = 0; i < 12; i++) {
            key(DOWN);
            assertNotSame(none, focused());
        }
        // Emptied so the clip request is the first one logged.
        server.clearRequests();
        MediaPreviewTest.focusEntry("Copper Kettle - The Loud Hinges");
        key(FIRE);
        MediaPreviewTest.waitForTheClip();
        assertTrue(shows("Now playing: Copper Kettle - The Loud Hinges"));
        assertEquals("/clip?id=r01&mimetype=audio/x-wav", server.getRequests().get(0).uri);
    }
}
