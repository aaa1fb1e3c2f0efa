package com.zalterex.designs.appp1;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the app opens from its own screens.
 */
public final class IntentLauncher
{
    private IntentLauncher()
    {
    }

    public static void launch(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
