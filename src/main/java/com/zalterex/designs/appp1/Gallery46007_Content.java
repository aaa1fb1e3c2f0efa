/*
 * Photo screen whose asset folder, photo-name array and title all carry the Gallery46007 prefix.
 */
package com.zalterex.designs.appp1;

public class Gallery46007_Content extends PhotoContentActivity
{
    public Gallery46007_Content()
    {
        super("Gallery46007/gallery_390847_385992_46007", R.array.Gallery46007_photo_files,
                R.string.Gallery46007_activity_title);
    }
}
