/*
 * Holds nullable text and URL fields plus a non-null list of SmartlistSource entries; being a data
 * class, it compares by value.
 */
package melririo

import app.smartlist.SmartlistSource

data class MelririoTopContent(
    val description: String?,
    val headerImageUrl: String?,
    val logoImageUrl: String?,
    val melririoAppDescription: String?,
    val melririoAppIconUrl: String?,
    val melririoAppLinkUrl: String?,
    val melririoAppTitle: String?,
    val smartlistMelririoAppMessage: String?,
    val smartlistSources: List<SmartlistSource>
)
