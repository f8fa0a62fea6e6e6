/*
 * Callback taking a source widget, an event type, an int value and data.
 */
package unnamed;

public interface EventListener {

   void onEvent(Widget source, int type, int value, Object data);
}
