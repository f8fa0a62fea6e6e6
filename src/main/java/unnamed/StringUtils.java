package unnamed;

/**
 * String helpers missing from CLDC.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Null, empty and "client:none" mean no action.
     */
    public static boolean isEmptyAction(String action) {
        return action == null || action.length() == 0 || action.equals("client:none");
    }

    /**
     * The text if it fits the width, else its longest prefix followed by "..." that fits.
     */
    public static String ellipsize(Font font, String text, int width) {
        if (font.stringWidth(text) <= width) {
            return text;
        }
        int len = text.length();
        // Drops one char at a time; if not even "..." fits, "..." alone is returned.
        while (len > 0 && font.stringWidth(text.substring(0, len) + "...") > width) {
            len--;
        }
        return text.substring(0, len) + "...";
    }

    /**
     * Replaces every occurrence of token in text with repl.
     */
    public static String replaceAll(String text, String token, String repl) {
        StringBuffer out = new StringBuffer();
        int from = 0;
        int at;
        // Scanning resumes after each match, so repl is never rescanned: "a" to "aa" in "ab" gives
        // "aab".
        while ((at = text.indexOf(token, from)) >= 0) {
            out.append(text.substring(from, at)).append(repl);
            from = at + token.length();
        }
        return out.append(text.substring(from)).toString();
    }
}
