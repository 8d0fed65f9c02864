/*
 * Result of an HLS access-right request: the content URL, its create and expire times, and the
 * cookies parsed from the response headers.
 */
package watch.accessright

import app.http.Cookie
import org.threeten.bp.OffsetDateTime

data class NvHlsAccessRight(val contentUrl: String,
                            val createTime: OffsetDateTime,
                            val expireTime: OffsetDateTime,
                            val setCookieList: List<Cookie>
)
