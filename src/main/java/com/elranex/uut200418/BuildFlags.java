package com.elranex.uut200418;

/**
 * Feature flags of this build.
 */
public final class BuildFlags {
    /**
     * @return <code>true</code> if setting wallpapers is disabled in this build.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
