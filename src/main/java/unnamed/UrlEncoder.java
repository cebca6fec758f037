/*
 * Form-URL encoding (as java.net.URLEncoder): letters, digits and .-*_ stay, space is +, the rest %XX of its bytes;
 * decode reads it back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
    /**
     * Hex digits indexed by a 4-bit value, so HEX.charAt(n) gives the digit for n from 0 to 15.
     */
    private static final String HEX = "0123456789ABCDEF";

    public static String encode(String s, String enc) {
        byte[] bytes;
        try {
            // Bytes in the named charset; if the platform does not support it, the default charset
            // is used instead.
            bytes = s.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // Bytes are signed, so the mask brings them into 0..255: byte -28 becomes 228, which
            // is encoded as "%E4" (228 >> 4 = 14 gives 'E', 228 & 15 = 4 gives '4').
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '.' || b == '-' || b == '*' || b == '_') {
                sb.append((char) b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return sb.toString();
    }

    public static String decode(String s, String enc) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c == '%') {
                // The two characters after '%' are read as one hex byte, and the loop index skips
                // past them.
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                // Other characters are written as a single byte, so this expects the ASCII-only
                // output that encode produces.
                bytes.write(c == '+' ? ' ' : c);
            }
        }
        try {
            return new String(bytes.toByteArray(), enc);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes.toByteArray());
        }
    }
}
