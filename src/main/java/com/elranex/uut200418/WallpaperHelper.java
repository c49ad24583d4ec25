package com.elranex.uut200418;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper settings of this build.
 */
public final class WallpaperHelper {
    /**
     * @return <code>true</code> if the "Set as" chooser is used to set the wallpaper.
     */
    public static boolean isChooserPreferred() {
        return true;
    }

    /**
     * @return <code>true</code> if the system's wallpaper picker is opened when no app takes the chooser.
     */
    public static boolean isFallbackAvailable() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     *
     * @param activity Activity that opens it.
     */
    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
