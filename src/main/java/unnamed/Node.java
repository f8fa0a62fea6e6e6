package unnamed;

/**
 * Base type carrying a tag byte
 */
public abstract class Node {
	/**
	 * Signed byte, so values range from -128 to 127.
	 */
	public byte tag;
}
