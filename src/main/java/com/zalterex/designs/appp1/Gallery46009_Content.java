/*
 * Photo screen whose asset folder, photo-name array and title all carry the Gallery46009 prefix.
 */
package com.zalterex.designs.appp1;

public class Gallery46009_Content extends PhotoContentActivity
{
    public Gallery46009_Content()
    {
        super("Gallery46009/gallery_390847_385992_46009", R.array.Gallery46009_photo_files,
                R.string.Gallery46009_activity_title);
    }
}
