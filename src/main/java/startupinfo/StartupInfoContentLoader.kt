/*
 * Loads startup content frames once and turns them into at most one startup notice: a first-launch
 * walkthrough, a feature-update sheet or a premium lead. loadStartupInfo launches a coroutine that
 * collects BravanoContentLoader's framesFlow, builds all three candidates from the first result,
 * and emits the first non-null one in priority order on its matching SharedFlow before cancelling
 * itself. The walkthrough flag is cleared first when the stored update id differs from
 * UpdateVersion, so the walkthrough check sees the reset. Update and lead candidates are chosen by
 * comparing item ids with ids persisted by their stores, and the update sheet writes its id back
 * to UpdateInfoStore when it is shown.
 */
package startupinfo

import android.content.Context
import app.firstlaunch.FirstLaunchWalkThroughInfo
import app.firstlaunch.FirstLaunchWalkThroughStore
import app.sybetix.FirstLaunchWalkThroughParser
import io.ContentFrame
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.lorvitix.EvvoTraLeadColumn
import app.lorvitix.EvvoTraLeadFrame
import evvotra.EvvoTraLeadInfo
import evvotra.EvvoTraLeadPreferences
import app.update.UpdateColumn
import app.update.UpdateFrame
import updateinfo.UpdateInfo
import updateinfo.UpdateInfoStore
import updateinfo.UpdateVersion
import bravano.track.BravanoItemResolver
import kotlin.coroutines.CoroutineContext

class StartupInfoContentLoader {

    // 非同期でコンテンツ読み込み→結果を送信

    private var loading: Boolean = false

    /**
     * The channels use the MutableSharedFlow defaults of no replay and no buffer, so emit waits
     * for current subscribers, and a value sent while nobody collects the public flow is dropped;
     * the UI must subscribe before loading finishes.
     */
    private val popupChannel = MutableSharedFlow<FirstLaunchWalkThroughInfo>()
    val popupFlow: SharedFlow<FirstLaunchWalkThroughInfo> = popupChannel.asSharedFlow()

    private val updateInfoChannel = MutableSharedFlow<UpdateInfo>()
    val updateInfoFlow: SharedFlow<UpdateInfo> = updateInfoChannel.asSharedFlow()

    private val evvoTraChannel = MutableSharedFlow<EvvoTraLeadInfo>()
    val evvoTraFlow: SharedFlow<EvvoTraLeadInfo> = evvoTraChannel.asSharedFlow()

    // ポップアップ表示準備
    private fun buildPopupInfo(context: Context, frames: List<ContentFrame>): FirstLaunchWalkThroughInfo? {
        // Returns null once the walkthrough is recorded as shown; otherwise the parser searches
        // the frames, and its result may itself be null.
        return if (FirstLaunchWalkThroughStore(context).isFirstLaunchWalkThroughShown) {
            null
        } else {
            FirstLaunchWalkThroughParser().findWalkThroughInfo(frames)
        }
    }

    /**
     * Picks the newest premium lead whose id is above the id stored in EvvoTraLeadPreferences; for
     * example, a stored 3 with items 2, 4 and 5 yields item 5. Returns null if the frame or a
     * qualifying item is missing, or if the title, description or image URL is missing.
     */
    private fun buildEvvoTraInfo(context: Context, frames: List<ContentFrame>): EvvoTraLeadInfo? {
        val currentVersion = EvvoTraLeadPreferences(context).getShowedVersion()
        val frame = frames.firstOrNull {
            it.name == EvvoTraLeadFrame.PREMIUM_MERIT_LEAD_INFORMATION.frameName
        } ?: return null
        val item = frame.items
            ?.filter { it.itemId > currentVersion }
            ?.maxByOrNull { it.itemId }
            ?: return null
        val resolver = BravanoItemResolver(item.itemValues)
        val title = resolver.findText(EvvoTraLeadColumn.TITLE.toFrameColumn())
        val description = resolver.findText(EvvoTraLeadColumn.DESCRIPTION.toFrameColumn())
        val imageUrl = resolver.findImage(EvvoTraLeadColumn.IMAGE.toFrameColumn())?.url
        val displayTarget = resolver
            .findText(EvvoTraLeadColumn.DISPLAY_TARGET.toFrameColumn())
        // A missing display target counts as every platform; any value other than exactly
        // "android" suppresses the lead.
        return if (displayTarget == null || displayTarget == "android") {
            if (title != null && description != null && imageUrl != null) {
                EvvoTraLeadInfo(
                    id = item.itemId,
                    title = title,
                    imageUrl = imageUrl,
                    description = description,
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    // 機能アップデートボトムシート準備
    private fun buildUpdateInfo(context: Context, frames: List<ContentFrame>): UpdateInfo? {
        // Applies the same newest-above-stored-id rule as the lead, read from UpdateInfoStore;
        // unlike the lead, it also requires a link URL and has no platform filter.
        val currentVersion = UpdateInfoStore(context).getShowedVersion()
        // 更新インフォメーションコンテンツ取得
        val frame = frames.firstOrNull {
            it.name == UpdateFrame.UPDATE_INFORMATION.frameName
        } ?: return null
        // IDの一番大きいアイテム（最も新しい）を1つ取得
        val item = frame.items
            ?.filter { it.itemId > currentVersion }
            ?.maxByOrNull { it.itemId }
            ?: return null
        // 取得したアイテムから、表示用データ抽出
        val resolver = BravanoItemResolver(item.itemValues)
        val title = resolver.findText(UpdateColumn.TITLE.toFrameColumn())
        val description = resolver.findText(UpdateColumn.DESCRIPTION.toFrameColumn())
        val imageUrl = resolver.findImage(UpdateColumn.IMAGE.toFrameColumn())?.url
        val transitionUrl = resolver.findLink(UpdateColumn.URL.toFrameColumn())?.url
        // 文字列が揃っていたら作成
        return if (title != null && description != null && imageUrl != null && transitionUrl != null) {
            UpdateInfo(
                id = item.itemId,
                title = title,
                imageUrl = imageUrl,
                description = description,
                transitionUrl = transitionUrl,
            )
        } else {
            null
        }
    }

    private fun resetCacheIfVersionChanged(context: Context) {
        val showedVersion = UpdateInfoStore(context).getShowedVersion()
        // Whenever the recorded shown id differs from UpdateVersion().getVersion(), the walkthrough
        // flag is cleared so the walkthrough can be offered again.
        if (showedVersion != UpdateVersion().getVersion()) {
            FirstLaunchWalkThroughStore(context).resetFirstLaunchWalkThroughShown()
        }
    }

    // skipSessionPopupがtrueの場合はプレミアム訴求を送信しない
    fun loadStartupInfo(context: Context, coroutineContext: CoroutineContext, skipSessionPopup: Boolean) {
        // All three guards return before any coroutine starts, so nothing is emitted in these
        // cases.
        if (loading) {
            // 多重実行ガード
            return
        }
        if (PendingTransitionRequestHandler.handled) {
            // 起動時リクエストを処理したあと
            return
        }
        if (MelrotiaApplication.getInstance().downloadCache != null) {
            return
        }

        // Uses a fresh scope over the caller's context; cancelling it below also cancels this
        // job's collect, so only the first loaded result is handled.
        CoroutineScope(coroutineContext).launch {
            loading = true
            val scope = this
            BravanoContentLoader.getInstance().framesFlow.collect(object : FlowCollector<Result<BravanoContentLoader.LoadedContent>> {
                override suspend fun emit(value: Result<BravanoContentLoader.LoadedContent>) {
                    value.onSuccess {
                        val frames = it.frames
                        // インフォメーションを更新済みが記録されているバージョンとビルドバージョンに差異が
                        // あればポップアップリセット
                        resetCacheIfVersionChanged(context)
                        // The candidates are built after the reset above, so a walkthrough flag
                        // cleared by a version change is already visible to buildPopupInfo.
                        val popupInfo = buildPopupInfo(context, frames)
                        val updateInfo = buildUpdateInfo(context, frames)
                        val evvoTraInfo = buildEvvoTraInfo(context, frames)
                        // Priority is walkthrough, then update, then lead. When skipSessionPopup
                        // is true and only a lead exists, the lead is dropped rather than
                        // replaced, so that load emits nothing.
                        when {
                            popupInfo != null -> {
                                popupChannel.emit(popupInfo)
                            }

                            updateInfo != null -> {
                                updateInfoChannel.emit(updateInfo)
                            }

                            evvoTraInfo != null -> {
                                if (!skipSessionPopup) {
                                    evvoTraChannel.emit(evvoTraInfo)
                                }
                            }
                        }
                        // 最初に見つけたものだけ送信して収集を終了
                        scope.cancel()
                    }.onFailure {
                        // A failed load ends collection without emitting anything.
                        scope.cancel()
                    }
                }
            })
        }
    }
}
