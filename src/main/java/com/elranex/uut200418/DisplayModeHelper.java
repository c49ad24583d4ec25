package com.elranex.uut200418;

import android.content.Context;

/**
 * Gives the display mode of this build.
 */
public final class DisplayModeHelper {
    /**
     * @param context Context of the screen asking.
     * @return Display mode of this build.
     */
    public static int getDisplayMode(Context context) {
        return 0;
    }
}
