/*
 * Computes request signatures with layered HMAC-SHA256, along with the hashing, hex and sorting
 * helpers that sign uses. sign hashes a canonical text built from the method, path, sorted
 * parameters, header lines and body hash. It then signs that digest with a key derived by chaining
 * HMACs over the request date and a fixed key name. All methods are static and keep no state.
 * Every string-to-byte conversion uses the platform default charset.
 */
package app.account;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import api.RequestParams;

import commonutil.NameValuePair;

public class RequestSigner {
    // Builds a canonical request, derives a signing key from the secret and the request date,
    // and returns the hex HMAC-SHA256 signature.
    public static String sign(String consumerSecret, String requestMethod, URI uri, RequestParams params, String body, String timestamp, String nounceHeader) throws UnsupportedEncodingException {
        // These fixed strings feed key derivation and the string to sign, so changing any one of
        // them changes every signature.
        String PASSPORT_SIGN_KEY_BASE = "nicoaccount1";
        String PASSPORT_SIGN_KEY_NAME = "nicoaccount1_request";
        String PASSPORT_SIGN_ALGORITHM_NAME = "NICOACCOUNT1-HMAC-SHA256";

        // Lowercasing with Locale.US keeps the header line independent of the default locale, for
        // example the Turkish dotless i.
        String name = nounceHeader.toLowerCase(Locale.US);
        // Parameters are joined in name order using compareByKey; RequestParams.joinSorted decides
        // the joined format.
        String sortedParams = params.joinSorted(RequestSigner::compareByKey);
        // Two lines, host then the nonce header carrying the timestamp, each ending in a newline;
        // with the separator below, a blank line follows them.
        String headers = "host:" + uri.getHost() + "\n" + name + ":" + timestamp + "\n";

        // The canonical form joins the method, path, parameters, headers and the hex SHA-256 of
        // the body with newlines, then hashes the whole. An empty body still contributes a fixed
        // hash.
        String canonicalString = RequestSigner.toHex(RequestSigner.sha256(
                requestMethod + "\n"
                        + uri.getPath() + "\n"
                        + sortedParams + "\n"
                        + headers + "\n"
                        + RequestSigner.toHex(RequestSigner.sha256(body))
        ));

        // The first eight characters of timestamp serve as the date; a shorter timestamp makes
        // substring throw StringIndexOutOfBoundsException.
        String requestDate = timestamp.substring(0, 8);
        // The fixed prefix plus the secret keys an HMAC of the date, and that result keys an HMAC
        // of the key name, so the final key changes whenever the date part changes.
        byte[] key1 = RequestSigner.hmacSha256((PASSPORT_SIGN_KEY_BASE + consumerSecret).getBytes(), requestDate);
        byte[] key2 = RequestSigner.hmacSha256(key1, PASSPORT_SIGN_KEY_NAME);

        // Three lines, algorithm name, timestamp and canonical hash, with no trailing newline.
        String stringToSign = PASSPORT_SIGN_ALGORITHM_NAME+ "\n"
                + timestamp + "\n"
                + canonicalString;

        byte[] sign = RequestSigner.hmacSha256(key2, stringToSign);
        String signature = RequestSigner.toHex(sign);

        return signature;
    }

    /**
     * Keys an HMAC-SHA256 over the message's default-charset bytes. Any failure inside the try,
     * such as an unavailable algorithm or a rejected key, is rethrown as RuntimeException.
     */
    public static byte[] hmacSha256(byte[] key, String message) {
        SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            return mac.doFinal(message.getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares names only, with case-sensitive String.compareTo, so "B" sorts before "a" and pairs
     * with equal names compare as equal.
     */
    public static int compareByKey(NameValuePair o1, NameValuePair o2) {
        return o1.getName().compareTo(o2.getName());
    }

    /**
     * Digests the default-charset bytes of value and rethrows any failure as RuntimeException.
     */
    public static byte[] sha256(String value) {
        byte[] bytes = value.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Masks each byte to 0..255 and writes it as two lowercase hex digits, for example -1 as ff
     * and 10 as 0a, so the output is twice the input's length.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder s = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }
}
