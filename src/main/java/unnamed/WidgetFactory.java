/*
 * Maps parsed document nodes to widgets, choosing the widget class from the node's tag and, for
 * tags 100 and 101, from its variant. buildElement is the entry point. It delegates to buildSlot,
 * buildCheck and createButtonImages, registers icons with the screen under the widget's name, and
 * sets the screen as owner of any Component it returns. Several cases return null when the text is
 * missing, and unmatched tags or variants return null too, so callers must handle a null result.
 * createInput builds a SelectableItem on its own, outside buildElement.
 */
package unnamed;

/**
 * Creates form controls. 
 */
public class WidgetFactory {
    
    /**
     * <p> Instantiates a ui element from the document element. </p>
     *  
     */
    public Widget buildElement(ScreenBase screen, Node e, String name, String color2)
        {
            AttributeValue2 bx;
            
            Widget result = null;
    
            // Tags 1 and 2 give an image, 3 and 4 a text label, 100 a control picked by variant
            // and 101 an icon; any other tag leaves the result null.
            switch (e.tag) {
                case 1:
                case 2:
                    // The image is registered with the screen under the same name the ImageItem is
                    // created with.
                    screen.addImage(name, ((AttributeValue2)e).icon);
                    
                    result = new ImageItem(name);
                    break;
    
                case 3:
                case 4:
                    result = buildSlot(((AttributeValue2)e));
                    break;
                case 100:
                            bx = ((AttributeValue2)e);
                
                            // Variants 0 and 99 make a text label, 1 an image button and 2 and 98
                            // a titled bar; other variants yield null.
                            switch (bx.variant) {
                                case 0:
                                case 99:
                                    result = buildCheck(screen, bx, color2);
                                    break;
                                case 1: {
                                    String from = bx.text;
                                    String to = bx.value;

                                    LabeledImageScreen button = null;

                                    // Null or empty text leaves the button null, and that null is
                                    // what gets returned.
                                    if ((null != from) && (!"".equals(from))) {
                                        button = createButtonImages(null, from, color2);

                                        // With a value, event 1 carries it; with none, event 3 is
                                        // set with null data.
                                        if (to != null) {
                                            button.setEventData(1, to);
                                        } else {
                                            button.setEventData(3, null);
                                        }
                                    }

                                    result = button;
                                    break;
                                }
                                case 2:
                                case 98: {
                                    String from = bx.text;
                                    String to = bx.value;

                                    TitledBar bar = null;

                                    if ((null != from) && (!"".equals(from))) {
                                        bar = new TitledBar(from, color2);

                                        // Variant 98 tags the bar's value with event 99 instead of
                                        // 1; for example, value "p2" gives event 99 with "p2".
                                        if (to != null && bx.variant == 98) {
                                            bar.setEventData(99, to);
                                        } else if (to != null) {
                                            bar.setEventData(1, to);
                                        } else {
                                            bar.setEventData(3, null);
                                        }
                                    }

                                    result = bar;
                                    break;
                                }
                                default:
                                    break;
                            }
                
                            break;
                case 101:
                    bx = ((AttributeValue2)e);
                
                            // Only variant 3 produces an icon, which gets event 1 with the node's
                            // value.
                            if (bx.variant == 3) {
                                screen.addImage(name, bx.icon);
                
                                IconWidget ii = null;
                                ii = new IconWidget(name);
                                ii.setEventData(1, bx.value);
                
                                result = ii;
                            }

                            break;
                default:
                    break;
            }
            // The owner is set only on Component results.
            if (result != null && result instanceof Component) {
                ((Component)result).owner = screen;
            }
            return result;
        }
    
    /**
     * Creates a text label for the node's text.
     */
    public ScrollText buildSlot(AttributeValue2 bx) {
        ScrollText ct = null;
        
        if (bx != null) {
            ct = createLabel(bx.text);
        }
        
        return ct;
    }

    /**
     * Creates a text label.
     *
     * @param text
     * @return
     */
    public static ScrollText createLabel(String text) {
        ScrollText ct = null;
        
        // Null or empty text gives no label, so callers receive null instead of an empty
        // ScrollText.
        if ((null == text) || ("".equals(text))) {
            return null;
        } else {
            ct = null;
            ct = new ScrollText(text);
            ct.setSizeConstraints(0, -1);
        }
        return ct;
    }

    /**
     * Creates a text label, optionally carrying a link value.
     *
     * @param screen
     * @param pair
     * @param attr
     * @return
     */
    public TextLabel buildCheck(ScreenBase screen, AttributeValue2 pair, String attr) {
        // Only null text is rejected here; empty text still makes a label.
        if (pair.text == null) {
            return null;
        } else {
            TextLabel result = new TextLabel(pair.text, attr);
            
            // A link event is attached only for a non-empty value; variant 99 also calls
            // setEventData with kind 99 and the same value.
            if ((null != pair.value) && (!"".equals(pair.value))) {
                result.setEventData(1, pair.value);
                if (pair.variant == 99) {
                    result.setEventData(99, pair.value);
                }
            }
            
            return result;
        }
    }
    
    /**
     * Create a set of button images.
     *
     * @param base
     * @param text
     * @param combo
     * @return
     */
    public LabeledImageScreen createButtonImages(String base, String text, String combo) {
        LabeledImageScreen button;
        // A null base falls back to the default button image set.
        if (base == null) {
            base = "/button_main";
        }

        // Four image paths are built from the base by suffix; for example, base "/button_main"
        // gives "/button_main_d.png" through "/button_main_s.png".
        button = new LabeledImageScreen(new String[] { base + "_d.png",
                                                       base + "_e.png",
                                                       base + "_f.png",
                                                       base + "_s.png" }, text, combo);
        return button;
    }
    
    
    /**
     * <p> Generates the render for input according to the parameters. </p>
     */
    public Widget createInput(ScreenBase screen, String key, String label, String type, int atom, byte mode, String treeName)
    {
        SelectableItem c = new SelectableItem(key, treeName, label);
        // The event kind is the atom argument, with the type string as its data; key, treeName and
        // label go to the SelectableItem constructor.
        c.setEventData(atom, type);
        c.owner = screen;
        return c;
    }
}
