package com.zalterex.designs.appp1;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader. This build has no ad network: it shows no ad and
 * leaves the ad layout empty.
 */
public final class AdLoader
{
    private AdLoader()
    {
    }

    public static void load(Activity activity, LinearLayout adLayout)
    {
        // No ad network: nothing is loaded into the layout.
    }
}
