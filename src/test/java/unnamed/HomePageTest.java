/*
 * Checks the first screen after the harness starts the MIDlet: the opening request asks for a new
 * session, and the home list shows its title, entries, link data and soft keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomePageTest extends MidletHarness {
    @Test
    public void startShowsTheHomeList() throws Exception {
        assertTrue(screen() instanceof DetailScreen);
        assertEquals("/home?newsession=true", server.getRequests().get(0).uri);
        assertTrue(shows("Dorromex"));
        assertTrue(shows("Ringtones and wallpapers"));
        assertTrue(shows("Rock ringtones"));
        assertTrue(shows("category?cat=rock"));
        assertTrue(texts().contains("exit"));
        assertTrue(texts().contains("menu"));
    }
}
