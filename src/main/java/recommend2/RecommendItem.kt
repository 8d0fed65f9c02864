/*
 * Holds one recommended entry: its id, parsed content and an optional reason tag.
 */
package recommend2

class RecommendItem<out T>(val contentId: String, val content: T, val reason: RecommendReason?) {
    data class RecommendReason(val tag: String?)
}
