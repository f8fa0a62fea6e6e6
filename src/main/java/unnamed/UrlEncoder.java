package unnamed;

	public final class UrlEncoder {
	    // Form-style URL encoding: spaces become '+', other unsafe characters %XX.
	    public static final String encode( String text) {
	        int i;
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
	                hex = "%" + Integer.toHexString(
	                		(c / 0x10)
	                		% 0x10
	                ).toUpperCase();
	                result.append(
	                		hex + Integer.toHexString(
	                				c % 0x10
	                		).toUpperCase()
	                );
	            }
	        }
	        return result.toString();
	    }
	}
