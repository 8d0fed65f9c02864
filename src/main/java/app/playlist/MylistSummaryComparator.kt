/*
 * Supplies a Comparator that sorts mylist summaries by creation time.
 */
package app.playlist

import mylist2.MylistSummary

/**
 * マイリストのサマリーを createdAt の昇順で比較します。
 */
class MylistSummaryComparator : Comparator<MylistSummary> {
    override fun compare(first: MylistSummary, second: MylistSummary): Int {
        // If createdAt is nullable, compareValues puts nulls first.
        return compareValues(first.createdAt, second.createdAt)
    }
}
