/*
 * Immutable dictionary summary record, the only NicodicSummary implementation shown here.
 */
package app.comment

data class DefaultNicodicSummary(
        val id: String,
        val title: String,
        val summary: String,
        val link: String
) : NicodicSummary
