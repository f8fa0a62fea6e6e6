/*
 * Follows links through the stub server and checks where pages with and without a stored layout
 * place their widgets. The list page has no entry in midlet.layouts and lays out one link per
 * line. The choose, grid and help pages come from stored layouts, whose spacers, grids and groups
 * are sized by their specs. The last test clears a grid's focused child by hand to check which
 * cell Up picks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHOOSE;
import static stub.Schema.HELP;
import static stub.Schema.HOME;
import static stub.Schema.LIST;
import static stub.Schema.PAGES;

import java.util.List;

import org.junit.Test;

public class BrowseLinksTest extends BrowseBase {

    @Test
    public void aListLinkOpensAPageListedFromItsFourthFieldWithoutStoredLayout() throws Exception {
        open("home", HOME);
        focusOn("category?cat=rock");
        DetailScreen page = press(FIRE, LIST);
        assertEquals("GET /category?cat=rock", lastRequest());
        assertNull(midlet.layouts.entries.get(new Byte((byte) LIST)));
        // The fourth field, the collection, gives one link a line under the subtitle, in a bordered
        // panel whose thin top margin leaves room for the subtitle.
        List<TextLabel> labels = all(page.contentPanel, TextLabel.class);
        // Eleven labels: index 0, then the ten item links r01 to r10.
        assertEquals(11, labels.size());
        assertEquals("item?id=r01", labels.get(1).eventData);
        assertEquals("item?id=r10", labels.get(10).eventData);
        assertEquals(labels.get(1).getX(), labels.get(2).getX());
        assertTrue(labels.get(2).getY() > labels.get(1).getY());
        assertEquals(1, page.contentPanel.borderTop);
        assertEquals(0, page.contentPanel.marginTop);
    }

    @Test
    public void aStoredLayoutBuildsItsSpacersGridsAndGroups() throws Exception {
        DetailScreen choose = open("choose", CHOOSE);
        // The choose page's second ScrollBar is 6 pixels high, as its layout entry sets.
        assertEquals(6, all(choose.contentPanel, ScrollBar.class).get(1).height);
        focusOn("browse?cat=rock");
        DetailScreen grid = press(FIRE, PAGES);
        // Cells 0 and 1 share a row, and cell 2 starts the next row at cell 0's x, so the grid has
        // two columns. Right then Down from r01 therefore lands on r02, then r04.
        List<TextLabel> cells = all(grid.contentPanel, TextLabel.class).subList(1, 11);
        assertEquals("item?id=r01", cells.get(0).eventData);
        assertEquals(cells.get(0).getY(), cells.get(1).getY());
        assertTrue(cells.get(1).getX() > cells.get(0).getX());
        assertEquals(cells.get(0).getX(), cells.get(2).getX());
        assertTrue(cells.get(2).getY() > cells.get(0).getY());
        focusOn("item?id=r01");
        key(RIGHT);
        assertEquals("item?id=r02", focused().eventData);
        key(DOWN);
        assertEquals("item?id=r04", focused().eventData);
        // The group marked "*" takes the height the "-" group below it leaves.
        DetailScreen help = open("help", HELP);
        ScrollBar text = help.sections.findRow("dontWantFocus");
        ScrollBar contact = help.sections.findRow("contact");
        // The text and contact groups stack with no gap. Contact ends at the content panel's inner
        // height, and its inner height equals its content height.
        assertEquals(text.getY() + text.height, contact.getY());
        assertEquals(help.contentPanel.innerHeight, contact.getY() + contact.height);
        assertEquals(contact.getContentHeight(), contact.innerHeight);
    }

    @Test
    public void upInAContainerWithoutFocusedItemTakesItsLastVisibleItem() throws Exception {
        open("browse?cat=pop", PAGES);
        focusOn("item?id=p03");
        // Clearing the focused child by hand leaves a container that has the focus but no focused
        // item.
        Component grid = (Component) focused().parent;
        grid.focusedChild.setFocused(false);
        grid.focusedChild = null;
        Widget last = null;
        // Scans every child, so last ends up as the final visible cell in child order.
        for (Object cell : grid.children) {
            last = grid.isChildVisible((Widget) cell) ? (Widget) cell : last;
        }
        key(UP);
        assertEquals(last, focused());
    }
}
