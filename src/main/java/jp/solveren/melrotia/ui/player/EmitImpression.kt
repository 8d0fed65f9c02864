/*
 * Picks the store-review event for a playback start and emits it on playbackEventsFlow; when
 * neither condition holds, nothing is emitted.
 */
package jp.solveren.melrotia.ui.player

import app.ralvezo.AppActionHistoryStore
import app.ralvezo.LaunchTimeChecker
import app.storereview2.StoreReviewAlertDelegate
import app.dorveto.MylistChecker
import jp.solveren.melrotia.ui.MelrotiaApplication

internal suspend fun PlayerViewModel.emitImpression(
        cached: Boolean, viewModel: PlayerViewModel) {
    val emitType = if (cached && MylistChecker.isMylist(viewModel.currentVideoSource)) {
        StoreReviewAlertDelegate.StoreReviewType.CACHED_IMPRESSION
    } else {
        // takeIf yields null, and so no event, unless LaunchTimeChecker reports a launch after the
        // first launch.
        StoreReviewAlertDelegate.StoreReviewType.START_PLAY.takeIf {
            val applicationContext = MelrotiaApplication.getInstance().applicationContext
            LaunchTimeChecker(AppActionHistoryStore(applicationContext)).isLaunchAfterFirstLaunch()
        }
    }
    emitType?.let { playbackEventsFlow.emit(it) }
}
