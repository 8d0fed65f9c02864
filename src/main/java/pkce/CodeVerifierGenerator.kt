/*
 * Generates a PKCE code verifier from random bytes and derives its S256 challenge by hashing that
 * verifier; both are written as base64url with no padding and no line breaks.
 */
package pkce

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * PKCE (RFC 7636) の code verifier と、その S256 code challenge。
 */
object CodeVerifierGenerator {
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

    /**
     * 32 バイトの乱数を base64url にした 43 文字。
     */
    fun generateCodeVerifier(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, FLAGS)
    }

    fun generateCodeChallenge(codeVerifier: String): String {
        // The ASCII bytes are hashed, and a verifier from generateCodeVerifier is pure base64url,
        // so no character is lost.
        val hash = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(hash, FLAGS)
    }
}
