/*
 * Records and prunes a signed-in user's play history in a Room database on two levels: grouped
 * entries that describe where playback came from (ranking, playlist, search, single media and so
 * on), and individual play rows that each point at a grouped entry. addGroupedPlayHistory turns a
 * PlaySource and the current playlist into a GroupedPlayHistory and hands it to
 * upsertGroupedPlayHistory, which reuses the row with the same content key or inserts a new one.
 * addPlayHistory writes a play row, first creating its grouped entry when the given id is unknown,
 * and then trims old rows. The user id is read once at construction; with no one logged in, most
 * methods return early, return null or return an empty list. Hiding a grouped entry updates it
 * with isDeleted set instead of removing it.
 */
package app.playhistory

import android.net.Uri
import androidx.room.withTransaction
import app.db.mediacache.GroupedPlayHistory
import app.db.mediacache.PlayHistory
import app.db.mediacache.PlayHistoryType
import app.db.mediacache.ThumbnailUrls
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import timestamp.Timestamp
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.player.PlayerViewModel
import search.SearchConfig

class PlayHistoryService(
    private val db: MelrotiaDatabase = MelrotiaDatabase.getInstance(),
) {

    /**
     * Non-null view of a PlayerViewModel.VideoInfo, built by toMediaInfo only when the id, title
     * and thumbnail are all present; ownerName may stay null.
     */
    data class PlayHistoryMediaInfo(
        val videoId: String,
        val title: String,
        val ownerName: String?,
        val thumbnailUrl: Uri,
    )

    private val groupedDao = db.playlistDao
    private val playHistoryDao = db.userDao

    /**
     * Read once when the service is built, so a later login or logout is not seen by an existing
     * instance.
     */
    private val userId: String? =
        LoginUserPreferences(MelrotiaApplication.getInstance().applicationContext).userInfo?.userId

    /**
     * Returns the id of the grouped row that was written, or null when logged out or when the
     * source leaves nothing to record.
     */
    suspend fun addGroupedPlayHistory(
        playSource: PlaySource,
        playlist: List<PlayerViewModel.VideoInfo>,
    ): Long? {
        // The local copy shadows the nullable property, so the branches below work with a non-null
        // id.
        val userId = userId ?: return null
        // Declared without a value; each branch either assigns it exactly once or returns, so it
        // is always set by the time of the upsert below.
        val historyType: PlayHistoryType
        val groupedPlayHistory = when (playSource) {
            is PlaySource.Ranking -> {
                historyType = PlayHistoryType.RANKING
                // Genre and ranking term together form the key: the serialized genre goes in
                // contentId and the term name in contentIdSub, so the upsert looks the row up by
                // both.
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playSource.playHistoryRankingGenre.serialize(),
                    contentIdSub = playSource.rankingTermName,
                    playHistoryType = historyType,
                    title = "",
                    description = null,
                    thumbnailUrls = ThumbnailUrls.fromUrls(playlist.collectThumbnailUrls()),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.Playlist -> {
                historyType = PlayHistoryType.PLAYLIST
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playSource.ownerPlaylistId,
                    contentIdSub = null,
                    playHistoryType = historyType,
                    title = "",
                    description = null,
                    thumbnailUrls = ThumbnailUrls(""),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.VelveVia -> {
                historyType = PlayHistoryType.PUBLIC_MYLIST
                // The mylist title and owner name are kept on the row itself, since the play
                // source is the only place they come from.
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playSource.mylistId,
                    contentIdSub = null,
                    playHistoryType = historyType,
                    title = playSource.mylistTitle,
                    description = playSource.mylistOwnerName,
                    thumbnailUrls = ThumbnailUrls.fromUrls(playlist.collectThumbnailUrls()),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.SearchResultContinuousPlay -> {
                historyType = PlayHistoryType.SEARCH
                // The same search word with a different serialized config has a different
                // contentIdSub and so gets its own grouped row.
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playSource.searchWord,
                    contentIdSub = SearchConfig.serialize(playSource.searchConfig),
                    playHistoryType = historyType,
                    title = "",
                    description = null,
                    thumbnailUrls = ThumbnailUrls.fromUrls(playlist.collectThumbnailUrls()),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.Smartlist -> {
                historyType = PlayHistoryType.SMARTLIST
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playSource.smartlistParams.smartlistSource.id.toString(),
                    contentIdSub = null,
                    playHistoryType = historyType,
                    title = "",
                    description = SmartlistParamsJson.toJson(playSource.smartlistParams).toString(),
                    thumbnailUrls = ThumbnailUrls.fromUrls(playlist.collectThumbnailUrls()),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.UrlSchemePlaylist -> {
                historyType = PlayHistoryType.URL_SCHEME
                // Items lacking an id, title or thumbnail are dropped; if none are left, nothing
                // is recorded.
                val mediaArray = playlist.mapNotNull { it.toMediaInfo() }

                if (mediaArray.isEmpty()) {
                    return null
                }

                val firstItemThumbnailUrl = mediaArray.first().thumbnailUrl.toString()
                val firstItemTitle = mediaArray.first().title
                val playlistParams = PlayHistoryUrlSchemePlaylistParams(
                    originTitle = playSource.title,
                    mediaTitle = firstItemTitle,
                    mediaIds = mediaArray.map { it.videoId }
                )
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playlistParams.hashCode().toString(),
                    contentIdSub = null,
                    playHistoryType = historyType,
                    title = "",
                    description = PlayHistoryUrlSchemePlaylistParamsJson.toJson(playlistParams)
                        .toString(),
                    thumbnailUrls = ThumbnailUrls(firstItemThumbnailUrl),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.Single -> {
                historyType = PlayHistoryType.SINGLE
                // The played media must appear in the playlist with complete info; otherwise null
                // is returned and no row is written.
                val mediaInfo =
                    playlist.find { it.videoId == playSource.mediaId }?.toMediaInfo()

                if (mediaInfo == null) {
                    return null
                }

                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = mediaInfo.videoId,
                    contentIdSub = null,
                    playHistoryType = historyType,
                    title = mediaInfo.title,
                    description = mediaInfo.ownerName,
                    thumbnailUrls = ThumbnailUrls(mediaInfo.thumbnailUrl.toString()),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.User -> {
                historyType = PlayHistoryType.USER
                GroupedPlayHistory(
                    groupedPlayHistoryId = 0,
                    userId = userId,
                    contentId = playSource.userId.toString(),
                    contentIdSub = null,
                    playHistoryType = historyType,
                    title = playSource.userName,
                    description = null,
                    thumbnailUrls = ThumbnailUrls.fromUrls(listOf(playSource.userIconUrl)),
                    playedAt = TimePointUtils.now(),
                )
            }

            is PlaySource.ObviLix -> {
                // Records the play as a SINGLE entry for the same media, then hides any existing
                // EVNOTEC_AD grouped entry for that media. Both steps run in one transaction.
                // This branch returns directly and never reaches the upsert below.
                return db.withTransaction {
                    // This nested call takes the Single branch and does its own upsert; it runs
                    // inside this transaction, so it commits together with the hiding step.
                    val groupedPlayHistoryId =
                        addGroupedPlayHistory(PlaySource.Single(playSource.mediaId), playlist)

                    if (groupedPlayHistoryId == null) {
                        return@withTransaction null
                    }

                    val oldGroupedPlayHistory = groupedDao.findGroupedPlayHistoryByContent(
                        contentId = playSource.mediaId,
                        playHistoryType = PlayHistoryType.EVNOTEC_AD,
                    )

                    oldGroupedPlayHistory?.let { markGroupedPlayHistoryHidden(it) }

                    groupedPlayHistoryId
                }
            }
        }

        return upsertGroupedPlayHistory(
            groupedPlayHistory = groupedPlayHistory,
            historyType = historyType,
            userId = userId,
        )
    }

    /**
     * Records one EVNOTEC_AD play: it hides the user's latest EVNOTEC_AD grouped entry, upserts a
     * new one for this media and adds a play row pointing at it, all in one transaction.
     */
    suspend fun addObviLixPlayHistory(mediaId: String, title: String, playedAt: Timestamp) {
        val userId = userId ?: return

        val groupedPlayHistory = GroupedPlayHistory(
            groupedPlayHistoryId = 0,
            userId = userId,
            contentId = mediaId,
            contentIdSub = null,
            playHistoryType = PlayHistoryType.EVNOTEC_AD,
            title = title,
            description = null,
            thumbnailUrls = ThumbnailUrls(""),
            playedAt = playedAt,
        )

        db.withTransaction {
            // Runs before the upsert, so the entry hidden is the previous latest one, not the row
            // about to be written.
            setHiddenLatestEvnotecAdGroupedPlayHistory(userId)
            val groupedPlayHistoryId = upsertGroupedPlayHistory(
                groupedPlayHistory,
                PlayHistoryType.EVNOTEC_AD,
                userId,
            )
            addPlayHistory(
                mediaId = mediaId,
                groupedPlayHistoryId = groupedPlayHistoryId.toInt(),
                isEvnotecAd = true,
                playSource = PlaySource.ObviLix(mediaId),
                playlist = listOf(
                    PlayerViewModel.VideoInfo(
                        videoId = mediaId,
                        title = title,
                        ownerName = "",
                        thumbnailUrl = Uri.parse(""),
                        albumArtUrl = Uri.parse(""),
                    )
                ),
                playedAt = playedAt,
            )
            groupedPlayHistoryId
        }
    }

    /**
     * Everything below runs in one transaction, so the play row, any grouped row created for it
     * and the trimming commit together.
     */
    suspend fun addPlayHistory(
        mediaId: String,
        groupedPlayHistoryId: Int,
        isEvnotecAd: Boolean,
        playSource: PlaySource,
        playlist: List<PlayerViewModel.VideoInfo>,
        playedAt: Timestamp = TimePointUtils.now(),
    ) {
        val userId = userId ?: return

        db.withTransaction {
            // An id with no grouped row behind it is replaced by a freshly added grouped entry; if
            // that gives null, the method returns without inserting a play row.
            val targetGroupedPlayHistoryId =
                if (groupedDao.findGroupedPlayHistoryById(groupedPlayHistoryId) == null) {
                    addGroupedPlayHistory(
                        playSource,
                        playlist,
                    )?.toInt() ?: return@withTransaction
                } else {
                    groupedPlayHistoryId
                }

            playHistoryDao.insertPlayHistory(
                PlayHistory(
                    userId = userId,
                    mediaId = mediaId,
                    isEvnotecAd = isEvnotecAd,
                    groupedPlayHistoryId = targetGroupedPlayHistoryId,
                    playedAt = playedAt,
                )
            )

            // Trim play histories older than the 500th entry
            val historyLimitItem = playHistoryDao.findPlayHistoryAt(
                offset = 500,
                userId = userId,
            ) ?: return@withTransaction

            // The row found at offset 500 marks the cutoff, and rows played before its playedAt
            // are removed. When fewer rows exist, the lookup above returns null and nothing is
            // trimmed.
            playHistoryDao.deletePlayHistoriesBefore(
                userId = userId,
                playedAt = historyLimitItem.playedAt,
            )

            // When this lookup finds nothing, grouped rows are trimmed by the playedAt of the
            // grouped entry the cutoff row belongs to; if that grouped entry no longer exists,
            // trimming stops here.
            if (playHistoryDao.findPlayHistoryById(historyLimitItem.groupedPlayHistoryId) == null) {
                val groupedHistoryLimitItem = groupedDao.findGroupedPlayHistoryById(
                    groupedPlayHistoryId = historyLimitItem.groupedPlayHistoryId,
                ) ?: return@withTransaction

                groupedDao.deleteGroupedPlayHistoriesBefore(
                    userId = userId,
                    playedAt = groupedHistoryLimitItem.playedAt,
                )
            }
        }
    }

    /**
     * The two deletes run one after the other without a shared transaction: play rows first, then
     * grouped rows.
     */
    suspend fun deleteAllPlayHistory() {
        val userId = userId ?: return

        playHistoryDao.deleteAllPlayHistories(userId)
        groupedDao.deleteAllGroupedPlayHistories(userId)
    }

    /**
     * Does not check the stored user id; it looks the grouped row up only by the owner playlist id
     * and the PLAYLIST type.
     */
    suspend fun deleteGroupedPlayHistoryBy(playlist: PlaySource.Playlist) {
        db.withTransaction {
            val groupedPlayHistory = groupedDao.findGroupedPlayHistoryByContent(
                contentId = playlist.ownerPlaylistId,
                playHistoryType = PlayHistoryType.PLAYLIST,
            ) ?: return@withTransaction

            groupedDao.deleteGroupedPlayHistory(groupedPlayHistory)
            // The grouped row's id is passed to deletePlayHistoryById after the grouped row itself
            // has been removed.
            playHistoryDao.deletePlayHistoryById(groupedPlayHistory.groupedPlayHistoryId)
        }
    }

    suspend fun deletePlayHistory(mediaId: String, isEvnotecAd: Boolean) {
        val userId = userId ?: return

        // Only the single row this lookup returns is deleted; if nothing matches, the method does
        // nothing.
        val playHistory = playHistoryDao.findPlayHistoryByMedia(
            userId = userId,
            mediaId = mediaId,
            isEvnotecAd = isEvnotecAd,
        )

        if (playHistory != null) {
            playHistoryDao.deletePlayHistory(playHistory)
        }
    }

    suspend fun getLatestGroupedPlayHistory(limit: Int): List<GroupedPlayHistory> {
        // Logged out gives an empty list rather than null, so callers need no null check.
        return userId?.let { groupedDao.listGroupedPlayHistories(limit, it) } ?: emptyList()
    }

    suspend fun getLatestPlayHistory(limit: Int): List<PlayHistory> {
        return userId?.let { playHistoryDao.listPlayHistories(limit, it) } ?: emptyList()
    }

    /**
     * Thumbnails of the first three complete items. Example: five items with the second missing a
     * title gives the thumbnails of items one, three and four.
     */
    private fun List<PlayerViewModel.VideoInfo>.collectThumbnailUrls(): List<String> = this
        .mapNotNull { it.toMediaInfo() }
        .take(3)
        .map { it.thumbnailUrl.toString() }

    /**
     * Returns the row's id. The lookup matches on content and user alone when contentIdSub is
     * null, and also on contentIdSub otherwise.
     */
    private suspend fun upsertGroupedPlayHistory(
        groupedPlayHistory: GroupedPlayHistory,
        historyType: PlayHistoryType,
        userId: String,
    ): Long = db.withTransaction {
        val groupedPlayHistoryId = if (groupedPlayHistory.contentIdSub == null) {
            groupedDao.findGroupedPlayHistoryByContentAndUser(
                contentId = groupedPlayHistory.contentId,
                playHistoryType = historyType,
                userId = userId,
            )
        } else {
            groupedDao.findGroupedPlayHistoryBySub(
                contentId = groupedPlayHistory.contentId,
                contentIdSub = groupedPlayHistory.contentIdSub,
                playHistoryType = historyType,
                userId = userId,
            )
        }?.groupedPlayHistoryId

        if (groupedPlayHistoryId == null) {
            groupedDao.insertGroupedPlayHistory(groupedPlayHistory)
        } else {
            // The existing row is overwritten with the new values and keeps only its id, so
            // playedAt, title and thumbnails are refreshed. Fields not set when the object was
            // built take their constructor defaults.
            groupedDao.updateGroupedPlayHistory(
                groupedPlayHistory.copy(groupedPlayHistoryId = groupedPlayHistoryId),
            )
            // The id is widened to Long so both branches yield the same type as the insert result.
            groupedPlayHistoryId.toLong()
        }
    }

    /**
     * Returns the entry it hid, or null when the user has none; the caller in this class ignores
     * the result.
     */
    private suspend fun setHiddenLatestEvnotecAdGroupedPlayHistory(
        userId: String,
    ): GroupedPlayHistory? = db.withTransaction {
        val groupedPlayHistory = groupedDao.findLatestEvnotecAdGroupedPlayHistory(userId)

        groupedPlayHistory?.let { markGroupedPlayHistoryHidden(it) }

        groupedPlayHistory
    }

    private suspend fun markGroupedPlayHistoryHidden(groupedPlayHistory: GroupedPlayHistory) {
        // Marks the row deleted through an update, so it stays in the table.
        groupedDao.updateGroupedPlayHistory(groupedPlayHistory.copy(isDeleted = true))
    }

    /**
     * Returns null as soon as any of videoId, title or thumbnailUrl is null; ownerName is copied
     * as is.
     */
    private fun PlayerViewModel.VideoInfo.toMediaInfo(): PlayHistoryMediaInfo? {
        val videoId = videoId ?: return null
        val title = title ?: return null
        val thumbnailUrl = thumbnailUrl ?: return null

        return PlayHistoryMediaInfo(
            videoId = videoId,
            title = title,
            ownerName = ownerName,
            thumbnailUrl = thumbnailUrl,
        )
    }

    companion object

}
