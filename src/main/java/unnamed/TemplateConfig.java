package unnamed;

import java.util.Hashtable;

/**
 * Template schemas read at startup: per template id (Byte), the Vector of field type Bytes and
 * the Vector of field name Strings.
 */
public class TemplateConfig {
    /**
     * Classpath resource the template schemas are read from.
     */
    public String resourcePath = "/templates.config";
    public Hashtable elementTypes;
    public Hashtable elementNames;
}
