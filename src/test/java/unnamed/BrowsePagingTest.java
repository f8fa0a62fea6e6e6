/*
 * Turns result pages with the pager buttons, the Left and Right keys, and page links inside the
 * content. Each step checks the request URI and the range label, which for the 13-entry rock
 * category reads 1-10, then 11-13.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stub.Schema.LIST;
import static stub.Schema.PAGES;

import org.junit.Test;

public class BrowsePagingTest extends BrowseBase {

    @Test
    public void pagerButtonsAndTheLeftAndRightKeysTurnThePages() throws Exception {
        open("category?cat=rock", LIST);
        // The first page shows only the next-page button, and the last page only the previous one.
        assertTrue(shows("1-10 of 13 results"));
        assertTrue(texts().contains(">>"));
        assertFalse(texts().contains("<<"));
        press(RIGHT, LIST);
        assertEquals("GET /category?cat=rock&page=2", lastRequest());
        assertTrue(shows("11-13 of 13 results"));
        assertTrue(texts().contains("<<"));
        assertFalse(texts().contains(">>"));
        press(LEFT, LIST);
        assertEquals("GET /category?cat=rock&page=1", lastRequest());
    }

    @Test
    public void pageType33ShowsPageLinksInTheContent() throws Exception {
        DetailScreen page = open("browse?cat=rock", PAGES);
        assertFalse(texts().contains(">>"));
        focusOn("browse?cat=rock&page=2");
        assertTrue(page.contentPanel.children.contains(focused()));
        press(FIRE, PAGES);
        assertTrue(shows("11-13 of 13 results"));
        focusOn("browse?cat=rock&page=1");
        assertTrue(shows("previous page"));
    }

    @Test
    public void theRangeLabelCountsTheEntriesShown() throws Exception {
        // One entry or none shows only the count, and "result" stays singular even for 0; four
        // entries on a single page read 1-4 of 4.
        open("results?q=glass", LIST);
        assertTrue(texts().contains("1 result"));
        open("results?q=nothing+like+it", LIST);
        assertTrue(texts().contains("0 result"));
        open("category?cat=classic", LIST);
        assertTrue(texts().contains("1-4 of 4 results"));
    }
}
