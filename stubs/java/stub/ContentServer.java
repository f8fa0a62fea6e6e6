package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static stub.Schema.*;

/**
 * Stand-in for the content server, which can't be had. Every page is built per request from the
 * catalogue data file (stubs/catalogue.txt, read again when it changes) and encoded as the client
 * reads it: the page type byte, then the fields in template order (Schema). Purchases go to the
 * Billing stand-in, which never pays. Images and audio clips are generated. It binds 127.0.0.1
 * only and logs every request it receives, for tests.
 *
 *   java stub.ContentServer [port [catalogue]]       serve (18765, stubs/catalogue.txt)
 *   java stub.ContentServer --write-config DIR       write DIR/templates.config and layout.config
 *
 * In a test: ContentServer s = new ContentServer(new File("stubs/catalogue.txt"), 0); s.start();
 * ... s.getPort(), s.getRequests(), s.getRequestCount("/home"), s.setPaid(true) ...; s.stop();
 */
public final class ContentServer {

    public static final int DEFAULT_PORT = 18765;
    public static final String PAGE_CONTENT_TYPE = "application/x-dorromex";
    static final int PAGE_SIZE = 10;
    private static final String CHARSET = "UTF-8";   // the client's UrlEncoder sends UTF-8 bytes

    /** One request as received: header names are lower-case, the body is decoded as UTF-8. */
    public static final class Request {
        public final String method, uri, path, body;
        public final Map<String, String> headers;

        Request(String method, String uri, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.uri = uri;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String toString() {
            return method + " " + uri + " " + headers + (body.length() > 0 ? " body=" + body : "");
        }
    }

    private final File catalogueFile;
    private final int requestedPort;
    private final Billing billing = new Billing();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<String, byte[]>();
    private HttpServer server;
    private ExecutorService pool;
    private Catalogue catalogue;
    private long catalogueStamp = -1;

    /** port 0 picks a free port. */
    public ContentServer(File catalogue, int port) {
        this.catalogueFile = catalogue;
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        catalogue();
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        server = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 16);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the prefix of the absolute URLs the server hands out. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** A copy of the log, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** Requests received for a path (no query), e.g. "/home". */
    public synchronized int getRequestCount(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    /** Empties the log and the counters. */
    public synchronized void clearRequests() {
        requests.clear();
        counts.clear();
    }

    /** Only way to make the billing stand-in answer "paid"; not reachable over HTTP. */
    public void setPaid(boolean paid) {
        billing.setPaid(paid);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), CHARSET);
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            synchronized (this) {
                requests.add(new Request(ex.getRequestMethod(), path + (query == null ? "" : "?" + query),
                        path, headers, body));
                counts.put(path, getRequestCount(path) + 1);
            }
            Map<String, List<String>> params = parse(query);
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parse(body));
            }
            route(ex, path, params);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, List<String>> p) throws IOException {
        Catalogue c = catalogue();
        boolean post = "POST".equals(ex.getRequestMethod());
        Item item = c.items.get(one(p, "id"));
        if (path.equals("/home") || path.equals("/")) {
            sendPage(ex, 200, home(c));
        } else if (path.equals("/category") || path.equals("/browse")) {
            Category cat = c.categories.get(one(p, "cat"));
            if (cat == null) {
                notFound(ex);
                return;
            }
            List<Item> items = new ArrayList<Item>();
            for (Item i : c.items.values()) {
                if (i.cat.equals(cat.id)) {
                    items.add(i);
                }
            }
            sendPage(ex, 200, listPage(path.equals("/category") ? LIST : PAGES, cat.name,
                    path.substring(1) + "?cat=" + enc(cat.id), items, p));
        } else if (path.equals("/chart")) {
            sendPage(ex, 200, chart(c));
        } else if (path.equals("/item") && item != null) {
            sendPage(ex, 200, item(c, item));
        } else if (path.equals("/wallpaper") && item != null) {
            sendPage(ex, 200, wallpaper(item));
        } else if (path.equals("/preview") && (item == null || item.ringtone)) {
            byte[] body = preview(c, item, one(p, "cat"), "true".equals(one(p, "autoplay")));
            if (body == null) {
                notFound(ex);
            } else {
                sendPage(ex, 200, body);
            }
        } else if (path.equals("/clip") && item != null) {
            send(ex, 200, "audio/x-wav", clip(item), "Cache-Control", "no-cache");
        } else if (path.equals("/nopreview") && item != null) {
            // Where a "warn" play link leads instead of a clip.
            sendPage(ex, 200, notice("No preview", "There is no preview of " + item.title + " for this phone.", "home"));
        } else if (path.equals("/featured")) {
            sendPage(ex, 200, featured(c));
        } else if (path.equals("/choose")) {
            sendPage(ex, 200, choose(c));
        } else if (path.equals("/help")) {
            sendPage(ex, 200, help());
        } else if (path.equals("/rate") && item != null) {
            if (post) {
                sendPage(ex, 200, rated(item, one(p, "stars"), one(p, "verdict")));
            } else {
                sendPage(ex, 200, rate(item));
            }
        } else if (path.equals("/search")) {
            if (post) {
                redirect(ex, "/results?" + searchQuery(p));
            } else {
                sendPage(ex, 200, searchForm(c));
            }
        } else if (path.equals("/results")) {
            String q = searchQuery(p);
            String url = "results" + (q.isEmpty() ? "" : "?" + q);
            sendPage(ex, 200, listPage(LIST, "Search results", url, find(c, p), p));
        } else if (path.equals("/buy") && item != null) {
            sendPage(ex, 200, billing.answer(item.title + " by " + item.artist, item.price()));
        } else if (path.equals("/cached")) {
            cached(ex, one(p, "ttl"));
        } else if (path.equals("/redirect")) {
            String to = one(p, "to");
            redirect(ex, to.isEmpty() ? "/home" : to.startsWith("/") ? to : "/" + to);
        } else if (path.equals("/broken")) {
            // A page type with no template, then text: the client's decoder fails on it.
            send(ex, 200, PAGE_CONTENT_TYPE, "\u007fnot a page".getBytes(CHARSET), "Cache-Control", "no-cache");
        } else if (path.equals("/short")) {
            // A reply cut short: Content-Length promises the whole page, half of it is sent.
            byte[] body = notice("Short page", "The connection drops halfway through this page.", "home");
            ex.getResponseHeaders().set("Content-Type", PAGE_CONTENT_TYPE);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body, 0, body.length / 2);
            ex.close();   // the server drops the connection, as the rest never comes
        } else if (path.equals("/external")) {
            send(ex, 200, "text/html", "<html><body>Dorromex</body></html>".getBytes(CHARSET));
        } else {
            notFound(ex);
        }
    }

    /** A page that changes: never kept by the client's cache. */
    private void sendPage(HttpExchange ex, int code, byte[] body) throws IOException {
        send(ex, code, PAGE_CONTENT_TYPE, body, "Cache-Control", "no-cache");
    }

    private void notFound(HttpExchange ex) throws IOException {
        sendPage(ex, 404, notice("Not found", "There is no such page.", "home"));
    }

    private void redirect(HttpExchange ex, String pathAndQuery) throws IOException {
        ex.getResponseHeaders().set("Location", getBaseUrl() + pathAndQuery);
        ex.sendResponseHeaders(302, -1);
    }

    /** Cacheable: Expires ttl seconds ahead (default 3600), an ETag, and 304 on a matching If-None-Match. */
    private void cached(HttpExchange ex, String ttl) throws IOException {
        byte[] body = notice("Cached page", "This page carries an ETag and an Expires date.", "home");
        String etag = "\"cached-" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
        long seconds = ttl.matches("\\d+") ? Long.parseLong(ttl) : 3600;
        Headers h = ex.getResponseHeaders();
        h.set("ETag", etag);
        h.set("Expires", httpDate(ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(seconds)));
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            ex.sendResponseHeaders(304, -1);
        } else {
            send(ex, 200, PAGE_CONTENT_TYPE, body);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String... headers)
            throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if (!h.containsKey("Date")) {
            h.set("Date", httpDate(ZonedDateTime.now(ZoneOffset.UTC)));
        }
        for (int i = 0; i < headers.length; i += 2) {
            h.set(headers[i], headers[i + 1]);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static String httpDate(ZonedDateTime t) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(t);
    }

    // ---- pages ----

    private byte[] home(Catalogue c) throws IOException {
        List<V> links = list(link(1, "Featured", "featured"), link(2, "Top chart", "chart"));
        for (Category cat : c.categories.values()) {
            links.add(link(0, cat.name, (cat.ringtones ? "category" : "browse") + "?cat=" + enc(cat.id)));
        }
        links.add(link(0, "Pick a section", "choose"));
        links.add(link(0, "Search", "search"));
        links.add(link(0, "Help", "help"));
        List<V> menu = list(link(0, "Home", "home"), link(0, "Search", "search"),
                link(0, "Featured", "featured"), link(0, "Top chart", "chart"), link(0, "Help", "help"),
                link(0, "About", "client:about"), link(0, "Exit", "client:exit"));
        return page(HOME, "title", text(c.setting("title")), "subtitle", text(c.setting("subtitle")),
                "ticker", text(c.setting("ticker")), "collection", coll(links), "thirdCollection", coll(menu));
    }

    /** A paged list (10 a page, ?page=N from 1) of item links; subtitle "#SUBTITLE#" shows the range. */
    private byte[] listPage(int type, String title, String url, List<Item> items, Map<String, List<String>> p)
            throws IOException {
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = one(p, "page").matches("\\d+") ? Integer.parseInt(one(p, "page")) : 1;
        page = Math.max(1, Math.min(page, pages));
        int start = (page - 1) * PAGE_SIZE;
        List<V> links = new ArrayList<V>();
        for (Item i : items.subList(start, Math.min(start + PAGE_SIZE, items.size()))) {
            links.add(link(0, i.title + " - " + i.artist, "item?id=" + enc(i.id)));
        }
        String sep = url.indexOf('?') < 0 ? "?" : "&";
        String prev = page > 1 ? url + sep + "page=" + (page - 1) : "";
        String next = page < pages ? url + sep + "page=" + (page + 1) : "";
        return page(type, "title", text(title), "subtitle", text("#SUBTITLE#"), "ticker", text(""),
                "collection", coll(items.size(), start, links, prev, next));
    }

    private byte[] chart(Catalogue c) throws IOException {
        List<V> rows = new ArrayList<V>();
        for (String[] entry : c.chart) {
            Item i = c.items.get(entry[0]);
            rows.add(record(CHART_ROW, "col1", text(String.valueOf(rows.size() + 1)), "col2", text(entry[1]),
                    "col3", link(0, i.title + " - " + i.artist, "item?id=" + enc(i.id))));
        }
        return page(CHART, "title", text("Top chart"), "subtitle", text("This week's top " + rows.size()),
                "ticker", text("Updated every Monday"), "collection", coll(rows));
    }

    /** The detail page: image, info text, detail, two links, paired list, table, strip and external links. */
    private byte[] item(Catalogue c, Item it) throws IOException {
        List<Item> near = new ArrayList<Item>();   // the item, then up to 4 more of its category
        near.add(it);
        for (Item i : c.items.values()) {
            if (i.cat.equals(it.cat) && i != it && near.size() < 5) {
                near.add(i);
            }
        }
        List<V> more = new ArrayList<V>();
        List<V> strip = new ArrayList<V>();
        for (Item i : near) {
            if (i != it) {
                more.add(link(0, i.title, "item?id=" + enc(i.id)));   // the menu opens at x 100: short labels
            }
            strip.add(imageLink(3, i.title, "item?id=" + enc(i.id), png(40, 40, i.color())));
        }
        String category = c.categories.get(it.cat).name;
        // The table wraps col1 and keeps a narrow column on the right for col2, so col2 is short.
        List<V> table = list(record(ROW, "col1", text("Price"), "col2", text(it.price())),
                record(ROW, "col1", text("Rating"), "col2", text(it.rating + "/5")),
                record(ROW, "col1", text("Format"), "col2", text(it.ringtone ? "WAV" : "PNG")));
        String external = getBaseUrl() + "/external?id=" + enc(it.id);
        return page(ITEM, "title", text(it.title), "subtitle", text(it.artist),
                "ticker", text(it.price() + ", rated " + it.rating + " of 5"),
                "image", image(it.ringtone ? png(40, 40, it.color()) : png(48, 64, it.color())),
                "info", text("<b>" + it.title + "</b><br>by " + it.artist + "<br>" + category + "<br>"
                        + it.price() + ", rated " + it.rating + " of 5<br><br>" + (it.ringtone
                        ? "Preview the ringtone before you buy it; it plays as your ringer once bought."
                        : "View the wallpaper before you buy it; it fits the phone's screen.")),
                "detail", record(DETAIL, "detail", text(it.title + " costs " + it.price() + "."),
                        "link", link(0, "Top chart", "chart")),
                "links", record(TWO_LINKS,
                        "link1", it.ringtone ? link(0, "Preview", "preview?id=" + enc(it.id))
                                : link(0, "View", "wallpaper?id=" + enc(it.id)),
                        "link2", link(0, "Buy", "buy?id=" + enc(it.id))),
                "more", record(PAIRED, "text", text("More in " + category), "collection", coll(more)),
                "table", coll(table), "strip", coll(strip),
                "rate", link(0, "Rate this", "rate?id=" + enc(it.id)),
                "site", link(99, "Artist site", external), "web", link(98, "Open in browser", external),
                "copyright", text(c.setting("copyright")));
    }

    private byte[] wallpaper(Item it) throws IOException {
        return page(WALLPAPER, "title", text("Wallpaper"), "subtitle", text(it.title), "ticker", text(""),
                "image", image(png(48, 64, it.color())), "name", text(it.title), "artist", text(it.artist),
                "price", wrap(text(it.price())), "link", link(2, "Buy for " + it.price(), "buy?id=" + enc(it.id)));
    }

    /** Ringtones of the item's category (or ?cat=, or all), index = the item's place; null if none. */
    private byte[] preview(Catalogue c, Item it, String cat, boolean autoplay) throws IOException {
        String catId = it != null ? it.cat : cat;
        List<V> tracks = new ArrayList<V>();
        int index = 0;
        for (Item i : c.items.values()) {
            if (i.ringtone && (catId.isEmpty() || i.cat.equals(catId))) {
                if (i == it) {
                    index = tracks.size();
                }
                tracks.add(record(TRACK, "linkName", text(i.title + " - " + i.artist), "title", text(i.title),
                        "artist", text(i.artist), "price", text(i.price()),
                        "playLink", i.preview.equals("warn") ? link(0, "warn", "nopreview?id=" + enc(i.id))
                                : link(0, autoplay ? "start" : i.preview, clipUrl(i)),
                        "purchaseLink", link(0, "Buy", "buy?id=" + enc(i.id))));
            }
        }
        if (tracks.isEmpty()) {
            return null;
        }
        Category named = c.categories.get(catId);
        return page(PREVIEW, "title", text("Ringtone preview"),
                "subtitle", text(named != null ? named.name : "All ringtones"), "ticker", text(""),
                "collection", coll(tracks), "index", text(String.valueOf(index)));
    }

    private byte[] featured(Catalogue c) throws IOException {
        List<V> entries = new ArrayList<V>();
        Item first = null;
        for (String[] f : c.featured) {
            Item i = c.items.get(f[0]);
            if (i == null) {
                entries.add(record(PRODUCT, "linkName", text(f[1]), "playLink", link(0, "", ""),
                        "purchaseLink", link(0, "", "")));
                continue;
            }
            first = first == null ? i : first;
            entries.add(record(PRODUCT, "linkName", text(i.title + " - " + i.artist),
                    "playLink", link(0, "play", i.ringtone ? clipUrl(i) : ""),
                    "purchaseLink", link(0, "buy", "buy?id=" + enc(i.id))));
        }
        V banner = record(BANNER, "image", image(png(40, 40, first != null ? first.color() : 0x808080)),
                "text", text(c.setting("featured")),
                "link", first != null ? link(0, "Details", "item?id=" + enc(first.id)) : link(0, "", "client:none"),
                "rate", text(c.setting("rating")));
        return page(FEATURED, "title", text("Featured"), "subtitle", text("Hand-picked this week"),
                "ticker", text(""), "featured", banner, "collection", coll(entries));
    }

    private byte[] choose(Catalogue c) throws IOException {
        String tones = "", walls = "";
        for (Category cat : c.categories.values()) {
            tones = tones.isEmpty() && cat.ringtones ? "browse?cat=" + enc(cat.id) : tones;
            walls = walls.isEmpty() && !cat.ringtones ? "browse?cat=" + enc(cat.id) : walls;
        }
        return page(CHOOSE, "title", text("Browse"), "subtitle", text("Pick a section"), "ticker", text(""),
                "text", text("Ringtones or wallpapers?"), "link1", link(0, "Ringtones", tones),
                "link2", link(0, "Wallpapers", walls));
    }

    private byte[] help() throws IOException {
        return page(HELP, "title", text("Help"), "subtitle", text("How it works"), "ticker", text(""),
                "help", text("Pick a category, open an item, then <b>preview</b> or <b>buy</b> it.<br>"
                        + "Left and right turn the pages of a list."),
                "contact", text("Questions? Customer care is listed under About."));
    }

    private byte[] rate(Item it) throws IOException {
        String[][] stars = new String[5][];
        for (int i = 0; i < 5; i++) {
            stars[i] = new String[] {(i + 1) + (i == 0 ? " star" : " stars"), String.valueOf(i + 1),
                    i + 1 == it.rating ? "selected" : ""};
        }
        return page(RATE, "title", text("Rate"), "subtitle", text(it.title), "ticker", text(""),
                "form", group("How do you like it?", "rate",
                        attr("id", false, "hidden", "", it.id),
                        input("verdict", "radio", "Your verdict", true,
                                new String[][] {{"Love it", "love", "selected"}, {"Like it", "like"},
                                        {"Not for me", "no"}}),
                        input("stars", "rateradio", "Stars", true, stars),
                        input("send", "button", "", true, new String[][] {{"Send", "send"}})));
    }

    /**
     * The answer to a rating (POST, not redirected), computed from the submitted values; nothing is
     * stored. Its link, client:back, goes back to the form.
     */
    private static byte[] rated(Item it, String stars, String verdict) throws IOException {
        String given = stars.matches("[1-5]") ? stars + (stars.equals("1") ? " star" : " stars") : "no stars";
        return page(NOTICE, "title", text("Thank you"), "subtitle", text(it.title), "ticker", text(""),
                "message", text("You gave " + it.title + " " + given + (verdict.isEmpty() ? "" : " (" + verdict + ")")
                        + "."), "link", link(2, "Back", "client:back"));
    }

    private byte[] searchForm(Catalogue c) throws IOException {
        List<String[]> cats = new ArrayList<String[]>();
        cats.add(new String[] {"All", "all", "selected"});
        for (Category cat : c.categories.values()) {
            cats.add(new String[] {cat.name, cat.id});
        }
        String[][] letters = new String[LETTERS.length()][];
        for (int i = 0; i < letters.length; i++) {
            String l = LETTERS.substring(i, i + 1);
            letters[i] = new String[] {l, l, i == 0 ? "selected" : ""};
        }
        String[][] stars = new String[5][];
        for (int i = 0; i < 5; i++) {
            stars[i] = new String[] {(i + 1) + (i == 0 ? " star" : " stars"), String.valueOf(i + 1)};
        }
        return page(SEARCH, "title", text("Search"), "subtitle", text("Find ringtones and wallpapers"),
                "ticker", text(""),
                "form", group("Search the catalogue", "search",
                        attr("form", false, "hidden", "", "search"),
                        attr("q", true, "text", "Title or artist", ""),
                        text("Narrow it down"),
                        input("type", "checkbox", "Show", false, new String[][] {
                                {"Ringtones", "ringtone", "selected"}, {"Wallpapers", "wallpaper", "selected"}}),
                        input("sort", "radio", "Sort by", true, new String[][] {
                                {"Title", "title", "selected"}, {"Artist", "artist"}, {"Price", "price"}}),
                        input("cat", "dropmenu", "Category", false, cats.toArray(new String[0][])),
                        input("letter", "letterpicker", "Starts with", false, letters),
                        attr("maxprice", false, "numeric", "Highest price", ""),
                        input("rating", "rateradio", "Lowest rating", true, stars),
                        attr("note", false, "textarea", "Note", ""),
                        attr("phone", false, "phonenumber", "Send to phone", ""),
                        link(0, "Reset", "client:reset"),
                        input("go", "button", "", true, new String[][] {{"Search", "search"}})));
    }

    /** The letter picker's options; the client submits the 1-based place of the chosen one. */
    private static final String LETTERS = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** The search parameters that filter, in a fixed order, URL-encoded ("" when none). */
    private static String searchQuery(Map<String, List<String>> p) throws IOException {
        StringBuilder q = new StringBuilder();
        for (String key : new String[] {"q", "type", "cat", "letter", "maxprice", "rating", "sort"}) {
            List<String> values = p.get(key);
            for (String v : values == null ? Collections.<String>emptyList() : values) {
                v = v.trim();
                if (!v.isEmpty() && !v.equals("all") && !v.equals("*")) {
                    q.append(q.length() == 0 ? "" : "&").append(key).append('=').append(enc(v));
                }
            }
        }
        return q.toString();
    }

    /** The catalogue entries matching the search parameters, sorted as asked. */
    private static List<Item> find(Catalogue c, Map<String, List<String>> p) {
        String q = one(p, "q").trim().toLowerCase();
        List<String> types = new ArrayList<String>();
        if (p.containsKey("type")) {
            types.addAll(p.get("type"));
        }
        types.remove("");
        String cat = one(p, "cat");
        String letter = one(p, "letter");
        int place = letter.matches("\\d{1,2}") ? Integer.parseInt(letter) : 0;
        letter = (place >= 1 && place <= LETTERS.length() ? LETTERS.substring(place - 1, place) : letter).toLowerCase();
        String maxPrice = one(p, "maxprice").trim();
        String minRating = one(p, "rating").trim();
        List<Item> found = new ArrayList<Item>();
        for (Item i : c.items.values()) {
            if ((i.title + " " + i.artist).toLowerCase().contains(q)
                    && (types.isEmpty() || types.contains(i.ringtone ? "ringtone" : "wallpaper"))
                    && (cat.isEmpty() || cat.equals("all") || cat.equals(i.cat))
                    && (letter.isEmpty() || letter.equals("*") || i.title.toLowerCase().startsWith(letter))
                    && (!maxPrice.matches("\\d+(\\.\\d*)?") || Double.parseDouble(i.cost) <= Double.parseDouble(maxPrice))
                    && (!minRating.matches("\\d+") || i.rating >= Integer.parseInt(minRating))) {
                found.add(i);
            }
        }
        String sort = one(p, "sort");
        if (sort.equals("title") || sort.equals("artist") || sort.equals("price")) {
            Collections.sort(found, new Comparator<Item>() {
                public int compare(Item a, Item b) {
                    return sort.equals("price") ? Double.compare(Double.parseDouble(a.cost), Double.parseDouble(b.cost))
                            : sort.equals("artist") ? a.artist.compareToIgnoreCase(b.artist)
                            : a.title.compareToIgnoreCase(b.title);
                }
            });
        }
        return found;
    }

    private static byte[] notice(String title, String message, String home) throws IOException {
        return page(NOTICE, "title", text(title), "subtitle", text(""), "ticker", text(""),
                "message", text(message), "link", link(2, "Home", home));
    }

    // ---- media ----

    private String clipUrl(Item i) {
        // mimetype last: the client takes it up to the next '&'.
        return getBaseUrl() + "/clip?id=" + enc(i.id) + "&mimetype=audio/x-wav";
    }

    /** A solid PNG with a darker 1-px border. */
    byte[] png(int w, int h, int rgb) {
        return media.computeIfAbsent(w + "x" + h + ":" + rgb, k -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(rgb).darker());
            g.drawRect(0, 0, w - 1, h - 1);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** A 2 s tone, 8 kHz, 8-bit unsigned mono WAV; the pitch steps up a semitone per catalogue item. */
    byte[] clip(Item i) {
        return media.computeIfAbsent("clip:" + i.id, k -> {
            int rate = 8000, n = rate * 2;
            double freq = 262 * Math.pow(2, (i.index % 24) / 12.0);
            ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                    .putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
            for (int s = 0; s < n; s++) {
                double fade = Math.min(1, Math.min(s, n - s) / 400.0);
                b.put((byte) (128 + Math.round(90 * fade * Math.sin(2 * Math.PI * freq * s / rate))));
            }
            return b.array();
        });
    }

    // ---- catalogue ----

    static final class Category {
        String id, name;
        boolean ringtones;
    }

    static final class Item {
        String id, cat, title, artist, cost, preview;   // preview: play, start or warn
        boolean ringtone;
        int rating, index;

        String price() {
            return "$" + cost;
        }

        int color() {
            return Color.HSBtoRGB((index * 0.137f) % 1f, 0.55f, 0.9f) & 0xffffff;
        }
    }

    static final class Catalogue {
        final Map<String, String> settings = new HashMap<String, String>();
        final Map<String, Category> categories = new LinkedHashMap<String, Category>();
        final Map<String, Item> items = new LinkedHashMap<String, Item>();
        final List<String[]> chart = new ArrayList<String[]>();      // {item id, movement}
        final List<String[]> featured = new ArrayList<String[]>();   // {item id or "", label}

        String setting(String key) {
            String v = settings.get(key);
            return v == null ? "" : v;
        }

        static Catalogue parse(List<String> lines) {
            Catalogue c = new Catalogue();
            for (int n = 0; n < lines.size(); n++) {
                String line = lines.get(n).trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                for (int k = 0; k < f.length; k++) {
                    f[k] = f[k].trim();
                }
                try {
                    if (f[0].equals("set")) {
                        c.settings.put(f[1], f[2]);
                    } else if (f[0].equals("category")) {
                        Category cat = new Category();
                        cat.id = f[1];
                        cat.name = f[2];
                        cat.ringtones = f[3].equals("ringtone");
                        c.categories.put(cat.id, cat);
                    } else if (f[0].equals("ringtone") || f[0].equals("wallpaper")) {
                        Item i = new Item();
                        i.ringtone = f[0].equals("ringtone");
                        i.id = f[1];
                        i.cat = f[2];
                        i.title = f[3];
                        i.artist = f[4];
                        i.cost = f[5];
                        i.rating = Integer.parseInt(f[6]);
                        i.preview = f.length > 7 && !f[7].isEmpty() ? f[7] : "play";
                        i.index = c.items.size();
                        if (!c.categories.containsKey(i.cat)) {
                            throw new IllegalArgumentException("unknown category " + i.cat);
                        }
                        c.items.put(i.id, i);
                    } else if (f[0].equals("chart")) {
                        if (!c.items.containsKey(f[1])) {
                            throw new IllegalArgumentException("unknown item " + f[1]);
                        }
                        c.chart.add(new String[] {f[1], f[2]});
                    } else if (f[0].equals("featured")) {
                        c.featured.add(new String[] {f[1], f.length > 2 ? f[2] : ""});
                    } else {
                        throw new IllegalArgumentException("unknown entry " + f[0]);
                    }
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("catalogue line " + (n + 1) + ": " + e.getMessage(), e);
                }
            }
            return c;
        }
    }

    /** The catalogue, read again whenever the file changes. */
    synchronized Catalogue catalogue() throws IOException {
        long stamp = catalogueFile.lastModified();
        if (catalogue == null || stamp != catalogueStamp) {
            catalogue = Catalogue.parse(Files.readAllLines(catalogueFile.toPath(), StandardCharsets.UTF_8));
            catalogueStamp = stamp;
        }
        return catalogue;
    }

    // ---- helpers ----

    private static Map<String, List<String>> parse(String form) throws UnsupportedEncodingException {
        Map<String, List<String>> m = new LinkedHashMap<String, List<String>>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), CHARSET);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), CHARSET);
            if (!m.containsKey(key)) {
                m.put(key, new ArrayList<String>());
            }
            m.get(key).add(value);
        }
        return m;
    }

    /** The last value of a parameter, or "". */
    private static String one(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? "" : v.get(v.size() - 1);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--write-config")) {
            Schema.writeConfig(new File(args.length > 1 ? args[1] : "src/main/resources"));
            return;
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File file = new File(args.length > 1 ? args[1] : "stubs/catalogue.txt");
        final ContentServer s = new ContentServer(file, port);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("content server on " + s.getBaseUrl() + " from " + file);
        Thread.currentThread().join();
    }
}
