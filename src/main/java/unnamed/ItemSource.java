package unnamed;

/**
 * Source of items with an id that reports events to a listener.
 */
public interface ItemSource {

   String getId();

   void setListener(EventListener listener);
}
