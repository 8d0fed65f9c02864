/*
 * Starts the ad SDK. init reads a test-mode resource flag, logs when it is on, and builds a config
 * holding the app ID from resources, that flag as debug, texture view rendering and coppa set to
 * 0. It then passes the config to the SDK with one shared callback that only logs the outcome.
 */
package app.ads.sdk

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import commonutil.Logger.logDebug
import jp.solveren.melrotia.R

object PangleInitializer {

    private val tag = PangleInitializer::class.java.simpleName

    private val initCallback = object : TTAdSdk.InitCallback {
        override fun success() {
            logDebug(tag, "init succeeded")
        }

        // Only the message is logged; the failure code is dropped.
        override fun fail(code: Int, msg: String) {
            logDebug(tag, "init failed. reason = $msg")
        }
    }

    /**
     * TTAdConfig を構築
     *
     * @param context コンテキスト
     * @param debug デバッグモード
     */
    private fun buildConfig(context: Context, debug: Boolean): TTAdConfig {
        val config = TTAdConfig.Builder()
            .appId(context.getString(R.string.config_pangle_app_id))
            .debug(debug)
            .useTextureView(true)
            .coppa(0)
            .build()

        return config
    }

    /**
     * 指定されたコンテキストを使用して初期化します。
     *
     * @param context コンテキスト
     */
    fun init(context: Context) {
        val debug = context.resources.getBoolean(R.bool.config_pangle_test_mode_enabled)
        if (debug) logDebug(tag, "Pangle Ad is debug mode.")

        TTAdSdk.init(context, this.buildConfig(context, debug), initCallback)
    }
}
