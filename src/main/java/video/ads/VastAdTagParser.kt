/*
 * Reads a VAST response with a pull parser and returns the text of the first VASTAdTagURI element.
 * A response without one ends in IllegalArgumentException, and malformed XML makes next() throw
 * XmlPullParserException.
 */
package video.ads

import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

object VastAdTagParser {
    /**
     * VASTレスポンスから広告タグURLを取得する
     *
     * @param response レスポンスボディ
     * @return 広告タグURL
     */
    @Throws(IllegalArgumentException::class, XmlPullParserException::class, IOException::class)
    fun extractAdTagUrl(response: String): String {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(StringReader(response))

        // The loop ends only by returning or throwing.
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val tag = parser.name
                    if (tag == "VASTAdTagURI") {
                        // Only the single event right after the start tag is read, so the text
                        // returned is that event's text: "<VASTAdTagURI>abc</VASTAdTagURI>" gives
                        // "abc".
                        parser.next()
                        return parser.text
                    }
                }
                XmlPullParser.END_DOCUMENT -> throw IllegalArgumentException("AdTagUrl isn't contained.")
                else -> {
                }
            }
        }
    }
}
