/*
 * Builds random strings of ASCII letters and digits, picking each character uniformly from the
 * 62-character alphabet with one shared SecureRandom.
 */
package random

import java.security.SecureRandom

object RandomStrings {
    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = SecureRandom()

    /**
     * Returns [length] characters drawn from ASCII letters and digits.
     */
    fun generate(length: Int): String {
        // A length of zero returns an empty string.
        val builder = StringBuilder(length)
        repeat(length) {
            builder.append(CHARACTERS[random.nextInt(CHARACTERS.length)])
        }
        return builder.toString()
    }
}
