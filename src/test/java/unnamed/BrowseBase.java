package unnamed;

import java.util.List;

/** What the browsing tests share: pressing a key that opens a page, the last request. */
abstract class BrowseBase extends MidletHarness {

    /** Presses a key and waits for the page of the given type it leads to. */
    static DetailScreen press(int code, int type) throws Exception {
        Panel before = screen();
        key(code);
        return waitForPage(before, type);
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
