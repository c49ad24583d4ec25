/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names in its
 * signatures but android-all 15 lacks. Without it WallpaperManager cannot load at SDK 35; at that
 * SDK nothing creates or calls it, so it is empty. Tests only.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
