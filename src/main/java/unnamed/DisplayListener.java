package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Commands of the TextBox an input field is edited in; OK keeps the text, both return to the canvas.
 */
public final class DisplayListener implements CommandListener {
    private InputScreen field;
    private MainCanvas canvas;
    private Widget source;

    public DisplayListener(InputScreen field, MainCanvas canvas, Widget source) {
        this.field = field;
        this.canvas = canvas;
        this.source = source;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Any other command drops the typed text; every path clears editing and shows the canvas
        // again.
        if (command == field.okCommand) {
            field.setValue(field.textBox.getString());
            // Laid out again because the new text may change the field's size.
            source.relayout();
            source.repaint(false);
        }
        field.editing = false;
        canvas.display.setCurrent(canvas);
    }
}
