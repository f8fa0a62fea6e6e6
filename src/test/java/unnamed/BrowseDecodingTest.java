/*
 * Feeds ObjectReader and LayoutLoader byte streams written with DataOutputStream, so each test
 * controls every byte. The in helper turns a compact item string into those bytes. read installs a
 * hand-built TemplateConfig as the static ObjectReader.schemas, mapping template ids 50 to 53 to
 * field names and type codes, then decodes one record. Because schemas is static, each call to
 * read replaces the config for every later decode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The page and layout decoders, fed bytes as the server and the layout resource write them. */
public class BrowseDecodingTest {

    /** Bytes from "|"-separated items: b byte, i int, u UTF, z boolean, e.g. "b3|uhello". */
    private static DataInputStream in(String items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String item : items.split("\\|", -1)) {
            String v = item.substring(1);
            // Each item is a type letter followed by its text. Any letter other than b, i or z
            // writes the rest as UTF, so "u" alone writes an empty string.
            switch (item.charAt(0)) {
                // writeByte keeps only the low eight bits, so "b-4" is written as the signed byte
                // -4.
                case 'b': out.writeByte(Integer.parseInt(v)); break;
                case 'i': out.writeInt(Integer.parseInt(v)); break;
                case 'z': out.writeBoolean(v.equals("1")); break;
                default: out.writeUTF(v);
            }
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static DataRecord read(int id, String items) throws IOException {
        TemplateConfig config = new TemplateConfig();
        config.elementTypes = new Hashtable();
        config.elementNames = new Hashtable();
        // Each string is a template id followed by name:type pairs. Names and types go into
        // parallel vectors by position, so in template 50 img is index 0 with type 1 and rec is
        // index 7.
        String[] templates = {"50 img:1 txt:3 lnk:6 pic:7 coll:5 dyn:0 grp:0 rec:0", "51 col1:3", "52 v:0", "53 c:5"};
        for (String t : templates) {
            Vector<Object> types = new Vector<Object>(), names = new Vector<Object>();
            String[] fields = t.split(" ");
            for (int i = 1; i < fields.length; i++) {
                names.addElement(fields[i].split(":")[0]);
                types.addElement(Byte.valueOf(fields[i].split(":")[1]));
            }
            config.elementTypes.put(Byte.valueOf(fields[0]), types);
            config.elementNames.put(Byte.valueOf(fields[0]), names);
        }
        // schemas is static: this replaces the config for every later readTable call.
        ObjectReader.schemas = config;
        return ObjectReader.readTable(in(items), (byte) id);
    }

    @Test
    public void everyValueTypeDecodes() throws IOException {
        DataRecord r = read(50, "i0|uhello|b2|b3|uGo|uchart|b3|b1|i0|uitem"        // image, text, links
                + "|i9|i3|i2|b3|ua|b12|b3|ub|uprev|unext"                            // collection
                + "|b101|b3|b3|ut|uu|i0"                                             // link and image
                + "|b14|uForm|usend|i2|b16|uday|utrue|udate|b3|uDay|u|i20260101|b1|b1"   // group: date
                + "|b17|upick|ufalse|uradio|b3|uPick|z1|i1|uone|b3|u1|z1"            // and radio
                + "|b51|ucell");                                                     // nested record
        AttributeValue2 img = (AttributeValue2) r.get("img");
        assertEquals(1, img.tag);
        // The image field decodes with tag 1 and no icon loaded.
        assertNull(img.icon);
        assertEquals("hello", ((AttributeValue2) r.get("txt")).text);
        AttributeValue2 lnk = (AttributeValue2) r.get("lnk");
        // Joining several fields into one string checks them in a single assertion and shows them
        // all on failure.
        assertEquals("100 2 Go chart", lnk.tag + " " + lnk.variant + " " + lnk.text + " " + lnk.value);
        AttributeValue2 pic = (AttributeValue2) r.get("pic");
        // pic.text is empty, hence the two spaces.
        assertEquals("101  item", pic.tag + " " + pic.text + " " + pic.value);
        ElementDef coll = (ElementDef) r.get("coll");
        assertEquals("9 3 2 b prev next", coll.totalCount + " " + coll.firstIndex + " " + coll.count + " "
                + ((AttributeValue2) coll.children[1]).text + " " + coll.prevLink + " " + coll.nextLink);
        AttributeValue2 dyn = (AttributeValue2) r.get("dyn");
        assertEquals("101 t u", dyn.tag + " " + dyn.text + " " + dyn.value);
        ItemGroup grp = (ItemGroup) r.get("grp");
        AttributeValue day = (AttributeValue) grp.items[0];
        assertEquals("Form send day date Day true", grp.title + " " + grp.action + " " + day.name + " "
                + day.type + " " + day.label + " " + day.required);
        InputSpec pick = (InputSpec) grp.items[1];
        assertEquals("pick radio true one 1 true", pick.key + " " + pick.type + " " + pick.multiple + " "
                + pick.optionLabels[0] + " " + pick.optionValues[0] + " " + pick.optionSelected[0]);
        PropertyHolder rec = (PropertyHolder) r.get("rec");
        assertEquals("51 cell", rec.tag + " " + ((AttributeValue2) rec.getProperty("col1")).text);
        // namesByIndex is keyed by the field position as a decimal string; rec is the eighth field
        // of template 50.
        assertEquals("rec", r.namesByIndex.get("7"));
    }

    @Test
    public void badCountsFailAndAShortStreamEndsTheRecord() throws IOException {
        // The stream ends after txt: the record keeps the two fields read so far, img and txt,
        // instead of failing.
        DataRecord cut = read(50, "i0|ucut here");
        assertEquals("cut here", ((AttributeValue2) cut.get("txt")).text);
        assertEquals(2, cut.values.size());
        // Total 5, first index 0 and count 0: with no children read, children stays null rather
        // than an empty array.
        assertNull(((ElementDef) read(53, "i5|i0|i0|u|u").get("c")).children);
        // Each bad stream ends in a count of -1, for a group's items or a radio's options, and
        // must raise an IOException whose message starts with "Invalid".
        for (String bad : new String[] {"b14|ux|u|i-1", "b17|uk|u|uradio|b3|uL|z1|i-1"}) {
            try {
                read(52, bad);
                fail(bad);
            } catch (IOException expected) {
                assertTrue(expected.getMessage().startsWith("Invalid"));
            }
        }
    }

    @Test
    public void layoutEntriesOfEachKind() throws Exception {
        // Four layout entries back to back, each led by its kind byte: a -4 spacer, a -3 field, a
        // -2 grid and a -1 group that holds one spacer.
        DataInputStream in = in("b-4|i12|b-3|uimage|u|uirtb|b-2|ucollection|ubigfont|u|u3|uignored|u50%|u-"
                + "|b-1|upanel|u|uhorizontal|u*|u40%|z1|u|i1|b-4|i2");
        // readEntry is private. Reflection calls it once per entry on the same stream, so each
        // call must consume exactly its own entry's bytes.
        Method readEntry = LayoutLoader.class.getDeclaredMethod("readEntry", DataInputStream.class);
        readEntry.setAccessible(true);
        LayoutLoader loader = new LayoutLoader();
        FieldSpec spacer = (FieldSpec) readEntry.invoke(loader, in);
        assertEquals("-4 12", spacer.type + " " + spacer.heightSpec);
        FieldSpec field = (FieldSpec) readEntry.invoke(loader, in);
        // The empty string after the name decodes as a null style, and repeat is 1 when none is
        // written.
        assertEquals("-3 image null irtb 1", field.type + " " + field.name + " " + field.style + " "
                + field.widgetKind + " " + field.repeat);
        FieldSpec grid = (FieldSpec) readEntry.invoke(loader, in);
        // repeat is parsed from the string "3"; "50%" and "-" become the width and height specs.
        assertEquals("-2 collection bigfont 3 50% -", grid.type + " " + grid.name + " " + grid.style + " "
                + grid.repeat + " " + grid.widthSpec + " " + grid.heightSpec);
        ItemRecord group = (ItemRecord) readEntry.invoke(loader, in);
        // The group's item count, 1, is followed by its nested entry, read the same way.
        assertEquals("-1 panel horizontal * 40% true 2", group.type + " " + group.name + " " + group.orientation + " "
                + group.widthSpec + " " + group.heightSpec + " " + group.showScrollBar + " "
                + ((FieldSpec) group.items.elementAt(0)).heightSpec);
    }
}
