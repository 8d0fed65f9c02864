/*
 * Serves a DMC content URI at once while a background coroutine refreshes the server session. The
 * first read of sourceInfo starts the refresh loop, and each update replaces the stored session
 * object. When load or invalidate cancels the loop, or an update fails, deleteSession runs once
 * and clears the session. invalidate passes the latest session to the delete callback before it
 * cancels.
 */
package player.session2

import java.util.concurrent.CancellationException

import api.ClientContext

import app.http.HttpClientFactory.createHttpClient

import app.watch2.DownloadSessionData

import commonutil.Logger

import prirevia.SessionClient
import prirevia.SessionClientImpl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject

internal class DmcSaveWatchDataSourceProvider(
    private val dmc: DownloadSessionData.Dmc,
    clientContext: ClientContext,
    private val onUpdateFailed: (Exception) -> Unit,
    private val onPrireViaDeleteRequest: (String, SessionObject) -> Unit,
    private val sessionService: SessionClient = SessionClientImpl(createHttpClient(clientContext)),
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : DataSource {
    private val job = Job()
    private val scope = CoroutineScope(dispatcher + job)
    /**
     * Latest session object, replaced after each update and set to null by deleteSession.
     */
    private var session: SessionObject? = dmc.sessionObject

    /**
     * lazy starts the refresh loop only on the first read, however often sourceInfo is read.
     */
    override val sourceInfo: DataSource.SourceInfo by lazy { createDataSource() }

    private fun createDataSource(): DataSource.SourceInfo {
        scope.launch {
            try {
                // Refresh the session at a third of its heartbeat lifetime
                while (isActive) {
                    // A heartbeatLifetime of 30000 waits 10000 ms between updates.
                    delay(dmc.session.heartbeatLifetime.toLong() / 3)
                    session?.let {
                        session = withContext(Dispatchers.IO) {
                            sessionService.update(dmc.sessionId, it)
                        }
                        Logger.logDebug(TAG, "session update successful")
                    }
                }
            } catch (e: CancellationException) {
                // cancelled: the session is deleted in finally
            } catch (e: Exception) {
                // The callback runs on the main dispatcher, and the loop stops after the first
                // failed update.
                withContext(Dispatchers.Main) {
                    onUpdateFailed(e)
                }
            } finally {
                deleteSession()
            }
        }
        return DataSource.SourceInfo.Dmc(dmc.contentUri)
    }

    override fun invalidate() {
        // Once deleteSession has cleared session, the initial session object from dmc is passed
        // instead.
        onPrireViaDeleteRequest(dmc.sessionId, session ?: dmc.sessionObject)
        scope.cancel()
    }

    override suspend fun load() {
        // Waits until the refresh coroutine, including its finally block, has finished.
        job.cancelAndJoin()
    }

    private suspend fun deleteSession() {
        // NonCancellable lets this call run even though a cancelled coroutine reaches it.
        withContext(NonCancellable + Dispatchers.IO) {
            session?.let {
                try {
                    sessionService.keepAlive(dmc.sessionId, it)
                    Logger.logDebug(TAG, "session deleted")
                } catch (e: Exception) {
                    // a failed delete is ignored
                }
                session = null
            }
        }
    }

    companion object {
        private val TAG = DmcSaveWatchDataSourceProvider::class.java.simpleName
    }
}
