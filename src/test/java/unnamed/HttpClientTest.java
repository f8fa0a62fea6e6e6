/*
 * Drives HttpClient directly against the stub content server and checks, through the server's
 * request log, how it follows redirects, stops a redirect loop, revalidates an expired cached page
 * with a 304, retries a short body and leaves some pages uncached. Each test starts from an
 * emptied log, so indexes and counts cover that test alone.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static stub.Schema.CHART;
import static stub.Schema.LIST;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stub.ContentServer.Request;

/** HttpClient against the stub: redirects, 304, the retry of a short body, what the cache keeps. */
public class HttpClientTest extends MidletHarness {
    /**
     * An empty header table handed to every fetch and load.
     */
    private final Hashtable headers = new Hashtable();
    private String base;

    @Before
    public void clear() {
        base = server.getBaseUrl();
        server.clearRequests();
    }

    @Test
    public void redirectsAreFollowedAsGet() {
        HttpClient http = new HttpClient();
        // The log then holds the redirect at index 0 and the chart at 1, so the POST below lands
        // at index 2 and its redirected GET at 3.
        byte[] page = http.fetch("GET", base + "/redirect?to=chart", headers, null);
        assertEquals(base + "/chart", http.redirectLocation);
        assertEquals(CHART, page[0]);

        page = http.fetch("POST", base + "/search", headers, "q=glass".getBytes());
        assertEquals(base + "/results?q=glass", http.redirectLocation);
        assertEquals(LIST, page[0]);
        List<Request> log = server.getRequests();
        assertEquals("POST /search", log.get(2).method + " " + log.get(2).uri);
        assertEquals("GET /results?q=glass", log.get(3).method + " " + log.get(3).uri);
        // The POST's form body is not carried over to the GET that the redirect leads to.
        assertEquals("", log.get(3).body);
    }

    @Test(timeout = 10000)
    public void aRedirectLoopEnds() throws Exception {
        // Port 0 lets the system pick a free loopback port; each answer is a 302 back to the same
        // URL, so the client never reaches a page.
        HttpServer loop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String self = "http://127.0.0.1:" + loop.getAddress().getPort() + "/";
        AtomicInteger asked = new AtomicInteger();
        loop.createContext("/", ex -> {
            asked.incrementAndGet();
            ex.getResponseHeaders().set("Location", self);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        loop.start();
        try {
            new HttpClient().fetch("GET", self, headers, null);
            fail();
        } catch (Exception e) {
            // The client is expected to give up with an exception after the sixth request.
            assertEquals(6, asked.get());
        } finally {
            loop.stop(0);
        }
    }

    @Test
    public void expiredPageIsAskedForAgainAndA304ReusesTheKeptBody() throws Exception {
        byte[] first = new HttpClient().load(base + "/cached?ttl=1", headers);
        Thread.sleep(1500);   // past its Expires
        byte[] again = new HttpClient().load(base + "/cached?ttl=1", headers);
        assertArrayEquals(first, again);
        List<Request> log = server.getRequests();
        assertEquals(2, log.size());
        // The second request revalidates with the entity tag kept from the first answer, and the
        // 304 lets the kept body be returned.
        assertTrue(log.get(1).header("If-None-Match").startsWith("\"cached-"));
        Thread.sleep(1500);   // past the Expires that the 304 gave
        assertArrayEquals(first, new HttpClient().load(base + "/cached?ttl=1", headers));
        // A third request shows the 304 set a fresh expiry that has since run out.
        assertEquals(3, server.getRequests().size());
    }

    @Test
    public void shortBodyIsTriedThreeTimes() {
        try {
            new HttpClient().fetch("GET", base + "/short", headers, null);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
        assertEquals(3, server.getRequestCount("/short"));
    }

    @Test
    public void otherContentAndNoCachePagesAreNotKept() throws Exception {
        for (int i = 0; i < 2; i++) {
            new HttpClient().load(base + "/external", headers);   // text/html
            new HttpClient().load(base + "/help", headers);       // Cache-Control: no-cache
        }
        // Two requests for each path over two rounds means neither page was served from the cache.
        assertEquals(2, server.getRequestCount("/external"));
        assertEquals(2, server.getRequestCount("/help"));
    }
}
