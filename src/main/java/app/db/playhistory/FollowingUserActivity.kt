/*
 * Room entity holding, for each owning user, one row per followed user with the time that followed
 * user last played a video. The composite key of user_id and following_user_id allows at most one
 * row per pair, so inserting the same pair again replaces the row under the DAO's REPLACE
 * strategy.
 */
package app.db.playhistory

import androidx.room.ColumnInfo
import androidx.room.Entity
import org.threeten.bp.OffsetDateTime

/**
 * フォロー中のユーザーの動画再生履歴エンティティ
 *
 * @property followingUserId フォローしているユーザーのユーザーID
 * @property lastPlayedDateTime フォローしているユーザーが最後に動画再生を行った日時
 * @property followedDateTime フォローした日時
 * @property updatedDateTime レコード更新日時
 */
@Entity(tableName = "following_user_activity",
    primaryKeys = ["user_id", "following_user_id"],
)
data class FollowingUserActivity(
    @ColumnInfo("user_id")
    val userId: Long,

    @ColumnInfo("following_user_id")
    val followingUserId: Long,

    @ColumnInfo("last_played_date_time")
    val lastPlayedDateTime: OffsetDateTime? = null,

    @ColumnInfo("followed_date_time")
    val followedDateTime: OffsetDateTime? = null,

    @ColumnInfo("updated_date_time")
    val updatedDateTime: OffsetDateTime,
) {
    companion object {
    }
}
