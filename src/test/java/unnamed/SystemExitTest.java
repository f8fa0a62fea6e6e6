package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static stub.Schema.HOME;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The exit confirmation, and the end of the MIDlet (one MIDlet per JVM, so in a class of its own). */
public class SystemExitTest extends MidletHarness {

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        key(SOFT_LEFT);   // "exit" on the home list
        waitForScreen(105);
        assertTrue(shows("Are you sure you want to exit the application?"));
        assertTrue(texts().contains("go back"));
        key(LEFT);   // from "exit" to "go back"
        key(FIRE);
        waitForScreen(HOME);
        // Choosing "go back" leaves the MIDlet running.
        assertNotNull(MIDletBridge.getMIDletContext(midlet));

        // SOFT_RIGHT is "menu" and opens screen 102.
        key(SOFT_RIGHT);
        waitForScreen(102);
        for (int i = 0; i < 6; i++) {
            key(DOWN);   // to "Exit" (client:exit)
        }
        key(FIRE);
        waitForScreen(105);
        key(FIRE);   // "exit" has the focus
        // Confirming exit ends the MIDlet, so its context goes away.
        waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
