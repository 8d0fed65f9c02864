/*
 * Keeps the chosen language and country pair in LocalePreference and maps that pair to an index in
 * two parallel string-array resources. Entry i of languages together with entry i of countries
 * forms choice i. The constructor fills the preference with the default pair when it is
 * incomplete. getLanguageIndex looks up the stored pair. setLocaleByIndex and setLocale save a new
 * pair, rewrap the held Context with the new Locale and post a LocaleChangedEvent.
 */
package jp.solveren.melrotia.service;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.solveren.melrotia.MelroTiaContextWrapper;
import jp.solveren.melrotia.R;
import jp.solveren.melrotia.event.LocaleChangedEvent;
import jp.solveren.melrotia.model.preference.LocalePreference;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LocaleService {
    private Context context;
    private EventBus eventBus;
    private LocalePreference localePreference;

    private List<String> languages;
    private List<String> countries;

    public LocaleService(Context context, EventBus eventBus, LocalePreference localePreference) {
        this.context = context;
        this.eventBus = eventBus;
        this.localePreference = localePreference;

        this.languages = Arrays.asList(context.getResources().getStringArray(R.array.languages));
        this.countries = Arrays.asList(context.getResources().getStringArray(R.array.countries));

        // This runs after both arrays have loaded, so the preference holds a non-empty pair before
        // any public method is called.
        ensureDefaultLocale();
    }

    private void ensureDefaultLocale() {
        String language = localePreference.language();
        String country = localePreference.country();
        // If either part is empty, both parts are replaced, so a stored language is never left
        // paired with the default country.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            language = context.getString(R.string.settings_language_default_language);
            country = context.getString(R.string.settings_language_default_country);

            localePreference.language(language);
            localePreference.country(country);
        }
    }

    public int getLanguageIndex() {
        int languageIndex = findPairIndex(localePreference.language(), localePreference.country());

        // Stored pair not listed, fall back to the default locale and look it up once more
        if (languageIndex == -1) {
            localePreference.language(context.getString(R.string.settings_language_default_language));
            localePreference.country(context.getString(R.string.settings_language_default_country));
            // If the default pair is itself missing from the arrays, this second lookup also gives
            // -1, and the method returns -1.
            languageIndex = findPairIndex(localePreference.language(), localePreference.country());
        }

        return languageIndex;
    }

    private int findPairIndex(String language, String country) {
        // The loop stops at the shorter array. Example: if the stored pair equals languages[1] and
        // countries[1], the method returns 1.
        for (int i = 0; i < languages.size() && i < countries.size(); i++) {
            if (languages.get(i).equals(language) && countries.get(i).equals(country)) {
                return i;
            }
        }
        return -1;
    }

    public void setLocale(String language, String country) {
        localePreference.language(language);
        localePreference.country(country);

        Locale locale = new Locale(language, country);
        // The result of wrap replaces the held context, so later getString calls in this class go
        // through the wrapped one.
        context = MelroTiaContextWrapper.wrap(context, locale);

        // The event is posted after the preference is written, so code that handles it and reads
        // LocalePreference sees the new pair.
        eventBus.post(new LocaleChangedEvent(locale));
    }

    public void setLocaleByIndex(int index) {
        // Only the languages size is checked, so countries must be at least as long for the lookup
        // below to stay in range.
        if (index < 0 || index >= languages.size()) {
            Timber.e("Invalid language index %d", index);
            return;
        }
        setLocale(languages.get(index), countries.get(index));
    }
}
