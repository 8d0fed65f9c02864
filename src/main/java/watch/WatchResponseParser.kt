/*
 * Converts the JSON body of a watch response into a WatchData. parse takes the top-level data
 * object and passes each section to its own parser, creating a new parser instance on every call.
 * Sections read with getJSONObject or getString are required, so a missing one throws
 * JSONException, which WatchApiClient rethrows as ApiException. Sections read with
 * JsonUtils.optJSONObject are parsed only when an object comes back; otherwise the matching field
 * is null.
 */
package watch

import account.AccountInfoParser
import anime.model.AnimeParser
import app.comment.CommentParser
import app.comment.EasyCommentParser
import app.endscreen.EndScreenParser
import app.feature.FeatureConfigParser
import app.items.JsonItemParser
import app.lead.LeadParser
import app.playback.PlaybackSettingsParser
import app.user.UserParser
import app.video.waku.WakuParser
import app.watch.WatchIdentifiersParser
import commonutil.JsonUtils
import genre.GenreParser
import live.schedule.VideoLiveParser
import access.AccessFromParser
import media.MediaJsonParser
import peak.PeakTimeParser
import preview.PreviewSupport
import series.SeriesParser
import payment.PaymentPreviewParser
import ranking.RankingJsonParser
import video.VideoParser
import videoads.VideoAdsParser
import videotags.VideoTagsParser
import viewer.ViewerParser
import org.json.JSONException
import org.json.JSONObject

class WatchResponseParser {
    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject): WatchInfo {
        // A response with no data object fails here, before any section is parsed.
        val dataObject = jsonObject.getJSONObject("data")
        // Arguments are positional and follow the WatchData constructor order. The tag section
        // fills videoTagInfo and the payment section fills paymentPreview, so their JSON keys
        // differ from the property names. EasyCommentParser receives the whole data object rather
        // than a single section, and okReason is built from a string through
        // PreviewSupport.fromCode.
        return WatchData(
            JsonUtils.optJSONObject(dataObject, "category")?.let { JsonItemParser().parse(it) },
            JsonUtils.optJSONObject(dataObject, "channel")?.let { AnimeParser().parseAnime(it) },
            WatchIdentifiersParser().parse(dataObject.getJSONObject("client")),
            CommentParser().convertToComment(dataObject.getJSONObject("comment")),
            JsonUtils.optJSONObject(dataObject, "community")?.let { AccountInfoParser().parseAccountInfo(it) },
            EasyCommentParser.parsePhrases(dataObject),
            JsonUtils.optJSONObject(dataObject, "external")?.let { FeatureConfigParser().parse(it) },
            GenreParser.parse(dataObject.getJSONObject("genre")),
            JsonUtils.optJSONObject(dataObject, "marquee")?.let { LeadParser().parseLead(it) },
            MediaJsonParser().parseMedia(dataObject.getJSONObject("media")),
            PreviewSupport.fromCode(dataObject.getString("okReason")),
            JsonUtils.optJSONObject(dataObject, "owner")?.let { UserParser().parseUser(it) },
            JsonUtils.optJSONObject(dataObject, "pcWatchPage")?.let { EndScreenParser().parseEndScreen(it) },
            PlaybackSettingsParser().parse(dataObject.getJSONObject("player")),
            JsonUtils.optJSONObject(dataObject, "ppv")?.let { AccessFromParser().parse(it) },
            RankingJsonParser().parseRanking(dataObject.getJSONObject("ranking")),
            JsonUtils.optJSONObject(dataObject, "series")?.let { SeriesParser().parse(it) },
            PeakTimeParser().parse(dataObject.getJSONObject("system")),
            VideoTagsParser().parse(dataObject.getJSONObject("tag")),
            VideoParser().parseVideo(dataObject.getJSONObject("video")),
            VideoAdsParser().parseVideoAds(dataObject.getJSONObject("videoAds")),
            JsonUtils.optJSONObject(dataObject, "videoLive")?.let { VideoLiveParser().parse(it) },
            JsonUtils.optJSONObject(dataObject, "viewer")?.let { ViewerParser().parse(it) },
            JsonUtils.optJSONObject(dataObject, "waku")?.let { WakuParser().convertWaku(it) },
            PaymentPreviewParser().parse(dataObject.getJSONObject("payment"))
        )
    }
}
