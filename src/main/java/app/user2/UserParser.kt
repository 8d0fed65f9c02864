package app.user2

import commonutil.JsonUtils
import org.json.JSONObject

class UserParser {
    /**
     * Parse demographics data.
     * @throws IllegalArgumentException is Argument(s) is invalid format.
     * @throws JSONException is Json is invalid.
     */
    fun parseDemographics(jsonObject: JSONObject): User.Existence {
        val age = JsonUtils.optInt(jsonObject, "age")
        val prefecture = JsonUtils.optString(jsonObject, "prefecture")
        // A sex value that is present but unrecognised throws and fails the whole parse.
        val sex = JsonUtils.optString(jsonObject, "sex")
            ?.let {
                User.Existence.Sex.fromCode(it)
            }
        return UserProfile.ExistenceData(age, prefecture, sex)
    }

    /**
     * Parse user profile data.
     * @throws IllegalArgumentException is Argument(s) is invalid format.
     * @throws JSONException is Json is invalid.
     */
    fun parseUser(jsonObject: JSONObject): User {
        // All four top-level keys are required; org.json getters throw JSONException when one is
        // missing or has the wrong type.
        val userId: Long = jsonObject.getLong("id")
        val name: String = jsonObject.getString("nickname")
        val isPremium: Boolean = jsonObject.getBoolean("isPremium")
        val existence: User.Existence = jsonObject.getJSONObject("existence").let(::parseDemographics)
        return UserProfile(userId, name, isPremium, existence)
    }
}
