/*
 * Converts the "easyComment" section of a JSON response into DefaultEasyComment values.
 * parsePhrases finds the phrase array and hands each object to PhraseParser, which builds one
 * comment and, when a "nicodic" object exists, its summary.
 */
package app.comment

import app.client.mapObjects
import commonutil.JsonUtils
import org.json.JSONObject

internal object EasyCommentParser {
    /**
     * A missing "easyComment" object gives an empty list, but if it exists without a "phrases"
     * array, getJSONArray throws JSONException.
     */
    fun parsePhrases(jsonObject: JSONObject): List<DefaultEasyComment> {
        return JsonUtils.optJSONObject(jsonObject, "easyComment")
                ?.getJSONArray("phrases")
                ?.mapObjects(PhraseParser)
                ?: emptyList()
    }

    /**
     * Kept as a function object so it can be passed straight to mapObjects; "text" is required and
     * a missing key throws.
     */
    private object PhraseParser : (JSONObject) -> DefaultEasyComment {
        override fun invoke(phrase: JSONObject): DefaultEasyComment {
            val nicodic = JsonUtils.optJSONObject(phrase, "nicodic")
            return DefaultEasyComment(
                    comment = phrase.getString("text"),
                    nicodicSummary = if (nicodic != null) {
                        // The summary id is read from "title" and its title from "viewTitle", and
                        // all four keys are required once "nicodic" is present.
                        DefaultNicodicSummary(
                                id = nicodic.getString("title"),
                                title = nicodic.getString("viewTitle"),
                                summary = nicodic.getString("summary"),
                                link = nicodic.getString("link")
                        )
                    } else {
                        null
                    }
            )
        }
    }
}
