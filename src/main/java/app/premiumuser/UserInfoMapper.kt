/*
 * Converts a UserProfile to and from the JSON string that LoginUserPreferences stores. toJson
 * writes flat scalar fields plus optional nested existence and emails objects, and parseUserInfo
 * reads the same key names back, treating those nested objects and their optional keys as absent
 * when they are missing. Both directions turn JSONException into ApiException. Birthdays are
 * stored as yyyy-MM-dd strings, formatted in the time zone of the Calendar being written.
 */
package app.premiumuser

import errors.ApiException
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import user.Area
import user.Contacts
import user.Existence
import user.ExistenceData
import user.Language
import user.Residence
import user.ResidenceData
import user.Sex
import user.UserIconsData
import user.UserProfile
import user.UserProfileData

object UserInfoMapper {

    fun toJson(nicoUserInfo: UserProfile): JSONObject {
        val json = JSONObject()

        try {
            json.put("user_id", nicoUserInfo.userId)
            json.put("nickname", nicoUserInfo.nickname)
            json.put("area", nicoUserInfo.area.code)
            json.put("language", nicoUserInfo.language.code)
            json.put("timezone", nicoUserInfo.timezone)
            json.put("is_explicitly_loginable", nicoUserInfo.isExplicitlyLoginable)
            json.put("description", nicoUserInfo.description)
            json.put("has_premium_or_stronger_rights", nicoUserInfo.isPremium)
            json.put("has_superpremium_or_stronger_rights", nicoUserInfo.isSuperPremium)
            val existence = nicoUserInfo.existence
            if (existence != null) {
                val existenceJSONObject = existenceToJson(existence)
                json.put("existence", existenceJSONObject)
            }
            val userIcons = nicoUserInfo.icons
            // The large icon URL is stored under middle_icon_url, which parseUserInfo passes back
            // as the first UserIconsData argument.
            json.put("middle_icon_url", userIcons.largeIconUrl)
            json.put("small_icon_url", userIcons.smallIconUrl)
            // isNonJapaneseLocale is stored under is_not_bot, and on parsing it is forced to true
            // for premium users regardless of this value.
            json.put("is_not_bot", nicoUserInfo.isNonJapaneseLocale)
            val emails = nicoUserInfo.contacts
            if (emails != null) {
                val emailsJson = emailToJson(emails)
                json.put("emails", emailsJson)
            }
        } catch (e: JSONException) {
            throw ApiException(e)
        }

        return json
    }

    /**
     * Only the address is written; parseEmails returns null when it is absent.
     */
    fun emailToJson(email: Contacts): JSONObject {
        val json = JSONObject()
        json.put("email_address", email.address)
        return json
    }

    /**
     * Each part is written only when it is non-null, so an existence with no parts becomes {},
     * which parseExistence reads back as all nulls.
     */
    fun existenceToJson(existence: Existence): JSONObject {
        val json = JSONObject()
        val residence1 = existence.residence
        if (residence1 != null) {
            json.put("residence", residenceToJson(residence1))
        }
        val birthday = existence.birthday
        if (birthday != null) {
            json.put("birthday", formatBirthday(birthday))
        }
        val sex = existence.sex
        if (sex != null) {
            json.put("sex", sex.code)
        }
        return json
    }

    fun residenceToJson(residence: Residence): JSONObject {
        val json = JSONObject()
        json.put("country", residence.country)
        val prefecture = residence.prefecture
        if (prefecture != null) {
            json.put("prefecture", prefecture)
        }
        return json
    }

    /**
     * Example: a Calendar on the fifth of March of year 2001 formats as 2001-03-05 in that
     * Calendar's own zone.
     */
    fun formatBirthday(birthday: Calendar): String {
        return createDateFormat(birthday).format(birthday.time)
    }

    fun parseUserInfo(jsonString: String): UserProfile {
        try {
            // The constructor and each getString or getBoolean below throw JSONException for
            // malformed text or a missing required key.
            val jsonObject = JSONObject(jsonString)
            val userId = jsonObject.getString("user_id")
            val nickname = jsonObject.getString("nickname")
            val area = Area.fromCode(jsonObject.getString("area"))
            val language = Language.fromCode(jsonObject.getString("language"))
            val timezone = jsonObject.getString("timezone")
            val isExplicitlyLoginable = jsonObject.getBoolean("is_explicitly_loginable")
            val description = jsonObject.getString("description")
            val isPremium = jsonObject.getBoolean("has_premium_or_stronger_rights")
            val isSuperPremium = jsonObject.getBoolean("has_superpremium_or_stronger_rights")

            var existence: Existence? = null
            if (jsonObject.has("existence")) {
                val existenceJSONObject = jsonObject.getJSONObject("existence")
                existence = parseExistence(existenceJSONObject)
            }

            val middleIconUrl = jsonObject.getString("middle_icon_url")
            val smallIconUrl = jsonObject.getString("small_icon_url")
            val icons = UserIconsData(middleIconUrl, smallIconUrl)
            // Precedence makes this isPremium || (has && getBoolean). A premium user is always
            // true; otherwise the flag is read only when present and defaults to false.
            val isNonJapaneseLocale = isPremium || jsonObject.has("is_not_bot") && jsonObject.getBoolean("is_not_bot")

            var contacts: Contacts? = null
            if (jsonObject.has("emails")) {
                val contactsObject = jsonObject.getJSONObject("emails")
                contacts = parseEmails(contactsObject)
            }

            return UserProfileData(userId, nickname, area, language, timezone,
                    isExplicitlyLoginable, description, isPremium, isSuperPremium,
                    existence, icons, isNonJapaneseLocale, contacts)
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }

    /**
     * Returns null rather than an empty Contacts, so an emails object of {} round-trips to no
     * contacts.
     */
    fun parseEmails(emailsJSONObject: JSONObject): Contacts? {
        return if (emailsJSONObject.has("email_address")) {
            val emailAddress = emailsJSONObject.getString("email_address")
            Contacts(emailAddress)
        } else {
            null
        }
    }

    fun parseExistence(existenceJSONObject: JSONObject): Existence {
        var residence: Residence? = null
        if (existenceJSONObject.has("residence")) {
            val residenceJSONObject = existenceJSONObject.getJSONObject("residence")
            residence = parseResidence(residenceJSONObject)
        }
        var birthday: Calendar? = null
        if (existenceJSONObject.has("birthday")) {
            val birthdayString = existenceJSONObject.getString("birthday")
            birthday = parseBirthday(birthdayString)
        }
        var sex: Sex? = null
        if (existenceJSONObject.has("sex")) {
            val sexString = existenceJSONObject.getString("sex")
            sex = Sex.fromCode(sexString)
        }

        return ExistenceData(residence, birthday, sex)
    }

    fun parseResidence(residenceJSONObject: JSONObject): Residence {
        val country = residenceJSONObject.getString("country")
        // prefecture is optional, but a missing country throws JSONException.
        val prefecture = if (residenceJSONObject.has("prefecture")) residenceJSONObject.getString("prefecture") else null
        return ResidenceData(country, prefecture)
    }

    /**
     * A fresh Calendar uses the device's default zone, which createDateFormat copies. A date
     * written from a Calendar in another zone is therefore read as midnight local time on the same
     * yyyy-MM-dd.
     */
    fun parseBirthday(birthdayString: String): Calendar? {
        val birthday = Calendar.getInstance()
        val dateFormat = createDateFormat(birthday)
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as 2001-02-30
            // rolls over to 2001-03-02 instead of failing. Trailing text after a valid date is
            // also ignored.
            val date = dateFormat.parse(birthdayString)!!
            birthday.setTime(date)
            return birthday
        } catch (e: ParseException) {
            // an unparsable birthday is treated as absent
        }

        return null
    }

    /**
     * Locale.ROOT keeps digits and separators independent of the device locale. Copying the zone
     * keeps formatting and parsing aligned with the given Calendar.
     */
    fun createDateFormat(calendar: Calendar): SimpleDateFormat {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        dateFormat.timeZone = calendar.timeZone
        return dateFormat
    }
}
