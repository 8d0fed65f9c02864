package links

import android.content.Intent
import android.net.Uri
import com.adjust.sdk.Adjust

/**
 * Deep link で起動されたことを計測 (Adjust) に伝える。遷移先の解析は DeepLinkParser が行う。
 */
class LinkResolver private constructor() {

    /**
     * Intent にリンクが無ければ何もせず null を返す。
     */
    fun resolve(intent: Intent): Uri? {
        val uri = intent.data ?: return null
        Adjust.appWillOpenUrl(uri)
        return uri
    }

    companion object {
        private val instance = LinkResolver()

        fun getInstance(): LinkResolver = instance
    }
}
