/*
 * Photo screen whose asset folder, photo-name array and title all carry the Gallery46003 prefix.
 */
package com.zalterex.designs.appp1;

public class Gallery46003_Content extends PhotoContentActivity
{
    public Gallery46003_Content()
    {
        super("Gallery46003/gallery_390847_385992_46003", R.array.Gallery46003_photo_files,
                R.string.Gallery46003_activity_title);
    }
}
