package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BrowseMenuTest extends BrowseBase {

    @Test
    public void theRightSoftKeyOpensTheMenuWhoseItemOpensItsPage() throws Exception {
        open("home", 11);
        key(SOFT_RIGHT);
        waitForScreen(102);
        assertSame(PurchaseDialog.menuScreen, screen());
        for (String label : new String[] {"Home", "Search", "Featured", "Top chart", "Help", "About", "Exit"}) {
            assertTrue(label, texts().contains(label));
        }
        focusOn("chart");
        press(FIRE, 17);
        assertEquals("GET /chart", lastRequest());
    }

    @Test
    public void closingTheMenuGivesThePageItsFocusAndAClientItemRunsItsAction() throws Exception {
        open("home", 11);
        focusOn("category?cat=pop");
        key(SOFT_RIGHT);
        waitForScreen(102);
        key(SOFT_RIGHT);
        waitForScreen(11);
        assertEquals("category?cat=pop", focused().eventData);
        key(SOFT_RIGHT);
        waitForScreen(102);
        focusOn("client:about");
        key(FIRE);
        waitForScreen(104);
    }
}
