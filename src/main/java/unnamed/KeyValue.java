/*
 * Holds a name and a value, and encode returns them as name=value with the value passed through
 * UrlEncoder.encode; setListener ignores its argument.
 */
package unnamed;

public final class KeyValue implements ItemSource {
  private String name;
  private String value;

  public KeyValue(final String name, final String value) {
    this.name = name;
    this.value = value;
  }

  public final void setListener(EventListener listener) {
  }

  public final String encode() {
    return name + "=" + UrlEncoder.encode(value);
  }
}
