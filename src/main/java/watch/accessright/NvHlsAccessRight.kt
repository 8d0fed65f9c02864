package watch.accessright

import app.http.Cookie
import org.threeten.bp.Instant

/**
 * Cookies come from the response's Set-Cookie headers, not from the JSON body.
 */
data class NvHlsAccessRight(val contentUrl: String,
                            val createTime: Instant,
                            val expireTime: Instant,
                            val setCookieList: List<Cookie>
)
