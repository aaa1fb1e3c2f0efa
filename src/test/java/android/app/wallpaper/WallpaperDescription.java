package android.app.wallpaper;

/**
 * Stand-in for Android 16's class, which Robolectric 4.18.1's ShadowWallpaperManager names in its
 * methods: on SDK 35, whose android-all lacks it, WallpaperManager can't load without it.
 */
public final class WallpaperDescription
{
}
