package player.session2

import app.http.Cookie
import app.dorveto.DeliveryType

interface MediaSource {
    /**
     * Keeps the underlying failure as its cause, so resolveSource callers handle one exception
     * type.
     */
    class MediaSourceException(throwable: Throwable) : Exception(throwable)

    sealed interface MediaSourceInfo {
        /**
         * Url of the contents.
         */
        val contentUri: String

        /**
         * Cookies to use when loading the content.
         */
        val cookies: List<Cookie>

        data class Domand(
            private val contentUrl: String,
            private val setCookieList: List<Cookie>
        ) : MediaSourceInfo {
            // Exposes the private constructor values under the interface names; equals and copy
            // still use contentUrl and setCookieList.
            override val contentUri
                get() = contentUrl

            override val cookies
                get() = setCookieList
        }

        data class Dmc(
            override val contentUri: String,
            val isHls: Boolean
        ) : MediaSourceInfo {
            /**
             * Dmc sources carry no cookies, so this is always an empty list.
             */
            override val cookies: List<Cookie>
                get() = listOf()
        }
    }

    /**
     * Resolves the source of the content.
     *
     * @return the resolved source description
     * @throws MediaSourceException when the source cannot be resolved
     */
    @Throws(MediaSourceException::class)
    suspend fun resolveSource(): MediaSourceInfo

    /**
     * Resets internal state.
     */
    fun reset()

    /**
     * Whether the source is ready to play.
     */
    fun isReady(): Boolean

    /**
     * Current status of delivery type
     */
    fun getStatus(): DeliveryType

    /**
     * Checks whether the content can be opened.
     */
    suspend fun checkAvailability(): Boolean

    /**
     * Releases the resources held by this source.
     */
    suspend fun release()
}
