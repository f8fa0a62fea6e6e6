package unnamed;

import static org.junit.Assert.assertEquals;
import static stub.Schema.HOME;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.dorromex.main.MainMidlet;

import stub.ContentServer;
import stub.ContentServer.Request;

/**
 * Starts the stub content server on a free loopback port and the MIDlet in headless MicroEmulator
 * with the project's JAD pointed at it, then waits for the home list. Each test class runs in its
 * own JVM (see the pom), so each gets one MIDlet.
 */
public abstract class MidletHarness {
    protected static ContentServer server;
    protected static MainMidlet midlet;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Port 0 takes a free port, so test JVMs running at the same time don't clash.
        server = new ContentServer(new File("stubs/catalogue.txt"), 0);
        server.start();
        // The JAD names the stub's default port. It is rewritten to the port this server got.
        String jad = new String(Files.readAllBytes(new File("dorromex.jad").toPath()), "UTF-8")
                .replace("127.0.0.1:" + ContentServer.DEFAULT_PORT, "127.0.0.1:" + server.getPort());
        // A temporary copy, so the project's JAD file is left unchanged.
        File jadFile = File.createTempFile("dorromex", ".jad");
        jadFile.deleteOnExit();
        try (FileWriter w = new FileWriter(jadFile)) {
            w.write(jad);
        }
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jadFile.getPath(),
                "com.dorromex.main.MainMidlet"});
        waitFor("the home list", () -> {
            // The MIDlet is read inside the condition because it may not exist yet on the first
            // tries.
            midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
            return screenId() == HOME;
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Panel screen() {
        // Returns null until the MIDlet and its canvas exist, so waits can poll from start-up.
        return midlet == null || midlet.canvas == null ? null : midlet.canvas.currentScreen;
    }

    protected static int screenId() {
        Panel p = screen();
        return p instanceof ScreenBase ? ((ScreenBase) p).screenId : -1;
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 15 s limit. A condition that throws a RuntimeException counts as not yet true.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    // A further 200 ms passes after the condition holds, before the caller goes
                    // on.
                    Thread.sleep(200);
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(50);
        }
        // The message gives the current screen id and its texts, showing where the MIDlet stopped.
        throw new AssertionError("timed out waiting for " + what + "; screen " + screenId() + " shows " + texts());
    }

    /** Waits until the screen with the given id is current. */
    protected static void waitForScreen(int id) throws Exception {
        waitFor("screen " + id, () -> screenId() == id);
    }

    /** Opens a URL as an activated link does (event 1) and waits for the page of the given type. */
    protected static DetailScreen open(String url, int type) throws Exception {
        Panel before = screen();
        midlet.handleEvent(2, 1, url, null);
        return waitForPage(before, type);
    }

    /** Waits until a screen other than before, of the given type, is current. */
    protected static DetailScreen waitForPage(Panel before, int type) throws Exception {
        // Checking for a different screen stops the old page from counting when the new page has
        // the same type.
        waitFor("page type " + type, () -> screen() != before && screenId() == type);
        return (DetailScreen) screen();
    }

    /** The innermost focused component of the current screen. */
    protected static Component focused() {
        Component c = screen().focus;
        // Walks down focusedChild to the leaf that holds the focus.
        while (c != null && c.focusedChild != null) {
            c = c.focusedChild;
        }
        return c;
    }

    /** Moves the focus down, then up, until the focused component carries the given event data. */
    static void focusOn(Object data) throws Exception {
        // Thirty presses down, then thirty up. The assertion fails if the data is never reached.
        for (int i = 0; i < 60 && !data.equals(focused().eventData); i++) {
            key(i < 30 ? DOWN : UP);
        }
        assertEquals(data, focused().eventData);
    }

    /** Every widget of the given class under w, in tree order. */
    static <T> List<T> all(Widget w, Class<T> type) {
        List<T> out = new ArrayList<T>();
        // The parent comes before its children, depth first.
        if (type.isInstance(w)) {
            out.add(type.cast(w));
        }
        for (Object child : w.children) {
            out.addAll(all((Widget) child, type));
        }
        return out;
    }

    /** Every String held by the widgets of the current screen (captions, styles, event data). */
    protected static List<String> texts() {
        List<String> out = new ArrayList<String>();
        Panel p = screen();
        if (p != null) {
            try {
                Field f = Panel.class.getDeclaredField("children");
                f.setAccessible(true);
                for (Object w : (Vector<?>) f.get(p)) {
                    collect((Widget) w, out);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    private static void collect(Widget w, List<String> out) {
        // Walks every superclass up to Object, so inherited fields are collected too.
        for (Class<?> c = w.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    Object v = f.get(w);
                    if (v instanceof String) {
                        out.add((String) v);
                    } else if (v instanceof String[]) {
                        // String arrays are added one element at a time.
                        for (String s : (String[]) v) out.add(s);
                    }
                } catch (Exception e) {
                    // static or inaccessible
                }
            }
        }
        for (int i = 0; i < w.children.size(); i++) {
            collect((Widget) w.children.elementAt(i), out);
        }
    }

    protected static boolean shows(String text) {
        for (String s : texts()) {
            if (s != null && s.indexOf(text) >= 0) return true;
        }
        return false;
    }

    /** The last request the server received, e.g. "GET /chart". */
    static String lastRequest() {
        Request r = lastLogged();
        return r.method + " " + r.uri;
    }

    static Request lastLogged() {
        List<Request> log = server.getRequests();
        // Throws when the log is empty.
        return log.get(log.size() - 1);
    }

    /** Presses and releases a key on the MIDlet's canvas. */
    protected static void key(int code) throws Exception {
        midlet.canvas.keyPressed(code);
        midlet.canvas.keyReleased(code);
        // Each key press takes at least 150 ms, so key loops move at that pace.
        Thread.sleep(150);
    }

    /**
     * Key codes as the canvas receives them; navigation and soft keys are negative.
     */
    protected static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6,
            SOFT_RIGHT = -7, BACK = -11;
}
