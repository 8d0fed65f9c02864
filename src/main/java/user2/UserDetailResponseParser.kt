/*
 * Unwraps data.user and data.relationships from a response envelope. The user is passed to
 * UserDetailParser, and optional follow and self flags are added.
 */
package user2

import org.json.JSONObject

object UserDetailResponseParser {
    fun parseUserDetailWithRelationships(jsonObject: JSONObject): NvUserDetailWithRelationships {
        val dataObject = jsonObject.getJSONObject("data")
        val userObject = dataObject.getJSONObject("user")
        val userDetail = UserDetailParser.parseUserDetail(userObject)
        val relationshipsObject = dataObject.getJSONObject("relationships")

        // フォローしているか
        var isFollowing: Boolean? = null
        // isFollowing stays null without sessionUser, and when sessionUser is present it must hold
        // a boolean isFollowing.
        if (relationshipsObject.has("sessionUser")) {
            val sessionUserObject = relationshipsObject.getJSONObject("sessionUser")
            isFollowing = sessionUserObject.getBoolean("isFollowing")
        }

        // 自分自身かどうか
        var isMe: Boolean? = null
        // A missing isMe key leaves null, so callers must treat null as unknown rather than false.
        if (relationshipsObject.has("isMe")) {
            isMe = relationshipsObject.getBoolean("isMe")
        }
        return NvUserDetailWithRelationships(userDetail, isFollowing, isMe)
    }
}
