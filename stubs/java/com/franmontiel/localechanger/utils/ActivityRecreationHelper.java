/*
 * Stand-in for LocaleChanger's ActivityRecreationHelper (not served): recreates an activity so it
 * picks up the locale chosen through LocaleChanger.
 */
package com.franmontiel.localechanger.utils;

import android.app.Activity;
import android.content.Intent;

import com.franmontiel.localechanger.LocaleChanger;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityRecreationHelper {

    /** The chosen locale each living activity was shown with, noted at its first onResume. */
    private static final Map<Activity, Locale> shown = new WeakHashMap<>();

    /** Recreates the activity; with animate the new instance fades in instead. */
    public static void recreate(Activity activity, boolean animate) {
        shown.remove(activity);
        if (animate) {
            Intent intent = activity.getIntent();
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(intent);
        } else {
            activity.recreate();
        }
    }

    /** Recreates an activity when the locale was changed after it was first shown. */
    public static void onResume(Activity activity) {
        Locale chosen = LocaleChanger.getLocale();
        if (!shown.containsKey(activity)) {
            shown.put(activity, chosen);
            return;
        }
        Locale before = shown.get(activity);
        if (chosen != null && !chosen.equals(before)) recreate(activity, false);
    }
}
