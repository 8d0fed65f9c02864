package jp.co.lanvavex.android.nicoca.account.model

val <R, E> Result<R, E>.failed: Boolean
    get() = this is Result.Failure

/**
 * Success holding null data counts as neither succeeded nor failed, so both callbacks skip it.
 */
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
