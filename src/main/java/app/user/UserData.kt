/*
 * Concrete User assembled by UserParser, with nested classes holding the optional channel, live,
 * notice and viewer details. Each nested ref is null when its JSON object is absent. Timestamps
 * arrive already parsed from RFC 3339 strings.
 */
package app.user

import timestamp.Timestamp

class UserData(

    override val id: Long,

    override val nickname: String,

    override val iconUrl: String,

    val channel: User.ChannelRef?,

    val live: User.LiveRef?,

    val videoLiveNotice: User.VideoLiveNoticeRef?,

    val isVideosPublic: Boolean,

    val isMylistsPublic: Boolean,

    val viewer: User.ViewerRef?

) : User {

    class ChannelData
    (

        val id: String,

        val name: String,

        val url: String,

        ) : User.ChannelRef


    /**
     * Only videoLiveOnAirStartTime and thumbnailUrl may be null, which happens when
     * JsonUtils.optString gives null for them.
     */
    class LiveData
    (

        val id: String,

        val title: String,

        val url: String,

        val begunAt: Timestamp,

        val isVideoLive: Boolean,

        val videoLiveOnAirStartTime: Timestamp?,

        val thumbnailUrl: String?

        ) : User.LiveRef

    class VideoLiveNoticeData
    (

        val programId: String,

        val videoId: String,

        val title: String,

        val beginAt: Timestamp,

        val endAt: Timestamp,

        val onAirStartTime: Timestamp,

        val thumbnailUrl: String

        ) : User.VideoLiveNoticeRef

    class ViewerData
    (

        val isFollowing: Boolean
    ) : User.ViewerRef

}
