/*
 * Pairs a recommendation id with the content id it refers to.
 */
package recommend

data class RecommendId(val id: String, val contentId: String)
