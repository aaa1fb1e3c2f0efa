package com.zalterex.designs.appp1;

import android.os.Build;

/**
 * Checks of the device the app runs on.
 */
public final class DeviceChecks
{
    private DeviceChecks()
    {
    }

    /**
     * True on Amazon's Fire devices, which don't let apps set the wallpaper.
     */
    public static boolean isWallpaperBlocked()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
