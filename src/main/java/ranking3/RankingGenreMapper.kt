/*
 * Copies a MelroTiaRankingGenre's key and label into a RankingGenre.
 */
package ranking3

import app.melrotia.MelroTiaRankingGenre

object RankingGenreMapper {
    fun toRankingGenre(genre: MelroTiaRankingGenre): RankingGenre =
            RankingGenre(genre.key, genre.label)
}
