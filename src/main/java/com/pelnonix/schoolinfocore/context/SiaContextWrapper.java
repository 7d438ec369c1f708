package com.pelnonix.schoolinfocore.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.Locale;

/**
 * Gives an activity a context whose resources use the language the user picked in the app
 * (a Google Translate code such as "es" or "zh-CN"); without one, the device's language stays.
 */
public class SiaContextWrapper extends ContextWrapper {

    public SiaContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String languageCode) {
        // A whitespace-only code counts as none. The context is still wrapped, but with its
        // configuration unchanged.
        if (StringUtils.isNullOrWhiteSpace(languageCode)) {
            return new SiaContextWrapper(context);
        }

        Locale locale = toLocale(languageCode);
        // This changes the process-wide default locale, not just this context, so other
        // locale-dependent formatting in the app follows it.
        Locale.setDefault(locale);

        // A copy, so the base context's configuration is left as it is.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return new SiaContextWrapper(context.createConfigurationContext(configuration));
    }

    static Locale toLocale(String languageCode) {
        // Splits on "-" or "_": "zh-CN" and "zh_CN" both give Locale("zh", "CN"). Any part after
        // the second is ignored.
        String[] parts = languageCode.trim().split("[-_]");
        if (parts.length > 1) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }
}
