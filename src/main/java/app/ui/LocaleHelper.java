/*
 * Returns a locale string through an implementation that is chosen once, at class load, from the
 * device API level.
 */
package app.ui;

import android.os.Build;
import android.support.v4.text.ICUCompat;

import java.util.Locale;

public class LocaleHelper {
    private static LocaleImpl impl;

    static {
        // API 21 and up and API 14 to 20 both call ICUCompat.maximizeAndGetScript, so
        // toLanguageTag returns its result there; below API 14 it returns null, which callers must
        // handle.
        if (Build.VERSION.SDK_INT >= 21) {
            impl = new Api21LocaleImpl();
        } else if (Build.VERSION.SDK_INT >= 14) {
            impl = new Api14LocaleImpl();
        } else {
            impl = new BaseLocaleImpl();
        }
    }

    public static String toLanguageTag(Locale locale) {
        return impl.getLanguageTag(locale);
    }

    static class Api21LocaleImpl implements LocaleImpl {
        @Override
        public String getLanguageTag(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class Api14LocaleImpl implements LocaleImpl {
        @Override
        public String getLanguageTag(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class BaseLocaleImpl implements LocaleImpl {
        @Override
        public String getLanguageTag(Locale locale) {
            return null;
        }
    }

    interface LocaleImpl {
        String getLanguageTag(Locale locale);
    }
}
