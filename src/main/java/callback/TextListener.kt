/*
 * Listener that receives two separate text values through onFirst and onSecond.
 */
package callback

interface TextListener {
    fun onFirst(text: String)
    fun onSecond(text: String)
}
