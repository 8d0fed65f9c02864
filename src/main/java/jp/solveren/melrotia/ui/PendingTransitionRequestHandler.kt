/*
 * Consumes the deep link target stored on the application and opens the matching screen in
 * MainContentActivity. handlePendingTransitionRequest takes the target out of downloadCache,
 * records in handled whether a target has ever arrived, and dispatches on the target type. Most
 * cases push a fragment or select a tab. The play case works on an IO coroutine before replacing
 * the player on the main thread, and two types open nothing.
 */
package jp.solveren.melrotia.ui

import app.ui.account.AccountSettingFragment
import android.app.Activity
import app.setting.cache.CacheSettingFragment
import request.id.CoroutineScopeFactory
import deeplink.DeepLinkTarget
import deeplink.RankingTarget
import search.result.SearchResultFrame
import io.FrameApiClient
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.premium.AlvaFenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lorritro.LorriTroFragment
import app.highlight2.PlaySource
import playhistory.PlayHistoryFragment
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import melririo.MelririoTopFragment
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import search.result.ui.SabiMedleyFreeChecker
import search.result.ui.SearchResultFragment
import jp.solveren.melrotia.ui.search.SearchTopFragment
import app.adapter.MainTab
import app.adapter.RankingOption
import instream.tracking.TrackingClient
import jp.solveren.melrotia.ui.user.UserTopFragment
import bravano.track.BravanoFrameRepository

/**
 * 保留されている遷移リクエストの処理ロジック。
 */
object PendingTransitionRequestHandler {

    /**
     * Turns true the first time a call finds a non-null target and is never set back to false
     * here; a later null target leaves an earlier true in place.
     */
    var handled: Boolean = false

    fun handlePendingTransitionRequest(activity: Activity) {
        // This return happens before the cache is read, so the target stays stored for a later
        // call made with a MainContentActivity.
        if (activity !is MainContentActivity) {
            return
        }
        val app: MelrotiaApplication = MelrotiaApplication.instance
        val deepLinkTarget: DeepLinkTarget? = app.downloadCache
        // Clearing the cache right after reading it means each stored target is dispatched at most
        // once, even if this method runs again.
        app.downloadCache = null

        // 一度でも遷移リクエストを受け取ったかを記録する
        if (handled.not()) {
            handled = deepLinkTarget != null
        }

        // Live and RegisterMailAddressComplete open nothing but, being non-null, still set
        // handled.
        when (deepLinkTarget) {
            null -> Unit
            is DeepLinkTarget.Home -> {
                activity.selectTab(MainTab.HOME)
            }

            is DeepLinkTarget.Play -> {
                // A new scope is made for each play link, and the work below runs on the IO
                // dispatcher because it may make network calls.
                val cs: CoroutineScope =
                    CoroutineScopeFactory.createScope(Dispatchers.IO)
                cs.launch {
                    // NicoAdパラメータがあればクリックトラッキングを送信
                    val obvilixParams: String? = deepLinkTarget.obvilixParams
                    if (obvilixParams != null) {
                        // Tracking failures are captured by runCatching and ignored, so they never
                        // stop the player from opening.
                        runCatching {
                            val ctx = app.clientContext
                            TrackingClient(ctx).sendClickTracking(obvilixParams)
                        }
                    }

                    // The sabi medley check runs only when the set list comes from search, the
                    // option asks to start with the sabi medley, and the logged-in user lacks
                    // premium or a stronger plan; in every other case original is used unchanged.
                    val original: PlaySource = deepLinkTarget.playSource
                    // 非プレミアム会員は設定に応じてサビメドレーを無効にする
                    val replaced: PlaySource =
                        if (original.setListSource is PlaySource.SetListSource.Search &&
                            original.option.isSabiMedleyStartEnabled &&
                            !LoginUserService(LoginUserPreferences(activity)).hasPremiumOrStronger()
                        ) {
                            // The fetch result, success or failure, is passed to
                            // SabiMedleyFreeChecker, which decides whether the sabi medley start
                            // stays allowed.
                            val frameResult = runCatching {
                                val repository = BravanoFrameRepository(
                                    FrameApiClient(MelrotiaApplication.instance.clientContext)
                                )
                                repository.fetchFrames(
                                    listOf(SearchResultFrame.SEARCH_RESULT_SETTINGS).map { it.toFrame() }
                                )
                            }
                            // Example: a non-premium user opens a search link with sabi start
                            // enabled; if the checker returns false, the player gets the same
                            // PlaySource with isSabiMedleyStartEnabled set to false.
                            if (!SabiMedleyFreeChecker.isSabiMedleyFree(frameResult)) {
                                // Only the sabi medley start is turned off. The set list and every other option
                                // are kept.
                                original.copy(option = original.option.copy(isSabiMedleyStartEnabled = false))
                            } else {
                                original
                            }
                        } else {
                            original
                        }

                    // 画面遷移はメインディスパッチャで実施
                    withContext(Dispatchers.Main) {
                        // Fragment transactions must run on the main thread, so the player
                        // replacement switches back from the IO dispatcher.
                        TabNavigator.replacePlayer(
                            activity,
                            PlayerFragment.newInstance(replaced)
                        )
                    }
                }
            }

            is DeepLinkTarget.MylistDetail -> {
                TabNavigator.pushFragment(activity, VelveViaFragment.createById(deepLinkTarget.mylistId))
            }

            is DeepLinkTarget.SearchResult -> {
                TabNavigator.pushFragment(
                    activity,
                    SearchResultFragment.newInstance(
                        deepLinkTarget.word,
                        deepLinkTarget.searchConfig,
                    )
                )
            }

            is DeepLinkTarget.Ranking -> {
                // Only a RankingId target maps to an option; with no target, the ranking tab opens
                // with a null option.
                val rankingOptionId: RankingOption? = when (val target: RankingTarget? = deepLinkTarget.target) {
                    is RankingTarget.RankingId -> RankingOption.RankingOptionId(target.id)
                    null -> null
                }
                activity.selectTab(MainTab.RANKING, rankingOptionId)
            }

            is DeepLinkTarget.Melririo -> {
                // This is the same screen that OwnerRouter opens for the official channel owner.
                TabNavigator.pushFragment(activity, MelririoTopFragment())
            }

            is DeepLinkTarget.Library -> {
                activity.selectTab(MainTab.LIBRARY)
            }

            is DeepLinkTarget.CacheSetting -> {
                TabNavigator.pushFragment(activity, CacheSettingFragment())
            }

            is DeepLinkTarget.User -> {
                TabNavigator.pushFragment(activity, UserTopFragment.newInstance(deepLinkTarget.userId))
            }

            is DeepLinkTarget.Live -> {
                // 何もしない
            }

            is DeepLinkTarget.AccountSetting -> {
                TabNavigator.pushFragment(activity, AccountSettingFragment.newInstance())
            }

            is DeepLinkTarget.History -> {
                TabNavigator.pushFragment(activity, PlayHistoryFragment.newInstance())
            }

            is DeepLinkTarget.LorriTro -> {
                TabNavigator.pushFragment(activity, LorriTroFragment.create())
            }

            is DeepLinkTarget.PremiumLanding -> {
                // The premium landing starts a separate Activity instead of pushing a fragment
                // onto the tab stack.
                AlvaFenActivity.start(activity)
            }

            is DeepLinkTarget.SearchTop -> {
                TabNavigator.pushFragment(activity, SearchTopFragment.create())
            }

            is DeepLinkTarget.RegisterMailAddressComplete -> {
                // 何もしない
            }
        }
    }
}
