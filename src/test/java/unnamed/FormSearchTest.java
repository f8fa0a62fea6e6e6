/*
 * Exercises the search form end to end on the running midlet. Each test opens the form from the
 * options menu and then clears the stub server's request log, so request counts cover only what
 * the test does. Helpers find the form's widgets among form.children by type, parameter name,
 * value or action, and move the focus with Down presses. They drive the platform TextBox through
 * its command listener, fetched by reflection, then wait for the canvas to return.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static stub.Schema.LIST;
import static stub.Schema.SEARCH;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import stub.ContentServer;

/** The search form (page type 53): its inputs, submit, the missing-field error and reset. */
public class FormSearchTest extends MidletHarness {
    private Group form;

    /** Opens the search form from the options menu. */
    @Before
    public void openSearchForm() throws Exception {
        key(SOFT_RIGHT);
        waitForScreen(102);
        focusOn("search");
        key(FIRE);
        waitForScreen(SEARCH);
        form = ((DetailScreen) screen()).formGroup;
        // Opening the form made requests; clearing them makes index 0 the test's first request.
        server.clearRequests();
    }

    @Test
    public void filledFormIsPostedAndTheResultsPageBecomesCurrent() throws Exception {
        edit(field("q"), "a");
        CheckBox walls = checkBox("wallpaper");
        focus(walls);
        key(FIRE);
        // The state changes only after the key is handled, so the test polls for it.
        waitFor("the box unchecked", () -> !walls.checked);
        ToggleItem artist = (ToggleItem) group("sort").getItem(1);
        focus(artist);
        key(FIRE);
        waitFor("the option checked", () -> artist.checked);
        LetterPicker letters = (LetterPicker) item(LetterPicker.class);
        focus(letters);
        // Two Rights move the picker from 1 to 3, which the body shows as letter=3.
        key(RIGHT);
        key(RIGHT);
        key(FIRE);                                        // the picker carries the form's action
        waitForScreen(LIST);
        ContentServer.Request post = server.getRequests().get(0);
        assertEquals("POST /search", post.method + " " + post.uri);
        assertEquals("application/x-www-form-urlencoded", post.header("content-type"));
        // Every input is sent in form order, each followed by "&". The unchecked wallpaper box
        // encodes as an empty string, hence "&&".
        assertEquals("form=search&q=a&type=ringtone&&sort=artist&cat=all&letter=3&maxprice=&rating=0"
                + "&note=&phone=&go=0&", post.body);
        assertTrue(texts().contains("Search results"));
        // Exactly two requests, with the post first.
        assertEquals(2, server.getRequests().size());
    }

    @Test
    public void blankRequiredFieldShowsTheErrorAndBackReturnsToTheForm() throws Exception {
        focus(button("client:reset"));
        key(RIGHT);                                       // the buttons share a row
        // focusState 1 means focused, the same check the focus helper makes.
        assertEquals(1, button("search").focusState);
        key(FIRE);
        waitForScreen(103);
        assertTrue(shows("One of the required fields is missing information"));
        // The error screen comes from a check before sending: no request reaches /search.
        assertEquals(0, server.getRequestCount("/search"));
        key(SOFT_LEFT);
        waitForScreen(SEARCH);
        assertTrue(shows("Search the catalogue"));
    }

    @Test
    public void emptyBodyOrALaterConfirmationStepIsNotPosted() throws Exception {
        // Calls the event handler directly with hand-written bodies: an empty one, then
        // stateIndex=1 after q, then before it. Only the third leads to results, and one POST is
        // counted in all.
        midlet.handleEvent(2, 9, "search", "");
        waitForScreen(103);
        key(SOFT_LEFT);
        waitForScreen(SEARCH);
        midlet.handleEvent(2, 9, "search", "q=a&stateIndex=1&");
        waitForScreen(103);
        key(SOFT_LEFT);
        waitForScreen(SEARCH);
        midlet.handleEvent(2, 9, "search", "stateIndex=1&q=Tea&");
        waitForScreen(LIST);
        assertTrue(shows("Bubble Tea - Kit & Kaboodle"));
        int posts = 0;
        for (ContentServer.Request r : server.getRequests()) {
            if (r.method.equals("POST")) posts++;
        }
        assertEquals(1, posts);
    }

    @Test
    public void resetPutsTheCheckboxesBackAsSent() throws Exception {
        CheckBox tones = checkBox("ringtone"), walls = checkBox("wallpaper");
        focus(walls);
        key(FIRE);
        waitFor("the box unchecked", () -> !walls.checked);
        // Reset returns the boxes to their first state without making any request.
        focus(button("client:reset"));
        key(FIRE);
        waitFor("the boxes reset", () -> walls.checked && tones.checked);
        assertEquals(SEARCH, screenId());
        assertEquals(0, server.getRequests().size());
    }

    @Test
    public void dropMenuShowsLabelsInItsPopupAndSubmitsTheChosenValue() throws Exception {
        edit(field("q"), "Glass");
        DropMenu menu = (DropMenu) item(DropMenu.class);
        focus(menu);
        key(FIRE);
        // The popup uses the same screen id as the paired list's choice menu.
        waitForScreen('j');
        assertTrue(texts().contains("Rock ringtones"));   // the popup lists labels, not values
        assertFalse(texts().contains("rock"));
        // From the current choice, all, two Downs reach pop.
        key(DOWN);
        key(DOWN);
        key(FIRE);                                        // "Pop ringtones": a choice submits the form
        waitForScreen(LIST);
        assertTrue(server.getRequests().get(0).body.contains("&cat=pop&"));
        assertTrue(shows("Glass Harbour - Mina Soleil"));
        assertTrue(shows("1 result"));
    }

    @Test
    public void textBoxFollowsTheFieldKindAndBackKeepsTheText() throws Exception {
        InputScreen price = field("maxprice"), phone = field("phone"), note = field("note");
        // Each field kind opens a TextBox with its own constraint: numeric for maxprice, phone
        // number for phone and any for note.
        assertEquals(TextField.NUMERIC, openTextBox(price).getConstraints());
        command(price, price.okCommand, "12");
        assertEquals("12", price.value);
        TextBox box = openTextBox(price);
        assertTrue(price.handleInput(FIRE, Canvas.FIRE));           // keys are taken while the box is open
        box.setString("99");
        // backCommand is private; firing it closes the box, keeps the value from the last OK and
        // ends editing.
        Field back = InputScreen.class.getDeclaredField("backCommand");
        back.setAccessible(true);
        command(price, (Command) back.get(price), null);
        assertEquals("12", price.value);
        assertFalse(price.editing);
        assertEquals(TextField.PHONENUMBER, openTextBox(phone).getConstraints());
        command(phone, phone.okCommand, "5550123");
        assertEquals(TextField.ANY, openTextBox(note).getConstraints());
        command(note, note.okCommand, "x");
        assertTrue(note.height > phone.height);           // a text area keeps four lines
    }

    @Test
    public void eachInputEncodesItsNameAndValue() throws Exception {
        // The first child encodes the form's own name.
        assertEquals("form=search", ((ItemSource) form.children.elementAt(0)).encode());
        QueryParam q = param("q");
        // A blank required field throws on encode; any exception type is accepted here.
        try {
            q.encode();
            fail("a blank required field must not encode");
        } catch (Exception expected) {
        }
        q.field.setValue("  ");
        try {
            q.encode();
            fail("spaces only are blank too");
        } catch (Exception expected) {
        }
        q.field.setValue(" Kit & Kaboodle ");
        // The value is trimmed, spaces become + and & becomes %26.
        assertEquals("q=Kit+%26+Kaboodle", q.encode());
        // An empty maxprice still encodes its name, with nothing after "=".
        assertEquals("maxprice=", param("maxprice").encode());
        CheckBox walls = checkBox("wallpaper");
        assertEquals("type=wallpaper", walls.encode());
        walls.toggle();
        // An unchecked box encodes to the empty string; reset puts it back as it was.
        assertEquals("", walls.encode());
        walls.reset();
        RateGroup sort = group("sort"), rating = group("rating");
        assertEquals("sort=title", sort.encode());
        assertEquals("rating=0", rating.encode());        // nothing selected yet
        ((ToggleItem) rating.getItem(3)).toggle();
        // The group keeps a single choice: here item 3 sends 4, and toggling item 1 then clears
        // item 3 and sends 2.
        assertEquals("rating=4", rating.encode());
        assertTrue(((ToggleItem) rating.getItem(3)).checked);
        ((ToggleItem) rating.getItem(1)).toggle();
        assertFalse(((ToggleItem) rating.getItem(3)).checked);
        assertEquals("rating=2", rating.encode());
        DropMenu menu = (DropMenu) item(DropMenu.class);
        assertEquals("cat=all", menu.encode());
        // selectedIndex is set directly, without the popup; index 1 sends rock.
        menu.selectedIndex = 1;
        assertEquals("cat=rock", menu.encode());
        assertEquals("letter=1", ((LetterPicker) item(LetterPicker.class)).encode());
        assertEquals("go=0", group("go").encode());
    }

    @Test
    public void urlEncoderEncodesFormStyle() {
        // null and empty both give "". Letters, digits and . - * _ ~ pass unchanged, a space
        // becomes +, and every other character becomes %XX of its UTF-8 bytes, as é gives C3 A9.
        assertEquals("", UrlEncoder.encode(null));
        assertEquals("", UrlEncoder.encode(""));
        assertEquals("aZ09.-*_~", UrlEncoder.encode("aZ09.-*_~"));
        assertEquals("a+b%26c%3D%2F%25%2B", UrlEncoder.encode("a b&c=/%+"));
        assertEquals("%C3%A9%0A", UrlEncoder.encode("\u00e9\n"));
        assertEquals("%C5%81%E2%82%AC", UrlEncoder.encode("\u0141\u20ac"));   // UTF-8 bytes
    }

    // ---- the form's widgets ----

    private Object item(Class<?> type) {
        // Returns the first child of that type, in form order.
        for (Object o : form.children) {
            if (type.isInstance(o)) return o;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private QueryParam param(String name) throws Exception {
        // paramName is private, so it is read through reflection to match each QueryParam.
        Field f = QueryParam.class.getDeclaredField("paramName");
        f.setAccessible(true);
        for (Object o : form.children) {
            if (o instanceof QueryParam && f.get(o).equals(name)) return (QueryParam) o;
        }
        throw new AssertionError("no field " + name);
    }

    /** The text field of the named parameter. */
    private InputScreen field(String name) throws Exception {
        return param(name).field;
    }

    private CheckBox checkBox(String value) {
        for (Object o : form.children) {
            if (o instanceof CheckBox && ((CheckBox) o).value.equals(value)) return (CheckBox) o;
        }
        throw new AssertionError("no checkbox " + value);
    }

    private RateGroup group(String name) {
        for (Object o : form.children) {
            // Groups are told apart by the name their encoding starts with, so the lookup uses
            // each group's current encoding.
            if (o instanceof RateGroup && ((RateGroup) o).encode().startsWith(name + "=")) return (RateGroup) o;
        }
        throw new AssertionError("no group " + name);
    }

    /** A button: a standalone one by its action, or one of a button group by its value. */
    private Component button(String id) {
        for (Object o : form.children) {
            if (o instanceof SelectableItem && id.equals(((SelectableItem) o).eventData)) return (Component) o;
            // A button group is matched by its first item's value, and that first item is
            // returned.
            if (o instanceof RateGroup && ((RateGroup) o).getItem(0) instanceof SelectableItem
                    && id.equals(((RateGroup) o).getItem(0).getValue())) {
                return (Component) ((RateGroup) o).getItem(0);
            }
        }
        throw new AssertionError("no button " + id);
    }

    // ---- keys ----

    /** Moves the focus down, as a user would, until the widget has it. */
    private static void focus(Component c) throws Exception {
        // At most 80 presses, so a widget that never takes the focus fails the assertion instead
        // of hanging.
        for (int i = 0; i < 80 && c.focusState != 1; i++) {
            key(DOWN);
        }
        assertEquals("focused", 1, c.focusState);
    }

    /** Fire on the field opens its TextBox; OK takes the text back into the field. */
    private static void edit(InputScreen field, String text) throws Exception {
        focus(field);
        key(FIRE);
        // The TextBox on display must be the field's own.
        assertSame(openTextBox(field), field.textBox);
        command(field, field.okCommand, text);
        assertEquals(text, field.value);
    }

    /** Opens the field's TextBox (as fire does) and waits until the display shows it. */
    private static TextBox openTextBox(InputScreen field) throws Exception {
        // Fires only when the field is not already editing, so a call with the box already open
        // just waits and returns it.
        if (!field.editing) {
            field.handleInput(FIRE, Canvas.FIRE);
        }
        Display display = midlet.canvas.display;
        waitFor("the text box", () -> display.getCurrent() instanceof TextBox);
        return (TextBox) display.getCurrent();
    }

    /** Types the text (when given) and fires the command of the open TextBox through its listener. */
    private static void command(InputScreen field, Command c, String text) throws Exception {
        TextBox box = field.textBox;
        if (text != null) box.setString(text);
        // The listener comes from a declared method of Displayable through reflection, so the
        // command reaches the field's own handler as a key press would.
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        CommandListener listener = (CommandListener) m.invoke(box);
        assertNotNull(listener);
        listener.commandAction(c, box);
        Display display = midlet.canvas.display;
        // Each command here returns the display to the midlet's canvas, and the next step needs
        // that first.
        waitFor("the canvas", () -> display.getCurrent() == midlet.canvas);
    }
}
