/*
 * Stand-in for the LocaleChanger library (not served): keeps the chosen app locale and applies it
 * to every activity's base context. It needs no Application class: the base contexts it sees give
 * it the application, where the choice is kept (prefs file "locale_changer").
 */
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleChanger {

    private static final String PREFS = "locale_changer";
    private static Context appContext;
    private static Locale locale;

    private static void init(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application is a new process (under Robolectric, each test's): its choice is in its own prefs.
        if (app == appContext) return;
        appContext = app;
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String tag = sp.getString("locale", null);
        locale = tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static void simpan() {
        if (appContext == null || locale == null) return;
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("locale", locale.toLanguageTag()).apply();
    }

    /** The chosen locale, or null while none has been chosen. */
    public static Locale getLocale() {
        return locale;
    }

    /** Chooses the app locale; activities created from now on use it. */
    public static void setLocale(Locale newLocale) {
        if (newLocale == null) return;
        locale = newLocale;
        Locale.setDefault(newLocale);
        simpan();
    }

    /** Returns a context whose resources follow the chosen locale (the base itself when none). */
    public static Context configureBaseContext(Context base) {
        init(base);
        if (locale == null) return base;
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /** Puts the chosen locale back as the default after the system changed the configuration. */
    public static void onConfigurationChanged() {
        if (locale != null) Locale.setDefault(locale);
    }
}
