/*
 * Checks that a load whose view was recycled for another image before the task ran still caches
 * its image. The test expects the task to leave that view's drawable and tag alone.
 */
package com.zalterex.designs.appp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest
{
    @Test
    public void aViewRecycledForAnotherImageKeepsWaitingForThatOne() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        String path = "Gallery46003/gallery_390847_385992_46003/nail_1_thumb.jpg";
        String other = "Gallery46003/gallery_390847_385992_46003/nail_2_thumb.jpg";
        ImageView view = new ImageView(context);

        view.setTag(path);
        ImageLoadTask task = new ImageLoadTask(view, path);
        // The tag changes after the task is built but before it runs, as when a list reuses a row
        // for another image.
        view.setTag(other);
        task.execute();
        ImageLoads.finish();

        // The view is now waiting for the other image, so it must not show this one.
        assertNull(view.getDrawable());
        assertEquals(other, view.getTag());
        assertNotNull(ImageCache.getInstance(context).getDrawable(path, null));
    }
}
