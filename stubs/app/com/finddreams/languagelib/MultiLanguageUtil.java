/*
 * Stand-in for the MultiLanguages library (com.finddreams.languagelib), which no registry serves:
 * the members the app calls, written from its callers. It keeps the chosen language id in the
 * preferences and applies its locale to the application's resources.
 */
package com.finddreams.languagelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class MultiLanguageUtil {

    private static MultiLanguageUtil instance;

    private final Context context;

    private MultiLanguageUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        instance = new MultiLanguageUtil(context);
    }

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MultiLanguageUtil.init(Context) was not called");
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("MultiLanguage", Context.MODE_PRIVATE);
    }

    /** The chosen language id; 0 follows the system. */
    public int getLanguageType() {
        return preferences().getInt("languageType", 0);
    }

    /** Keeps the id and applies its locale. */
    public void updateLanguage(int languageType) {
        preferences().edit().putInt("languageType", languageType).commit();
        Locale locale = getLocale(languageType);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The language tag of the chosen language, e.g. "zh-CN". */
    public String getLanguageName(Context context) {
        return getLocale(getLanguageType()).toLanguageTag();
    }

    private static Locale getLocale(int languageType) {
        switch (languageType) {
            case 0: return Resources.getSystem().getConfiguration().getLocales().get(0);
            case 2: return Locale.SIMPLIFIED_CHINESE;
            case 14: return Locale.TRADITIONAL_CHINESE;
            case 4: return Locale.FRENCH;
            case 7: return new Locale("es");
            case 8: return new Locale("pt");
            case 9: return new Locale("pl");
            case 16: return new Locale("cs");
            case 17: return new Locale("da");
            case 18: return new Locale("nl");
            case 22: return new Locale("fi");
            case 23: return Locale.GERMAN;
            case 26: return Locale.ITALIAN;
            case 36: return new Locale("tr");
            case 40: return new Locale("iw");
            default: return Locale.ENGLISH;
        }
    }
}
