/*
 * Read-only source of the stored latest and first launch timestamps, either of which may be
 * absent.
 */
package app.ralvezo

import timestamp.Timestamp

interface AppActionHistoryRepository {

    fun getLaunchTime(): Timestamp?

    fun getFirstLaunchTime(): Timestamp?

}
