package jp.solveren.melrotia.ui.player

import app.ralvezo.AppActionHistoryStore
import app.ralvezo.LaunchTimeChecker
import app.storereview2.StoreReviewAlertDelegate
import jp.solveren.melrotia.app.dorveto.DorveToPolicy
import jp.solveren.melrotia.ui.MelrotiaApplication

internal suspend fun PlayerViewModel.emitImpression(
        cached: Boolean, viewModel: PlayerViewModel) {
    // A cached start counts only when the policy accepts the current video source.
    val emitType = if (cached && DorveToPolicy.shouldTrackCachedImpression(viewModel.getCurrentVideoSource())) {
        StoreReviewAlertDelegate.StoreReviewType.CACHED_IMPRESSION
    } else {
        // Otherwise START_PLAY applies only after the first launch; on the first launch the type
        // is null.
        StoreReviewAlertDelegate.StoreReviewType.START_PLAY.takeIf {
            val applicationContext = MelrotiaApplication.getInstance().applicationContext
            LaunchTimeChecker(AppActionHistoryStore(applicationContext)).isLaunchAfterFirstLaunch
        }
    }
    // Nothing is emitted when no type applies.
    emitType?.let { mutableImpressionTypes.emit(it) }
}
