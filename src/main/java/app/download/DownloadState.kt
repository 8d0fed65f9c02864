/*
 * Download states, each paired with a stored integer code.
 */
package app.download

enum class DownloadState(val state: Int) {
    WAITING(0),
    WAITING_FOR_SESSION(6),
    PROCESSING(1),
    SUCCEEDED(2),
    FAILED(3),
    READY_TO_REMOVE(4),
    STOPPED(5),
    ;

    companion object {
        /**
         * Codes that match no constant make first throw NoSuchElementException.
         */
        fun fromState(state: Int): DownloadState = values().first { it.state == state }
    }
}
