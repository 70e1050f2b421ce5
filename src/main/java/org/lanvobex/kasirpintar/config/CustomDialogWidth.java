package org.lanvobex.kasirpintar.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Width for custom dialogs: nine tenths of the screen width, at most 480dp.
 */
public class CustomDialogWidth {

    public int getWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.9f);
        int max = (int) (480 * metrics.density);
        return Math.min(width, max);
    }
}
