package owner

import commonutil.JsonUtils
import org.json.JSONObject

object LegacyOwnerParser {
    /**
     * ownerType is required; id, name and iconUrl may be absent or null.
     */
    fun parse(jsonObject: JSONObject): LegacyOwner {
        return LegacyOwner(
            type = MutedItemType.fromCode(jsonObject.getString("ownerType")),
            id = JsonUtils.optString(jsonObject, "id"),
            name = JsonUtils.optString(jsonObject, "name"),
            iconUrl = JsonUtils.optString(jsonObject, "iconUrl")
        )
    }
}
