/*
 * Pulls items out of an RSS-style XML string with a streaming pull parser. A single loop holds the
 * current item's title, link and publication date, resets them at each item start tag and emits a
 * FeedItemImpl at the matching end tag. A field therefore stays null when its tag is missing or
 * empty. XML syntax errors surface as ChainedRuntimeException and read errors as ClientException.
 */
package feed

import commonutil.ChainedRuntimeException
import commonutil.TimePointUtils
import timestamp.Timestamp
import errors.ClientException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.IOException
import java.io.StringReader
import java.util.Locale

class FeedParser {
    // Collects title, link and pubDate of every RSS <item>
    fun parseItems(contentAsString: String): List<FeedItem> {
        try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(contentAsString))

            val list = mutableListOf<FeedItem>()
            var title: String? = null
            var link: String? = null
            var pubDate: Timestamp? = null
            while (true) {
                // eventType is reassigned when a title, link or pubDate tag is consumed, so the
                // later checks in the same pass see that TEXT event rather than the start tag.
                var eventType = parser.next()
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break
                }

                if (eventType == XmlPullParser.START_TAG && "item" == parser.name) {
                    title = null
                    link = null
                    pubDate = null
                }

                // Tags are matched by local name anywhere in the document, so a channel-level
                // title before the first item is set and then cleared by the item reset.
                if (eventType == XmlPullParser.START_TAG && "title" == parser.name) {
                    eventType = parser.next()
                    // An empty element goes straight to END_TAG, which leaves the field null.
                    if (eventType == XmlPullParser.TEXT) {
                        title = parser.text
                    }
                }
                if (eventType == XmlPullParser.START_TAG && "link" == parser.name) {
                    eventType = parser.next()
                    if (eventType == XmlPullParser.TEXT) {
                        link = parser.text
                    }
                }

                if (eventType == XmlPullParser.START_TAG && "pubDate" == parser.name) {
                    eventType = parser.next()
                    if (eventType == XmlPullParser.TEXT) {
                        // Day and month names must be English; the country part of the Locale is
                        // JAPAN.
                        pubDate = TimePointUtils.parseWithFormat(
                            parser.text,
                            "EEE, d MMM yyyy HH:mm:ss Z",
                            Locale(Locale.ENGLISH.language, Locale.JAPAN.country))
                    }
                }
                // An item is added even when all three fields are still null.
                if (eventType == XmlPullParser.END_TAG && "item" == parser.name) {
                    list.add(FeedItemImpl(title, link, pubDate))
                }
            }
            return list
        } catch (e: XmlPullParserException) {
            throw ChainedRuntimeException(e)
        } catch (e: IOException) {
            throw ClientException(e)
        }
    }
}
