package com.zalterex.designs.appp1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the ImageLoadTasks started so far, without sleeping: they run one after another on
 * AsyncTask's serial executor, so a marker queued behind them runs once they have decoded, and
 * idling the main looper then delivers their results.
 */
final class ImageLoads
{
    private ImageLoads()
    {
    }

    static void finish() throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
