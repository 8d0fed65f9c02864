/*
 * Decides whether a Play in-app review prompt may be shown, then runs it.
 * showPlayStoreReviewDialog starts a coroutine that calls canShowStoreReview, which checks for a
 * stored premium user, then a 30-minute cooldown, then the remote display-control frame through
 * isStoreReviewAlertEnabled. If allowed, the review flow is requested on the main thread and its
 * result is either logged to analytics or reported as an exception. A completed flow stores the
 * current time for the next cooldown check, and the companion flag showing blocks overlapping
 * requests.
 */
package app.storereview2

import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.premiumuser.LoginUserPreferences
import app.review.ReviewAlertColumn
import app.review.ReviewAlertFrame
import app.storereview.StoreReviewPrefs
import app.support2.CrashReporter
import app.support2.TicketException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.RuntimeExecutionException
import com.google.android.play.core.tasks.Task
import commonutil.Logger
import commonutil.TimePointUtils
import io.FrameApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timestamp.TimeSpan
import request.id.CoroutineScopeFactory
import bravano.track.DisplayTargetFilter
import bravano.track.BravanoFrameRepository
import bravano.track.BravanoItemResolver

/**
 * ストアレビューのダイアログを表示するクラス
 */
class StoreReviewAlertDelegate(context: Context) {

    private val preferences = LoginUserPreferences(context)
    private val reviewStore = StoreReviewPrefs(context)
    private val cacheRepository = BravanoFrameRepository(
        FrameApiClient(
            MelrotiaApplication.instance.clientContext
        )
    )
    private val scope: CoroutineScope = CoroutineScopeFactory.createScope()

    companion object {
        private val TAG = StoreReviewAlertDelegate::class.java.simpleName
        // Kept in the companion, so every instance shares it; it is set once the checks pass and
        // cleared after the review-info request is handled or fails to start.
        private var showing = false
    }
    /**
     * The type selects both the display-control column read from the frame and the analytics event
     * logged when the flow launches.
     */
    enum class StoreReviewType {
        CACHED_IMPRESSION,
        START_PLAY,
    }

    /**
     * 表示制御フレーム(android)の「表示制御」項目を取得
     */
    suspend fun isStoreReviewAlertEnabled(storeReviewType: StoreReviewType): Boolean = withContext(Dispatchers.IO) {
        val targetColumn = when (storeReviewType) {
            StoreReviewType.CACHED_IMPRESSION -> ReviewAlertColumn.DISPLAY_SWITCH
            StoreReviewType.START_PLAY -> ReviewAlertColumn.DISPLAY_SWITCH_STARTPLAY
        }
        // A fetch or parse failure is logged and becomes null, and a missing frame, item or column
        // text also gives null; each of these ends as false.
        runCatching {
            val strings = cacheRepository.fetchFrames(listOf(ReviewAlertFrame.STORE_REVIEW_ALERT.toFrame()))
            val bravanoItemValues = strings.find { it.name == ReviewAlertFrame.STORE_REVIEW_ALERT.frameName }?.items?.firstOrNull()
                ?.let { BravanoItemResolver(it.itemValues) }
            bravanoItemValues
                ?.findText(targetColumn.toFrameColumn())
                ?.let { DisplayTargetFilter.isAndroidTarget(it) }
        }.onFailure {
            Logger.logWarn(TAG, it.message)
        }.getOrNull()
            ?: false // 取得できない場合は表示しなくていい
    }

    /**
     * ストアレビューを表示出来るか判断する
     */
    suspend fun canShowStoreReview(storeReviewType: StoreReviewType): Boolean {
        val userInfo = preferences.userInfo
        // ユーザー情報が割れていたり、premiumで無い場合はアラートを出さない
        if (userInfo == null || !userInfo.isPremium) return false
        // 前回のアラートを出した時間が30分以内の場合表示しない
        val lastAlertTime = reviewStore.getLastAlertTime()
        // With no stored time the cooldown is skipped. For example, if the last flow finished 20
        // minutes ago, now is before that time plus 30 minutes, so the method returns false; after
        // exactly 30 minutes isBefore is false and the checks continue.
        val isWithin30Min = if (lastAlertTime == null) false
        else TimePointUtils.now().isBefore(lastAlertTime + TimeSpan.ofMinutes(30))
        if (isWithin30Min) return false
        // 表示制御フレーム(android)の「表示制御」項目で表示対象があるか判断する
        return isStoreReviewAlertEnabled(storeReviewType)
    }

    /**
     * ストアレビューのアラートを表示
     */
    fun showPlayStoreReviewDialog(activity: Activity, storeReviewType: StoreReviewType) {
        // Returns at once while an earlier request is in progress; the remaining checks run inside
        // the coroutine.
        if (showing) return // 表示中の場合は何もしない
        scope.launch {
            if (!canShowStoreReview(storeReviewType)) return@launch
            showing = true
            try {
                // The manager is created and the request started on the main dispatcher; the
                // listener receives the ReviewInfo task after this block has returned.
                withContext(Dispatchers.Main) {
                    val reviewManager = ReviewManagerFactory.create(activity)
                    val request = reviewManager.requestReviewFlow()
                    request.addOnCompleteListener { task -> handleReviewInfoResult(reviewManager, activity, storeReviewType, task) }
                }
            } catch (e: Throwable) {
                val exception = TicketException(
                    message = "${TAG} : showPlayStoreReviewDialog, UnknownError",
                    throwable = e
                )
                CrashReporter.recordException(exception)
                showing = false
            }
        }
    }

    /**
     * ストアレビューの結果を処理
     */
    private fun handleReviewInfoResult(reviewManager: ReviewManager, activity: Activity, storeReviewType: StoreReviewType, task: Task<ReviewInfo>) {
        // A successful task carries the ReviewInfo needed to launch the flow on this activity.
        if (task.isSuccessful) {
            val flow = reviewManager.launchReviewFlow(activity, task.result)
            val analyticsEvent = when (storeReviewType) {
                StoreReviewType.CACHED_IMPRESSION -> AnalyticsEvent.ReviewAlertEvent
                StoreReviewType.START_PLAY -> AnalyticsEvent.ReviewAlertPlayEvent
            }
            AnalyticsTracker.logEvent(analyticsEvent)
            // Only a launched flow that completes records the alert time, so a failed request
            // never starts the 30-minute cooldown.
            flow.addOnCompleteListener { onReviewFlowFinished() }
        } else {
            // A RuntimeExecutionException adds its error code to the report message; any other
            // failure is reported with the exception's cause attached.
            if (task.exception is RuntimeExecutionException) {
                val reviewErrorCode = (task.exception as RuntimeExecutionException).errorCode
                val reviewException = TicketException(
                    message = "${TAG} : showPlayStoreReviewDialog, ReviewErrorCode: $reviewErrorCode"
                )
                CrashReporter.recordException(reviewException)
            } else {
                val reviewException = TicketException(
                    message = "${TAG} : showPlayStoreReviewDialog, ReviewUnknownError",
                    throwable = task.exception?.cause
                )
                CrashReporter.recordException(reviewException)
            }
        }
        // The flag is cleared on both branches once the request result is handled, without waiting
        // for the launched flow to complete.
        showing = false
    }

    /**
     * ストアレビューの終了処理
     */
    private fun onReviewFlowFinished() {
        Logger.logDebug(TAG, "flow completed.")
        // canShowStoreReview reads this timestamp for its 30-minute cooldown.
        reviewStore.setLastAlertTime(TimePointUtils.now())
    }
}
