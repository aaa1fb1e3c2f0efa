package com.zalterex.designs.appp1;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's settings for setting a photo as the wallpaper.
 */
public final class WallpaperSupport
{
    // Use the "Set as" chooser below API 9 too, instead of setting the asset directly.
    private static final boolean USE_CHOOSER = false;
    // Open the system's wallpaper picker when no app takes the chooser, instead of setting the
    // asset directly.
    private static final boolean HAS_FALLBACK = false;

    private WallpaperSupport()
    {
    }

    public static boolean useChooser()
    {
        return USE_CHOOSER;
    }

    public static boolean hasFallback()
    {
        return HAS_FALLBACK;
    }

    public static void showFallback(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
