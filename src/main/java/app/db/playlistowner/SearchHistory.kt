/*
 * One search keyword and the time it was searched.
 */
package app.db.playlistowner

import timestamp.Timestamp

data class SearchHistory(
    val keyword: String,
    val searchTimestamp: Timestamp
){
    companion object {}
}
