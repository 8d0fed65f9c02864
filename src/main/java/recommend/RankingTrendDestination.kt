/*
 * Fixed destination whose uri equals the RANKING_TREND frame's value string.
 */
package recommend

object RankingTrendDestination : Destination("ranking_melrotia_trend")
