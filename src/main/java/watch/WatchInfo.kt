/*
 * A read-only view of watch data, returned by WatchApiClient.fetchWatch and implemented by
 * WatchData.
 */
package watch

import anime.model.Anime
import app.user.User
import media.MediaResponse
import payment.PaymentPreview
import preview.PreviewSupport
import video.VideoInfo
import videoads.VideoAds
import videotags.TagsProvider

interface WatchInfo {
    val video: VideoInfo
    val videoAds: VideoAds
    /**
     * Both channel and owner are null when the response lacks the matching section.
     */
    val channel: Anime?
    val owner: User?
    val paymentPreview: PaymentPreview
    val media: MediaResponse
    val okReason: PreviewSupport
    val videoTagInfo: TagsProvider
}
