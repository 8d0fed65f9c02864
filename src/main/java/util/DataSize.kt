package util

/**
 * バイト数で表したデータ量
 */
class DataSize private constructor(private val bytes: Long) {

    /** メガバイト (1024 × 1024 バイト) 単位の値 */
    fun megabytes(): Float = bytes / (1024f * 1024f)

    companion object {
        fun fromBytes(bytes: Long): DataSize = DataSize(bytes)
    }
}
