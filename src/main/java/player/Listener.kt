/*
 * Single-method callback interface; implementers react through onFinish.
 */
package player

interface Listener {
    fun onFinish()
}
