package app.config

import android.content.Context
import api.EnvironmentSetting
import jp.solveren.melrotia.R

/**
 * サーバー情報
 */
internal class ServerConfig(private val context: Context) : EnvironmentSetting {

    /**
     * Every endpoint is read from string resources on each call and never cached. The values
     * follow whichever resource set the build supplies.
     */
    override fun recommendApiUrl(): String {
        return context.getString(R.string.server_recommend_api_url)
    }

    override fun webUrl(): String {
        return context.getString(R.string.server_web_url)
    }

    override fun sugoiApiUrl(): String {
        return context.getString(R.string.server_sugoi_api_url)
    }

    override fun adsApiUrl(): String {
        return context.getString(R.string.server_ads_api_url)
    }

    override fun accountUrl(): String {
        return context.getString(R.string.server_account_url)
    }

    override fun melrotiaApiUrl(): String {
        return context.getString(R.string.server_melrotia_api_url)
    }

    override fun nvapiUrl(): String {
        return context.getString(R.string.server_nvapi_url)
    }

    /**
     * This is always null, so callers must treat the optional URL as absent.
     */
    override fun optionalUrl(): String? {
        return null
    }

    override fun defaultFeedUrl(): String {
        return context.getString(R.string.evnotec_info_default_feed_url)
    }

    override fun followUrl(): String {
        return context.getString(R.string.server_follo_url)
    }

    override fun muteApiUrl(): String {
        return context.getString(R.string.server_mute_api_url)
    }

    /**
     * Keys and secrets are resolved from resources in the same way as the URLs.
     */
    override fun saveWatchApiKey(): String {
        return context.getString(R.string.save_watch_api_key)
    }

    override fun saveWatchApiSecret(): String {
        return context.getString(R.string.save_watch_api_secret)
    }

    override fun accountApiKey(): String {
        return context.getString(R.string.account_api_key)
    }

    override fun accountApiSecret(): String {
        return context.getString(R.string.account_api_secret)
    }

    override fun nicoOauthClientId(): String {
        return context.getString(R.string.nico_oauth_client_id)
    }

    override fun nicoOauthClientSecret(): String {
        return context.getString(R.string.nico_oauth_client_secret)
    }

    override fun obvilixApiUrl(): String {
        return context.getString(R.string.server_obvilix_api_url)
    }

    override fun bravanoApiUrl(): String {
        return context.getString(R.string.server_bravano_api_url)
    }

    override fun videoWatchUrl(): String {
        return context.getString(R.string.video_watch_url)
    }

    override fun astralApiUrl(): String {
        return context.getString(R.string.server_astral_api_url)
    }

    /**
     * This reads the same site_id resource as ClientInfo.siteId, so both report one value.
     */
    override fun siteId(): String {
        return context.getString(R.string.site_id)
    }
}
