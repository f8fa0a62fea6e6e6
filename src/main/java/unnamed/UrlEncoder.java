/*
 * Encodes text in form-style URL encoding. Letters, digits and the characters . - * _ ~ pass
 * through unchanged, a space becomes '+', and any other character becomes percent escapes of its
 * UTF-8 bytes.
 */
package unnamed;

	public final class UrlEncoder {
	    // Form-style URL encoding: spaces become '+', other unsafe characters the %XX of their
	    // UTF-8 bytes.
	    public static final String encode( String text) {
	        int i;
	        // Null input and empty input both give an empty string.
	        if (text == null || text.equals( "") ) {
	            return "";
	        }
	        char c;
	        String hex;
	        StringBuffer result = new StringBuffer( text.length());
	        for (i = 0; i < text.length(); i ++) {
	            c = text.charAt( i );
	            if (
	            		(c >= 'a' && c <= 'z')
	            		|| (c >= 'A' && c <= 'Z')
	            		|| (c >= '0' && c <= '9')
	            		|| (c == '.')
	            		|| (c == '-') || (c == '*')
	            		|| (c == '_') || (c == '~')
	            ) {
	                result.append( c );
	            } else if (c == ' ') {
	                result.append( '+' );
	            } else {
	                // Each char is encoded on its own as one to three bytes. For example, 'é'
	                // (0xE9) gives 0xC3 and 0xA9.
	                int[] bytes = c < 0x80 ? new int[] { c }
	                		: c < 0x800 ? new int[] { 0xC0 | c >> 6, 0x80 | c & 0x3F }
	                		: new int[] { 0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F };
	                for (int b = 0; b < bytes.length; b++) {
	                    // Each hex digit is built from one nibble, so a byte below 0x10 keeps its
	                    // leading zero. For example, 0x0A gives %0A.
	                    hex = "%" + Integer.toHexString(
	                    		(bytes[b] / 0x10)
	                    		% 0x10
	                    ).toUpperCase();
	                    result.append(
	                    		hex + Integer.toHexString(
	                    				bytes[b] % 0x10
	                    		).toUpperCase()
	                    );
	                }
	            }
	        }
	        return result.toString();
	    }
	}
