package app.imageloader

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Turns the walkthrough's HTML texts (resources and the first-launch frame) into styled text.
 */
class FollowingUserParser {

    fun parseHtml(html: String): Spanned {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        val instance = FollowingUserParser()
    }
}
