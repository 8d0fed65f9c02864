/*
 * Answers EnvironmentSetting queries from the Context's string resources and caches nothing, so
 * every call reads its resource again. Endpoint getters go through serverUrl and so through
 * EnvironmentSetting.route. The URL scheme, key and secret pairs, OAuth client values and site id
 * come back exactly as stored, unrouted.
 */
package app.config

import android.content.Context
import api.EnvironmentSetting
import jp.solveren.melrotia.R

/**
 * サーバー情報
 */
internal class ServerConfig(private val context: Context) : EnvironmentSetting {

    override fun getRecommendApiUrl(): String {
        return serverUrl(R.string.server_recommend_api_url)
    }

    override fun getBaseUrl(): String {
        return serverUrl(R.string.server_web_url)
    }

    override fun getSugoiApiUrl(): String {
        return serverUrl(R.string.server_sugoi_api_url)
    }

    override fun getAdApiBaseUrl(): String {
        return serverUrl(R.string.server_ads_api_url)
    }

    override fun getAccountBaseUrl(): String {
        return serverUrl(R.string.server_account_url)
    }

    override fun getMelrotiaApiUrl(): String {
        return serverUrl(R.string.server_melrotia_api_url)
    }

    override fun getApiBaseUrl(): String {
        return serverUrl(R.string.server_nvapi_url)
    }

    /**
     * This is the one getter with no resource behind it, and it always returns null.
     */
    override fun getOptionalUrl(): String? {
        return null
    }

    override fun getDefaultFeedUrl(): String {
        return serverUrl(R.string.evnotec_info_default_feed_url)
    }

    override fun getFollowUrl(): String {
        return serverUrl(R.string.server_follo_url)
    }

    override fun getMuteApiUrl(): String {
        return serverUrl(R.string.server_mute_api_url)
    }

    override fun getSaveWatchApiBaseUrl(): String {
        return serverUrl(R.string.server_save_watch_api_url)
    }

    override fun getFrontendApiUrl(): String {
        return serverUrl(R.string.server_frontend_api_url)
    }

    /**
     * Read with getString directly, so this value bypasses route, as do the keys, secrets and
     * client values below.
     */
    override fun getUrlScheme(): String {
        return context.getString(R.string.server_url_scheme)
    }

    /**
     * Each key and its secret are separate resources, read independently on each call.
     */
    override fun getSaveWatchApiKey(): String {
        return context.getString(R.string.save_watch_api_key)
    }

    override fun getSaveWatchApiSecret(): String {
        return context.getString(R.string.save_watch_api_secret)
    }

    override fun getAccountApiKey(): String {
        return context.getString(R.string.account_api_key)
    }

    override fun getAccountApiSecret(): String {
        return context.getString(R.string.account_api_secret)
    }

    override fun getNicoOauthClientId(): String {
        return context.getString(R.string.nico_oauth_client_id)
    }

    override fun getNicoOauthClientSecret(): String {
        return context.getString(R.string.nico_oauth_client_secret)
    }

    override fun getObvilixApiUrl(): String {
        return serverUrl(R.string.server_obvilix_api_url)
    }

    override fun getBravanoApiUrl(): String {
        return serverUrl(R.string.server_bravano_api_url)
    }

    override fun getMediaShareBaseUrl(): String {
        // The resource name differs from the getter's: share links use the video watch URL.
        return serverUrl(R.string.video_watch_url)
    }

    override fun getAstralApiUrl(): String {
        return serverUrl(R.string.server_astral_api_url)
    }

    /**
     * URLs go through EnvironmentSetting.route, so the melrotia.server property can point them at
     * another server.
     */
    private fun serverUrl(resId: Int): String {
        // Takes a resource id, not a string; the raw value is looked up first and only the routed
        // result is returned.
        return EnvironmentSetting.route(context.getString(resId))
    }

    /**
     * This is the same resource ClientInfo reads into siteId, so both report the same id.
     */
    override fun getSiteId(): String {
        return context.getString(R.string.site_id)
    }
}
