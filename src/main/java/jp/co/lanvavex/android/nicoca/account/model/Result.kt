/*
 * Sealed API outcome (Success, Failure, no-content) with extension checks and chainable callbacks
 * that run a block only on the matching outcome.
 */
package jp.co.lanvavex.android.nicoca.account.model

/**
 * API の結果。Success の data、Failure の error は基底型からも読める (該当しない型では null)。
 */
sealed class Result<out R, out E> {
    open val data: R? get() = null
    open val error: E? get() = null

    data class Success<out R>(override val data: R?) : Result<R, Nothing>()

    data class Failure<out E>(override val error: E?) : Result<Nothing, E>()

    object SuccessWithNoContent : Result<Nothing, Nothing>()
}

val <R, E> Result<R, E>.failed: Boolean
    get() = this is Result.Failure

val <R, E> Result<R, E>.succeeded: Boolean
    get() = this is Result.Success && this.data != null || this is Result.SuccessWithNoContent

fun Result<*, *>.failure(block: () -> Unit): Result<*,*> {
    if (failed) block()
    return this
}

fun Result<*, *>.success(block: () -> Unit): Result<*,*> {
    if (succeeded) block()
    return this
}
