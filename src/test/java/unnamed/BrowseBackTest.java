package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BrowseBackTest extends BrowseBase {

    @Test
    public void theBackSoftKeyAndTheBackKeyReturnWithTheFocusWhereItWas() throws Exception {
        open("category?cat=rock", 20);
        focusOn("item?id=r03");
        press(FIRE, 21);
        HistoryEntry top = (HistoryEntry) ScreenStack.stack.peek();
        assertTrue(top.url.endsWith("/category?cat=rock"));
        int size = ScreenStack.stack.size();
        press(SOFT_LEFT, 20);
        assertEquals("GET /category?cat=rock", lastRequest());
        assertEquals("item?id=r03", focused().eventData);
        assertEquals(size - 1, ScreenStack.stack.size());
        press(FIRE, 21);
        press(BACK, 20);
        assertEquals("item?id=r03", focused().eventData);
    }

    @Test
    public void backPostsAgainAndClientBackReturnsToThePreviousPage() throws Exception {
        open("item?id=r01", 21);
        open("rate?id=r01", 42);
        focusOn("rate");
        press(FIRE, 60);
        stub.ContentServer.Request post = lastLogged();
        assertEquals("POST /rate", post.method + " " + post.uri);
        assertTrue(post.body, post.body.startsWith("id=r01&"));
        open("chart", 17);
        HistoryEntry top = (HistoryEntry) ScreenStack.stack.peek();
        assertEquals(1, top.requestMode);
        assertEquals(post.body, top.navData);
        press(SOFT_LEFT, 60);
        assertEquals("POST /rate", lastRequest());
        assertEquals(post.body, lastLogged().body);
        // "Back" is client:back: to the form the rating came from.
        focusOn("client:back");
        press(FIRE, 42);
        assertEquals("GET /rate?id=r01", lastRequest());
    }
}
