package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Focusable widget with key navigation between its children
 */
public abstract class Component extends Widget {
    /**
     * Callback owner
     */
    public EventListener owner;

    /**
     * Focus state: 0 normal, 1 focused, 2 disabled, -1 never focusable
     */
    public int focusState;

    /**
     * Active flag
     */
    public boolean active;

    /**
     * Selects the inverted border colors
     */
    public boolean inverted;

    /**
     * Whether the component can take focus
     */
    public boolean enabled = true;

    /**
     * Event code set together with the event data
     */
    protected int eventCode = -1;

    /**
     * Event data
     */
    public Object eventData;

    /**
     * Set while an activation is running
     */
    private boolean busy;

    /**
     * Widget keeping the focus
     */
    protected Component focusedChild;

    /**
     * Last focused widget 
     */
    private Component lastFocused;

    /**
     * Neighbors: up, down, left, right
     */
    private Component[] neighbors;

    /**
     * Background colors by focus state
     */
    private int[] backgroundColors;

    /**
     * Border colors by focus state
     */
    private int[] borderColors;

    /**
     * Border styles by focus state
     */
    private int[] borderStyles;

    /**
     * Reset focus state and colors
     */
    protected void resetDefaults() {
        super.resetDefaults();
        focusState = 0;
        active = true;
        enabled = true;
        // Null for most kinds, in which case the background color is left as set.
        backgroundColors = FontCache.getItemColors(this);
        // Inverted components get fixed colors and style 0. Otherwise the current border color and
        // style are copied to every state.
        if (inverted) {
            borderColors = new int[]{5920339, 15066577, 4377855, 16751140};
            borderStyles = new int[]{0, 0, 0, 0};
        } else {
            borderColors = new int[]{borderColor, borderColor, borderColor, borderColor};
            borderStyles = new int[]{borderStyle, borderStyle, borderStyle, borderStyle};
        }

    }

    /**
     * Link an added component with its previous component sibling
     */
    protected final void linkNeighbors(Widget widget, Component[] children) {
        if (!(widget instanceof Component)) {
            return;
        } else {
            // Only Component children are linked. The nearest previous sibling becomes the up
            // neighbor, found without a focusability test and without changing focus, and the link
            // is set both ways.
            Component child = (Component)widget;
            child.neighbors = new Component[4];
            if (child.index > 0) {
                Component component = findFocusableFrom(this.children, child, false, 1, false);
                if (null != component) {
                    child.neighbors[0] = component;
                    component.neighbors[1] = child;
                }
            }

            // A focused component without a focused child hands focus to its first focusable
            // child.
            if (null == focusedChild && 1 == focusState) {
                moveFocus(Canvas.DOWN);
            }

        }
    }

    /**
     * Overrides neighbor navigation for this component
     */
    public final void setNeighbors(Component[] neighbors) {
        // Manual neighbors are refused in tab mode 1.
        if (tabMode == 1) {
            throw new IllegalArgumentException("Don't mix the tab order!");
        } else {
            this.neighbors = neighbors;
        }
    }

    /**
     * Whether this component can take focus in the given mode
     */
    private boolean isFocusable(int orientation) {
        // Disabled components, hidden ones and those with focusState -1 can never take focus.
        if (enabled && !super.hidden && -1 != focusState) {

            // No parent, or a parent of kind 9677, counts as a menu.
            boolean isMenu = null != parent && 9677 != parent.kind ? false : true;

            // Outside a menu, a child out of view can't take focus
            if (false == isMenu && 3 == orientation && (null == parent || !parent.isChildVisible(this))) {
                return false;
            }

            // Content larger than the inner area is focusable regardless of its children.
            if (contentWidth <= super.innerWidth) {
                if (getContentHeight() <= super.innerHeight) {
                    // A container is focusable only through a focusable child
                    if (children.size() > 0) {
                        Widget child;
                        boolean hasMenu = false;

                        for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements();) {
                            if ((child = (Widget)enumeration.nextElement()) instanceof Component) {
                                hasMenu = true;
                                // Children are tested with orientation 2, which skips the
                                // visibility check.
                                if (((Component)child).isFocusable(2)) {
                                    return true;
                                }
                            }
                        }

                        if (hasMenu) {
                            return false;
                        }

                        // A kind-1003 container whose children are not Components can't take
                        // focus.
                        if (1003 == kind) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Hook called when the focus changes
     */
    protected void onFocusChanged(boolean flag) {
    }

    /**
     * Set whether the component is focused
     */
    protected final void setFocused(boolean flag) {
        int focusState = this.focusState;
        this.focusState = flag ? 1 : 0;
        // Setting the same state again sends no event and does no repaint.
        if (focusState == this.focusState) {
            return;
        } else {
            onFocusChanged(flag);
            if (null != owner) {
                // Event code 3 means focus gained, 4 means focus lost.
                owner.onEvent(this, flag ? 3 : 4, 0, null);
            }

            if (flag) {
                // The remembered child gets focus back only if it still passes the visibility
                // check.
                if (null != lastFocused && lastFocused.isFocusable(3)) {
                    focusedChild = lastFocused;
                    lastFocused = null;
                    focusedChild.setFocused(true);
                } else if (children.size() > 0) {
                    // Focus the first focusable child
                    moveFocus(Canvas.DOWN);
                }
            } else if (focusedChild != null) {
                // Losing focus cascades down to the child, which is remembered for the next focus.
                focusedChild.setFocused(false);
                lastFocused = focusedChild;
                focusedChild = null;
            }

            repaint(false);
            return;
        }
    }

    /**
     * Let the focused child handle the key first, then this component
     */
    public boolean handleInput(int keyCode, int gameAction) {
        if (null != focusedChild && focusedChild.handleInput(keyCode, gameAction)) {
            return true;
        }
        return handleOwnKey(keyCode, gameAction);
    }

    /**
     * Fire activates a component without children
     */
    public boolean handleOwnKey(int keyCode, int gameAction) {
        // Containers never activate on fire.
        if (children.size() > 0) {
            return false;
        }
        if (gameAction == Canvas.FIRE) {
            activate();
            return true;
        }
        return false;
    }

    /**
     * Paint background
     */
    protected void paintBackground(Graphics g) {
        if (null != backgroundColors) {
            // Indexed by focusState + 1, so -1 selects entry 0.
            backgroundColor = backgroundColors[focusState + 1];
        }

        super.paintBackground(g);
    }

    /**
     * Paint border
     */
    protected final void paintBorder(Graphics g) {
        // The border arrays have four entries, covering focusState -1 through 2. The Widget fields
        // are overwritten on every paint.
        int color = borderColors[focusState + 1];
        int style = borderStyles[focusState + 1];
        borderColorTop = color;
        borderColorBottom = color;
        borderColorLeft = color;
        borderColor = color;
        borderStyleTop = style;
        borderStyleBottom = style;
        borderStyleLeft = style;
        borderStyle = style;
        super.paintBorder(g);
    }

    /**
     * Start the activation thread unless disabled or already busy
     */
    public final void activate() {
        // Ignored while disabled (state 2) or busy. busy is set before the thread starts and is
        // not cleared in this class.
        if (2 != focusState && !busy) {
            setBusy(true);
            new ScreenUpdateThread(this, this).start();
            return;
        }
    }

    /**
     * By default, do nothing
     */
    protected void onActivate() {
    }

    /**
     * Update busy flag here and in the parents
     */
    protected void setBusy(boolean flag) {
        busy = flag;
        // Every ancestor must be a Component, or the cast throws.
        if (null != parent) {
            ((Component)parent).setBusy(flag);
        }

    }

    /**
     * Set event data
     */
    public final void setEventData(int code, Object data) {
        eventCode = code;
        eventData = data;
    }

    /**
     * Set the listener that receives this component's events
     */
    public final void setListener(EventListener listener) {
        owner = listener;
    }

    /**
     * Unlike setFocused, this sends no event, does no repaint and does not touch children.
     */
    public final void setSelected(boolean selected) {
        if (selected) {
            focusState = 1;
        } else {
            focusState = 0;
        }

    }

    /**
     * Set state
     */
    public void setState(int state) {
        focusState = state;
    }

    /**
     * Get state
     */
    public int getState() {
        return focusState;
    }

    /**
     * Handles a key: focused child first, then focus movement, then scrolling
     */
    protected final boolean handleKey(int code, int keyCode) {
        if (null != focusedChild && focusedChild.handleKey(code, keyCode)) {
            return true;
        }

        if (isFocusable(3)) {
            // Digit keys 1, 3, 7 and 9 reach moveFocus as 0. With a child focused that moves
            // nothing; with none focused, findFocusable scans backward. handleKeyScroll still
            // passes their real codes.
            int direction = keyCode != Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM7 ? keyCode : 0;
            if (0 != children.size() && moveFocus(direction)) {
                return true;
            }
        }

        if (handleKeyScroll(keyCode)) {
            return true;
        }
        return false;
    }

    /**
     * Move focus
     */
    private boolean moveFocus(int code) {
        Component focusedChild = null;
        Component last = this.focusedChild;
        if (null == last) {
            // DOWN, RIGHT and 9 scan forward; every other code scans backward.
            focusedChild = findFocusable(children, last, Canvas.DOWN == code || Canvas.RIGHT == code || Canvas.KEY_NUM9 == code);
        } else {
            // Follows neighbor links (0 up, 1 down, 2 left, 3 right), skipping unfocusable
            // components, until one qualifies or a link is null.
            for(Component component = last; null != focusedChild || null != component; component = focusedChild) {
                switch(code) {
                case Canvas.UP:
                case Canvas.KEY_NUM1:
                case Canvas.KEY_NUM3:
                    focusedChild = component.neighbors[0];
                    break;
                case Canvas.LEFT:
                    focusedChild = component.neighbors[2];
                    break;
                case Canvas.RIGHT:
                    focusedChild = component.neighbors[3];
                    break;
                case Canvas.DOWN:
                case Canvas.KEY_NUM7:
                case Canvas.KEY_NUM9:
                    focusedChild = component.neighbors[1];
                    break;
                default:
                    // Invalid input
                    focusedChild = null;
                }

                // Set focus
                if (null != focusedChild) {
                    // Orientation 3 includes the visibility check, so children out of view are
                    // skipped.
                    if (focusedChild.isFocusable(3)) {
                        if (null != last) {
                            last.setFocused(false);
                        }

                        focusedChild.setFocused(true);
                        break;
                    }
                    // Jump to the next
                    component = focusedChild;
                }
            }
        }

        // Set a valid focus
        if (null != focusedChild) {
            // In the no-focus branch, findFocusable has already moved the focus.
            this.focusedChild = focusedChild;
            return true;
        }
        return false;
    }

    /**
     * Find and focus the next focusable widget
     */
    protected static Component findFocusable(Vector children, Component child, boolean direction) {
        return findFocusableFrom(children, child, direction, 3, true);
    }

    /**
     * Find a focusable widget, scanning forward or backward from the given one
     */
    private static Component findFocusableFrom(Vector children, Component director, boolean direction, int orientation, boolean flag) {
        int size = children.size();
        if (0 == size) {
            return null;
        } else {
            int n = 0;
            if (null != director) {
                n = director.index;
            } else if (false == direction) {
                n = size - 1;
            }

            // Number of candidates to scan
            int distance = direction ? size - n : n + 1;

            Component focusable;
            Widget widget;
            for(int i = 0; i < distance; ++i) {
                // Example: size 5, starting at index 2. Forward scans 2, 3, 4; backward scans 2,
                // 1, 0. The start itself is skipped.
                if ((widget = (Widget)children.elementAt((direction ? n + i : size + (n - i)) % size)) != director && widget instanceof Component) {
                    focusable = (Component)widget;
                    // Orientation 1 accepts any Component without testing focusability.
                    if (1 == orientation || focusable.isFocusable(orientation)) {
                        // Focus moves only when flag is set; otherwise the candidate is just
                        // returned.
                        if (flag) {
                            if (null != director) {
                                director.setFocused(false);
                            }

                            focusable.setFocused(true);
                        }
                        return focusable;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the index of the currently focused element
     */
    public final int getFocusedIndex() {
        if (null == focusedChild) {
            return -1;
        }
        return focusedChild.index;
    }

    /**
     * Focus the child at the index, scrolling it into view when needed
     */
    public final void setSelectedIndex(int index) {
        // -1 is what getFocusedIndex returns when no child is focused.
        if (index == -1) {
            return;
        }

        try {
            Component focusable = (Component)children.elementAt(index);
            int scrollingX = scrollX;
            int scrollingY = scrollY;
            // Scrolls the child into view first so it can pass the visibility check. If it still
            // fails, the old scroll position is restored.
            if (!focusable.isFocusable(3)) {
                keepChildInView(focusable);
            }
            if (focusable.isFocusable(3)) {
                if (null != focusedChild) {
                    focusedChild.setFocused(false);
                }

                focusedChild = focusable;
                focusable.setFocused(true);
                return;
            }

            // Still not focusable: restore the scroll position
            setScroll(scrollingX, scrollingY);
        } catch (Throwable e) {
        }

    }

    /**
     * Drop the focus when scrolling moved the focused child out of view
     */
    protected final boolean handleKeyScroll(int code) {
        boolean scrollable = super.handleKeyScroll(code);
        // When scrolling leaves the focused child out of view and focus could not move, focus is
        // dropped. A child that is itself scrollable keeps it. The dropped child is remembered for
        // setFocused(true).
        if (scrollable && !moveFocus(code) && null != focusedChild && !isChildVisible(focusedChild) && !focusedChild.scrollable) {
            lastFocused = focusedChild;
            focusedChild.setFocused(false);
            focusedChild = null;
        }
        return scrollable;
    }

    /**
     * Set the border color for all states
     */
    public final void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        // Needs the array built by resetDefaults.
        borderColors[0] = borderColor;
        borderColors[1] = borderColor;
        borderColors[2] = borderColor;
        borderColors[3] = borderColor;
    }

    /**
     * Set the border style for all states
     */
    public final void setBorderStyle(int borderStyle) {
        super.setBorderStyle(borderStyle);
        // Needs the array built by resetDefaults.
        borderStyles[0] = borderStyle;
        borderStyles[1] = borderStyle;
        borderStyles[2] = borderStyle;
        borderStyles[3] = borderStyle;
    }
}
