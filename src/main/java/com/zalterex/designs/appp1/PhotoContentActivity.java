package com.zalterex.designs.appp1;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * A gallery's photo screen: shows the full photo at the "index_position" extra, filling the
 * screen, under the gallery's title.
 */
public abstract class PhotoContentActivity extends AppCompatActivity
{
    private final String assetFolder;
    private final int photoFilesResId;
    private final int titleResId;

    protected PhotoContentActivity(String assetFolder, int photoFilesResId, int titleResId)
    {
        this.assetFolder = assetFolder;
        this.photoFilesResId = photoFilesResId;
        this.titleResId = titleResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(titleResId);

        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photo);

        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = assetFolder + "/" + getResources().getStringArray(photoFilesResId)[position];
        // The same tag handshake as the grids: the task shows the photo while the tag names it.
        photo.setTag(assetPath);
        BitmapDrawable cached = ImageCache.getInstance(this).getDrawable(assetPath,
                new ImageLoadTask(photo, assetPath));
        if (cached != null)
        {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
    }
}
