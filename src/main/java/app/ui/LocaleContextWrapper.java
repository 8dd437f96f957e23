/*
 * Wraps a context so that getResources returns resources built from a copy of the base
 * configuration whose locale is set to Locale.getDefault(). All other calls reach the base context
 * through ContextWrapper.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives a screen resources in the device's current locale, even when the process started under
 * another one. Everything else is the wrapped context's.
 */
public final class LocaleContextWrapper extends ContextWrapper {
    private Resources resources;

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        // Built on the first call and then cached, so the default locale is read only once. A
        // locale change made later is not picked up by this wrapper.
        if (resources == null) {
            // Copied so that the base resources' configuration is not changed in place.
            Configuration configuration = new Configuration(super.getResources().getConfiguration());
            configuration.setLocale(Locale.getDefault());
            resources = createConfigurationContext(configuration).getResources();
        }
        return resources;
    }
}
