/*
 * Adds boolean checks and chaining callbacks to Result; JvmName keeps the Java class name
 * ResultKt.
 */
@file:JvmName("ResultKt")

package jp.co.lanvavex.android.billinggates.model

val Result<*, *>.failed: Boolean
    get() = this is Result.Failure<*, *>

val Result<*, *>.succeeded: Boolean
    get() = this.let {
        // A Success whose data is null does not count as succeeded, yet it is not failed either,
        // so neither callback runs for it.
        return@let (it is Result.Success && it.data != null) || it is Result.SuccessWithNoContent
    }

inline fun Result<*, *>.failure(block: () -> Unit): Result<*, *> =
        apply { if (failed) block() }

inline fun Result<*, *>.success(block: () -> Unit): Result<*, *> =
        apply { if (succeeded) block() }
