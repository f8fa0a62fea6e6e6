/*
 * Shows a preview of one ringtone from a collection held in the context record, with a banner
 * giving artist, title and price plus play and purchase controls. onInit picks the starting track
 * from the "index" field, onRefresh restores focus to that track and calls load when the action is
 * start, and populate and onEvent switch the current track. showSpinner and hideSpinner swap the
 * banner text for a loading message and back. trackIndex, sourceUrl and purchaseLink are shared by
 * these methods and must stay in step with the selected item.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

import java.util.Vector;

public final class RingtonePreviewScreen extends MediaScreen
{
    private String action;
    private String purchaseLink;
    private String loadingText;
    private String returnState;

    public RingtonePreviewScreen(MainMidlet m, DataRecord context)
    {
        super(m, context);
    }

    protected final void onInit()
    {
        try
        {
            // A missing or empty collection raises an exception, which rethrow passes up
            // unchanged.
            ElementDef collection = (ElementDef) super.context.get("collection");
            if (collection == null || collection.count == 0)
            {
                throw new Exception("Empty ringtones collection");
            }
            String indexStr = ((AttributeValue2) super.context.get("index")).text;
            // The index falls back to 0 when its text is not a number or is past the last item;
            // index 7 in a 5-item collection becomes 0.
            super.trackIndex = 0;
            try
            {
                int idx = Integer.parseInt(indexStr);
                super.trackIndex = idx;
            }
            catch (NumberFormatException ignored)
            {
            }
            if (super.trackIndex > collection.count - 1)
            {
                super.trackIndex = 0;
            }
            PropertyHolder o = (PropertyHolder) collection.children[super.trackIndex];
            // The playLink entry supplies both the action word, in its text, and the stream URL,
            // in its value.
            this.action = ((AttributeValue2) o.getProperty("playLink")).text;
            super.sourceUrl = ((AttributeValue2) o.getProperty("playLink")).value;
            this.purchaseLink = ((AttributeValue2) o.getProperty("purchaseLink")).value;
            super.banner = new FeaturedBanner(describeTrack(o), null, null, -1, null);
            super.banner.setListener(this);
            // The banner is placed just below the title label, at a y equal to the label's height.
            super.panel.addWithTabOrder(super.banner, 0, super.titleLabel.height);
            super.onInit();
        }
        catch (java.lang.Throwable t)
        {
            throw rethrow(t);
        }
    }

    private static String describeTrack(PropertyHolder ringtone)
    {
        return buildHtml(((AttributeValue2) ringtone.getProperty("artist")).text,
                         ((AttributeValue2) ringtone.getProperty("title")).text,
                         ((AttributeValue2) ringtone.getProperty("price")).text);
    }

    private static String buildHtml(String artist, String title, String price)
    {
        StringBuffer result = new StringBuffer();
        result.append("<b>");
        result.append(artist);
        result.append("</b><br/><br/>");
        result.append(title);
        result.append("<br/>");
        result.append(price);
        return result.toString();
    }

    protected final void onRefresh()
    {
        super.onRefresh();
        super.layoutControls(super.panel, super.titleLabel.height, super.spacing);

        // The last element of the saved focus path is replaced with trackIndex so focus lands on
        // the current track after layout; an empty path is left alone.
        Vector cursor = saveFocusPath();
        if (cursor.size() > 0)
        {
            cursor.setElementAt(new Integer(super.trackIndex), cursor.size() - 1);
            restoreFocusPath(cursor);
        }
        super.buttons.setUrls(super.sourceUrl, this.purchaseLink);
        // Playback is started automatically only when the playLink text equals "start", ignoring
        // case.
        if (this.action.toLowerCase().equals("start"))
        {
            this.load(this.action, null);
        }
    }

    public final void populate(Vector selection)
    {
        ElementDef collection;
        int value;
        // A null or empty selection does nothing, and an index past the last item returns without
        // changing anything.
        if (selection != null && selection.size() != 0)
        {
            value = ((Integer) selection.lastElement()).intValue();
            collection = (ElementDef) super.context.get("collection");
            if (value > collection.count - 1)
            {
                return;
            }
            super.trackIndex = value;
            PropertyHolder ringtone = (PropertyHolder) collection.children[super.trackIndex];
            super.banner.updateDescription(describeTrack(ringtone));
            super.sourceUrl = ((AttributeValue2) ringtone.getProperty("playLink")).value;
            this.purchaseLink = ((AttributeValue2) ringtone.getProperty("purchaseLink")).value;
            super.buttons.setUrls(super.sourceUrl, this.purchaseLink);
            super.restoreFocusPath(selection);
            return;
        }
    }

    protected final void showSpinner()
    {
        // The banner title is saved in title and its style in returnState so hideSpinner can put
        // both back.
        super.title = super.banner.title;
        if (this.loadingText == null)
        {
            final int height = super.banner.bannerHeight;
            FontCache.getInstance();
            Font metrics = FontCache.getTitleFont(null);
            // The loading text is built once and padded with count/2-1 line breaks to sit near the
            // middle; a 120-pixel banner with 12-pixel lines gives 10 lines and 4 breaks.
            int count = height / metrics.height;
            this.loadingText = "";
            for (int i = 0; i < count / 2 - 1; ++i)
            {
                this.loadingText = new StringBuffer().append(this.loadingText).append("<br/>").toString();
            }
            this.loadingText += "loading ringtone preview...";
        }
        this.returnState = super.banner.styleName;
        super.banner.setDescription(this.loadingText, "subtitle");
        super.showSpinner();
    }

    protected final void hideSpinner()
    {
        super.banner.setDescription(super.title, this.returnState);
        super.hideSpinner();
    }

    private void startPurchase(MenuItem box)
    {
        // Playback is stopped before the purchase dialog opens, and any exception from the dialog
        // is ignored.
        super.stopPlayback(false);
        try
        {
            PurchaseDialog.showPurchase(super.midlet, "ringtone", box.title, box.artist, box.price, box.purchaseItem);
        }
        catch (java.lang.Exception e)
        {
        }
    }

    public final void onEvent(Widget sender, int eventType, int mode, Object data)
    {
        // Only event type 2 from a MenuItem is handled here; every event, handled or not, still
        // reaches super.onEvent at the end.
        if (2 == eventType && sender instanceof MenuItem)
        {
            int idx = sender.getIndex();
            if (super.trackIndex == idx)
            {
                // Clicking the current track acts on the button state: 101 stops playback, 102
                // loads the item, and 103 starts a purchase and passes mode 1 with
                // "client:confirm" on to the parent handler.
                switch (super.buttons.getState())
                {
                    case 101:
                        super.stopPlayback(true);
                        break;
                    case 102:
                        super.sourceUrl = ((MenuItem) sender).itemUrl;
                        super.load(((MenuItem) sender).itemAction, (MenuItem) sender);
                        break;
                    case 103:
                        mode = 1;
                        data = "client:confirm";
                        startPurchase((MenuItem) sender);
                        break;
                }
            }
            else
            {
                // Selecting another track makes it current; in state 103 it goes straight to
                // purchase, otherwise playback stops, the banner title is rebuilt and the new item
                // is loaded.
                super.trackIndex = idx;
                super.buttons.setUrls(((MenuItem) sender).itemUrl, ((MenuItem) sender).purchaseItem.value);
                if (super.buttons.getState() == 103)
                {
                    mode = 1;
                    data = "client:confirm";
                    this.startPurchase((MenuItem) sender);
                }
                else
                {
                    super.stopPlayback(false);
                    super.banner.title = buildHtml(((MenuItem) sender).artist, ((MenuItem) sender).title, ((MenuItem) sender).price);
                    super.sourceUrl = ((MenuItem) sender).itemUrl;
                    super.load(((MenuItem) sender).itemAction, (MenuItem) sender);
                }
            }
        }
        super.onEvent(sender, eventType, mode, data);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
