/*
 * Checks the Room DAO's play-history queries on an in-memory database. Listing is per user and
 * newest first by timestamp, and lookup by position follows that same order. Deleting by the
 * fourth constructor value removes the row from every query.
 */
package app.db.mediacache

import android.app.Application
import androidx.room.Room
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timestamp.Timestamp

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayHistoryDaoTest {
    @Test
    fun playsAreListedLatestFirstAndDeletedByGroup() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MelrotiaDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.userDao
        dao.insertPlayHistory(PlayHistory("u1", "sm1", false, 1, Timestamp.fromMillis(1_000)))
        dao.insertPlayHistory(PlayHistory("u1", "sm2", false, 2, Timestamp.fromMillis(3_000)))
        // The u2 row's 2,000 ms falls between the two u1 rows, so it would appear in the middle of
        // u1's list if the user filter were missing.
        dao.insertPlayHistory(PlayHistory("u2", "sm3", false, 3, Timestamp.fromMillis(2_000)))

        assertEquals(listOf("sm2", "sm1"), dao.listPlayHistories(10, "u1").map { it.mediaId })
        // Position 1 of u1's newest-first list is sm1, because sm2 (3,000 ms) sorts before sm1
        // (1,000 ms).
        assertEquals("sm1", dao.findPlayHistoryAt(1, "u1")?.mediaId)

        // The 2 matches the fourth constructor argument of the sm2 row. After the delete, neither
        // the media lookup nor the list finds that row.
        dao.deletePlayHistoryById(2)
        assertNull(dao.findPlayHistoryByMedia("u1", "sm2", false))
        assertEquals(listOf("sm1"), dao.listPlayHistories(10, "u1").map { it.mediaId })
        db.close()
    }
}
