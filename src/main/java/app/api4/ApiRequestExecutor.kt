package app.api4

import api.ApiException
import api.ClientContext
import api.HttpException
import api.ConnectionException
import app.support.NetworkMonitor
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ApiRequestExecutor: SessionRequester {
    private class AutoLoginTask<A>(
        val clientContext: ClientContext,
        val withSession: suspend (NicoSession) -> A
    ) {

        /**
         * Only a ConnectionException, or one of the three exception types with status 401, leads
         * to a retry; anything else propagates unchanged.
         */
        suspend fun call(): A =
                try {
                    withSession(clientContext.session)
                } catch (e: ConnectionException) {
                    retryAfterLogin(e)
                } catch (e: HttpException) {
                    if (e.statusCode != 401) {
                        throw e
                    }
                    retryAfterLogin(e)
                } catch (e: ApiException) {
                    if (e.statusCode != 401) {
                        throw e
                    }
                    retryAfterLogin(e)
                } catch (e: app.api.ApiException) {
                    if (e.statusCode != 401) {
                        throw e
                    }
                    retryAfterLogin(e)
                }

        /**
         * Retries exactly once, so a second failure reaches the caller without another login
         * attempt.
         */
        private suspend fun retryAfterLogin(cause: Exception): A {
            // With no logged-in user a retry cannot help, so the original error is rethrown.
            if (!clientContext.sessionProvider.hasSession()) {
                throw cause
            }
            // Reads the session again from sessionProvider rather than reusing clientContext.session
            // from the first attempt.
            val nicoSession = clientContext.sessionProvider.getSession()
            return withSession(nicoSession)
        }
    }

    /**
     * API 呼び出しを行うメソッド
     *
     * @param actionDispatcher action の呼び出しに使う CoroutineContext
     * @param action 非同期に API を呼び出す処理
     * @param onSuccess API 呼び出しが成功した時の処理
     * @param onErrorWithoutCancel API 呼び出しが失敗した時（キャンセルを除く）の処理
     * @param onOffline ネットワークに接続されていなかった場合の代替処理
     *
     * @return なし
     */
    override fun <A> requestWithSession(
        coroutineScope: CoroutineScope,
        action: suspend (NicoSession) -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        onOffline: (() -> Unit)?,
        actionDispatcher: CoroutineDispatcher
    ) {
        // The client context is looked up when the action runs, not when the request is made.
        requestSuspendAction(
            coroutineScope = coroutineScope,
            action = { AutoLoginTask(MelrotiaApplication.getInstance().clientContext, action).call() },
            onSuccess = onSuccess,
            onErrorWithoutCancel = onErrorWithoutCancel,
            onOffline = onOffline,
            actionDispatcher = actionDispatcher
        )
    }

    /**
     * API 呼び出しを行うメソッド
     *
     * @param actionDispatcher action の呼び出しに使う CoroutineContext
     * @param action 非同期に API を呼び出す処理
     * @param onSuccess API 呼び出しが成功した時の処理
     * @param onErrorWithoutCancel API 呼び出しが失敗した時（キャンセルを除く）の処理
     * @param onOffline ネットワークに接続されていなかった場合の代替処理
     *
     * @return なし
     */
    override fun <A> requestSuspendAction(
        coroutineScope: CoroutineScope,
        action: suspend () -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        onOffline: (() -> Unit)?,
        actionDispatcher: CoroutineDispatcher
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            // The network check runs only when onOffline is given; when offline, neither the
            // action nor any other callback runs.
            if (onOffline != null) {
                val isValidNetwork = NetworkMonitor
                    .hasValidNetwork(MelrotiaApplication.getInstance().applicationContext)
                if (!isValidNetwork) {
                    onOffline()
                    return@launch
                }
            }
            // The callbacks run in the launch context; only the action switches to
            // actionDispatcher.
            runCatching { withContext(actionDispatcher) { action() } }
                .onSuccess {
                    onSuccess(it)
                }.onFailure {
                    // runCatching also catches cancellation, so it is filtered out here to keep it
                    // away from onErrorWithoutCancel.
                    if (it is java.util.concurrent.CancellationException) {
                        return@launch
                    }
                    onErrorWithoutCancel(it)
                }
        }
    }

    /**
     * API 呼び出しを行うメソッド
     *
     * @param actionDispatcher action の呼び出しに使う CoroutineContext
     * @param action 非同期に API を呼び出す処理
     * @param onSuccess API 呼び出しが成功した時の処理
     * @param onErrorWithoutCancel API 呼び出しが失敗した時（キャンセルを除く）の処理
     *
     * @return なし
     */
    override fun <A> request(
        coroutineScope: CoroutineScope,
        action: () -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        actionDispatcher: CoroutineDispatcher
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            runCatching { withContext(actionDispatcher) { action() } }
                .onSuccess {
                    onSuccess(it)
                }.onFailure {
                    if (it is java.util.concurrent.CancellationException) {
                        return@launch
                    }
                    onErrorWithoutCancel(it)
                }
        }
    }

    /**
     * API 呼び出しを行うメソッド
     *
     * @param actionDispatcher action の呼び出しに使う CoroutineContext
     * @param action 非同期に API を呼び出す処理
     */
    override suspend fun <A> request(action: suspend () -> A, actionDispatcher: CoroutineDispatcher): A =
        withContext(actionDispatcher) { action() }

    /**
     * API 呼び出しを行うメソッド
     *
     * @param actionDispatcher action の呼び出しに使う CoroutineContext
     * @param action 非同期に API を呼び出す処理
     */
    override suspend fun <A> requestWithSession(
        action: suspend (NicoSession) -> A,
        actionDispatcher: CoroutineDispatcher
    ): A {
        // Unlike the callback variants, errors and cancellation propagate straight to the caller.
        return withContext(actionDispatcher) {
            AutoLoginTask(MelrotiaApplication.getInstance().clientContext, action).call()
        }
    }
}
