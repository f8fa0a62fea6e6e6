/*
 * Opens the options menu with the right soft key from the home page and follows a menu link to the
 * chart page. It also checks that the same key closes the menu and gives the page back its earlier
 * focus. A client item in the menu leads to a screen of its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHART;
import static stub.Schema.HOME;

import org.junit.Test;

public class BrowseMenuTest extends BrowseBase {

    @Test
    public void theRightSoftKeyOpensTheMenuWhoseItemOpensItsPage() throws Exception {
        open("home", HOME);
        key(SOFT_RIGHT);
        waitForScreen(102);
        assertSame(PurchaseDialog.menuScreen, screen());
        for (String label : new String[] {"Home", "Search", "Featured", "Top chart", "Help", "About", "Exit"}) {
            assertTrue(label, texts().contains(label));
        }
        focusOn("chart");
        press(FIRE, CHART);
        assertEquals("GET /chart", lastRequest());
    }

    @Test
    public void closingTheMenuGivesThePageItsFocusAndAClientItemRunsItsAction() throws Exception {
        open("home", HOME);
        focusOn("category?cat=pop");
        key(SOFT_RIGHT);
        waitForScreen(102);
        // The same soft key closes the menu.
        key(SOFT_RIGHT);
        waitForScreen(HOME);
        assertEquals("category?cat=pop", focused().eventData);
        key(SOFT_RIGHT);
        waitForScreen(102);
        focusOn("client:about");
        key(FIRE);
        waitForScreen(104);
    }
}
