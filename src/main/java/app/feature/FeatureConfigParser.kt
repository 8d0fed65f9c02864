/*
 * Builds a FeatureConfig from JSON by reading the commons and ichiba objects and one boolean from
 * each.
 */
package app.feature

import org.json.JSONObject

class FeatureConfigParser {

    private fun parseCommons(jsonObject: JSONObject): FeatureConfig.CommonsSection = DefaultFeatureConfig.CommonsConfig(
        hasContentTree = jsonObject.getBoolean("hasContentTree"),
    )

    private fun parseIchiba(jsonObject: JSONObject): FeatureConfig.IchibaSection = DefaultFeatureConfig.IchibaConfig(
        isEnabled = jsonObject.getBoolean("isEnabled")
    )

    /**
     * No defaults are applied: a missing object, or a boolean that is absent or unreadable, throws
     * JSONException and no config is returned.
     */
    fun parse(jsonObject: JSONObject): FeatureConfig {
        // For {"commons":{"hasContentTree":true},"ichiba":{"isEnabled":false}}, this gives a
        // config where hasContentTree is true and isEnabled is false.
        val commons = parseCommons(jsonObject.getJSONObject("commons"))
        val ichiba = parseIchiba(jsonObject.getJSONObject("ichiba"))
        return DefaultFeatureConfig(
            commons = commons,
            ichiba = ichiba,
        )
    }
}
