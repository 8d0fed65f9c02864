/*
 * Wraps each activity built on it in a context whose locale comes from the stored language and
 * country preferences. On creation it asks the application's Dagger component to launch the
 * watcher service, and on start it clears MelroTia's static idle flag, so any activity reaching
 * the foreground marks the app as not idle.
 */
package jp.solveren.melrotia.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.devland.esperandro.Esperandro;

import java.util.Locale;

import jp.solveren.melrotia.MelroTia;
import jp.solveren.melrotia.MelroTiaContextWrapper;
import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.model.preference.LocalePreference;

import mortar.dagger2support.DaggerService;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        LocalePreference localePreference = Esperandro.getPreferences(LocalePreference.class, newBase);
        // This is done in attachBaseContext, before super receives the context, so resources the
        // activity resolves later already use this locale.
        Locale locale = new Locale(localePreference.language(), localePreference.country());
        Context wrapped = MelroTiaContextWrapper.wrap(newBase, locale);
        super.attachBaseContext(wrapped);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        AppComponent component = (AppComponent) DaggerService.getDaggerComponent(context);
        component.launchWatcherService();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (MelroTia.isIdle) {
            MelroTia.isIdle = false;
        }
    }
}
