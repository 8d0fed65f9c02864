package evnotec.following

import app.client.PageResult
import followinguser.FollowingUser
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a page of followed users: data.items[] (id, nickname, icons) and data.summary
 * (followees, hasNext).
 */
object FollowingUserParser {

    /**
     * With skipBrokenItems false, one entry that cannot be read fails the whole page; with true
     * such entries are left out.
     */
    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject, page: Int, skipBrokenItems: Boolean): PageResult<FollowingUser> {
        val data = jsonObject.getJSONObject("data")
        val summary = data.getJSONObject("summary")
        val items = data.getJSONArray("items")
        val users = ArrayList<FollowingUser>(items.length())
        for (i in 0 until items.length()) {
            try {
                val user = items.getJSONObject(i)
                users.add(
                    FollowingUser(
                        user.getLong("id"),
                        user.getString("nickname"),
                        user.getJSONObject("icons").getString("small"),
                    )
                )
            } catch (e: JSONException) {
                if (!skipBrokenItems) throw e
            }
        }
        return PageResult(users, page.toLong(), summary.getLong("followees"), summary.getBoolean("hasNext"))
    }
}
