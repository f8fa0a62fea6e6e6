/*
 * Checks the item page's widgets and the text renderer beneath them, often by reading private
 * fields through reflection. Page tests open an item from the stub server and walk the focus with
 * keys. Layout tests build a TextRenderer directly, wait for its background layout to end, then
 * paint its first line into an image to find where the ink starts. The last two tests build
 * widgets, or a whole page, from hand-made data instead of server pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.Schema.ITEM;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BrowseContentTest extends BrowseBase {

    @Test
    public void theItemPageShowsDetailTextTwoLinksATableAndAnInfoTextScrollingLineByLine() throws Exception {
        DetailScreen item = open("item?id=r01", ITEM);
        assertEquals(1, all(item.contentPanel, ScrollingText2.class).size());
        assertTrue(texts().contains("Copper Kettle costs $1.99."));
        assertEquals(1, all(item.contentPanel, TwoLineScreen.class).size());
        assertTrue(texts().contains("preview?id=r01") && texts().contains("buy?id=r01"));
        // The carousel keeps its table cells in a private vector; only elements 1, 3 and 5 are
        // checked here.
        Field cells = Carousel.class.getDeclaredField("items");
        cells.setAccessible(true);
        Vector<?> table = (Vector<?>) cells.get(all(item.contentPanel, Carousel.class).get(0));
        assertEquals(Arrays.asList("$1.99", "5/5", "WAV"), Arrays.asList(table.get(1), table.get(3), table.get(5)));
        ScrollPanel info = all(item.contentPanel, ScrollPanel.class).get(0);
        // Moves down at most ten times, so a changed layout fails the test instead of looping
        // forever.
        for (int i = 0; i < 10 && focused() != info; i++) {
            key(DOWN);
        }
        Field f = ScrollPanel.class.getDeclaredField("scroller");
        f.setAccessible(true);
        TextRenderer text = (TextRenderer) f.get(info);
        // firstLine is the topmost visible line. Two Downs scroll it to 2 and one Up back to 1,
        // while the focus stays on the panel, so these keys scroll the text rather than move the
        // focus.
        assertEquals(0, text.firstLine);
        key(DOWN);
        key(DOWN);
        assertEquals(2, text.firstLine);
        key(UP);
        assertEquals(1, text.firstLine);
        assertEquals(info, focused());
    }

    @Test
    public void thePairedListOpensItsChoiceMenuAndTheStripTurns() throws Exception {
        open("item?id=r01", ITEM);
        // Up to 30 Downs to reach the paired list.
        for (int i = 0; i < 30 && !(focused() instanceof PairedListScreen); i++) {
            key(DOWN);
        }
        key(FIRE);
        // Fire opens the choice menu; firing its focused entry then opens item r02.
        waitForScreen('j');
        assertTrue(texts().contains("Gravel Road") && texts().contains("Iron Lung Blues"));
        press(FIRE, ITEM);
        assertEquals("GET /item?id=r02", lastRequest());
        // The strip: the centred image opens its item; right turns to the next one.
        focusOn("item?id=r02");
        assertTrue(focused() instanceof IconWidget);
        // Right turns the strip from r02's image to r01's and shows that item's title.
        key(RIGHT);
        assertEquals("item?id=r01", focused().eventData);
        assertTrue(texts().contains("Copper Kettle"));
        press(FIRE, ITEM);
        assertEquals("GET /item?id=r01", lastRequest());
    }

    @Test
    public void linesEndedByABreakOrCutForLengthKeepTheirWidthsAndALongTextKeepsItsLines() throws Exception {
        Font font = FontCache.getTitleFont(null);
        // Centred: the first line "Title" starts at (120 - width) / 2, so a 40-pixel word would
        // start at x 40.
        assertEquals((120 - font.stringWidth("Title")) / 2, inkFrom(layout("Title<br>Body", Graphics.HCENTER, 10)));
        // inkFrom returns 120 when nothing is painted, so any smaller value means the
        // right-aligned first line has ink.
        assertTrue(inkFrom(layout("Title<br>Body", Graphics.RIGHT, 10)) < 120);
        // A word too long for the width is cut, and the cut line keeps its full width, so centring
        // puts its ink within 10 pixels of the left edge.
        assertTrue(inkFrom(layout("Abcdefghijklmnopqrstuvwxyzabcdefghijklm", Graphics.HCENTER, 10)) < 10);
        // Six lines in a renderer with room for five: the first kept line starts past offset 0,
        // and it still paints.
        TextRenderer lines = layout("one<br>two<br>three<br>four<br>five<br>six", Graphics.LEFT, 5);
        assertTrue(lines.lineStarts[0] > 0);
        assertTrue(inkFrom(lines) < 120);
    }

    @Test
    public void textPastTheLineCapacityOrAHundredLinesIsKept() throws Exception {
        // A 200-character word with no break is cut across lines, yet the renderer's text still
        // holds the whole word.
        String word = new String(new char[200]).replace('\0', 'W');
        TextRenderer cut = layout(word, Graphics.LEFT, 5);
        assertTrue(cut.lineStarts[0] > 0);
        assertEquals(word, shown(cut));
        String words = new String(new char[150]).replace("\0", "word ");
        // 150 five-character words at width 30 wrap to more than 100 lines; the count does not
        // stop at a hundred.
        assertTrue(new WrappedText(words, FontCache.getTitleFont(null), 30).lineCount > 100);
    }

    private static String shown(TextRenderer r) throws Exception {
        Field f = TextRenderer.class.getDeclaredField("text");
        f.setAccessible(true);
        return new String((char[]) f.get(r));
    }

    @Test
    public void aChildMovedInPlaceRepaintsItsParentsParent() throws Exception {
        // Three levels: the top panel, a row in it and a label in the row. The top's dirty flag is
        // cleared by reflection, so only the move can set it again.
        ScrollBar top = new ScrollBar(120, 200, null);
        top.layout();
        ScrollBar row = new ScrollBar();
        row.setPaddingVertical(2);
        top.addWithTabOrder(row, 0, 0);
        TextLabel label = new TextLabel("Label");
        row.addWithTabOrder(label, 0, 0);
        Field dirty = Widget.class.getDeclaredField("needsRepaint");
        dirty.setAccessible(true);
        dirty.set(top, false);
        // The label moves to the place it already holds, and that still marks the grandparent for
        // repaint.
        label.setPosition(0, 0, true);
        assertTrue((Boolean) dirty.get(top));
    }

    @Test
    public void anEmptyInfoTextPlacesNoInfoPanel() throws Exception {
        // Every field holds empty text, except table and strip, which get empty ElementDefs; with
        // info empty, no section named info is placed.
        DataRecord data = new DataRecord((byte) ITEM);
        data.values = new Hashtable();
        for (String name : new String[] {"title", "subtitle", "ticker", "info", "table", "strip"}) {
            AttributeValue2 text = new AttributeValue2();
            text.text = "";
            data.values.put(name, name.equals("table") || name.equals("strip") ? (Object) new ElementDef() : text);
        }
        DetailScreen page = new DetailScreen(midlet, data);
        page.show();
        assertNull(page.sections.find("info"));
    }

    private static TextRenderer layout(String text, int align, int lines) throws Exception {
        TextRenderer r = new TextRenderer(FontCache.getTitleFont(null), 1, (short) lines);
        r.align = align;
        r.setViewport(120, 200);
        r.setHtmlText(text);
        // The layout runs in the background; busy is polled until it clears.
        waitFor("the layout", () -> !r.busy);
        return r;
    }

    /** The leftmost x that the first line paints on a white 120-pixel-wide image. */
    private static int inkFrom(TextRenderer r) {
        // One line tall, so only the first line's pixels are scanned.
        Image img = Image.createImage(120, r.lineSpacing);
        r.paint(img.getGraphics());
        int[] row = new int[120];
        int min = 120;
        for (int y = 0; y < r.lineSpacing; y++) {
            img.getRGB(row, 0, 120, 0, y, 120, 1);
            // Each row is scanned only left of the best x found so far, so min can only shrink.
            for (int x = 0; x < min; x++) {
                // Alpha is masked off; any pixel that is not white counts as ink.
                if ((row[x] & 0xffffff) != 0xffffff) {
                    min = x;
                }
            }
        }
        return min;
    }
}
