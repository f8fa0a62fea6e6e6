package unnamed;

import java.util.Vector;

/**
 * Specific layout for top-level menu.
 *
 * @see FormRenderer
 */
public final class MenuLayout extends FormRenderer {

    /**
     * Lays out up to two link buttons side by side; anything else is left to the parent.
     *
     * @param screen
     * @param scroller
     * @param parent
     * @param forceup
     * @return array of fileds to select (or do whatever with)
     */
    protected final Widget[] buildControls(ScreenBase screen, ScrollBar scroller, FieldSpec parent,
            boolean forceup) {
        ElementDef el = (ElementDef) screen.context.get(parent.name);

        // With no children, null is returned and nothing is laid out.
        if ((el.children == null) || (el.children.length == 0)) {
            return null;
        }
        int ec;
        boolean linkOrImage = true;

        ec = el.children.length;
        // More than two children, or any child that is not a variant 2 or 98 node, goes to the
        // parent layout.
        if (ec > 2) {
            // too much requested
            return super.buildControls(screen, scroller, parent, forceup);
        }
        
        Component[] cp = null;
        
        for (int i = 0; i < ec; i++) {
            if (!(el.children[i] instanceof AttributeValue2)) {
                linkOrImage = false;
                break;
            } else {
                AttributeValue2 bx = (AttributeValue2) el.children[i];
                if (!(bx.variant == 2 || bx.variant == 98)) {
                    // un-supported type
                    linkOrImage = false;
                    break;
                }
            }
        }

        if (linkOrImage) {
            cp = new Component[ec];
            for (int i = 0; i < ec; i++) {
                        cp[i] = (Component) screen.sections.styles.buildElement(
                                screen, el.children[i], FormRenderer.indexName(parent.name, i),
                                parent.style);
                    }
            if (forceup) {
                // forceup highlights the first button.
                cp[0].setFocused(true);
            }
            arrangePair(scroller, cp);

        } else {
            // wrong members
            return super.buildControls(screen, scroller, parent, forceup);
        }
        return cp;
    }

    /**
     * Creates a structure, which includes Vector of control groups.
     *
     * @param screen
     * @param scroller
     * @param name
     * @param color2
     * @param msg
     * @param sumitUp
     * @return
     */
    protected final Widget buildForm(ScreenBase screen, ScrollBar scroller, String name,
            String color2, Group msg, boolean sumitUp) {
        Widget bdresult = null;
        boolean hasaction = false;
        Vector actions = new Vector();
        boolean prefs = false;
        
        // collect the button items; they are placed before the rest if the first item is one
        for (int i = 1; i < msg.children.size(); i++) {
                Object o = msg.children.elementAt(i);
                if (o instanceof SelectableItem) {
                    // Buttons at index 1 go above the title; otherwise they are placed after the
                    // other items.
                    if (i==1) prefs = true;
                    actions.addElement(o);
                } 
                else if ((o instanceof RateGroup)) {
                    RateGroup c = (RateGroup) o;
                    // A rate group counts only if its first item is a button, and then all its
                    // items are collected.
                    if ((c.items.size() > 0) && (c.getItem(0) instanceof SelectableItem)) {
                        if (i==1) prefs = true;
                        
                        for (int i1 = 0; i1 < c.items.size(); i1++) {
                            actions.addElement(c.getItem(i1));
                        }
                    }
                }
            }
        if (prefs && (actions.size()>0)) {
            Component[] array = new Component[actions.size()];
            actions.copyInto(array);
            arrangePair(scroller, array);
        }

        if ((null != msg.title) && (!"".equals(msg.title))) {
            ScrollText ct = new ScrollText(msg.title);
            addNamedChild(screen, scroller, new StringBuffer().append(name).append("-label").toString(), ct);
        }

        for (int i = 1; i < msg.children.size(); i++) {
            Object o = msg.children.elementAt(i);
            String key = FormRenderer.indexName(msg.name, i - 1);

            if (!(o instanceof SelectableItem 
                    || ((o instanceof RateGroup) && (((RateGroup)o).items.size() > 0) && (((RateGroup)o).getItem(0) instanceof SelectableItem)))) {     
                // i is never 0 in this loop, so sumitUp is always passed as false.
                bdresult = buildItem(screen, scroller, key, color2, o, msg.action, (i == 0 && sumitUp && bdresult instanceof Component));
            }
        } // cycle of menu components
        if (!prefs && (actions.size()>0)) {
            Component[] array = new Component[actions.size()];
            actions.copyInto(array);
            arrangePair(scroller, array);
        }
        
        return bdresult;
    }

    /**
     * Adds drop menus, letter pickers and rating groups for input nodes
     * the parent produced nothing for.
     * 
     * @param screen
     * @param parent
     * @param e
     * @param attr
     * @return
     */
    protected final Vector collectWidgets(ScreenBase screen, Group parent, Node e, String attr) {
        Vector result = null;
        
        // Sets the inherited maxLength to 30 before the parent collects widgets.
        maxLength = 30;
        
        InputSpec in;
        result = super.collectWidgets(screen, parent, e, attr);
        
        // Only kind 17 inputs that gave no widget from the parent are handled.
        if (result.size() == 0 && e.tag == 17) {
                in = null;
                in = (InputSpec)e;
                
                if (in.type.equals("dropmenu")) {

                    int select = 0;
                    // The last selected option wins; with none selected, option 0 is used.
                    for (int i = 0; i < in.optionValues.length; i++) {
                        if (in.optionSelected[i]) {
                            select = i;
                        }
                    }
                    
                    
                    DropMenu dm = new DropMenu(in.key, in.label, in.optionValues, in.optionLabels, select);
                    // Only screen 53 gives the drop menu the group action, so a choice submits the form.
                    if (screen.screenId == 53) {
                        dm.setEventData(9, parent.action);
                    }
                    result.addElement(dm);
                } else if (in.type.equals("letterpicker")) {
                            char[] labels = new char[in.optionValues.length];
                
                            for (int i = 0; i < in.optionValues.length; i++) {
                                // Each option value gives its first char, so empty values throw.
                                labels[i] = in.optionValues[i].charAt(0);
                            }
                
                            result.addElement(new LetterPicker(in.key, labels));
                } else if (in.multiple && "rateradio".equals(in.type)) {
                    // rating group
                    super.addMessage(screen, result, in.label);
                    
                    // optionCount, not the array length, sets how many stars are added.
                    final int len = in.optionCount;

                    RateGroup rg = new RateGroup(in.key);

                    for (int i = 0; i < len; i++) {
                        rg.addItem(new StarRatingScreen(in.optionValues[i], in.optionLabels[i], in.optionSelected[i]));
                    }
                    result.addElement(rg);                
                }
            
            }
        
        return result;
    }
    
    /**
     * Handles drop-down menus and letter pickers on fixed grid.
     *
     * @param screen
     * @param scroller
     * @param name
     * @param color2
     * @param bd
     * @param args
     * @param sumitUp
     * @return
     */
    protected final Widget buildItem(ScreenBase screen, ScrollBar scroller, String name,
            String color2, Object bd, String args, boolean sumitUp) {
        Widget result = null;

        result = super.buildItem(screen, scroller, name, color2, bd, args, sumitUp);
        if (null == result) {
            if (bd instanceof DropMenu) {
                result = addNamedChild(screen, scroller, name, (DropMenu) bd);
            } else if (bd instanceof LetterPicker) {
                result = addNamedChild(screen, scroller, name, (LetterPicker) bd);
                ((Component)result).setEventData(9, args);
            }
        }
        return result;
    }

    /**
     * Arranges a set of controls aligned to the grid.
     *
     * @param scroller
     * @param items
     * @return
     */
    public final Widget arrangePair(ScrollBar scroller, Component[] items) {

        Widget band = null;
        if (items.length == 0) {
            band = null;
        }
        // An empty array leaves band null, and one item is placed alone.
        if (items.length == 1) {
            band = addChild(scroller, items[0]);

        } else if (items.length >= 2) {
            // The first two controls share a nested bar; side by side each is meant to take
            // half of the parent width.
            band = new ScrollBar();
            band.setSizeConstraints(0, -1);
            addChild(scroller, band);

            items[0].setMarginHorizontal(2);
            items[1].setMarginHorizontal(2);

            band.addWithTabOrder(items[0], 0, band.getContentHeight());
            band.addWithTabOrder(items[1], 0, band.getContentHeight());
            int halfwide = scroller.innerWidth / 2;
            // Example: inner width 200, widths 120 and 90 give slack -10, so both become max(100,
            // 126) = 126 wide.
            int slack = scroller.innerWidth - (items[0].width + items[1].width);
            // not enough room side by side: give both the same width and center them
            if (slack < 0) {
                int botha = Math.max(items[0].width, items[1].width);
            
                // The 6-pixel padding is added only if it still fits inside the inner width.
                if (botha + 2 * 3 < scroller.innerWidth) {
                    botha += 2 * 3;
                }
                int afull = Math.max((scroller.innerWidth / 2), botha);
                items[0].resize(afull, -1, false);
                items[0].setPosition((scroller.innerWidth - afull) / 2, items[0].getY(), false);
                items[1].resize(afull, -1, false);
                items[1].setPosition((scroller.innerWidth - afull) / 2, items[1].getY(), true);
                // relayout this section
                band.relayout();
            } else {
                // Example: inner width 200, widths 60 and 70 are each widened to 100.
                if ((items[0].width < halfwide) && (items[1].width < halfwide)) {
                    // both narrower than half the parent: each takes half
                    items[0].resize(halfwide, -1, false);
                    items[1].resize(halfwide, -1, false);
                } else if (items[0].width > halfwide) {
                    // first one is wider
                    items[1].resize(items[1].width + slack, -1, false);
                } else if (items[1].width > halfwide) {
                    // second one is wider
                    items[0].resize(items[0].width + slack, -1, false);
                }
                items[1].setPosition(items[0].getX() + items[0].width, items[0].getY(), true);
                // relayout this section
                band.relayout();
                // Neighbor arrays link left and right only in the side-by-side case.
                items[0].setNeighbors(new Component[]{null, null, null, items[1]});
                items[1].setNeighbors(new Component[]{null, null, items[0], null});
            }
            // The controls after the first two are arranged the same way below them, two a row.
            if (items.length > 2) {
                Component[] rest = new Component[items.length - 2];
                System.arraycopy(items, 2, rest, 0, rest.length);
                arrangePair(scroller, rest);
            }
        }
        return band;
    }

    /**
     * Padding for a section.
     *
     * @param widget
     * @param scroller
     * @param name
     * @param item
     * @param toTheStart
     * @return
     */
    protected final Widget placeChild(ScreenBase widget, ScrollBar scroller, String name,
            Widget item, boolean toTheStart) {
        Widget wx = super.placeChild(widget, scroller, name, item, toTheStart);
        // Only titled bars are padded, made at least half the width, and centered.
        if (wx instanceof TitledBar) {
            wx.setMarginHorizontal(2);
            // pad by a little more when it still fits
            int padded = wx.width;
            if (padded + 2 * 3 < scroller.innerWidth) {
                padded += 2 * 3;
            }
            
            int afull = Math.max( (scroller.innerWidth / 2), padded);
            
            wx.resize(afull, -1, false);

            wx.setPosition((scroller.innerWidth - wx.width) / 2, wx.getY(), true);
        }
        return wx;
    }
}
