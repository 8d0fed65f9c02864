/*
 * Declares ways to run work through a requester, either handing the action a NicoSession or not.
 * Suspend forms return the action's result. The forms that take a CoroutineScope return nothing
 * and pass the result or a Throwable to callbacks.
 */
package app.api4

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * セッション
 */
interface SessionRequester {

    /**
     * A call with only the action resolves to the single-parameter overload below, because Kotlin
     * prefers the candidate that needs no default arguments; that overload passes Dispatchers.IO
     * here.
     */
    suspend fun <A> requestWithSession(
        action: suspend (NicoSession) -> A,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): A

    /** The form with the action as a trailing lambda, on the IO dispatcher. */
    suspend fun <A> requestWithSession(action: suspend (NicoSession) -> A): A =
        requestWithSession(action, Dispatchers.IO)

    /**
     * Being non-suspending, this form takes the scope to run the suspend action in and gives the
     * result to onSuccess instead of returning it; onOffline may be left null.
     */
    fun <A> requestWithSession(
        coroutineScope: CoroutineScope,
        action: suspend (NicoSession) -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
        onOffline: (() -> Unit)? = null,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    )

    /**
     * Counterpart of the suspend requestWithSession whose action receives no NicoSession.
     */
    suspend fun <A> request(
        action: suspend () -> A,
        actionDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): A

    /**
     * Same shape as requestSuspendAction, but the action is a plain non-suspend lambda and there
     * is no onOffline callback.
     */
    fun <A> request(
        coroutineScope: CoroutineScope,
        action: () -> A,
        onSuccess: (A) -> Unit,
        onErrorWithoutCancel: (Throwable) -> Unit,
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
}
