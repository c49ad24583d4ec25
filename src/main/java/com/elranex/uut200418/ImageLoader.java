package com.elranex.uut200418;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads the app's images, keeping the decoded ones in a memory cache keyed by asset path.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    /**
     * Decoded images, sized in kilobytes; the cache takes an eighth of the available memory.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    /**
     * @param context Any context of the app.
     * @return The app's image loader.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    /**
     * Returns the cached image, or else starts the task that loads it.
     *
     * @param path Asset path of the image.
     * @param task Task that loads the image into its view.
     * @return The cached image, or <code>null</code> if the task was started.
     */
    public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);

        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return drawable;
    }

    /**
     * Stores a decoded image.
     *
     * @param path Asset path of the image.
     * @param drawable Decoded image.
     */
    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
