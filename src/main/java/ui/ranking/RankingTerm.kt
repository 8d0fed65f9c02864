package ui.ranking

import android.content.Context
import jp.solveren.melrotia.R

/**
 * 表示用のランキング期間。TREND は期間を持たないトレンドランキング。
 */
enum class RankingTerm(private val textResId: Int) {
    TREND(R.string.ranking_trend),
    HOUR(R.string.ranking_span_hourly),
    DAY(R.string.ranking_span_daily),
    WEEK(R.string.ranking_span_weekly),
    MONTH(R.string.ranking_span_monthly),
    TOTAL(R.string.ranking_span_total);

    fun getTermText(context: Context): String = context.getString(textResId)
}
