/*
 * Models an outcome as success with data, success without content, or failure with an error.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class Result<out T, out E>(open val data: T? = null, val error: E? = null) {
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is SuccessWithNoContent -> "SuccessWithNoContent"
            is Failure -> "Failure[error=$error]"
        }
    }

    class Success<out T, out E>(override val data: T) : Result<T, E>(data)

    /**
     * T is fixed to Unit, so data is always null here.
     */
    class SuccessWithNoContent<out E> : Result<Unit, E>()

    /**
     * Passes data as well as error to the base, so a failure may still carry a value.
     */
    class Failure<out T, out E>(error: E, data: T? = null) : Result<T, E>(data, error)
}
