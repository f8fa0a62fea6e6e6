/*
 * Tests going back through the screen history. The back soft key and the back key both restore a
 * list with the focus on the item that was left. A page reached by POST is posted again with the
 * same body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHART;
import static stub.Schema.ITEM;
import static stub.Schema.LIST;
import static stub.Schema.NOTICE;
import static stub.Schema.RATE;

import org.junit.Test;

import stub.ContentServer.Request;

public class BrowseBackTest extends BrowseBase {

    @Test
    public void theBackSoftKeyAndTheBackKeyReturnWithTheFocusWhereItWas() throws Exception {
        open("category?cat=rock", LIST);
        focusOn("item?id=r03");
        press(FIRE, ITEM);
        // Opening the item pushed the list's URL onto the history stack.
        HistoryEntry top = (HistoryEntry) ScreenStack.stack.peek();
        assertTrue(top.url.endsWith("/category?cat=rock"));
        int size = ScreenStack.stack.size();
        press(SOFT_LEFT, LIST);
        assertEquals("GET /category?cat=rock", lastRequest());
        assertEquals("item?id=r03", focused().eventData);
        // Going back pops that entry.
        assertEquals(size - 1, ScreenStack.stack.size());
        press(FIRE, ITEM);
        press(BACK, LIST);
        assertEquals("item?id=r03", focused().eventData);
    }

    @Test
    public void backPostsAgainAndClientBackReturnsToThePreviousPage() throws Exception {
        open("item?id=r01", ITEM);
        open("rate?id=r01", RATE);
        focusOn("rate");
        press(FIRE, NOTICE);
        Request post = lastLogged();
        assertEquals("POST /rate", post.method + " " + post.uri);
        assertTrue(post.body, post.body.startsWith("id=r01&"));
        open("chart", CHART);
        HistoryEntry top = (HistoryEntry) ScreenStack.stack.peek();
        // The rate page came from a POST, so its history entry keeps mode 1 and the body to send
        // again.
        assertEquals(1, top.requestMode);
        assertEquals(post.body, top.navData);
        press(SOFT_LEFT, NOTICE);
        assertEquals("POST /rate", lastRequest());
        assertEquals(post.body, lastLogged().body);
        // "Back" is client:back: to the form the rating came from.
        focusOn("client:back");
        press(FIRE, RATE);
        assertEquals("GET /rate?id=r01", lastRequest());
    }
}
