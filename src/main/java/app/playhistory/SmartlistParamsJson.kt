/*
 * Converts smartlist parameters to and from a flat JSON object. Source fields go under
 * smartlist_source_* keys, and the extra data goes under a type tag plus smartlist_additional_*
 * keys. The search config is nested as the string from SearchConfig.serialize and read back with
 * SearchConfig.deserialize. Both directions return null instead of throwing when any step fails.
 */
package app.playhistory

import app.smartlist.SmartlistParams
import app.smartlist.SmartlistParams.AdditionalParams
import app.smartlist.SmartlistSource
import app.styles.optStringOrNull
import org.json.JSONObject
import search.SearchConfig

object SmartlistParamsJson{
    fun fromJson(jsonObject : JSONObject):SmartlistParams?{
        return runCatching {
            // The id, search config, search word and title are required, so a missing key throws
            // and fromJson returns null. Only artworkUrl may be absent.
            val smartlistSource = SmartlistSource(
                    id = jsonObject.getInt("smartlist_source_id"),
                    artworkUrl = jsonObject.optStringOrNull("smartlist_source_artwork_url"),
                    searchConfig = SearchConfig.deserialize(jsonObject.getString("smartlist_source_search_config")),
                    searchWord = jsonObject.getString("smartlist_source_search_word"),
                    title = jsonObject.getString("smartlist_source_title")
            )
            // Only the melririo type gives a result. An unknown or absent type makes the whole
            // result null, not params without extras.
            val additionalParams  = when(jsonObject.getString("smartlist_additional_type")) {
                "additional_type_melririo"->{
                    // Each melririo field is optional, so a record carrying just the type tag
                    // still yields params whose three fields are null.
                    val melririoAppIconUrl = jsonObject.optStringOrNull("smartlist_additional_melririo_app_icon_url")
                    val melririoAppLinkUrl = jsonObject.optStringOrNull("smartlist_additional_melririo_app_link_url")
                    val melririoAppMessage = jsonObject.optStringOrNull("smartlist_additional_melririo_app_message")
                    AdditionalParams.MelririoAdditionalParams(melririoAppIconUrl,melririoAppLinkUrl,melririoAppMessage)
                }
                else->null
            }
            additionalParams?.let{
                SmartlistParams(smartlistSource, additionalParams)
            }
        }.getOrNull()
    }

    fun toJson(smartlistParams:SmartlistParams): JSONObject?{
        return runCatching {
            JSONObject().also {
                it.put("smartlist_source_id",smartlistParams.smartlistSource.id)
                // When artworkUrl is null, put leaves the key out, which fromJson accepts because
                // that field is read as optional.
                it.put("smartlist_source_artwork_url",smartlistParams.smartlistSource.artworkUrl)
                it.put("smartlist_source_search_config",SearchConfig.serialize(smartlistParams.smartlistSource.searchConfig))
                it.put("smartlist_source_search_word",smartlistParams.smartlistSource.searchWord)
                it.put("smartlist_source_title",smartlistParams.smartlistSource.title)

                // Any other kind of additional params writes no type tag. Reading such an object
                // back with fromJson then fails on the missing smartlist_additional_type and gives
                // null.
                when(val additionalParams = smartlistParams.additionalParams) {
                    is AdditionalParams.MelririoAdditionalParams -> {
                        it.put("smartlist_additional_type","additional_type_melririo")
                        it.put("smartlist_additional_melririo_app_icon_url", additionalParams.melririoAppIconUrl)
                        it.put("smartlist_additional_melririo_app_link_url", additionalParams.melririoAppLinkUrl)
                        it.put("smartlist_additional_melririo_app_message", additionalParams.smartlistMelririoAppMessage)

                    }
                    else -> {}
                }
            }
        }.getOrNull()
    }
}
