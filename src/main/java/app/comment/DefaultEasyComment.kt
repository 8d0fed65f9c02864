/*
 * Immutable pair of an easy-comment phrase and its optional dictionary summary.
 */
package app.comment

data class DefaultEasyComment(
        val comment: String,
        val nicodicSummary: NicodicSummary?
)
