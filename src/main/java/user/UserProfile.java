/*
 * Read-only view of a parsed user profile: identity, locale settings, premium flags, optional
 * personal data, icons and contacts.
 */
package user;

import java.io.Serializable;

public interface UserProfile extends Serializable {
    Contacts getContacts();

    boolean isExplicitlyLoginable();

    String getNickname();

    boolean isSuperPremium();

    Existence getExistence();

    boolean isPremium();

    boolean isNonJapaneseLocale();

    String getDescription();

    Language getLanguage();

    String getUserId();

    String getTimezone();

    Area getArea();

    UserIcons getIcons();
}
