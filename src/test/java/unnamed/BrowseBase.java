package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

/** What the browsing tests share: opening pages, moving the focus, finding widgets on a screen. */
abstract class BrowseBase extends MidletHarness {

    /** Presses a key and waits for the page of the given type it leads to. */
    static DetailScreen press(int code, int type) throws Exception {
        Panel before = screen();
        key(code);
        return waitForPage(before, type);
    }

    /** Moves the focus down, then up, until the focused component carries the given event data. */
    static void focusOn(Object data) throws Exception {
        for (int i = 0; i < 60 && !data.equals(focused().eventData); i++) {
            key(i < 30 ? DOWN : UP);
        }
        assertEquals(data, focused().eventData);
    }

    /** Every widget of the given class under w, in tree order. */
    static <T> List<T> all(Widget w, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(w)) {
            out.add(type.cast(w));
        }
        for (Object child : w.children) {
            out.addAll(all((Widget) child, type));
        }
        return out;
    }

    /** The last request the server received, e.g. "GET /chart". */
    static String lastRequest() {
        stub.ContentServer.Request r = lastLogged();
        return r.method + " " + r.uri;
    }

    static stub.ContentServer.Request lastLogged() {
        List<stub.ContentServer.Request> log = server.getRequests();
        return log.get(log.size() - 1);
    }
}
