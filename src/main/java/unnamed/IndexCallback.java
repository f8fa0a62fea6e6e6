/*
 * Callback that is handed an int index through onIndex.
 */
package unnamed;

public interface IndexCallback
{
  public abstract void onIndex(int index);
}
