package unnamed;

/**
 * A nested record; its tag is the record's schema id.
 */
public final class PropertyHolder extends Node {
    public DataRecord properties;

    public Object getProperty(String name) {
        // properties must be set before this is called.
        return properties.get(name);
    }
}
