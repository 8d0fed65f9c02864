package random

import java.security.SecureRandom

object RandomStrings {
    private const val CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    private val random = SecureRandom()

    /**
     * 英数字からなる、指定した長さのランダムな文字列を返す
     */
    fun randomString(length: Int): String {
        return (1..length)
            .map { CHARACTERS[random.nextInt(CHARACTERS.length)] }
            .joinToString("")
    }
}
