package unnamed;

/**
 * Base type carrying a kind byte
 */
public abstract class Node {
	/**
	 * Signed byte, so values range from -128 to 127.
	 */
	public byte kind;
}
