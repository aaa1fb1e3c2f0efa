/*
 * Reads the theme id kept in the default shared preferences; when the setting is absent it reads
 * as 0.
 */
package com.zalterex.designs.appp1;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings kept in the default SharedPreferences.
 */
public final class AppPrefs
{
    private static final String THEME_ID = "theme_id";

    private AppPrefs()
    {
    }

    public static int getThemeId(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_ID, 0);
    }
}
