package jp.solveren.melrotia;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * A context whose resources use the language chosen in the app's settings instead of the
 * system's.
 */
public class MelroTiaContextWrapper extends ContextWrapper {

    public MelroTiaContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return new MelroTiaContextWrapper(context.createConfigurationContext(configuration));
    }
}
