/*
 * Holds, as a serializable sealed choice, how a media list gets its title: either a fixed string,
 * or one built from a search keyword, its sort setting and an item count.
 */
package jp.solveren.melrotia.service.player

import android.content.Context

import java.io.Serializable

import app.imageloader.RelativeDateFormatter

import jp.solveren.melrotia.R

import search.SearchConfig

import ui.searchconfig.SearchSortNames

sealed class MediaListTitleGenerator: Serializable {
    data class SmartlistMediaListTitleGenerator(val title: String): MediaListTitleGenerator()

    data class SearchResultContinuousPlayTitleGenerator(val searchKeyword: String, val searchConfig: SearchConfig): MediaListTitleGenerator() {
        fun buildTitle(context: Context, totalCount: Int): String {
            // The template receives keyword, sort name and rounded count in that order; totalCount
            // is widened to Long for the formatter.
            return String.format(
                context.getString(R.string.search_result_playlist_title),
                searchKeyword,
                SearchSortNames.getSortName(context, searchConfig.sortType),
                RelativeDateFormatter.formatRoundedCount(context, totalCount.toLong()).getDisplayText()
            )
        }
    }
}
