/*
 * Turns a WatchInfo into the PlaybackException that explains why it cannot be played, or null when
 * nothing blocks it; ensurePlayable throws that same exception. The checks run in order, so a
 * payment preview wins over a live preview, and both win over the playable flag.
 */
package app.highlight2

import preview.PreviewSupport
import video.error.PlaybackException
import watch.WatchInfo

object PlayabilityChecker {

    private fun isPaymentPreviewSupported(okReason: PreviewSupport): Boolean {
        return okReason == PreviewSupport.PAYMENT_PREVIEW_SUPPORTED
    }

    private fun isLivePreviewSupported(okReason: PreviewSupport): Boolean {
        return okReason == PreviewSupport.VIDEO_LIVE_PREVIEW_SUPPORTED
    }

    fun findPlaybackError(
        videoWatch: WatchInfo
    ): Exception? =
        when {
            isPaymentPreviewSupported(videoWatch.okReason) -> {
                PlaybackException(
                    reason = when {
                        // Premium is checked first. Channel and PPV together give the combined
                        // reason before either one alone, and a payment preview with none of them
                        // enabled gives UNKNOWN.
                        videoWatch.paymentPreview.premium.isEnabled -> {
                            PlaybackException.Reason.PREMIUM_MEMBER_ONLY
                        }

                        videoWatch.paymentPreview.channel.isEnabled && videoWatch.paymentPreview.ppv.isEnabled -> {
                            PlaybackException.Reason.PPV_OR_CHANNEL_MEMBER_VIDEO
                        }

                        videoWatch.paymentPreview.channel.isEnabled -> {
                            PlaybackException.Reason.CHANNEL_MEMBER_ONLY
                        }

                        videoWatch.paymentPreview.ppv.isEnabled -> {
                            PlaybackException.Reason.PPV_VIDEO
                        }

                        else -> PlaybackException.Reason.UNKNOWN
                    },
                    200,
                    null
                )
            }

            isLivePreviewSupported(videoWatch.okReason) -> {
                PlaybackException(PlaybackException.Reason.LIVE_PREVIEW, 200, null)
            }

            // Reached only when neither preview reason applies; a playable video then yields null.
            !videoWatch.video.isVocacollePlayable -> {
                PlaybackException(PlaybackException.Reason.IS_NOT_MELROTIA_PLAYABLE, 200, null)
            }

            else -> null
        }

    fun ensurePlayable(
        videoWatch: WatchInfo
    ) {
        // Throws the found exception as it is, and returns normally when there is none.
        findPlaybackError(videoWatch)?.let {
            throw it
        }
    }

}
