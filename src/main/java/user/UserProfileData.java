/*
 * Immutable implementation of UserProfile that stores exactly what its constructor receives and
 * hands it back from the matching getter. No value is validated or derived here; UserProfileParser
 * does all conversion before construction.
 */
package user;

public class UserProfileData implements UserProfile {

    public final String userId;
    public final String nickname;
    public final Area area;
    public final Language language;
    public final String timezone;
    public final boolean explicitlyLoginable;
    public final String description;
    /**
     * Parsed from hasPremiumOrStrongerRights and hasSuperPremiumOrStrongerRights respectively. The
     * two flags are stored independently, and nothing here ties one to the other.
     */
    public final boolean premium;
    public final boolean superPremium;
    /**
     * Null when the response has no existence object.
     */
    public final Existence existence;
    public final UserIcons icons;
    /**
     * True when the response's locale differs from "ja-jp" ignoring case. A missing locale gives
     * false.
     */
    public final boolean nonJapaneseLocale;
    /**
     * Null unless the response carries an email address under the key "3" or "1".
     */
    public final Contacts contacts;

    /**
     * Argument order matters. Several neighbouring parameters share a type, such as the Strings
     * and the booleans, so swapped arguments compile without complaint.
     */
    public UserProfileData(String userId, String nickname, Area area, Language language, String timezone, boolean explicitlyLoginable, String description, boolean premium, boolean superPremium, Existence existence, UserIcons icons, boolean nonJapaneseLocale, Contacts contacts) {
        this.userId = userId;
        this.nickname = nickname;
        this.area = area;
        this.language = language;
        this.timezone = timezone;
        this.explicitlyLoginable = explicitlyLoginable;
        this.description = description;
        this.premium = premium;
        this.superPremium = superPremium;
        this.existence = existence;
        this.icons = icons;
        this.nonJapaneseLocale = nonJapaneseLocale;
        this.contacts = contacts;
    }

    @Override
    public Contacts getContacts() {
        return contacts;
    }

    @Override
    public boolean isExplicitlyLoginable() {
        return explicitlyLoginable;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public Existence getExistence() {
        return existence;
    }

    @Override
    public boolean isNonJapaneseLocale() {
        return nonJapaneseLocale;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Language getLanguage() {
        return language;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getTimezone() {
        return timezone;
    }

    @Override
    public Area getArea() {
        return area;
    }

    @Override
    public UserIcons getIcons() {
        return icons;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public boolean isSuperPremium() {
        return superPremium;
    }
}
