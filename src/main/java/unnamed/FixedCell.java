package unnamed;

/**
 * Marks a grid cell that keeps its own margins.
 */
public interface FixedCell {
}
