package util

object StringUtils {
    /**
     * null または空文字列なら true
     */
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /**
     * null でも空文字列でもなければ true
     */
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()
}
