/*
 * Wraps a UserProfile and forwards each getter to it, except that the premium and super-premium
 * flags turn false once a cache window has passed. The window starts at
 * premiumRightsCacheEnabledTimestamp and lasts a number of days read from the
 * VideoProviderInfoDisplay settings each time it is checked.
 */
package app.premiumuser

import app.video.providerinfo.VideoProviderInfoDisplay
import commonutil.TimePointUtils
import timestamp.TimeSpan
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
    companion object {
    }

    /**
     * キャッシュの有効期限 (設定が無い場合は30日)
     */
    fun cacheExpiredTimestamp(): Timestamp {
        // The setting is read on every call, so changing it moves the expiry of wrappers that
        // already exist.
        val cacheExpiredDates = VideoProviderInfoDisplay.settings.cacheExpiredDates ?: 30
        return premiumRightsCacheEnabledTimestamp + TimeSpan.ofDays(cacheExpiredDates.toLong())
    }

    fun isCacheExpired(): Boolean {
        // The comparison is strictly after, so at the exact expiry instant the cache still counts
        // as valid.
        return TimePointUtils.now().isAfter(cacheExpiredTimestamp())
    }

    override fun getExistence(): Existence = userInfo.existence
    override fun isExplicitlyLoginable(): Boolean = userInfo.isExplicitlyLoginable

    override fun getUserId(): String? = userInfo.userId

    /**
     * This can only downgrade the flag. A non-premium profile stays non-premium, and after expiry
     * the result is false even if the wrapped profile says premium.
     */
    override fun isPremium(): Boolean = userInfo.isPremium && !isCacheExpired()

    override fun isSuperPremium(): Boolean = userInfo.isSuperPremium && !isCacheExpired()

    override fun getDescription(): String = userInfo.description

    override fun getNickname(): String = userInfo.nickname

    override fun getIcons(): UserIcons = userInfo.icons

    override fun getLanguage(): Language = userInfo.language

    override fun isNonJapaneseLocale(): Boolean = userInfo.isNonJapaneseLocale

    override fun getTimezone(): String = userInfo.timezone

    override fun getArea(): Area = userInfo.area

    override fun getContacts(): Contacts = userInfo.contacts

}
