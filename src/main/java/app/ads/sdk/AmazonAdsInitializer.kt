/*
 * Sets up the ad registration SDK from app resources. initialize reads one boolean resource and
 * passes it to configure as both the test and the debug switch, with logging always off on that
 * path. configure first gets the SDK instance with the app key from a string resource, then sets
 * logging and, when asked, testing and debug mode.
 */
package app.ads.sdk

import android.content.Context
import com.amazon.device.ads.AdRegistration
import jp.solveren.melrotia.R

object AmazonAdsInitializer {

    /**
     * 指定されたコンテキストを使用して初期化します。
     */
    fun initialize(context: Context) {
        // リソース値から設定を抽出します。
        val isLoggingAndTestModeEnabled =
            context.resources.getBoolean(R.bool.config_amazon_publisher_services_is_logging_and_test_mode_enabled)

        // デバッグ・テストモード有効フラグが有効の場合はテストモードを有効にします。
        configure(
            context = context,
            isLoggingEnabled = false,
            isTestMode = isLoggingAndTestModeEnabled,
            isDebugMode = isLoggingAndTestModeEnabled
        )
    }

    /**
     * 指定されたコンテキストを使用して設定を行います。
     *
     * @param context コンテキスト
     * @param isLoggingEnabled 有効にする場合 true、無効にする場合 false
     * @param isTestMode モードは有効にする場合 true、無効にする場合 false
     * @param isDebugMode デバッグは有効にする場合 true、無効にする場合 false
     */
    fun configure(
        context: Context,
        isLoggingEnabled: Boolean,
        isTestMode: Boolean,
        isDebugMode: Boolean
    ) {
        val appKey = context.getString(R.string.config_amazon_publisher_services_app_key)
        AdRegistration.getInstance(appKey, context)
        AdRegistration.enableLogging(isLoggingEnabled)
        // Testing is only ever enabled here; a false flag makes no call at all, and the same holds
        // for debug mode below.
        if (isTestMode) AdRegistration.enableTesting(true)

        // デバッグを有効にします。
        if (isDebugMode) {
            AdRegistration.enableDebugMode(true)
        }
    }
}
