/*
 * Stand-in for the ad service, which this project does not rebuild: no ad is shown and the ad
 * layout is hidden.
 */
package com.elranex.uut200418;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Sets up the ad layout of a screen.
 */
public final class AdHelper {
    /**
     * Hides the ad layout, since no ad is shown.
     *
     * @param activity Activity that holds the layout.
     * @param adLayout Ad layout, or <code>null</code> if the screen has none.
     */
    public static void setupAdLayout(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
