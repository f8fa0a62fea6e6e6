package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stub.Schema.ITEM;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** External links: the URL goes to the platform and the MIDlet ends (so in a class of its own). */
public class SystemExternalLinkTest extends MidletHarness {

    @Test
    public void externalLinkHandsItsUrlToThePlatformAndExits() throws Exception {
        final List<String> platform = new ArrayList<String>();
        // headless MicroEmulator reports platformRequest as an info message
        Message.addListener((level, title, text, thrown) -> platform.add(text));
        open("item?id=r01", ITEM);
        List<Component> links = new ArrayList<Component>();
        for (Component c : all(((ScreenBase) screen()).panel, Component.class)) {
            if (c.eventCode == 99) links.add(c);
        }
        assertEquals(2, links.size());   // "Artist site" (variant 99) and "Open in browser" (98)
        // ContentServer.item gives both links the same absolute URL, built from the server's base
        // URL, so the expected value is built the same way.
        String url = server.getBaseUrl() + "/external?id=r01";
        assertEquals(url, links.get(0).eventData);
        assertEquals(url, links.get(1).eventData);

        midlet.handleEvent(2, 99, " ", null);   // a blank URL is ignored
        assertEquals(ITEM, screenId());
        // The MIDlet context is still set, so the blank URL neither ended the MIDlet nor left the
        // item screen.
        assertNotNull(MIDletBridge.getMIDletContext(midlet));

        screen().restoreFocusPath(Panel.buildPath(links.get(0)));
        key(FIRE);
        waitFor("the platform request", () -> platform.size() > 0);
        assertTrue(platform.get(0).endsWith(" " + url));
        waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null);
        // The URL went to the platform, not over the MIDlet's HTTP connection, so the server never
        // saw it.
        assertEquals(0, server.getRequestCount("/external"));
    }
}
