package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen resources in the device's current locale, even when the process started under
 * another one.
 */
public final class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(localized(base));
    }

    private static Context localized(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return base.createConfigurationContext(configuration);
    }
}
