/*
 * Callback that delivers a reason whose type implements the nested Reason marker.
 */
package callback

interface ReasonCallback<T : ReasonCallback.Reason> {
    interface Reason

    fun notify(reason: T)
}
