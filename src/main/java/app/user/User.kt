/*
 * Common user identity fields, plus marker interfaces that UserData's nested classes implement.
 */
package app.user

interface User {

    val id: Long

    val nickname: String

    val iconUrl: String

    interface LiveRef

    interface VideoLiveNoticeRef

    interface ChannelRef

    interface ViewerRef

}
