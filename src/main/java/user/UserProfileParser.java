/*
 * Turns a user-profile API response into a UserProfileData, reading everything from its "data"
 * object. Required fields use JSON getters that throw when a key is missing. Existence, residence
 * details, birthday, sex, locale and contacts are optional and stay null, or take a default, when
 * absent. JSON failures are rethrown as ApiException and birthday format failures as
 * DateParseException.
 */
package user;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import api.JsonParser;
import errors.ApiException;
import errors.DateParseException;

public class UserProfileParser implements JsonParser<UserProfile> {

    @Override
    public UserProfile parse(JSONObject rootObject) {
        try {
            JSONObject object = rootObject.getJSONObject("data");
            String userId = object.getString("userId");
            String nickname = object.getString("nickname");

            // Unrecognised area or language codes become UNKNOWN rather than causing a failure.
            Area area = Area.fromCode(object.getString("area"));
            Language language = Language.fromCode(object.getString("language"));
            String timezone = object.getString("timezone");
            boolean explicitlyLoginable = object.getBoolean("isExplicitlyLoginable");
            String description = object.getString("description");
            boolean premium = object.getBoolean("hasPremiumOrStrongerRights");
            boolean superPremium = object.getBoolean("hasSuperPremiumOrStrongerRights");

            Existence existence = null;
            if (object.has("existence")) {
                JSONObject existenceObject = object.getJSONObject("existence");
                Residence residence = null;
                if (existenceObject.has("residence")) {
                    JSONObject residenceObject = existenceObject.getJSONObject("residence");
                    // Inside residence, country is required and prefecture is optional.
                    String country = residenceObject.getString("country");
                    String prefecture = null;
                    if (residenceObject.has("prefecture")) {
                        prefecture = residenceObject.getString("prefecture");
                    }
                    residence = new ResidenceData(country, prefecture);
                }

                Calendar birthday = null;
                if (existenceObject.has("birthday")) {
                    String birthdayString = existenceObject.getString("birthday");
                    birthday = Calendar.getInstance();

                    // The birthday is parsed as yyyy-MM-dd in the Calendar's own default time
                    // zone. So "1990-04-01" becomes local midnight of 1 April 1990, and the date
                    // does not shift when read back from the Calendar. SimpleDateFormat is lenient
                    // by default, so "1990-13-01" rolls over to January 1991 instead of failing.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    format.setTimeZone(birthday.getTimeZone());
                    birthday.setTime(format.parse(birthdayString));
                }

                Sex sex = null;
                if (existenceObject.has("sex")) {
                    // A present but unrecognised sex code becomes OTHER, while an absent one stays
                    // null.
                    sex = Sex.fromCode(existenceObject.getString("sex"));
                }

                existence = new ExistenceData(residence, birthday, sex);
            }

            // The icons object, its urls object and both size entries are required.
            JSONObject iconUrlsObject = object.getJSONObject("icons").getJSONObject("urls");
            String largeIconUrl = iconUrlsObject.getString("150x150");
            String smallIconUrl = iconUrlsObject.getString("50x50");
            UserIcons icons = new UserIconsData(largeIconUrl, smallIconUrl);

            // A missing locale defaults to "ja-JP", and the comparison ignores case. So "ja-JP"
            // gives false and "en-US" gives true.
            boolean nonJapaneseLocale = !(object.has("locale") ? object.getString("locale") : "ja-JP").equalsIgnoreCase("ja-jp");

            Contacts contacts = null;
            if (object.has("contacts")) {
                JSONObject contactsObject = object.getJSONObject("contacts");
                if (contactsObject.has("emails")) {
                    JSONObject emailsObject = contactsObject.getJSONObject("emails");
                    // Key "3" takes precedence over "1". With neither key, or with no emails
                    // object, contacts stays null.
                    if (emailsObject.has("3")) {
                        JSONObject email = emailsObject.getJSONObject("3");
                        String address = email.getString("address");
                        contacts = new Contacts(address);
                    } else if (emailsObject.has("1")) {
                        JSONObject email = emailsObject.getJSONObject("1");
                        String address = email.getString("address");
                        contacts = new Contacts(address);
                    }
                }
            }
            return new UserProfileData(userId, nickname, area, language, timezone, explicitlyLoginable, description, premium, superPremium, existence, icons, nonJapaneseLocale, contacts);
        } catch (JSONException e) {
            throw new ApiException(e);
        } catch (ParseException e) {
            throw new DateParseException(e);
        }
    }
}
