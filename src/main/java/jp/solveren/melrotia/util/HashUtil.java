/*
 * Produces a hex HMAC-SHA256 signature over four request values joined with colons. The class key
 * is used both as the HMAC key and as the first joined element.
 */
package jp.solveren.melrotia.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.HmacUtils;

public class HashUtil {

    private static final String secretKey = "HMAC_KEY_PLACEHOLDER";

    public static String signRequest(String value1, String value2, String value3, String value4) {
        List<String> data = Arrays.asList(secretKey, value1, value2, value3, value4);

        return HmacUtils.hmacSha256Hex(secretKey, TextUtils.join(":", data));
    }

}
