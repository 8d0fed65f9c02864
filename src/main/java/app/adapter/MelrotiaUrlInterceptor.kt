/*
 * Decides which clicked URLs the app handles itself. URLs containing either of two listed hosts go
 * to onUriOpened. Links with the melrotia scheme and an accepted host are parsed by DeepLinkParser
 * and routed by target type. Everything else returns false, so the span opens normally.
 */
package app.adapter

import android.net.Uri
import deeplink.DeepLinkParser
import deeplink.DeepLinkTarget

/**
 * [InterceptingLinkMovementMethod] 에서 클릭된 URL 을 [MelrotiaEventListener] 로 넘겨서 처리함.
 */
class MelrotiaUrlInterceptor(
    private val listener: MelrotiaEventListener
) : UrlInterceptor {

    interface MelrotiaEventListener {
        fun onVideoRoute(target: DeepLinkTarget.Play)
        fun onLiveRoute(target: DeepLinkTarget.Live)
        fun onMylistRoute(target: DeepLinkTarget.MylistDetail)
        fun onUriOpened(uri: Uri)
    }

    override fun shouldInterceptUrl(url: String): Boolean {

        // 아래 host 를 포함하는 링크는 인터셉트하고 listener 로 넘김.
        arrayOf("info.video.example", "site.video.example").firstOrNull {
            // This is a substring test on the whole URL, so a listed host appearing in a path or
            // query also matches.
            url.contains(it)
        }?.run {
            val uri = Uri.parse(url)
            listener.onUriOpened(uri)
            return true
        }

        // melrotia 스킴의 딥링크를 파싱해서 라우팅함.
        val uri = Uri.parse(url)

        // 인터셉트하기를 원하는 host 이름.
        val interceptingHosts = arrayOf("live", "play", "mylistDetail", "mylist")

        if (uri.scheme != "melrotia" || !interceptingHosts.contains(uri.host)) {
            return false
        }

        // Any other target type, or a MalformedLinkException, leaves this false, which lets the
        // link's default click run.
        var intercepted = false
        try {
            val target = DeepLinkParser().parse(uri)
            if (target is DeepLinkTarget.Play) {
                listener.onVideoRoute(target)
                intercepted = true
            } else if (target is DeepLinkTarget.Live) {
                listener.onLiveRoute(target)
                intercepted = true
            } else if (target is DeepLinkTarget.MylistDetail) {
                listener.onMylistRoute(target)
                intercepted = true
            }
        } catch (e: DeepLinkParser.MalformedLinkException) {
            // NOOP
        }
        return intercepted
    }
}
