/*
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits (the request signature).
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class HashUtil {
    private static final int[] SHIFT = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
    private static final int[] K = new int[64];

    static {
        // These are the 64 MD5 round constants: the integer part of |sin(i+1)| times 2^32. The
        // cast goes through long so that values above Integer.MAX_VALUE wrap to negative ints
        // instead of clamping.
        for (int i = 0; i < 64; ++i)
            K[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
    }

    public static String digest(String s) {
        byte[] msg;
        try {
            msg = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default encoding if UTF-8 is unsupported, which changes
            // the digest of any non-ASCII text.
            msg = s.getBytes();
        }
        // Counts the 64-byte blocks needed for the message, the 0x80 byte and the 8-byte length: a
        // 55-byte message fits in one block, while 56 bytes need two.
        int n = ((msg.length + 8) >>> 6) + 1;
        byte[] buf = new byte[n << 6];
        System.arraycopy(msg, 0, buf, 0, msg.length);
        buf[msg.length] = (byte) 0x80;
        // The message length in bits is stored lowest byte first in the last 8 bytes of the padded
        // buffer.
        long bits = (long) msg.length << 3;
        for (int i = 0; i < 8; ++i)
            buf[buf.length - 8 + i] = (byte) (bits >>> (8 * i));

        int a0 = 0x67452301, b0 = 0xefcdab89, c0 = 0x98badcfe, d0 = 0x10325476;
        int[] m = new int[16];
        for (int blk = 0; blk < n; ++blk) {
            for (int j = 0; j < 16; ++j) {
                int p = (blk << 6) + (j << 2);
                // Each group of 4 bytes forms one word, lowest byte first.
                m[j] = (buf[p] & 0xff) | ((buf[p + 1] & 0xff) << 8) | ((buf[p + 2] & 0xff) << 16) | ((buf[p + 3] & 0xff) << 24);
            }
            int a = a0, b = b0, c = c0, d = d0;
            for (int i = 0; i < 64; ++i) {
                int f, g;
                if (i < 16) {
                    f = (b & c) | (~b & d);
                    g = i;
                } else if (i < 32) {
                    f = (d & b) | (~d & c);
                    g = (5 * i + 1) & 15;
                } else if (i < 48) {
                    f = b ^ c ^ d;
                    g = (3 * i + 5) & 15;
                } else {
                    f = c ^ (b | ~d);
                    g = (7 * i) & 15;
                }
                // The registers rotate: d goes to a, c to d and b to c, and the new b is the old b
                // plus the rotated sum.
                int t = d;
                d = c;
                c = b;
                int x = a + f + K[i] + m[g];
                // Four shifts per round of 16 steps, used in a cycle; for example, step 17 reads
                // SHIFT[5], which is 9.
                int sh = SHIFT[((i >> 4) << 2) | (i & 3)];
                b = b + ((x << sh) | (x >>> (32 - sh)));
                a = t;
            }
            a0 += a;
            b0 += b;
            c0 += c;
            d0 += d;
        }
        StringBuffer sb = new StringBuffer();
        int[] words = { a0, b0, c0, d0 };
        for (int w = 0; w < 4; ++w) {
            for (int i = 0; i < 4; ++i) {
                // Each result word is written lowest byte first, two hex digits per byte, giving
                // 32 digits in all.
                int v = (words[w] >>> (8 * i)) & 0xff;
                sb.append("0123456789abcdef".charAt(v >> 4)).append("0123456789abcdef".charAt(v & 15));
            }
        }
        return sb.toString();
    }
}
