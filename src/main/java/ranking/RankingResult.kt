/*
 * Concrete Ranking holding an optional genre record and a list of popular tag records, with nested
 * classes implementing the two marker interfaces.
 */
package ranking

import timestamp.Timestamp

class RankingResult(
    val genre: Ranking.RankingGenre?,
    val popularTags: List<Ranking.PopularTag>) : Ranking {

  class GenreRecord(
      val rank: Int,
      val genre: String,
      val dateTime: Timestamp): Ranking.RankingGenre

  class PopularTagRecord(
      val tag: String,
      val regularizedTag: String,
      val rank: Int,
      val genre: String,
      val dateTime: Timestamp): Ranking.PopularTag

}
