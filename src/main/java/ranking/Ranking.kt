/*
 * Empty marker interfaces for a ranking, its genre entry and its popular tags.
 */
package ranking

interface Ranking {

  interface RankingGenre

  interface PopularTag

}
