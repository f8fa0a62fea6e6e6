/*
 * Each subclass supplies the hooks and the EventListener callbacks. The panel field stays null
 * until show() runs, so only code reached from show() onward can use it.
 */
package unnamed;

/**
 * Base of every screen: a canvas-sized Panel holding one ScrollBar, built by show() through the
 * onEnter, onInit and onRefresh hooks.
 */
public abstract class ScreenBase extends Panel implements EventListener {
    public DataRecord context;
    public byte screenId;
    public ScrollBar panel;
    public SectionSource sections;
    public Group formGroup;
    public LabeledImageScreen leftSoftKey;
    public LabeledImageScreen rightSoftKey;

    public ScreenBase(MainCanvas canvas, DataRecord context, byte screenId) {
        super(canvas, canvas.getWidth(), canvas.getHeight());
        this.context = context;
        this.screenId = screenId;
    }

    public void show() {
        // The scroll bar takes the screen's full size, which the constructor took from the canvas,
        // and is given this screen.
        panel = new ScrollBar(width, height, this);
        add(panel);
        // The hooks run only after the scroll bar is added, so each can fill it.
        onEnter();
        onInit();
        onRefresh();
    }

    protected abstract void onEnter();

    protected abstract void onInit();

    protected abstract void onRefresh();

    public abstract void onLeave();

    public abstract void onShown();

    public abstract void onItemSelected(String name, Widget widget);

    public abstract void onItemChanged(String name, Widget widget);

    public byte getScreenId() {
        return screenId;
    }
}
