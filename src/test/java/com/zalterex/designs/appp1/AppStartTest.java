/*
 * Finds the launcher activity the way a home screen does, by resolving a MAIN/LAUNCHER intent for
 * this package. It then builds that activity and walks its list. The row count, each row's title
 * and the class each tap starts are checked against the six gallery names in order.
 */
package com.zalterex.designs.appp1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: launches the manifest's launcher activity, as a device's home
 * screen does, and opens each gallery from its list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    private static final String[] GALLERIES = {
            "Gallery46003", "Gallery46004", "Gallery46007", "Gallery46009", "Gallery46010", "Gallery46011"
    };

    @Test
    public void launcherListsTheGalleriesByTitleAndOpensTheChosenOne() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity reads the manifest, so the test follows whichever activity is declared
        // as the launcher.
        ResolveInfo launcherInfo = context.getPackageManager().resolveActivity(main, 0);
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launcherInfo.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        // The launcher sets a bare ListView as its content, so the list is the first child of the
        // content frame.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(GALLERIES.length, list.getCount());
        for (int i = 0; i < GALLERIES.length; i++)
        {
            int title = context.getResources().getIdentifier(GALLERIES[i] + "_activity_title", "string",
                    context.getPackageName());
            assertEquals(context.getString(title), list.getItemAtPosition(i));

            // performItemClick calls the item click listener with this position;
            // getNextStartedActivity then pops the intent it started.
            list.performItemClick(null, i, i);
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals("com.zalterex.designs.appp1." + GALLERIES[i], opened.getComponent().getClassName());
        }
    }
}
