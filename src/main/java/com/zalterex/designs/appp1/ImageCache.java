package com.zalterex.designs.appp1;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset images, keyed by asset path and limited to an eighth of
 * the memory the app may use.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache()
    {
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        drawables = new LruCache<String, BitmapDrawable>(maxKilobytes)
        {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached image at the asset path, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task)
    {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null)
        {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable)
    {
        drawables.put(assetPath, drawable);
    }
}
