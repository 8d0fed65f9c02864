package app.api4

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * API 呼び出しの実行方法。action は actionDispatcher (既定は IO) で、コールバックは呼び出し元の
 * コルーチン (Main) で実行される。
 */
interface RequestExecutor {
    fun <A> requestWithSession(
        coroutineScope: CoroutineScope,
        action: suspend (NicoSession) -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        onOffline: (() -> Unit)? = null,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    )

    fun <A> requestSuspendAction(
        coroutineScope: CoroutineScope,
        action: suspend () -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        onOffline: (() -> Unit)? = null,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    )

    fun <A> request(
        coroutineScope: CoroutineScope,
        action: () -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    )

    suspend fun <A> requestSuspend(action: suspend () -> A, actionDispatcher: CoroutineDispatcher = Dispatchers.IO): A

    suspend fun <A> requestWithSessionSuspend(
        action: suspend (NicoSession) -> A,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): A
}
