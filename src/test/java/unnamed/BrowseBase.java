package unnamed;

/** What the browsing tests share: pressing a key that opens a page. */
abstract class BrowseBase extends MidletHarness {

    /** Presses a key and waits for the page of the given type it leads to. */
    static DetailScreen press(int code, int type) throws Exception {
        // Taken before the key, so the wait can tell the new page from this one.
        Panel before = screen();
        key(code);
        return waitForPage(before, type);
    }
}
