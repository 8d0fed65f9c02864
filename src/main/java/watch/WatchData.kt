/*
 * Holds every section of a successful watch response as one read-only value, filled by
 * WatchResponseParser in constructor order. Nullable properties match the sections the parser
 * reads as optional, and non-null ones match the required sections. The properties marked override
 * form the WatchInfo view that fetchWatch returns.
 */
package watch

import access.Ppv
import anime.model.Anime
import account.AccountInfo
import app.comment.Comment
import app.endscreen.EndScreen
import app.feature.FeatureConfig
import app.items.Category
import app.lead.Lead
import app.playback.PlaybackSettings
import app.user.User
import app.video.waku.Waku
import app.watch.WatchTrackingInfo
import genre.Genre
import live.schedule.VideoLive
import media.MediaResponse
import payment.PaymentPreview
import peak.PeakInfo
import preview.PreviewSupport
import series.Series
import ranking.Ranking
import video.VideoInfo
import videoads.VideoAds
import videotags.TagsProvider
import viewer.Viewer

/**
 * The parser passes its arguments by position rather than by name, so reordering these parameters
 * means reordering the arguments in WatchResponseParser.parse as well.
 */
class WatchData(
    val category: Category?,
    override val channel: Anime?,
    val client: WatchTrackingInfo,
    val comment: Comment,
    val community: AccountInfo?,
    val easyComments: List<Any>,
    val external: FeatureConfig?,
    val genre: Genre,
    val marquee: Lead?,
    override val media: MediaResponse,
    override val okReason: PreviewSupport,
    override val owner: User?,
    val pcWatchPage: EndScreen?,
    val player: PlaybackSettings,
    val ppv: Ppv?,
    val ranking: Ranking,
    val series: Series?,
    val system: PeakInfo,
    override val videoTagInfo: TagsProvider,
    override val video: VideoInfo,
    override val videoAds: VideoAds,
    val videoLive: VideoLive?,
    val viewer: Viewer?,
    val waku: Waku?,
    override val paymentPreview: PaymentPreview
) : WatchInfo
