/*
 * Hashes the string's bytes with SHA-256 and returns 64 lowercase hexadecimal characters.
 */
package app.support

import java.security.MessageDigest

object Sha256Hasher {
    fun hash(value: String): String {
        val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
        val encodedHash = messageDigest.digest(value.toByteArray())
        // Each byte, including negative ones, becomes exactly two hex digits.
        return encodedHash.joinToString("") { "%02x".format(it) }
    }
}
