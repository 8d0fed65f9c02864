/*
 * Cookie value sent under the key "nicosid", wrapping either a given string or the id stored in
 * NicosidPreference, generating and saving one when none is stored.
 */
package jp.solveren.melrotia.model.api.gadget.request;

import android.text.TextUtils;

import jp.solveren.melrotia.model.preference.NicosidPreference;

public class Nicosid implements CookieValues.CookieValue {
    private String value;

    public Nicosid(String value) {
        this.value = value;
    }

    public Nicosid(NicosidPreference preference) {
        String value = preference.nicosid();
        // Covers both null and ""; the generated id is written back at once, so later instances
        // built from the same preference reuse it, and its random part ranges from 0 to
        // Integer.MAX_VALUE - 1.
        if (TextUtils.isEmpty(value)) {
            // form: 'unixtime'.'random int'
            value = String.valueOf(System.currentTimeMillis() / 1000L) + "." + String.valueOf((int) (Math.random() * Integer.MAX_VALUE));
            preference.nicosid(value);
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getCookieKey() {
        return "nicosid";
    }

    @Override
    public String getCookieValue() {
        return value;
    }
}
