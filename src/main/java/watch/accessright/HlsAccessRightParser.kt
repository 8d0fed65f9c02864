/*
 * Turns an access-rights response into NvHlsAccessRight. The URL and times come from the JSON
 * "data" object, and the cookies come from the response headers.
 */
package watch.accessright

import api.Headers
import app.http.CookieParser
import commonutil.DateTimeHelper
import org.json.JSONObject

object HlsAccessRightParser {

    fun parse(jsonObject: JSONObject,
              responseHeader: Headers
    ): NvHlsAccessRight =
        jsonObject.getJSONObject("data").let {
            NvHlsAccessRight(
                contentUrl = it.getString("contentUrl"),
                createTime = DateTimeHelper.parseIso8601(it.getString("createTime")),
                expireTime = DateTimeHelper.parseIso8601(it.getString("expireTime")),
                setCookieList = CookieParser.parseSetCookies(responseHeader)
            )
        }
}
