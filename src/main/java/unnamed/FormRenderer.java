/*
 * Turns form definitions held in the screen's context into widgets inside a ScrollBar.
 * buildControls and buildField look up a definition by name, then either stack its children one
 * per line or lay them out as a grid. A group node is first converted by collectWidgets into
 * intermediate items such as checkboxes, rate groups and query params, which buildForm and
 * buildItem then place. Single widgets go through placeChild, which registers those with a
 * non-blank id in screen.sections and notifies the screen; buildGrid repeats those steps for each
 * cell itself.
 */
package unnamed;

import java.util.Vector;

public class FormRenderer {
    /**
     * Focus path of the last widget built by buildNode with cacheName set, or null until then.
     */
    Vector selected;
    /**
     * Passed to each QueryParam built from a visible attribute; -1 by default.
     */
    protected int maxLength = -1;

    protected Widget[] buildControls(ScreenBase screen, ScrollBar parent,
            FieldSpec spec, boolean highlight) {
        // repeat is the column count. When it is 1, children are stacked one per line; a
        // non-numeric value makes parseInt throw NumberFormatException.
        int repeat = Integer.parseInt(spec.repeat);
        ElementDef def = (ElementDef) screen.context.get(spec.name);

        if (repeat == 1) {
            return buildSubBlock(screen, parent, spec, def, highlight);
        }

        // Children must hold at least count entries.
        Component[] comps = new Component[def.count];

        // Each child is built with the spec's style and an indexed id such as name[0] or name[1].
        for (int x = 0; x < def.count; x++) {
            comps[x] = (Component) screen.sections.styles.buildElement(
                    screen, def.children[x], indexName(spec.name, x),
                    spec.style);

            // FixedCell children keep their own margins. Others get 1 pixel left and right and 2
            // above and below.
            if (!(comps[x] instanceof FixedCell)) {
                comps[x].setMarginHorizontal(1);
                comps[x].setMarginVertical(2);
            }

            // Each cell is limited to an equal share of the parent's inner width, e.g. 240 / 3 =
            // 80 pixels.
            comps[x].setSizeConstraints(parent.innerWidth / repeat, -1);
        }

        // With no children, no grid is built and an empty array is returned.
        if (comps.length > 0) {
            if (highlight) {
                comps[0].setFocused(true);
            }

            buildGrid(screen, parent, spec, comps, repeat);
        }

        return comps;
    }

    /* build one control for each child of the definition */
    private Widget[] buildSubBlock(ScreenBase screen, ScrollBar parent,
            FieldSpec spec, ElementDef def, boolean highlight) {
        Widget[] widgets = new Widget[def.count];

        for (int x = 0; x < def.count; x++) {
            // Only the first child may cache its focus path, when highlight is set, and every
            // child goes on a new line.
            widgets[x] = buildNode(screen, parent, spec.style,
                    indexName(spec.name, x), def.children[x],
                    x == 0 && highlight, true);
        }

        return widgets;
    }

    /* build an individual control */
    protected final Widget buildField(ScreenBase screen, ScrollBar parent,
            String name, String value, boolean cacheName, boolean highlight) {
        // value is both the context key of the node and the id the widget is registered under;
        // name is handed on as the style.
        return buildNode(screen, parent, name, value,
                (Node) screen.context.get(value), cacheName, highlight);
    }

    /* pick the correct builder function for a given node/item */
    private Widget buildNode(ScreenBase screen, ScrollBar parent, String name,
            String value, Node item, boolean cacheName, boolean highlight) {
        Widget result = null;

        // A name with no node in the context builds nothing and returns null.
        if (item == null) {
            return null;
        }

        switch (item.tag) {
        case 14:
            ItemGroup group = (ItemGroup) item;

            // The new Group is stored on the screen, replacing any earlier one, and collects the
            // converted items of every group entry.
            screen.formGroup = new Group(group.title, group.action, value);

            for (int j = 0; j < group.items.length; j++) {
                Vector controls = collectWidgets(screen, screen.formGroup,
                        group.items[j], name);

                for (int k = 0; k < controls.size(); k++) {
                    Object c = controls.elementAt(k);

                    // Items that can emit events report to the screen.
                    if (c instanceof ItemSource) {
                        ((ItemSource) c).setListener(screen);
                    }

                    screen.formGroup.children.addElement(c);
                }
            }

            // The result is whatever buildForm returns as the last field. cacheName is handed on
            // to buildForm rather than used here.
            result = buildForm(screen, parent, value, name,
                    screen.formGroup, cacheName);
            break;
        default:
            Widget item2 = null;

            if ((item2 = screen.sections.styles.buildElement(screen,
                    item, value, name)) != null) {
                // The final argument decides the layout: true starts a new line, and false appends
                // to the right of the first row.
                result = placeChild(screen, parent, value, item2, highlight);
            }

            if (cacheName) {
                if (result != null && result instanceof Component) {
                    // The focus path is cached only for a Component result; a null result or a
                    // plain Widget keeps the old path.
                    selected = Panel.buildPath((Component) result);
                }
            }

            break;
        }

        return result;
    }

    /* create items for a form */
    protected Vector collectWidgets(ScreenBase screen, Group state,
            Node element, String value) {
        Vector list = new Vector();

        switch (element.tag) {
        case 17: /*
                  * Markup object: input spec
                  */
            InputSpec input = (InputSpec) element;

            // The controls depend on type and multiple together. A single checkbox input gives a
            // label plus one CheckBox per option, a multiple radio input gives one RateGroup of
            // toggles, and a multiple button input gives one RateGroup of created inputs. Other
            // combinations add nothing.
            if (!input.multiple && "checkbox".equals(input.type)) {
                addMessage(screen, list, input.label);

                for (int j = 0; j < input.optionCount; j++) {
                    list.addElement(new CheckBox(input.optionValues[j],
                            input.key, input.optionLabels[j],
                            input.optionSelected[j]));
                }
            } else if (input.multiple && "radio".equals(input.type)) {
                addMessage(screen, list, input.label);

                RateGroup radio = new RateGroup(input.key);

                for (int j = 0; j < input.optionCount; j++) {
                    radio.addItem(new ToggleItem(input.optionValues[j],
                            input.optionLabels[j], input.optionSelected[j]));
                }

                list.addElement(radio);
            } else if (input.multiple && input.type.startsWith("button")) {
                addMessage(screen, list, input.label);

                RateGroup radio = new RateGroup(input.key);

                for (int j = 0; j < input.optionCount; j++) {
                    byte actionRoot = 1;

                    // A suffix after the first '-' sets the action root, e.g. "button-3" gives 3;
                    // a missing or unparsable suffix keeps 1.
                    if (input.type.indexOf("-") > -1) {
                        try {
                            actionRoot = Byte.parseByte(input.type
                                    .substring(input.type.indexOf("-") + 1));
                        } catch (Exception e) {
                        }
                    }

                    radio.addItem((SelectableItem) screen.sections.styles
                            .createInput(screen, input.optionValues[j],
                                    input.optionLabels[j], state.action, 9,
                                    actionRoot, value));
                }

                list.addElement(radio);
            }
            break;
        case 16: /*
                  * Markup object: attribute value
                  */
            AttributeValue attr = (AttributeValue) element;

            // ignore date fields
            if ((attr.type != null) && ("date".equals(attr.type))) {
                // Date attributes produce no entry.
                ;
            } else {
                // A null type counts as not hidden.
                if (!"hidden".equals(attr.type)) {
                    // Visible attributes become query params limited by maxLength. Hidden ones
                    // become key/value pairs, which buildItem does not place.
                    list.addElement(new QueryParam(attr.label, attr.name,
                            attr.text, attr.type, attr.required, maxLength));
                } else {
                    list.addElement(new KeyValue(attr.name, attr.text));
                }
            }
            break;
        case 100: /*
                   * Object type: attribute value
                   */
            AttributeValue2 value2 = (AttributeValue2) element;

            // Uses the same createInput as button options, but with code 1 instead of 9 and the
            // node's variant in place of the parsed action root.
            list.addElement(screen.sections.styles.createInput(screen,
                    value2.text, "", value2.value, 1, value2.variant,
                    value));
            break;
        case 3:
        case 4:
            // Tags 3 and 4 get a slot from the style builder; any other tag returns an empty list.
            list.addElement(screen.sections.styles
                    .buildSlot((AttributeValue2) element));
            break;
        }

        return list;
    }

    protected static void addMessage(ScreenBase screen, Vector output,
            String text) {
        ScrollText msg;

        // A null result from the factory adds nothing.
        if ((msg = WidgetFactory.createLabel(text)) != null) {
            output.addElement(msg);
        }
    }

    protected Widget buildForm(ScreenBase screen, ScrollBar container,
            String refId, String value, Group state, boolean cacheName) {
        Widget lastField = null;

        /* add the label */
        if (state.title != null && !"".equals(state.title)) {
            // A title label is added only for a non-empty title and is registered under refId plus
            // "-label".
            ScrollText item = new ScrollText(state.title);
            addNamedChild(screen, container, refId + "-label", item);
        }

        /* loop through the fields */
        for (int p = 1; p < state.children.size(); p++) {
            lastField = buildItem(screen, container,
                    indexName(state.name, (p - 1)), value,
                    state.children.elementAt(p), state.action,
                    (p == 0 && cacheName && lastField instanceof Component));
        }

        return lastField;
    }

    /* build a generic field */
    protected Widget buildItem(ScreenBase screen, ScrollBar parent, String id,
            String source, Object item, String action, boolean cacheName) {
        Widget widget = null;

        if (item instanceof QueryParam) {
            QueryParam obj = (QueryParam) item;
            // A query param is placed through its field widget, not the param object itself.
            widget = addNamedChild(screen, parent, id, obj.field);
        } else if (item instanceof RateGroup) {
            RateGroup group = (RateGroup) item;

            // Each group item is placed on its own line as id[k], and the last one placed is
            // returned.
            for (int k = 0; k < group.items.size(); k++) {
                widget = (Component) group.getItem(k);
                widget = addNamedChild(screen, parent, indexName(id, k),
                        widget);
            }
        } else if (item instanceof CheckBox) {
            widget = addNamedChild(screen, parent, id, (CheckBox) item);
        } else if (item instanceof SelectableItem) {
            // Buttons and labels are added but not returned, so the last built field stays
            // unchanged.
            addNamedChild(screen, parent, id, (SelectableItem) item);
        } else if (item instanceof ScrollText) {
            addNamedChild(screen, parent, id, (ScrollText) item);
        }

        return widget;
    }

    protected final ImageTextItem addHeader(ScrollBar parent, String text,
            String labelKey) {
        // A null labelKey adds nothing and returns null; otherwise the header goes on a new line.
        if (labelKey == null) {
            return null;
        }

        ImageTextItem header = new ImageTextItem(labelKey, text);
        addChild(parent, header);
        return header;
    }

    /**
     * Builds a transparent, borderless, non-scrolling box of the given size that only takes up
     * space.
     */
    protected final Widget addSpacer(ScrollBar parent, int width, int height) {
        ScrollBar spacer;

        (spacer = new ScrollBar()).setMargin(0);
        spacer.setBorderWidth(0);
        spacer.setPadding(0);
        spacer.backgroundColor = Widget.TRANSPARENT;

        spacer.setSizeConstraints(width, height);
        spacer.scrollable = false;
        return addChild(parent, spacer);
    }

    /* add a widget to the given scrollbar */
    protected final Widget addChild(ScrollBar parent, Widget widget) {
        // With no screen and no id, the widget is placed on a new line but not registered.
        return placeChild(null, parent, null, widget, true);
    }

    /* add a widget and register it under the given id */
    protected final Widget addNamedChild(ScreenBase screen, ScrollBar parent,
            String id, Widget widget) {
        return placeChild(screen, parent, id, widget, true);
    }

    /* add a widget to the given scrollbar */
    protected Widget placeChild(ScreenBase screen, ScrollBar parent,
            String id, Widget widget, boolean forceNewline) {
        // Registration and both notifications are skipped when there is no screen or the id is
        // null or blank. onItemSelected runs before the widget is placed, and onItemChanged runs
        // after.
        if (screen != null && id != null && !id.trim().equals("")) {
            screen.sections.register(id, widget);
            screen.onItemSelected(id, widget);
        }

        // A new line starts at x 0 below the current content. Otherwise the widget goes at the
        // current content width, at y 0.
        if (forceNewline) {
            parent.addWithTabOrder(widget, 0, parent.getContentHeight());
        } else {
            parent.addWithTabOrder(widget, parent.contentWidth, 0);
        }

        if (screen != null && id != null && !id.trim().equals("")) {
            screen.onItemChanged(id, widget);
        }

        return widget;
    }

    /*
     * Build a table layout from a list of items, with the specified number of
     * columns
     */
    protected Widget[] buildGrid(ScreenBase screen, ScrollBar parent,
            FieldSpec spec, Component[] items, int columns) {
        Widget container;

        (container = new ScrollBar()).setMargin(0);
        container.setBorderWidth(0);
        container.setPadding(0);
        container.backgroundColor = Widget.TRANSPARENT;

        // Height "-" leaves the grid to size itself. Otherwise it gets the parent's unused height,
        // or the inner height minus 24 when none is left: with inner height 200, content 180 gives
        // 20, while content 210 gives 176.
        if (spec.heightSpec != null && spec.heightSpec.equals("-")) {
            container.setSizeConstraints(0, -1);
        } else {
            int maxHeight;
            if ((maxHeight = parent.innerHeight - parent.getContentHeight()) <= 0) {
                maxHeight = parent.innerHeight - 24;
            }
            container.setSizeConstraints(0, maxHeight);
        }

        // The container is placed on a new line with a null id, so it is not registered.
        addNamedChild(screen, parent, null, container);
        int rowpos = container.getContentHeight();

        int row = 0;

        // Each column gets an equal slice of the container's inner width.
        int width = container.innerWidth / columns;

        for (int x = 0; x < items.length; x++) {
            // A new row starts once x / columns passes the current row. Its top is the container's
            // content height at that moment.
            if (x / columns > row) {
                rowpos = container.getContentHeight();
                row++;
            }

            String key = indexName(spec.name, x);
            // Each cell is registered and announced under name[x], the same way placeChild does
            // it.
            screen.sections.register(key, items[x]);
            screen.onItemSelected(key, items[x]);

            container.addWithTabOrder(items[x], width * (x % columns), rowpos);

            // A narrower cell is centred in its column: a width of 80 and an item of 60 shift it
            // right by 10.
            if (items[x].width < width) {
                int t = (width - items[x].width) / 2;
                items[x].setPosition(items[x].getX() + t, rowpos, true);
            }

            screen.onItemChanged(key, items[x]);
        }

        container.relayout();

        // Neighbours are set in the order up, down, left, right. Up and down are the same column
        // in the rows around, and down is null when that index is past the end. Left and right are
        // simply the previous and next items, so at a row edge they reach into the adjacent row:
        // with 5 items in 3 columns, item 3's left is item 2, and item 2 has nothing below.
        for (int x = 0; x < items.length; x++) {
            Component item = items[x];
            Component[] all = items;
            int cols = columns;
            int pos = x;

            int highestInd = all.length;
            int row2 = pos / cols;
            int col = pos % cols;

            Component[] neighbors = new Component[4];

            neighbors[0] = row2 > 0 ? all[(row2 - 1) * cols + col] : null;
            neighbors[1] = ((row2 + 1) * cols + col + 1) > highestInd ? null
                    : all[(row2 + 1) * cols + col];
            neighbors[2] = pos > 0 ? all[row2 * cols + col - 1] : null;
            neighbors[3] = pos < highestInd - 1 ? all[row2 * cols + col + 1]
                    : null;

            item.setNeighbors(neighbors);
        }

        return items;
    }

    /**
     * Builds an indexed id, e.g. "list" and 2 give "list[2]".
     */
    protected static String indexName(String id, int index) {
        StringBuffer buf = new StringBuffer();
        buf.append(id);
        buf.append("[");
        buf.append(index);
        buf.append("]");

        return buf.toString();
    }
}
