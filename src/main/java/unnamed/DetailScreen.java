/*
 * Builds a detail screen for one data record. onEnter adds the title header, and on screen 17 also
 * a logo, a chart header and a shortened subtitle, then calls init to create the soft-key bar.
 * onInit needs that bar's height, so it must run after onEnter; it builds a bordered, scrollable
 * content panel from the layout stored for the record type, or from one generated from the
 * record's values. onRefresh adds the soft keys, then either a ticker or pager buttons, and many
 * branches depend on screenId. Key presses map to the soft keys and pager buttons, and onEvent
 * passes events to the midlet, with joined form values for action 9.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class DetailScreen extends ScreenBase implements EventListener {
    protected MainMidlet midlet;
    /**
     * Set to the same object as midlet by both constructors; handleEvent and onEvent check it for
     * null before passing anything on.
     */
    private MainMidlet ownerMidlet;
    protected ImageItem softKeyBar;
    protected ImageTextItem titleLabel;
    private TextLabel subtitleLabel;
    private ScrollingText3 tickerView;
    /**
     * Body of the screen, created in onInit; sections build their items into it, and
     * onItemSelected sizes ScrollPanel items against its remaining height.
     */
    protected ScrollBar contentPanel;
    /**
     * Set only when a collection has a previous-page link and the screen is not 33; dispatchKey
     * activates it on LEFT.
     */
    private TextLabel prevButton;
    private TextLabel nextButton;

    /**
     * Builds the screen without a data record; kind goes to the base where the other constructor
     * passes the record's type.
     */
    public DetailScreen(MainMidlet owner, byte kind) {
        super(owner.canvas, null, kind);
        midlet = owner;
        ownerMidlet = owner;
    }

    public DetailScreen(MainMidlet owner, DataRecord data) {
        super(owner.canvas, data, data.type);
        midlet = owner;
        ownerMidlet = owner;
    }

    protected void onEnter() {
        // Created first because addHeader and the later build calls go through sections.actions.
        sections = new SectionBuilder(this);

        if (context != null) {
            // title label
            titleLabel = sections.actions.addHeader(panel, "title", ((AttributeValue2) context.get("title")).text);

            if (17 == screenId) {
                ImageItem logo = new ImageItem("/logo_billboard.png");
                logo.setMarginHorizontal(3);
                panel.addWithTabOrder(logo, 0, 0);
                // Right-aligns the logo: x = innerWidth - logo width.
                logo.setPosition(panel.innerWidth - logo.width, 0, false);

                ImageItem header = new ImageItem("/chart_header.png");
                header.setMargin(0);
                header.setThinBorder();
                header.setBorderColor(0xaba8a1);

                // Header sits at x 2, four pixels below the title: y = 2 + title height + 4.
                panel.addWithTabOrder(header, 2, 2 + titleLabel.height + 4);
                panel.backgroundColor = Widget.TRANSPARENT;
                FontCache.getInstance();
                Font ml = FontCache.getTitleFont("ctitle");
                // subtitle shortened to fit beside the header image
                String subtitleValue = StringUtils.ellipsize(ml, ((AttributeValue2) context.get("subtitle")).text, header.contentWidth - 45 + 2 - 6);
                Widget subtitleLabel = new TextLabel(subtitleValue, -1, "ctitle");
                // Limits the label to the header's content height less 2 so it stays inside the
                // header image.
                subtitleLabel.setSizeConstraints(-1, header.getContentHeight() - 2);

                panel.addWithTabOrder(subtitleLabel, 45, 0);
                // Relayout gives the label its real width, which the centering below needs.
                subtitleLabel.relayout();

                // Centers the label in the header's area right of 45: with innerWidth 200 and
                // label width 100, x = (200 - 45 + 2 - 100) / 2 + 45 - 1 + 2 = 74; y is 3 below
                // the header's top.
                subtitleLabel.setPosition((header.innerWidth - 45 + 2 - subtitleLabel.width) / 2 + 45 + -1 + 2, 2 + titleLabel.height + 4 + 3, false);
            }
        }
        // Adds the soft-key bar at the end so onInit can subtract its height.
        init();
    }

    protected void onInit() {
        ItemRecord spec;

        contentPanel = new ScrollBar();

        // Height left for content: panel inner height minus what the title and header already take
        // minus the soft-key bar.
        contentPanel.setSizeConstraints(0, panel.innerHeight - panel.getContentHeight() - softKeyBar.height);
        byte formRecord = context.type;
        // Layouts are keyed by the record type boxed as a Byte; a missing entry leads to the
        // generated layout below.
        ItemRecord layoutSpecs = (ItemRecord) midlet.layouts.entries.get(new Byte(formRecord));
        if (layoutSpecs == null) {
            int lastRecord = context.values.size() - 1;

            // no stored layout: list every value from the fourth one on
            LayoutLoader owner = new LayoutLoader();
            ItemRecord layout = new ItemRecord(owner);
            // Starts at index 3, so the first three values get no field; with 6 values, indexes 3,
            // 4 and 5 become fields, each looked up by its decimal index string in namesByIndex.
            for (int keyIndex = 3; keyIndex <= lastRecord; keyIndex++) {
                FieldSpec contextSpecs = new FieldSpec();

                // Collection values get field type -2 and all others -3.
                if (context.values.get(context.namesByIndex.get(Integer.toString(keyIndex))) instanceof ElementDef)
                    contextSpecs.type = -2;
                else
                    contextSpecs.type = -3;

                contextSpecs.name = (String) context.namesByIndex.get(Integer.toString(keyIndex));

                layout.items.addElement(contextSpecs);
            }

            spec = layout;
            // A generated layout always gets the border style and a scroll bar.
            layout.style = "border";
            spec.showScrollBar = true;
        } else
            spec = layoutSpecs;

        // A stored layout can leave the scroll bar off, and then no thumb image or bar width is
        // set.
        if (spec.showScrollBar) {
            contentPanel.imagePath = "/scroll_thumb.png";
            contentPanel.scrollBarWidth = 5;
        }

        panel.backgroundImage = "/background_default.png";
        if ((null != spec.style) && (spec.style.equals("border"))) {
            // A blank subtitle outside screen 17 gets larger last two margins (6, 6 instead of 0,
            // 2); trim throws if the subtitle text is null.
            if ("".equals(((AttributeValue2) context.get("subtitle")).text.trim()) && (17 != this.screenId)) contentPanel.setMargins(2, 2, 6, 6);
            else contentPanel.setMargins(2, 2, 0, 2);
            contentPanel.setPaddingVertical(2);

            contentPanel.setBorderWidth(1);
            contentPanel.setBorderColor(0xaba8a1);
            // Screen 17 keeps the default border style.
            if (17 != this.screenId)
                contentPanel.setBorderStyle(3);
        } else {
            // Without the border style the panel is transparent, so the background image shows
            // through.
            contentPanel.backgroundColor = Widget.TRANSPARENT;
        }

        // Placed directly below everything already in the panel: y = its current content height.
        panel.addWithTabOrder(contentPanel, 0, panel.getContentHeight());

        String subtitleValue;
        String subtitleKey;

        subtitleKey = "subtitle";
        subtitleValue = ((AttributeValue2) context.get(subtitleKey)).text;

        // placeholder replaced by the result range of the collection
        if ((null != subtitleValue) && (subtitleValue.equals("#SUBTITLE#"))) {
            ElementDef collection = (ElementDef) context.get("collection");
            String label = "";

            // Up to one result is shown as a count only, e.g. "1 result"; otherwise firstIndex 10,
            // count 10 and totalCount 57 give "11-20 of 57 results".
            if ((collection != null) && (collection.count <= 1)) {
                label = collection.count + " result";
            } else if (collection != null) {
                label = "" + (collection.firstIndex + 1) + "-" + (collection.firstIndex + collection.count) + " of " + (collection.totalCount) + " results";
            }
            subtitleValue = label;
        }
        // Screen 17 already drew its subtitle in onEnter; a blank value, such as a "#SUBTITLE#"
        // placeholder with no collection, adds no label.
        if ((17 != screenId) && ((null != subtitleValue) && (!subtitleValue.trim().equals("")))) {
            subtitleLabel = new TextLabel(subtitleValue, 0, "subtitle");
            // A caption, not focusable: the first focus goes to the content below it.
            subtitleLabel.enabled = false;
            // Added before build so the caption comes first in the content panel.
            sections.actions.addChild(contentPanel, subtitleLabel);
        }

        sections.build(contentPanel, spec);
    }

    protected void onRefresh() {
        // Screen 40 disables the item with id "dontWantFocus", which must be a ScrollBar.
        if (40 == screenId) {
            ScrollBar tomahawk = ((ScrollBar) sections.find("dontWantFocus"));
            tomahawk.enabled = false;
        } else if (34 == screenId) {
            Component link = (Component) sections.find("link");
            link.setEventData(1, "client:confirm");
            String name = ((AttributeValue2) context.get("name")).text;
            String artist = ((AttributeValue2) context.get("artist")).text;
            String price = ((AttributeValue2) context.get("price")).text;
            AttributeValue2 ref = (AttributeValue2) context.get("link");

            PurchaseDialog.showPurchase(midlet, "wallpaper", name, artist, price, ref);
        }

        // Screen 11, or any screen other than 105 on an empty stack, gets an "exit" left key;
        // screen 60 on a non-empty stack gets no left label; every other case gets "back".
        if (11 == screenId) {
            buildSoftKeys(true, true, true);
        } else if (105 != screenId) {
            if (ScreenStack.isEmpty()) buildSoftKeys(true, true, true);
            else if (60 == screenId) {
                buildSoftKeys(false, true, false);
            } else
                buildSoftKeys(false, true, true);
        } else {
            buildSoftKeys(false, true, true);
        }

        boolean hasTickerText = false;

        if (context != null) {
            String tickerValue = ((AttributeValue2) context.get("ticker")).text;
            if ((tickerValue != null) && (!tickerValue.equals(""))) {
                tickerView = new ScrollingText3(tickerValue);
                tickerView.setStyle("ticker");
                // Fits between the two soft keys: width = innerWidth - 2 * soft key width, e.g.
                // 240 - 2 * 60 = 120, placed at x 60 on the bottom row.
                tickerView.setSizeConstraints(panel.innerWidth - (leftSoftKey.width << 1), leftSoftKey.height);
                panel.addWithTabOrder(tickerView, 0, 0);
                tickerView.setPosition(leftSoftKey.width, panel.innerHeight - tickerView.height, false);

                hasTickerText = true;
            }
        }

        // without a ticker, pager buttons of the first collection that has pages are shown
        if (false == hasTickerText) {
            if (context != null) {
                // Collections are tried in this order, and only the first one with a previous or
                // next link gets pager controls.
                String cnames[] = {"collection", "secondCollection", "thirdCollection"};
                String cn;
                for (int pass = 0; pass < cnames.length; pass++) {
                    cn = cnames[pass];

                    ElementDef collection = (ElementDef) context.get(cn);
                    if (collection != null) {
                        hasTickerText = false;

                        String back = collection.prevLink;
                        if ((back != null) && (back.length() > 0)) {
                            // Screen 33 adds its page links as big labels at the end of the
                            // content instead of buttons.
                            if (33 == screenId) {
                                addBigLabel("previous page", back);
                            } else {
                                prevButton = new TextLabel("<<");
                                prevButton.backgroundColor = Widget.TRANSPARENT;
                                addPagerButton(prevButton, back);
                                // Just left of the center, two pixels into the soft-key bar: with
                                // innerWidth 240 and width 10, x = 120 - 10 - 4 = 106.
                                prevButton.setPosition((panel.innerWidth / 2) - prevButton.width - 4, panel.innerHeight - softKeyBar.height + 2, false);
                            }
                            hasTickerText = true;
                        }
                        back = collection.nextLink;
                        if ((back != null) && (back.length() > 0)) {
                            if (33 == screenId) {
                                addBigLabel("next page", back);
                            } else {
                                nextButton = new TextLabel(">>");
                                nextButton.backgroundColor = Widget.TRANSPARENT;
                                addPagerButton(nextButton, back);
                                // Mirrors the previous button, four pixels right of the center.
                                nextButton.setPosition((panel.innerWidth / 2) + 4, panel.innerHeight - softKeyBar.height + 2, false);
                            }
                            hasTickerText = true;
                        }
                        if (true == hasTickerText) break;
                    }
                }
            }
        }
        Component focused = focus;
        // Applies the focused index again as the selected index once the rebuilt widgets are in
        // place.
        if (null != focused) focused.setSelectedIndex(focused.getFocusedIndex());
    }

    public void onShown() {
        // The ticker runs only between onShown and onLeave.
        if (tickerView != null) tickerView.setRunning(true);

    }

    public void onLeave() {
        if (tickerView != null) tickerView.setRunning(false);
    }

    public final void onItemSelected(String action, Widget component) {
        // On screen 53, a ScrollBar item with action "formpanel" gets a thin border, and other
        // ScrollBar items get a one-pixel border.
        if ((53 == screenId) && (component instanceof ScrollBar)) {
            if ((null != action) && (action.equals("formpanel"))) {
                component.setMargins(2, 2, 6, 0);
                component.setThinBorder();
            } else {
                component.setMargins(2, 2, 0, 2);
                component.setBorderWidth(1);
            }
        } else if ((11 == screenId) && (component instanceof ScrollBar)) {
            if ((null != action) && (action.equals("panel"))) {
                component.backgroundColor = Widget.TRANSPARENT;
                component.setBorderWidth(0);
                component.setPaddingHorizontal(6);
                component.setPaddingVertical(5);
            }
        }

        else
            if (component instanceof ScrollBar) {
                if (component instanceof ScrollPanel)
                {
                    // Fills what is left of the content panel: with innerHeight 200 and content
                    // height 120, the text panel gets 80 pixels.
                    component.setSizeConstraints(0, contentPanel.innerHeight - contentPanel.getContentHeight());
                }
                component.setBorderWidth(1);
                component.setMargin(2);
                component.setBorderStyle(3);
                component.setBorderColor(0xaba8a1);
            }
        if (30 == screenId) {
            if ((null != action) && (action.equals("link1") || action.equals("link2")) && (null != component)) {
                ((Component) component).setSizeConstraints(-1, -1);
                return;
            }
        }

        else if (42 == screenId)
        {
            // On screen 42, items of kind 1007 become scrollable.
            if (1007 == component.kind) {
                component.scrollable = true;
                component.setSizeConstraints(0, -1);
            }
        }
    }

    public final void onItemChanged(String id, Widget widget) {
        // Screen 30 right-aligns its two link items in the content panel: x = contentWidth - item
        // width.
        if ((30 == screenId) && (null != id) && ((id.equals("link1")) || (id.equals("link2"))) && (null != widget)) {
            ((Component) widget).setPosition(contentPanel.contentWidth - widget.width, -1, false);
        }
        if ((null != id) && (id.equals("copyright")) && (null != widget)) {
            ScrollText label = (ScrollText) widget;
            Font font = FontCache.getFont(9275001);
            label.font = font;
            label.renderer.fonts[1] = font;
            label.renderer.fonts[2] = new Font(font, javax.microedition.lcdui.Font.STYLE_BOLD);
            label.renderer.fonts[3] = new Font(font, javax.microedition.lcdui.Font.STYLE_ITALIC);
            label.renderer.fonts[4] = new Font(font, javax.microedition.lcdui.Font.STYLE_UNDERLINED);
            label.renderer.fonts[0] = font;

            label.repaint(false);
        }
    }

    protected final void init() {
        // The bar starts above the visible area (y = -height) until buildSoftKeys moves it to the
        // bottom; onInit reads its height first.
        softKeyBar = new ImageItem("/sk_e.png");
        softKeyBar.setMargin(0);

        panel.addWithTabOrder(softKeyBar, 0, 0);
        softKeyBar.setPosition(0, -softKeyBar.height, false);
    }

    /**
     * backToExit picks the label "exit" with event 8 over "back" with event 2; addLeftLabel false
     * leaves the label empty and marks the key with state -1.
     */
    private void buildSoftKeys(boolean backToExit, boolean focusable, boolean addLeftLabel) {
        softKeyBar.setPosition(0, panel.innerHeight - softKeyBar.height, false);

        String backLabel = "back";
        if (backToExit) backLabel = "exit";

        // Without a left label the left soft key gets state -1, which handleEvent checks to
        // skip it.
        if (!addLeftLabel) backLabel = "";

        leftSoftKey = new LabeledImageScreen(new String[]{"/sk_left_e.png", "/sk_left_e.png", "/sk_left_e.png", "/sk_left_s.png"}, backLabel, "title");
        leftSoftKey.owner = this;
        if (!addLeftLabel) leftSoftKey.setState(-1);
        else {
            if (!backToExit) {
                leftSoftKey.setEventData(2, null);
            } else {
                leftSoftKey.setEventData(8, null);
            }
        }

        leftSoftKey.setMargin(0);

        leftSoftKey.owner = this;
        // Soft keys are left out of focus; handleEvent presses them for key codes -6 and -7.
        leftSoftKey.enabled = false;
        panel.addWithTabOrder(leftSoftKey, 0, 0);
        leftSoftKey.setPosition(0, panel.innerHeight - leftSoftKey.height, false);

        rightSoftKey = new LabeledImageScreen(new String[]{"/sk_right_e.png", "/sk_right_e.png", "/sk_right_e.png", "/sk_right_s.png"}, "menu", "title");
        rightSoftKey.owner = this;
        rightSoftKey.setEventData(3, null);
        rightSoftKey.setMargin(0);
        rightSoftKey.enabled = false;
        panel.addWithTabOrder(rightSoftKey, 0, 0);
        // Right-aligned on the bottom row: x = innerWidth - key width.
        rightSoftKey.setPosition(panel.innerWidth - rightSoftKey.width, panel.innerHeight - rightSoftKey.height, false);
    }

    /**
     * Needs leftSoftKey, so it is used only after buildSoftKeys; the button sends event type 1
     * with the page link, is 10 pixels wide and gets its position from the caller.
     */
    private void addPagerButton(TextLabel button, String action) {
        button.owner = this;
        button.setEventData(1, action);
        button.setMargin(0);
        button.enabled = false;

        button.setSizeConstraints(5 + 5, leftSoftKey.height);
        panel.addWithTabOrder(button, 0, 0);
    }

    /**
     * Unlike pager buttons, this label stays focusable and is appended below the current content
     * of the panel.
     */
    private void addBigLabel(String caption, String data) {
        TextLabel tabLink;
        tabLink = new TextLabel(caption, "bigfont");
        tabLink.setEventData(1, data);
        tabLink.owner = this;
        contentPanel.addWithTabOrder(tabLink, 0, contentPanel.getContentHeight());
    }

    protected void dispatchKey(int keyCode, int gameAction) {
        // The focused widget sees the key first; page turning follows.
        super.dispatchKey(keyCode, gameAction);

        // Left and right keys also turn pages unless the focused widget's kind is 1009.
        if ((null != prevButton) &&
                (Canvas.LEFT == gameAction) &&
                (getFocusedKind() != 1009))
        {
            prevButton.activate();
        } else if ((null != nextButton) &&
                (Canvas.RIGHT == gameAction) &&
                (getFocusedKind() != 1009))
        {
            nextButton.activate();
        }
    }

    protected boolean handleEvent(int keyCode, int gameAction) {
        boolean processed = false;

        // Key code -11 goes to the midlet except on screen 11; -6 and -7 press the left and right
        // soft keys.
        if ((-11 == keyCode) && (11 != screenId))
        {
            if (ownerMidlet != null) {
                processed = true;

                ownerMidlet.handleEvent(2, 2, null, null);
            }
        }

        else if (-6 == keyCode)
        {
            processed = true;
            // A left key marked -1 does nothing, but the key still counts as processed, so the
            // base handler never sees it.
            if ((leftSoftKey != null) && (leftSoftKey.getState() != -1)) {
                leftSoftKey.activate();
            }
        } else if (-7 == keyCode) {
            if (rightSoftKey != null) {
                processed = true;
                rightSoftKey.activate();
            }
        }

        // Keys not taken here go to the base handler.
        if (!processed) processed = super.handleEvent(keyCode, gameAction);

        return processed;
    }

    public void onEvent(Widget source, int type, int action, Object data) {
        // Only event types 0 to 2 go to the midlet.
        if (type > 2) return;

        if (ownerMidlet != null) {
            if (action == 9) {
                // submitted form values joined as "value&value&..."
                String params = null;
                // Without a form group params stays null; if encoding fails it becomes "", and
                // otherwise every ItemSource child adds its encoding followed by "&", so the
                // string ends with "&".
                if (formGroup != null) {
                    try {
                        Group handler = formGroup;
                        StringBuffer dumper = new StringBuffer();

                        for (int i = 0; i < handler.children.size(); i++) {
                            Object target = handler.children.elementAt(i);

                            if (target instanceof ItemSource) {
                                dumper.append(((ItemSource) target).encode());
                                dumper.append("&");
                            }
                        }
                        params = dumper.toString();
                    } catch (Exception e) {
                        params = "";
                    }
                }
                ownerMidlet.handleEvent(type, action, data, params);
                return;
            }
            ownerMidlet.handleEvent(type, action, data, null);
        }

    }

    /**
     * Looks for a cached version of the named image first.
     */
    public final Image getImage(String path) {
        Image image = (Image) midlet.cache.get(path);
        // Only paths starting with '/' are loaded as resources and cached; other uncached paths go
        // to the base. An empty path throws at charAt.
        if ((null == image) && ('/' == path.charAt(0)))
        {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                // The IOException leaves as an unchecked throw, so a missing resource ends the
                // call.
                throw sneakyThrow(e);
            }
            midlet.cache.put(path, image);
        }

        if (null == image)
            image = super.getImage(path);
        return image;
    }

    public final void releaseData() {
        // Drops the record; later uses of context find null.
        context = null;
    }
}
