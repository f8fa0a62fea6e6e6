/*
 * Shows a popup list of choices, either as a dropdown tied to a DropMenu or as a menu of labelled
 * links, depending on the metadata type given to the constructor. onEnter styles the panel by
 * mode, onInit stacks one label per item, and onRefresh sizes the panel, restores focus to the
 * initial item and places the popup at its anchor or higher up. Choosing a dropdown item writes
 * its index back to the DropMenu.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ChoiceScreen extends DetailScreen implements EventListener {
    private String[] items;
    private String[] itemValues;
    private String mode;
    private int anchorX;
    private int initialIndex;
    private DropMenu target;

    private int popupWidth;
    private int anchorY;

    private int visibleRows;

    public ChoiceScreen(MainMidlet smeClass, Object metadata) {
        super(smeClass, (byte) 'j');

        try {
            if (metadata instanceof DropdownPopup) {
                DropdownPopup spec = (DropdownPopup) metadata;
                
                this.anchorX = spec.x;
                // For a dropdown, the spec gives the popup's place and width.
                this.anchorY = spec.y;
                this.popupWidth = spec.width;
                this.initialIndex = spec.selectedIndex;
                this.items = spec.labels;
                this.itemValues = null;
                this.target = spec.menu;
                this.mode = "dropdown";
            } else if (metadata instanceof ItemInfo) {
                ItemInfo spec = (ItemInfo) metadata;

                this.anchorX = spec.x;
                // In menu mode the popup opens at the owner widget's bottom edge.
                this.anchorY = spec.owner.getAbsoluteBottom();
                this.items = spec.texts;
                this.itemValues = spec.urls;
                // A popupWidth of -1 marks menu mode, where the panel is laid out at its natural
                // size.
                this.popupWidth = -1;
                this.mode = "menu";
            } else {
                // Any other metadata type is an error, and the catch below passes it on unwrapped.
                throw new Exception("Invalid parameters");
            }

            // show() is called only after every field for the chosen mode is set.
            show();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    protected final void onEnter() {
        this.background = -1;
        this.panel.setSizeConstraints(-1, -1);
        // The panel colour is looked up by the mode string, so dropdown and menu popups can
        // differ; the border reuses the same colour.
        this.panel.backgroundColor = FontCache.getColor(this.mode);

        this.panel.setBorderWidth(1);
        this.panel.setBorderColor(this.panel.backgroundColor);
        
        if (mode != null && mode.equals("menu")) {
            panel.setBorderStyle(3);
        
            panel.setPadding(2);
        } else {
            panel.setPadding(0);
        }
    }

    protected final void onInit() {
        for (int m = 0; m < this.items.length; m++) {
            TextLabel lbl = new TextLabel(this.items[m], 0, this.mode);
            lbl.backgroundColor = Widget.TRANSPARENT;
            lbl.setSizeConstraints(-1, -1);

            // Items that have no value are tagged with their index under event code 11, and onEvent
            // reads that index back as the selection.
            if ((this.itemValues != null) && (m < itemValues.length)) {
                lbl.setEventData(1, itemValues[m]);
            } else {
                lbl.setEventData(11, Integer.toString(m));
            }

            lbl.owner = this;
            // Each label goes at x 0 and at y equal to the panel's current content height, which
            // stacks the items one per line in order.
            this.panel.addWithTabOrder(lbl, 0, this.panel.getContentHeight());
        }

        // At most four rows count toward the height that onRefresh computes: 7 items give 4, and 2
        // items give 2.
        this.visibleRows = Math.min(4, this.items.length);
    }

    protected final void onRefresh() {
        Font fontMetrics = FontCache.getTitleFont(null);
        // Each row is taken as font height plus 4, with 2 more added: a 12-pixel font and 4 rows
        // give 2 + 16 * 4 = 66.
        int maxHeight = 2 + (fontMetrics.height + 4) * this.visibleRows;

        if (this.popupWidth == -1) {
            // Menu mode keeps the panel's natural size. A dropdown is forced to the given width
            // and the row-capped height.
            this.panel.relayout();
        } else {
            this.panel.resize(this.popupWidth, maxHeight, false);
        }

        Vector pathInfo = new Vector(2);
        pathInfo.addElement(new Integer(0));
        pathInfo.addElement(new Integer(this.initialIndex));

        // The index path 0 then initialIndex is restored as the focus. In menu mode initialIndex
        // keeps its default of 0.
        restoreFocusPath(pathInfo);

        this.width = this.panel.width;
        this.height = this.panel.height;

        Image scroll = getImage("/sk_right_e.png");
        // The height of this image is kept free at the bottom of the canvas.
        int footerHeight = scroll.getHeight();

        this.offsetX = this.anchorX;

        int viewHeight = super.canvas.getHeight()
                - footerHeight;

        // The popup opens at anchorY when it ends above the reserved strip; otherwise it is lifted
        // to end 3 pixels above it. With a 320 canvas, a 20-pixel image, anchorY 250 and maxHeight
        // 66, 316 is not below 300, so offsetY = 300 - 66 - 3 = 231.
        if ((maxHeight + this.anchorY) < viewHeight) {
            this.offsetY = this.anchorY;
        } else {
            this.offsetY = viewHeight - maxHeight - 3;
        }
    }

    protected final boolean handleEvent(int code, int type) {
        boolean handled = false;

        switch (code) {
            case -6:
            case -7:
            case -11:
                // Codes -6, -7 and -11 close the popup without changing any selection; every other
                // code goes to the superclass.
                super.canvas.goBack();
                handled = true;
                break;
                
            default:
                handled = super.handleEvent(code, type);
                break;
        }

        return handled;
    }

    public final void onEvent(Widget source, int type, int index, Object data) {
        if (2 == type) {
            // Type 2 closes the popup, and handling of the same event still continues below.
            super.canvas.goBack();
        }

        // Only dropdown mode has a target, so in menu mode index-11 events also go to the
        // superclass.
        if (index == 11 && this.target != null) {
            int newIndex = 0;

            try {
                // Data that is not a number leaves the selection at 0.
                newIndex = Integer.parseInt((String) data);
            } catch (NumberFormatException e) {
                // do nothing
            }

            DropMenu thisRef = this.target;
            thisRef.selectedIndex = newIndex;

            // A drop menu that carries event data submits its form once a choice is made.
            if (thisRef.eventData != null) {
                thisRef.activate();
            }
        } else {
            super.onEvent(source, type, index, data);
        }
    }

    /* rethrow any throwable without wrapping it */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, checked or not, leave unwrapped. The
        // RuntimeException return type lets callers write throw rethrow(t), but the method never
        // returns normally.
        throw (T) thrown;
    }
}
