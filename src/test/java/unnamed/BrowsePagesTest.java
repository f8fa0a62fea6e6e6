/*
 * Checks behaviour tied to particular page types, each opened by URI from the stub server. It
 * covers right-aligned links, a group kept out of the focus, radio items with a button row, and a
 * page without a left soft key label.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHOOSE;
import static stub.Schema.HELP;
import static stub.Schema.NOTICE;
import static stub.Schema.RATE;

import java.util.List;

import org.junit.Test;

public class BrowsePagesTest extends BrowseBase {

    @Test
    public void type30RightAlignsItsTwoLinksAtTheirOwnWidth() throws Exception {
        DetailScreen page = open("choose", CHOOSE);
        Widget link1 = page.sections.find("link1");
        Widget link2 = page.sections.find("link2");
        // Both links end at the content width, and being narrower than half of it shows they keep
        // their own width instead of stretching.
        assertEquals(page.contentPanel.contentWidth, link1.getX() + link1.width);
        assertEquals(page.contentPanel.contentWidth, link2.getX() + link2.width);
        assertTrue(link1.width < page.contentPanel.contentWidth / 2);
    }

    @Test
    public void type40KeepsTheFocusOutOfItsDontWantFocusGroup() throws Exception {
        DetailScreen page = open("help", HELP);
        Component group = (Component) page.sections.find("dontWantFocus");
        assertFalse(group.enabled);
        // Four Downs, each one checked, so the focus never lands inside the group at any step.
        for (int i = 0; i < 4; i++) {
            key(DOWN);
            assertFalse(all(group, Component.class).contains(focused()));
        }
    }

    @Test
    public void type42RadioItemsTakeAtMostTheWidthAndScroll() throws Exception {
        DetailScreen page = open("rate?id=r01", RATE);
        List<ToggleItem> radios = all(page.contentPanel, ToggleItem.class);
        // Eight radios in all: one group of three and one of five.
        assertEquals(3 + 5, radios.size());
        for (ToggleItem radio : radios) {
            assertTrue(radio.scrollable);
            assertEquals(0, radio.widthConstraint);
        }
        TitledBar[] buttons = {new TitledBar("Send", "button"), new TitledBar("Clear", "button"),
                new TitledBar("Skip", "button")};
        ((MenuLayout) page.sections.actions).arrangePair(page.contentPanel, buttons);
        assertSame(page.contentPanel, buttons[2].parent);
    }

    @Test
    public void type60HasNoLeftSoftKeyLabel() throws Exception {
        open("choose", CHOOSE);
        DetailScreen page = open("buy?id=w01", NOTICE);
        assertEquals(-1, page.leftSoftKey.getState());
        assertFalse(texts().contains("back"));
        // Counting requests before and after shows the left soft key sends nothing and the page
        // stays current; Back still returns to the choose page opened first.
        int requests = server.getRequests().size();
        key(SOFT_LEFT);
        assertSame(page, screen());
        assertEquals(requests, server.getRequests().size());
        press(BACK, CHOOSE);
    }
}
