package com.elranex.uut200418;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityStarter {
    /**
     * Starts the activity that the intent names.
     *
     * @param activity Activity that starts it.
     * @param intent Intent of the activity to start.
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
