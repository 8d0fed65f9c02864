/*
 * Maps the device locale onto one of three app language tags. Chinese in Taiwan, Macau or Hong
 * Kong maps to ZH_TW, Japan or plain Japanese maps to JA_JP, and everything else maps to EN_US,
 * including a missing locale.
 */
package app.locale

import android.content.Context
import android.os.Build
import app.locale2.LanguageTag
import java.util.Locale

object LocaleResolver {

    fun resolveAppLocale(context: Context?): LanguageTag {
        // From API 24 the first entry of the locale list is used, and older versions read the
        // single deprecated locale. A null context gives a null locale and therefore EN_US.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context?.resources?.configuration?.locales?.get(0)
        } else {
            @Suppress("DEPRECATION")
            context?.resources?.configuration?.locale
        }
        return toAppLanguage(locale)
    }

    fun isHongKong(locale: Locale): Boolean {
        val language = locale.language
        val country = locale.country

        return language.isNotEmpty() && language.lowercase(locale) == "zh"
                && country.isNotEmpty() && country.lowercase(locale) == "hk"
    }

    fun isMacau(locale: Locale): Boolean {
        val language = locale.language
        val country = locale.country

        return language.isNotEmpty() && language.lowercase(locale) == "zh"
                && country.isNotEmpty() && country.lowercase(locale) == "mo"
    }

    fun isTaiwan(locale: Locale): Boolean {
        val language = locale.language
        val country = locale.country

        return language.isNotEmpty() && language.lowercase(locale) == "zh"
                && country.isNotEmpty() && country.lowercase(locale) == "tw"
    }

    fun toAppLanguage(locale: Locale?): LanguageTag {
        if (locale == null) {
            return LanguageTag.EN_US
        }
        // Taiwan, Macau and Hong Kong all use the traditional Chinese language setting
        if (isTaiwan(locale) || isMacau(locale) || isHongKong(locale)) {
            return LanguageTag.ZH_TW
        }
        // Equality is exact: ja_JP and ja match, but ja with another region or a variant falls to
        // EN_US, as does zh_CN.
        return if (locale == Locale.JAPAN || locale == Locale.JAPANESE) {
            LanguageTag.JA_JP
        } else {
            LanguageTag.EN_US
        }
    }
}
