package unnamed;

/**
 * Form value that encodes itself as name=value and reports events to a listener.
 */
public interface ItemSource {

   String encode() throws Exception;

   void setListener(EventListener listener);
}
