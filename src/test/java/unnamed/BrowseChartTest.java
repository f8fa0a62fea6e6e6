/*
 * Drives the running midlet from home into the chart page and checks its layout. The header image
 * is listed after the logo, and the subtitle label sits inside the header's box, at least 45
 * pixels to its right. Ten rows alternate even and odd backgrounds. Firing the r01 link then sends
 * a GET for that item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.Schema.CHART;
import static stub.Schema.HOME;
import static stub.Schema.ITEM;

import java.util.List;

import org.junit.Test;

public class BrowseChartTest extends BrowseBase {

    @Test
    public void theChartShowsItsHeaderWithTheSubtitleBesideItAndRankedRows() throws Exception {
        open("home", HOME);
        focusOn("chart");
        DetailScreen chart = press(FIRE, CHART);
        ImageItem header = all(chart.panel, ImageItem.class).get(1);
        assertTrue(texts().indexOf("/chart_header.png") > texts().indexOf("/logo_billboard.png"));
        TextLabel subtitle = all(chart.panel, TextLabel.class).get(0);
        assertTrue(texts().contains("This week's top 10"));
        assertTrue(subtitle.getX() >= header.getX() + 45);
        assertTrue(subtitle.getY() >= header.getY() && subtitle.getY() + subtitle.height <= header.getY() + header.height);
        List<ChartRow> rows = all(chart.contentPanel, ChartRow.class);
        assertEquals(10, rows.size());
        assertEquals("/chart_row_even.png", rows.get(0).backgroundImage);
        assertEquals("/chart_row_odd.png", rows.get(1).backgroundImage);
        focusOn("item?id=r01");
        // The r01 link sits in the second row, the one with the odd background.
        assertTrue(all(rows.get(1), Component.class).contains(focused()));
        press(FIRE, ITEM);
        assertEquals("GET /item?id=r01", lastRequest());
    }
}
