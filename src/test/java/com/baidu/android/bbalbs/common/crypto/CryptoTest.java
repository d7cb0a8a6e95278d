/*
 * Round-trips text through AesCipher and Base64, and checks the hash and hex helpers against known
 * digests and against the JDK's own Base64 encoder. The second test pins down the encoder's
 * padding and its line feed every 76 characters, and how decode treats bad, short, padding-only
 * and blank input.
 */
package com.baidu.android.bbalbs.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

public class CryptoTest {

    private static final String IV = "0123456789abcdef";
    private static final String KEY = "fedcba9876543210";

    @Test
    public void encryptsDecodesAndHashes() throws Exception {
        // The text is 25 bytes in UTF-8: three 3-byte characters plus 16 ASCII bytes. That is not
        // a multiple of 16, so the length check below shows that padding was added.
        byte[] plain = "电池柜 battery cabinet".getBytes("UTF-8");
        byte[] sealed = AesCipher.encrypt(IV, KEY, plain);
        assertEquals(0, sealed.length % 16);
        // Only the first plain.length bytes of the sealed output are compared, and they must
        // differ from the input.
        assertFalse(Arrays.equals(plain, Arrays.copyOf(sealed, plain.length)));
        assertArrayEquals(plain, AesCipher.decrypt(IV, KEY, sealed));

        String text = Base64.encode(sealed, "UTF-8");
        assertEquals(java.util.Base64.getEncoder().encodeToString(sealed), text);
        assertArrayEquals(sealed, Base64.decode(text.getBytes("UTF-8")));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hash.md5Hex("abc".getBytes("UTF-8"), false));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D",
                Md5Hash.toHex(Sha1.sha1("abc".getBytes("UTF-8")), "", true));
        // two digits per byte, the separator after every byte
        assertEquals("0A:FF:", Md5Hash.toHex(new byte[]{10, (byte) 0xFF}, ":", true));
    }

    @Test
    public void base64PaddingLinesAndBadInput() throws Exception {
        // one and two leftover bytes
        assertEquals("QQ==", Base64.encode("A".getBytes("UTF-8"), "UTF-8"));
        assertEquals("QUI=", Base64.encode("AB".getBytes("UTF-8"), "UTF-8"));
        assertEquals("A", new String(Base64.decode("QQ==".getBytes("UTF-8")), "UTF-8"));
        assertEquals("AB", new String(Base64.decode("QUI=\r\n".getBytes("UTF-8")), "UTF-8"));

        // a line feed after every 76 characters, skipped again when decoding
        byte[] data = new byte[60];
        for (int i = 0; i < data.length; i++) {
            // i * 37 wraps when cast to byte, which gives 60 varied values; 60 bytes encode to 80
            // characters.
            data[i] = (byte) (i * 37);
        }
        String text = Base64.encode(data, "UTF-8");
        assertEquals(76, text.indexOf('\n'));
        // The 80 characters plus the single line feed; no line feed follows the last 4 characters.
        assertEquals(81, text.length());
        assertArrayEquals(data, Base64.decode(text.getBytes("UTF-8")));

        // An invalid character makes decode return null, not an empty array.
        assertNull(Base64.decode("QU*=".getBytes("UTF-8")));
        assertEquals(0, Base64.decode("QQ".getBytes("UTF-8")).length);
        // only padding or blanks: no data, and no index past the start
        assertEquals(0, Base64.decode("====".getBytes("UTF-8")).length);
        assertEquals(0, Base64.decode("  \n ".getBytes("UTF-8")).length);
    }
}
