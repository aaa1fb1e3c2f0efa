package com.zalterex.designs.appp1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and puts it in the ImageCache. The view shows it
 * only while its tag still names the asset path: a recycled view that waits for another image
 * keeps that one.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView view;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try (InputStream in = view.getContext().getAssets().open(assetPath))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return (bitmap == null) ? null : new BitmapDrawable(view.getResources(), bitmap);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable == null)
        {
            return;
        }

        ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
        if (assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
