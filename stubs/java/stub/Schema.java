package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one template table and layout table shared by the content server and the client's
 * resources: the server encodes every page from TEMPLATES, and writeConfig turns both tables
 * into src/main/resources/templates.config and layout.config, so the two can't drift apart.
 * Also holds the value encoder for page bodies.
 */
public final class Schema {

    // Page types
    public static final int HOME = 11, CHART = 17, LIST = 20, ITEM = 21, CHOOSE = 30, PAGES = 33,
            WALLPAPER = 34, PREVIEW = 35, FEATURED = 36, HELP = 40, RATE = 42, SEARCH = 53, NOTICE = 60;
    // Nested record ids (never 1-4, 6, 7, 12, 13, 14, 16, 17, 23, 101)
    public static final int DETAIL = 102, BANNER = 104, PAIRED = 105, CHART_ROW = 106, TRACK = 107,
            PRODUCT = 108, TWO_LINKS = 109, ROW = 110;

    private static final String HEAD = "title:3 subtitle:3 ticker:3 ";

    /** Template id → "name:type" fields in stream order. Type 0 is dynamic (type byte in the stream). */
    public static final Map<Integer, String[]> TEMPLATES = new LinkedHashMap<Integer, String[]>();

    static {
        tpl(HOME, HEAD + "collection:5 thirdCollection:5");
        tpl(CHART, HEAD + "collection:5");
        tpl(LIST, HEAD + "collection:5");
        tpl(ITEM, HEAD + "image:1 info:3 detail:0 links:0 more:0 table:5 strip:5 rate:6 site:6 web:6 copyright:3");
        tpl(CHOOSE, HEAD + "text:3 link1:6 link2:6");
        tpl(PAGES, HEAD + "collection:5");
        tpl(WALLPAPER, HEAD + "image:1 name:3 artist:3 price:0 link:6");
        tpl(PREVIEW, HEAD + "collection:5 index:3");
        tpl(FEATURED, HEAD + "featured:0 collection:5");
        tpl(HELP, HEAD + "help:3 contact:3");
        tpl(RATE, HEAD + "form:0");
        tpl(SEARCH, HEAD + "form:0");
        tpl(NOTICE, HEAD + "message:3 link:6");
        tpl(DETAIL, "detail:3 link:6");
        tpl(BANNER, "image:1 text:3 link:6 rate:3");
        tpl(PAIRED, "text:3 collection:5");
        tpl(CHART_ROW, "col1:3 col2:3 col3:6");
        tpl(TRACK, "linkName:3 title:3 artist:3 price:3 playLink:6 purchaseLink:6");
        tpl(PRODUCT, "linkName:3 playLink:6 purchaseLink:6");
        tpl(TWO_LINKS, "link1:6 link2:6");
        tpl(ROW, "col1:3 col2:3");
    }

    private static void tpl(int id, String fields) {
        TEMPLATES.put(id, fields.trim().split(" +"));
    }

    /** The layout table: one entry per page type, kept in the order written. */
    static byte[][] layouts() throws IOException {
        byte[] list = layoutList("collection", "1");
        return new byte[][] {
            layoutPage(HOME, "", false, layoutGroup("panel", "*", true, list)),
            layoutPage(CHART, "border", true, list),
            // LIST has no stored layout: the client lists its fields from index 3 on.
            layoutPage(PAGES, "border", true, layoutList("collection", "2")),
            layoutPage(ITEM, "border", true,
                    layoutField("image", ""), layoutField("info", "irtb"), layoutField("detail", ""),
                    layoutField("links", ""), layoutField("more", ""), layoutField("table", "table"),
                    // The strip fills the height of its parent: a group gives it a box to fill.
                    layoutGroup("stripbox", "", "45%", false, layoutField("strip", "h-scroll")),
                    layoutField("rate", ""), layoutField("site", ""),
                    layoutField("web", ""), layoutSpacer(4), layoutField("copyright", "")),
            layoutPage(CHOOSE, "border", false,
                    layoutField("text", ""), layoutSpacer(6), layoutField("link1", ""), layoutField("link2", "")),
            layoutPage(WALLPAPER, "border", true,
                    layoutField("image", ""), layoutField("name", ""), layoutField("artist", ""),
                    layoutField("price", ""), layoutField("link", "")),
            layoutPage(PREVIEW, "", false, layoutGroup("panel", "*", true, list)),
            layoutPage(FEATURED, "", false, layoutField("featured", ""), layoutGroup("panel", "*", true, list)),
            // The help text stretches; the contact box below it fits its content.
            layoutPage(HELP, "", false, layoutGroup("dontWantFocus", "*", false, layoutField("help", "")),
                    layoutGroup("contact", "-", "-", false, layoutField("contact", ""))),
            layoutPage(RATE, "border", true, layoutField("form", "")),
            layoutPage(SEARCH, "", false, layoutGroup("formpanel", "*", true, layoutField("form", ""))),
            layoutPage(NOTICE, "border", false,
                    layoutField("message", ""), layoutSpacer(8), layoutField("link", "")),
        };
    }

    // ---- layout.config pieces ----

    /** A page's TOP record: style ("border" or ""), scroll thumb, entries. */
    static byte[] layoutPage(int type, String style, boolean thumb, byte[]... entries) throws IOException {
        Bytes b = new Bytes();
        b.out.writeByte(type);
        b.out.writeUTF(style);
        b.out.writeUTF("");      // orientation: "horizontal" would lay out side by side
        b.out.writeUTF("");      // field to highlight first
        b.out.writeBoolean(thumb);
        b.out.writeUTF("");
        return b.entries(entries);
    }

    /** -1: a nested group, full width; height is "N%", "-", "*" (stretch) or "". */
    static byte[] layoutGroup(String name, String height, boolean thumb, byte[]... entries)
            throws IOException {
        return layoutGroup(name, "", height, thumb, entries);
    }

    /** -1 with a width: "N%", "-" (fit the content) or "*"/"" (the row that stretches). */
    static byte[] layoutGroup(String name, String width, String height, boolean thumb, byte[]... entries)
            throws IOException {
        Bytes b = new Bytes();
        b.out.writeByte(-1);
        b.out.writeUTF(name);
        b.out.writeUTF("");      // style
        b.out.writeUTF("");      // orientation: "horizontal" would lay out side by side
        b.out.writeUTF(width);   // widthSpec
        b.out.writeUTF(height);  // heightSpec
        b.out.writeBoolean(thumb);
        b.out.writeUTF("");
        return b.entries(entries);
    }

    /** -2: a collection as a list (repeat "1") or a grid of repeat columns. */
    static byte[] layoutList(String name, String repeat) throws IOException {
        Bytes b = new Bytes();
        b.out.writeByte(-2);
        b.out.writeUTF(name);
        b.out.writeUTF("");      // style
        b.out.writeUTF("");
        b.out.writeUTF(repeat);
        b.out.writeUTF("");
        b.out.writeUTF("");      // widthSpec
        b.out.writeUTF("");      // heightSpec: "-" sizes a grid to its content
        return b.toBytes();
    }

    /** -3: one field; widgetKind "h-scroll", "table" or "irtb" picks a special widget. */
    static byte[] layoutField(String name, String widgetKind) throws IOException {
        Bytes b = new Bytes();
        b.out.writeByte(-3);
        b.out.writeUTF(name);
        b.out.writeUTF("");      // style
        b.out.writeUTF(widgetKind);
        return b.toBytes();
    }

    /** -4: a spacer of the given height. */
    static byte[] layoutSpacer(int height) throws IOException {
        Bytes b = new Bytes();
        b.out.writeByte(-4);
        b.out.writeInt(height);
        return b.toBytes();
    }

    /** layout.config: an ignored byte, the count, the pages. */
    public static byte[] layoutConfig() throws IOException {
        byte[][] pages = layouts();
        Bytes b = new Bytes();
        b.out.writeByte(0);
        b.out.writeInt(pages.length);
        for (byte[] p : pages) {
            b.out.write(p);
        }
        return b.toBytes();
    }

    /** templates.config: the count, then id, field count, (type, name) pairs. */
    public static byte[] templatesConfig() throws IOException {
        Bytes b = new Bytes();
        b.out.writeInt(TEMPLATES.size());
        for (Map.Entry<Integer, String[]> t : TEMPLATES.entrySet()) {
            b.out.writeByte(t.getKey());
            b.out.writeInt(t.getValue().length);
            for (String f : t.getValue()) {
                b.out.writeByte(Integer.parseInt(f.substring(f.indexOf(':') + 1)));
                b.out.writeUTF(f.substring(0, f.indexOf(':')));
            }
        }
        return b.toBytes();
    }

    /** Writes templates.config and layout.config into dir. */
    public static void writeConfig(File dir) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, "templates.config").toPath(), templatesConfig());
        Files.write(new File(dir, "layout.config").toPath(), layoutConfig());
    }

    // ---- page body values ----

    /** One value: its type byte and its body (what follows the type byte). */
    public abstract static class V {
        final int tag;

        V(int tag) {
            this.tag = tag;
        }

        abstract void body(DataOutputStream out) throws IOException;
    }

    /** A collection field (schema type 5): total, start, children, previous/next page URLs. */
    public static final class Coll {
        final int total, start;
        final List<V> items;
        final String prev, next;

        Coll(int total, int start, List<V> items, String prev, String next) {
            this.total = total;
            this.start = start;
            this.items = items;
            this.prev = prev;
            this.next = next;
        }
    }

    static Coll coll(List<V> items) {
        return new Coll(items.size(), 0, items, "", "");
    }

    static Coll coll(int total, int start, List<V> items, String prev, String next) {
        return new Coll(total, start, items, prev, next);
    }

    static V text(final String s) {
        return new V(3) {
            void body(DataOutputStream out) throws IOException {
                out.writeUTF(s);
            }
        };
    }

    static V image(final byte[] png) {
        return new V(1) {
            void body(DataOutputStream out) throws IOException {
                out.writeInt(png.length);
                out.write(png);
            }
        };
    }

    /** A text link: variant 0 label, 1 image button, 2 bar button, 98 browser bar, 99 external label. */
    static V link(final int variant, final String text, final String url) {
        return new V(6) {
            void body(DataOutputStream out) throws IOException {
                out.writeByte(variant);
                out.writeByte(3);
                out.writeUTF(text);
                out.writeUTF(url);
            }
        };
    }

    /** Type 101: a text link followed by an image. */
    static V imageLink(final int variant, final String text, final String url, final byte[] png) {
        return new V(101) {
            void body(DataOutputStream out) throws IOException {
                link(variant, text, url).body(out);
                image(png).body(out);
            }
        };
    }

    /** Type 12: a wrapper that carries another type byte. */
    static V wrap(final V inner) {
        return new V(12) {
            void body(DataOutputStream out) throws IOException {
                out.writeByte(inner.tag);
                inner.body(out);
            }
        };
    }

    /** Type 14: a form group; its first item should be a hidden field. */
    static V group(final String title, final String action, final V... items) {
        return new V(14) {
            void body(DataOutputStream out) throws IOException {
                out.writeUTF(title);
                out.writeUTF(action);
                out.writeInt(items.length);
                for (V v : items) {
                    out.writeByte(v.tag);
                    v.body(out);
                }
            }
        };
    }

    /** Type 16: a text field; type "hidden", "text", "textarea", "numeric", "phonenumber". */
    static V attr(final String name, final boolean required, final String type, final String label,
            final String text) {
        return new V(16) {
            void body(DataOutputStream out) throws IOException {
                out.writeUTF(name);
                out.writeUTF(required ? "true" : "false");
                out.writeUTF(type);
                out.writeByte(3);
                out.writeUTF(label);
                out.writeUTF("");
                out.writeUTF(text);
            }
        };
    }

    /**
     * Type 17: a choice input; options are {label, value, "selected" or ""}. Each option is sent as
     * the value the client submits (a string), then the label it shows (a typed text value).
     */
    static V input(final String key, final String type, final String label, final boolean multiple,
            final String[][] options) {
        return new V(17) {
            void body(DataOutputStream out) throws IOException {
                out.writeUTF(key);
                out.writeUTF("false");
                out.writeUTF(type);
                out.writeByte(3);
                out.writeUTF(label);
                out.writeBoolean(multiple);
                out.writeInt(options.length);
                for (String[] o : options) {
                    out.writeUTF(o[1]);
                    out.writeByte(3);
                    out.writeUTF(o[0]);
                    out.writeBoolean(o.length > 2 && o[2].length() > 0);
                }
            }
        };
    }

    /** A nested record of template id: name/value pairs, written in template order. */
    static V record(final int id, final Object... fields) {
        final Map<String, Object> values = map(fields);
        return new V(id) {
            void body(DataOutputStream out) throws IOException {
                writeRecord(out, id, values);
            }
        };
    }

    /** A whole page body: the page type byte, then the record. */
    static byte[] page(int type, Object... fields) throws IOException {
        Bytes b = new Bytes();
        b.out.writeByte(type);
        writeRecord(b.out, type, map(fields));
        return b.toBytes();
    }

    private static Map<String, Object> map(Object[] fields) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < fields.length; i += 2) {
            m.put((String) fields[i], fields[i + 1]);
        }
        return m;
    }

    private static void writeRecord(DataOutputStream out, int id, Map<String, Object> values)
            throws IOException {
        String[] fields = TEMPLATES.get(id);
        if (fields == null) {
            throw new IllegalStateException("no template " + id);
        }
        List<String> names = new ArrayList<String>();
        for (String f : fields) {
            String name = f.substring(0, f.indexOf(':'));
            int type = Integer.parseInt(f.substring(f.indexOf(':') + 1));
            names.add(name);
            Object v = values.get(name);
            if (v == null) {
                throw new IllegalStateException("template " + id + ": no value for " + name);
            }
            if (type == 5) {
                Coll c = (Coll) v;
                out.writeInt(c.total);
                out.writeInt(c.start);
                out.writeInt(c.items.size());
                for (V item : c.items) {
                    out.writeByte(item.tag);
                    item.body(out);
                }
                out.writeUTF(c.prev);
                out.writeUTF(c.next);
            } else if ((type >= 1 && type <= 7) || type == 13 || type == 23) {
                V val = (V) v;
                int expected = type <= 2 ? 1 : type <= 4 ? 3 : 6;
                if (val.tag != expected) {
                    throw new IllegalStateException("template " + id + ": " + name + " needs tag " + expected);
                }
                val.body(out);
            } else {
                V val = (V) v;
                out.writeByte(val.tag);
                val.body(out);
            }
        }
        if (!names.containsAll(values.keySet())) {
            throw new IllegalStateException("template " + id + " has no field for one of " + values.keySet());
        }
    }

    /** A byte buffer with a DataOutputStream on it. */
    static final class Bytes {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);

        byte[] entries(byte[][] entries) throws IOException {
            out.writeInt(entries.length);
            for (byte[] e : entries) {
                out.write(e);
            }
            return toBytes();
        }

        byte[] toBytes() throws IOException {
            out.flush();
            return buf.toByteArray();
        }
    }

    private Schema() {
    }

    static List<V> list(V... items) {
        return new ArrayList<V>(Arrays.asList(items));
    }
}
