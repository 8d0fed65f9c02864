/*
 * Creates a save-watch playback session for one media item and tears it down again. loadSession
 * runs on a main-thread scope: it first retries deletion of sessions recorded for the logged-in
 * user, then creates a new session on the IO dispatcher and records its progress key in the
 * delete-data repository. It then activates a Secure HLS key when the dmc part carries encryption,
 * and builds a DataSource from the domand or dmc part. The session data and data source are kept
 * in fields that deleteSessionAndWait and delete clear, and delete cancels the scope, so a later
 * loadSession call launches nothing.
 */
package player.session2

import api.ClientContext
import app.db.savewatch.SaveWatchSessionDeleteData
import app.highlight2.PlaybackException
import app.premiumuser.LoginUserPreferences
import app.styles.progressKey
import app.video.providerinfo.VideoProviderInfoDisplay
import app.watch2.DownloadSessionData
import commonutil.Logger
import java.util.concurrent.CancellationException
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.OffsetDateTime
import player.session.SaveWatchSessionService
import securehls.SecureHlsActivationKeyService
import securehls.SecureHlsActivationKeyServiceImpl
import securehls.SecureHlsKey
import securehls.SecureHlsParams

/**
 * セッションの作成を担う。
 */
internal class SaveWatchSessionProvider(
    private val clientContext: ClientContext,
    private val mediaId: String,
    private val actionTrackId: String,
    private val onEnqueuedPrireViaDeleteRequest: (String, SessionObject) -> Unit,
    private val onEnqueuedSaveWatchSessionDeleteRequest: (String, String, String) -> Unit,
    private val saveWatchSessionDeleteDataRepository: SaveWatchSessionDeleteDataRepository =
        SaveWatchSessionDeleteDataRepository(MelrotiaDatabase.getInstance()),
    private val saveWatchSessionService: SaveWatchSessionService =
        SaveWatchSessionService(clientContext),
    private val secureHlsActivationKeyService: SecureHlsActivationKeyService =
        SecureHlsActivationKeyServiceImpl(clientContext),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    companion object {
        private val TAG = SaveWatchSessionProvider::class.java.simpleName
    }

    /**
     * Thrown inside loadSession when no logged-in user id exists; the generic catch there reports
     * it through onCreateFailed.
     */
    internal class MissingUserIdException : Exception()

    /**
     * Set only at the very end of a successful loadSession, after the source-info callback has
     * returned.
     */
    private var dataSource: DataSource? = null

    /**
     * Assigned inside the non-cancellable block before the record is saved, so cleanup can reach
     * the progress key even if a later step fails.
     */
    private var downloadSessionData: DownloadSessionData? = null

    /**
     * With SupervisorJob, one failed child does not cancel the scope; only delete() cancels it. On
     * this dispatcher, the callbacks in loadSession run on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // region public-api

    /**
     * セーブウォッチセッションを作成してから、指定されたコールバックを呼び出す。
     *
     * @param onCreateDownloadSessionData 実行するコールバック
     * @param onCreateSaveWatchDataSourceResult 実行するコールバック
     * @param onCreateFailed 実行するコールバック
     * @param onUpdateFailed 実行するコールバック
     */
    fun loadSession(
        onCreateDownloadSessionData: (String, DownloadSessionData) -> Unit,
        onCreateSaveWatchDataSourceResult: (DataSource.SourceInfo) -> Unit,
        onCreateFailed: (Exception) -> Unit,
        onUpdateFailed: (Exception) -> Unit,
    ) {
        coroutineScope.launch {
            val application = MelrotiaApplication.getInstance()
            val userId = LoginUserPreferences(application.applicationContext).userInfo?.userId

            // Note: 作成済みのアイテムは予め削除しておく
            userId?.let {
                @Suppress("TooGenericExceptionCaught")
                try {
                    // A failure here is swallowed and also skips deleteSavedWatchSessionData,
                    // because that call sits inside the same outer try.
                    deleteDownloadSessionBySavedData(userId)

                    try {
                        deleteSavedWatchSessionData(userId)
                    } catch (exception: Exception) {
                        // 削除の失敗は無視する
                    }
                } catch (exception: Exception) {
                    // 削除の失敗は無視する
                }
            }

            // A cancellation anywhere in this block is swallowed without cleanup or any callback.
            try {
                // With no user id, pre-cleanup was skipped as well, and no session is created.
                val targetId = userId ?: throw MissingUserIdException()

                // NonCancellable lets session creation and saving of its progress key finish even
                // if delete() cancels the scope mid-way. A server session that has a progress key
                // is then still recorded for later deletion.
                val downloadSessionData = withContext(NonCancellable) {
                    createDownloadSessionData().also {
                        this@SaveWatchSessionProvider.downloadSessionData = it

                        saveDownloadSession(
                            sessionData = it,
                            userId = targetId,
                            createdDateTime = OffsetDateTime.now(),
                        )
                    }
                }
                onCreateDownloadSessionData(mediaId, downloadSessionData)

                val domand = downloadSessionData.domand
                val dmc = downloadSessionData.delivery

                Logger.logDebug(TAG, "SaveWatch session create.")
                Logger.logDebug(TAG, "videoId = $mediaId / actionTrackId = $actionTrackId")
                Logger.logDebug(TAG, "contentName = ${domand?.contentName} / recipeId = ${dmc?.session?.recipeId}")

                // DMCの場合は暗号化情報からSHLSの鍵をアクティベートする
                if (dmc != null) {
                    // Runs only for the dmc path with encryption present. If
                    // SecureHlsParams.create returns null, the IllegalArgumentException reaches
                    // the generic catch, which deletes the new session.
                    withContext(ioDispatcher) {
                        val encryption = dmc.encryption
                        if (encryption != null) {
                            val secureHlsParams = SecureHlsParams.create(
                                key = SecureHlsKey(
                                    value = encryption.encryptedKey,
                                    uri = encryption.keyUri,
                                ),
                                dmcWatchId = dmc.trackingId.orEmpty(),
                            ) ?: throw IllegalArgumentException("invalid SHLS param.")
                            activateSecureHls(secureHlsParams = secureHlsParams)
                        }
                    }
                }

                // domand wins when both parts are present. With neither present, PlaybackException
                // triggers the same cleanup-and-fail path.
                val dataSource = when {
                    domand != null -> {
                        VideoProviderInfoDisplay.create().displayVideoProviderInfo(
                            videoId = mediaId,
                            providerType = VideoProviderInfoDisplay.ProviderType.DOMAND,
                        )

                        DomandSessionAdapter(domand)
                    }
                    dmc != null -> {
                        VideoProviderInfoDisplay.create().displayVideoProviderInfo(
                            videoId = mediaId,
                            providerType = VideoProviderInfoDisplay.ProviderType.DMC,
                        )

                        DmcSaveWatchDataSourceProvider(
                            dmc = dmc,
                            clientContext = clientContext,
                            onUpdateFailed = onUpdateFailed,
                            onPrireViaDeleteRequest = onEnqueuedPrireViaDeleteRequest,
                        )
                    }
                    else -> throw PlaybackException()
                }
                // If this callback throws, the dataSource field stays unset and the catch below
                // deletes the session.
                onCreateSaveWatchDataSourceResult(dataSource.sourceInfo)

                this@SaveWatchSessionProvider.dataSource = dataSource
            } catch (exception: CancellationException) {
                // キャンセル時は何もしない
            } catch (exception: Exception) {
                // Cleanup runs before the failure callback, and the coroutine waits for it.
                userId?.let { deleteSessionAndWait(userId) }
                onCreateFailed(exception)
            }
        }
    }
    // endregion

    suspend fun deleteSessionAndWait(userId: String) {
        Logger.logDebug(TAG, "deleteSessionAndWait")
        dataSource?.load()

        // Failures of the server delete or the repository removal are swallowed, so both fields
        // are cleared in every case.
        runCatching {
            downloadSessionData?.let { sessionData ->
                val progressKey = sessionData.progressKey()

                if (progressKey != null) {
                    // The progress key goes into the parameter named actionTrackId; see
                    // deleteDownloadSession.
                    deleteDownloadSession(mediaId, progressKey, userId)
                }
            }
        }

        dataSource = null
        downloadSessionData = null
    }

    /**
     * Non-suspending teardown. Instead of deleting on the server here, it hands media id, action
     * track id and progress key to the enqueue callback. It then cancels the scope, which stops an
     * in-flight loadSession except its non-cancellable part.
     */
    fun delete() {
        Logger.logDebug(TAG, "delete")
        dataSource?.invalidate()
        dataSource = null

        downloadSessionData?.let { sessionData ->
            val progressKey = sessionData.progressKey()

            if (progressKey != null) {
                onEnqueuedSaveWatchSessionDeleteRequest(mediaId, actionTrackId, progressKey)
            }
        }
        downloadSessionData = null
        coroutineScope.cancel()
    }

    private suspend fun activateSecureHls(
        secureHlsParams: SecureHlsParams,
    ) = withContext(ioDispatcher) {
        secureHlsActivationKeyService.activate(secureHlsParams)
    }

    private suspend fun createDownloadSessionData(): DownloadSessionData = withContext(ioDispatcher) {
        saveWatchSessionService.createSession(
            mediaId = mediaId,
            actionTrackId = actionTrackId,
        )
    }

    /**
     * The actionTrackId parameter actually carries the progress key. The server call receives the
     * class field as actionTrackId and this parameter as progressKey. The repository row is
     * removed only after the server delete returns, so a failed delete leaves the row for the next
     * loadSession to retry.
     */
    private suspend fun deleteDownloadSession(
        mediaId: String,
        actionTrackId: String,
        userId: String,
    ) = withContext(ioDispatcher) {
        saveWatchSessionService.deleteSession(
            mediaId = mediaId,
            actionTrackId = this@SaveWatchSessionProvider.actionTrackId,
            progressKey = actionTrackId,
        )

        saveWatchSessionDeleteDataRepository.removeSaveWatchSessionDeleteData(
            mediaId,
            actionTrackId,
            userId,
        )
    }

    private suspend fun deleteDownloadSessionBySavedData(userId: String) {
        // Each record is deleted independently: one failure is swallowed and the loop moves on,
        // but it also skips that record's pause. For example, three records that all succeed add
        // about 300 ms of delay.
        saveWatchSessionDeleteDataRepository.loadSaveWatchSessionDeleteData(userId).forEach {
            runCatching {
                deleteDownloadSession(
                    mediaId = it.mediaId,
                    actionTrackId = it.progressKey,
                    userId = userId,
                )
                // 連続した削除リクエストの間隔を空ける
                delay(100)
            }
        }
    }

    private suspend fun deleteSavedWatchSessionData(
        userId: String,
    ) {
        // Called only after the saved-data deletions above have finished without throwing.
        saveWatchSessionDeleteDataRepository.removeExceededSaveWatchSessionDeleteDate(userId)
    }

    private suspend fun saveDownloadSession(
        sessionData: DownloadSessionData,
        userId: String,
        createdDateTime: OffsetDateTime,
    ) {
        // A session without a progress key is never recorded, and deleteSessionAndWait and delete
        // also skip it, so no path in this class deletes it.
        val progressKey = sessionData.progressKey()

        progressKey?.let {
            saveWatchSessionDeleteDataRepository.saveSaveWatchSessionDeleteData(
                sessionDeleteData = SaveWatchSessionDeleteData(
                    mediaId = mediaId,
                    progressKey = progressKey,
                    userId = userId,
                    createdDateTime = createdDateTime,
                ),
            )
        }
    }
}
