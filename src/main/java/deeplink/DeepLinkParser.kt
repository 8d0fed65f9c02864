/*
 * Turns an incoming Uri into a DeepLinkTarget. parse dispatches on the scheme. melrotia URIs
 * dispatch on the host to a per-screen parser. http(s) URIs are matched by path, and are either
 * built directly or rewritten into melrotia URIs and fed to those same parsers. The per-screen
 * parsers read query parameters, or a single path segment, and build targets; the play-related
 * ones wrap a PlaySource. Failure is signalled by two singleton exceptions, and the class holds no
 * state, so one instance can parse any number of URIs in any order.
 */
package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.highlight2.PlaySource
import app.dorveto.ViewingSource
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.service.player.MediaListTitleGenerator
import search.SearchConfig

class DeepLinkParser {

    /**
     * Singleton thrown for an unknown scheme, host or deeplink path; being an object, every throw
     * reuses one instance that carries no message.
     */
    object UnsupportedLinkException : Exception()

    /**
     * Singleton thrown when a recognised link has the wrong path shape, or lacks or mis-types a
     * required query parameter.
     */
    object MalformedLinkException : Exception()

    companion object {

        fun createSettingCacheIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.data = Uri.parse("melrotia://setting/cache")
            return intent
        }

        fun createLibraryIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.data = Uri.parse("melrotia://library")
            return intent
        }
    }

    /**
     * Besides MalformedLinkException, this throws UnsupportedLinkException for any scheme other
     * than melrotia, http or https and for unknown hosts or paths.
     */
    @Throws(MalformedLinkException::class)
    fun parse(uri: Uri): DeepLinkTarget {
        // A null scheme, as in a relative URI, also lands in the else branch and is unsupported.
        return when(uri.scheme) {
            "melrotia" -> parseMelrotia(uri)
            "http", "https" -> parseHttp(uri)
            else -> throw UnsupportedLinkException
        }
    }

    fun parseMelrotia(uri: Uri): DeepLinkTarget {
        // The host picks the parser. Hosts mapped straight to an object ignore path and query, and
        // a null host throws UnsupportedLinkException.
        return when(uri.host) {
            "play" -> parsePlay(uri)
            "history" -> DeepLinkTarget.History
            "user" -> parseUser(uri)
            "searchResult" -> parseSearchResult(uri)
            "playlist" -> parsePlaylist(uri)
            "ranking" -> parseRanking(uri)
            "mylist" -> parseMylist(uri)
            "mylistDetail" -> parseMylistDetail(uri)
            "live" -> parseLive(uri)
            "searchTop" -> DeepLinkTarget.SearchTop
            "searchResultPlaylist" -> parseSearchResultPlaylist(uri)
            "setting" -> parseSetting(uri)
            "lorriTro" -> DeepLinkTarget.LorriTro
            "library" -> DeepLinkTarget.Library
            "accountSetting" -> DeepLinkTarget.AccountSetting
            "melririo" -> DeepLinkTarget.Melririo
            "premiumLanding" -> DeepLinkTarget.PremiumLanding
            "register_mail_address_credential_complete" -> DeepLinkTarget.RegisterMailAddressComplete
            else -> throw UnsupportedLinkException
        }
    }

    fun parseHttp(uri: Uri): DeepLinkTarget {
        // The host is never checked; only path segments decide. For example, the path
        // /force-app-link/watch/abc yields Play of abc with a Direct viewing source, and the query
        // is ignored.
        if(uri.pathSegments.size >= 2 && uri.pathSegments[0] == "force-app-link") {
            if (uri.pathSegments[1] == "watch") {
                if (uri.pathSegments.size >= 3) {
                    val vid = uri.pathSegments[2]
                    val playSource = PlaySource(
                        setListSource = PlaySource.SetListSource.Single(vid),
                        option = PlaySource.Option(),
                        viewingSource = ViewingSource.Direct,
                        playHistoryParams = app.playhistory.PlaySource.Single(vid)
                    )
                    return DeepLinkTarget.Play(playSource)
                } else {
                    // Exactly two segments, force-app-link/watch, lack the id and so are malformed
                    // rather than unsupported.
                    throw MalformedLinkException
                }
            }
        } else if(uri.pathSegments.size >= 3 && uri.pathSegments[1] == "deeplink") {
            // Only the second segment must be "deeplink"; the first may be anything. The query is
            // moved onto an equivalent melrotia URI and reuses the melrotia parsers. Each passes the
            // still-encoded query, so each value, obvilix_params included, is decoded exactly once
            // on re-parse.
            return when(uri.pathSegments[2]) {
                "ranking" -> parseRanking(Uri.parse("melrotia://ranking?${uri.encodedQuery}"))
                "searchResult" -> parseSearchResult(Uri.parse("melrotia://searchResult?${uri.encodedQuery}"))
                "searchResultPlaylist" -> parseSearchResultPlaylist(Uri.parse("melrotia://searchResultPlaylist?${uri.encodedQuery}"))
                "play" -> parsePlay(Uri.parse("melrotia://play?${uri.encodedQuery}"))
                "mylistDetail" -> parseMylistDetail(Uri.parse("melrotia://mylistDetail?${uri.encodedQuery}"))
                "user" -> parseUser(Uri.parse("melrotia://user?${uri.encodedQuery}"))
                "home" -> DeepLinkTarget.Home
                "melririo" -> DeepLinkTarget.Melririo
                else -> throw UnsupportedLinkException
            }
        }
        // Reached when force-app-link is followed by anything but watch, or when the path matches
        // neither form.
        throw UnsupportedLinkException
    }

    fun parseLive(uri: Uri): DeepLinkTarget.Live {
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            uri.getQueryParameter("vid")?.let {
                return DeepLinkTarget.Live(it)
            }
        }
        throw MalformedLinkException
    }

    fun parseMylist(uri: Uri): DeepLinkTarget.MylistDetail {
        if (uri.pathSegments.size == 1) {
            return uri.pathSegments[0].toLongOrNull()?.let {
                DeepLinkTarget.MylistDetail(it)
            } ?: throw MalformedLinkException
        }
        throw MalformedLinkException
    }

    fun parseMylistDetail(uri: Uri): DeepLinkTarget.MylistDetail {
        // Query form of the same target: mylistId=123 gives MylistDetail(123), and a missing or
        // non-Long value throws.
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            return uri.getQueryParameter("mylistId")?.let {
                it.toLongOrNull()?.let { id ->
                    DeepLinkTarget.MylistDetail(
                        id
                    )
                }
            } ?: throw MalformedLinkException
        }
        throw MalformedLinkException
    }

    fun parsePlay(uri: Uri): DeepLinkTarget.Play {
        // Both branches use a fresh default Option, unlike the playlist parsers, which pass
        // explicit flags.
        val option = PlaySource.Option()
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            // The presence of obvilix_params switches the viewing source to Obvilix and is carried
            // on the target.
            val obvilixParams = uri.getQueryParameter("obvilix_params")
            return uri.getQueryParameter("vid")?.let {
                DeepLinkTarget.Play(
                    playSource = PlaySource(
                        setListSource = PlaySource.SetListSource.Single(it),
                        option = option,
                        viewingSource = if (obvilixParams != null) ViewingSource.WatchObvilix else ViewingSource.Direct,
                        playHistoryParams = app.playhistory.PlaySource.Single(it)
                    ),
                    obvilixParams = obvilixParams
                )
            } ?: throw MalformedLinkException
        } else if(uri.pathSegments.size == 1) {
            // The path form ignores the query, so obvilix_params has no effect here.
            return DeepLinkTarget.Play(
                PlaySource(
                    setListSource = PlaySource.SetListSource.Single(uri.pathSegments[0]),
                    option = option,
                    viewingSource = ViewingSource.Direct,
                    playHistoryParams = app.playhistory.PlaySource.Single(uri.pathSegments[0])
                )
            )
        }
        // Two or more path segments are malformed.
        throw MalformedLinkException
    }

    fun parsePlaylist(uri: Uri): DeepLinkTarget.Play {
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            // title is optional, and a null is passed as is to both MediaIdList and
            // UrlSchemePlaylist.
            val title = uri.getQueryParameter("title")
            // "current" is 1-based in the link; the play source takes a 0-based index
            val current = uri.getQueryParameter("current")?.toIntOrNull()?.let { maxOf(it - 1, 0) }
            // vid is a comma-separated list. For example, vid=a,b,c&current=2 gives [a, b, c] with
            // index 1. current=0 or a negative value clamps to 0, and a non-numeric current gives
            // null.
            return uri.getQueryParameter("vid")?.split(",")?.let {
                // split always yields at least one element, so an empty vid= gives a list holding
                // one empty id rather than throwing.
                DeepLinkTarget.Play(
                    playSource = PlaySource(
                        setListSource = PlaySource.SetListSource.MediaIdList(title, it, current),
                        option = PlaySource.Option(false, true, false),
                        viewingSource = ViewingSource.Direct,
                        playHistoryParams = app.playhistory.PlaySource.UrlSchemePlaylist(title = title)
                    )
                )
            } ?: throw MalformedLinkException
        }
        throw MalformedLinkException
    }

    fun parseUser(uri: Uri): DeepLinkTarget {
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            // uid must parse as a Long; a missing, non-numeric or overflowing value throws. The
            // declared return type is DeepLinkTarget, but only User is produced.
            return uri.getQueryParameter("uid")?.toLongOrNull()?.let {
                DeepLinkTarget.User(
                    it
                )
            } ?: throw MalformedLinkException
        }
        throw MalformedLinkException
    }

    fun parseRanking(uri: Uri): DeepLinkTarget.Ranking {
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            val itemId = uri.getQueryParameter("itemId")?.let {
                it.toIntOrNull()?.let { itemId -> RankingTarget.RankingId(itemId) }
            }
            return DeepLinkTarget.Ranking(
                target = itemId
            )
        }
        throw MalformedLinkException
    }

    fun parseSearchResult(uri: Uri): DeepLinkTarget.SearchResult {
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            // mode, sort and order are each optional and reach SearchConfig.create possibly null;
            // only name is required.
            val mode = uri.getQueryParameter("mode")
            val sort = uri.getQueryParameter("sort")
            val order = uri.getQueryParameter("order")
            // The return inside let leaves the function, so the elvis throw runs only when name is
            // missing.
            uri.getQueryParameter("name")?.let { name->
                return DeepLinkTarget.SearchResult(
                    word = name,
                    searchConfig = SearchConfig.create(mode, sort, order)
                )
            } ?: throw MalformedLinkException
        }
        throw MalformedLinkException
    }

    fun parseSearchResultPlaylist(uri: Uri): DeepLinkTarget.Play {
        if (uri.pathSegments.isEmpty() || uri.path == "/") {
            val mode = uri.getQueryParameter("mode")
            val sort = uri.getQueryParameter("sort")
            val order = uri.getQueryParameter("order")
            // Only the exact value sabimedley sets the third Option flag; any other or absent
            // playmode leaves it false.
            val playMode = uri.getQueryParameter("playmode")
            uri.getQueryParameter("name")?.let { name->
                val searchConfig = SearchConfig.create(mode, sort, order)
                // The search starts with no start media and an empty list of current ids.
                return DeepLinkTarget.Play(
                    PlaySource(
                        setListSource = PlaySource.SetListSource.Search(
                            searchWord = name,
                            config = searchConfig,
                            searchResultMediaListTitleGenerator = MediaListTitleGenerator.SearchResultContinuousPlayTitleGenerator(
                                searchKeyword = name,
                                searchConfig = searchConfig
                            ),
                            startMediaId = null,
                            currentMediaIds = emptyList()
                        ),
                        option = PlaySource.Option(false, true, playMode == "sabimedley"),
                        viewingSource = ViewingSource.Direct,
                        playHistoryParams = app.playhistory.PlaySource.SearchResultContinuousPlay.create(
                            searchWord = name,
                            searchConfig = searchConfig
                        )
                    )
                )
            } ?: throw MalformedLinkException
        }
        throw MalformedLinkException
    }

    fun parseSetting(uri: Uri): DeepLinkTarget {
        // Only the first path segment matters. setting/cache and setting/cache/extra both give
        // CacheSetting, and the query is ignored. An empty path makes getOrNull return null, which
        // throws.
        return uri.pathSegments.let {
            when (it.getOrNull(0)) {
                "cache" -> DeepLinkTarget.CacheSetting
                else -> throw MalformedLinkException
            }
        }
    }
}
