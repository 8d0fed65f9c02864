/*
 * Defines a source that can be loaded and invalidated and that reports its content location as a
 * sealed SourceInfo: either a bare URI or a URL with the cookies to send alongside it.
 */
package player.session2

import app.http.Cookie

interface DataSource {
    val sourceInfo: SourceInfo

    suspend fun load()
    fun invalidate()

    sealed interface SourceInfo {
        val contentUri: String
        val cookies: List<Cookie>

        data class Dmc(override val contentUri: String) : SourceInfo {
            // Dmc carries no cookies, so this is always an empty list.
            override val cookies: List<Cookie>
                get() = emptyList()
        }

        data class Domand(val contentUrl: String, val setCookieList: List<Cookie>) : SourceInfo {
            override val contentUri: String
                get() = contentUrl
            override val cookies: List<Cookie>
                get() = setCookieList
        }
    }
}
