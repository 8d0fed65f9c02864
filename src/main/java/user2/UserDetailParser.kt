/*
 * Builds an NvUserDetail from one user JSON object, reading most keys with org.json getters that
 * throw JSONException when a key is missing or has the wrong type. Nested icons, userLevel,
 * userChannel, coverImage and sns become their own value classes. userChannel and coverImage are
 * read through JsonUtils.optJSONObject, and when that gives null the matching field stays null.
 */
package user2

import commonutil.JsonUtils
import org.json.JSONObject

object UserDetailParser {
    fun parseUserDetail(userObject: JSONObject): NvUserDetail {
        val userId = userObject.getInt("id")
        val nickname = userObject.getString("nickname")
        val iconObject = userObject.getJSONObject("icons")
        val isPremium = userObject.getBoolean("isPremium")
        val description = userObject.getString("description")
        val strippedDescription = userObject.getString("strippedDescription")
        val registeredVersion = userObject.getString("registeredVersion")
        val followerCount = userObject.getInt("followerCount")
        val followeeCount = userObject.getInt("followeeCount")
        val userLevelObject = userObject.getJSONObject("userLevel")
        val userChannelObject = JsonUtils.optJSONObject(userObject, "userChannel")
        val icon = NvUserIcon(iconObject.getString("small"), iconObject.getString("large"))
        // Each userLevel key goes to the constructor parameter of the same name, in declaration
        // order.
        val level = NvUserLevel(
            userLevelObject.getInt("currentLevel"), userLevelObject.getInt("nextLevelThresholdExperience"),
            userLevelObject.getInt("currentLevelExperience"), userLevelObject.getInt("nextLevelExperience")
        )
        // Channel stays null unless optJSONObject returns an object, and then all five channel
        // keys are required.
        var channel: NvUserChannel? = null
        if (userChannelObject != null) {
            channel = NvUserChannel(
                userChannelObject.getString("id"), userChannelObject.getString("name"),
                userChannelObject.getString("description"), userChannelObject.getString("thumbnailUrl"),
                userChannelObject.getString("thumbnailSmallUrl")
            )
        }

        // SNSリスト
        val snsList = UserSnsListParser.parseSnsList(userObject)

        // カバー画像
        var coverImage: NvCoverImages? = null
        // Same pattern as the channel, but here the three URL keys ogpUrl, pcUrl and smartphoneUrl
        // are required once coverImage is present.
        val coverImageObject = JsonUtils.optJSONObject(userObject, "coverImage")
        if (coverImageObject != null) {
            // 何個かある
            coverImage = NvCoverImages(
                coverImageObject.getString("ogpUrl"),
                coverImageObject.getString("pcUrl"),
                coverImageObject.getString("smartphoneUrl")
            )
        }

        // ニコレポ公開しているか
        val isNicorepoReadable = userObject.getBoolean("isNicorepoReadable")
        // Arguments are positional, and several neighbours share a type (followerCount and
        // followeeCount are both Int, and the descriptions are Strings), so reordering them would
        // still compile but put values in the wrong fields.
        return NvUserDetail(
            userId, nickname, icon, isPremium, description, strippedDescription, registeredVersion,
            followerCount, followeeCount, level, channel, isNicorepoReadable, snsList, coverImage
        )
    }
}
