/*
 * Runs each search-history operation inside a Room transaction on the shared MelrotiaDatabase
 * instance, calling seriesDao for the queries. Insertion also trims the history in the same
 * transaction, so no more than ten entries stay and the oldest are removed first.
 */
package app.db.playlistowner

import androidx.room.withTransaction
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase

class SearchHistoryRepository {
    private val database = MelrotiaDatabase.getInstance()

    companion object {}

    suspend fun findAll(): List<SearchHistory> {
        return database.withTransaction {
            database.seriesDao.findAll()
        }
    }

    suspend fun deleteByKeyword(keyword: String) {
        database.withTransaction {
            database.seriesDao.deleteByKeywords(listOf(keyword))
        }
    }

    suspend fun deleteAll() {
        database.withTransaction {
            database.seriesDao.deleteAll()
        }
    }

    suspend fun insertOrReplace(history: SearchHistory) {
        database.withTransaction {
            database.seriesDao.insert(history)
            database.seriesDao.findAll().also {
                // 10件を超えた分の履歴を削除する
                if (it.size > 10) {
                    // findAll returns rows oldest first, so take keeps the earliest surplus. For
                    // example, 13 rows gives take(3), and the three oldest keywords are deleted.
                    it.take(it.size - 10).map { history ->
                        history.keyword
                    }.also { deleteKeywords ->
                        database.seriesDao.deleteByKeywords(deleteKeywords)
                    }
                }
            }
        }
    }
}
