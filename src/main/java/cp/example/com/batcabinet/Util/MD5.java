package cp.example.com.batcabinet.Util;

import com.baidu.android.bbalbs.common.crypto.Md5Hash;

import java.nio.charset.Charset;

/**
 * Hashes the password that Login and ModifyPassword send to the server.
 */
public class MD5 {

    /**
     * Returns the MD5 of the UTF-8 bytes of str as 32 lower-case hex digits.
     */
    public static String MD5(String str) {
        return Md5Hash.md5Hex(str.getBytes(Charset.forName("UTF-8")), false);
    }
}
