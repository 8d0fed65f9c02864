package app.premiumuser

import app.video.providerinfo.VideoProviderInfoDisplay
import commonutil.TimePointUtils
import kv.a_2
import timestamp.Timestamp
import user.Area
import user.Contacts
import user.Existence
import user.Language
import user.UserIcons
import user.UserProfile

/**
 * Premiumユーザーの場合のみ、キャッシュの有効期限を設ける。
 * 
 * @property userInfo ユーザー情報
 */
class CachedPremiumUserInfo(private val userInfo: UserProfile, private val premiumRightsCacheEnabledTimestamp: Timestamp) : UserProfile {
    /**
     * Empty companion object; it declares nothing.
     */
    companion object {
    }

    /**
     * キャッシュの有効期限 (設定が無い場合は30日)
     */
    fun cacheExpiredTimestamp(): Timestamp {
        // Falls back to 30 when the setting is null. The setting is read on every call, so a
        // changed value applies to existing instances.
        val cacheExpiredDates = VideoProviderInfoDisplay.factory.settings.cacheExpiredDates ?: 30
        return premiumRightsCacheEnabledTimestamp.A(a_2.h(cacheExpiredDates))
    }

    /**
     * Evaluated on each access rather than stored, so an instance turns expired without being
     * rebuilt.
     */
    fun isCacheExpired(): Boolean {
        return TimePointUtils.now().s(cacheExpiredTimestamp())
    }

    override val existence: Existence
        get() = userInfo.existence
    override val isExplicitlyLoginable: Boolean
        get() = userInfo.isExplicitlyLoginable

    override val userId: String?
        get() = userInfo.userId

    /**
     * Premium only while the wrapped profile says so and the cache has not expired. All other
     * properties pass through unchanged.
     */
    override val isPremium: Boolean
        get() = userInfo.isPremium && !isCacheExpired()

    override val isSuperPremium: Boolean
        get() = userInfo.isSuperPremium && !isCacheExpired()

    override val description: String
        get() = userInfo.description

    override val nickname: String
        get() = userInfo.nickname

    override val icons: UserIcons
        get() = userInfo.icons

    override val language: Language
        get() = userInfo.language

    override val isNonJapaneseLocale: Boolean
        get() = userInfo.isNonJapaneseLocale

    override val timezone: String
        get() = userInfo.timezone

    override val area: Area
        get() = userInfo.area

    override val contacts: Contacts
        get() = userInfo.contacts

}
