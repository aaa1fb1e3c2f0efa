/*
 * Photo screen whose asset folder, photo-name array and title all carry the Gallery46010 prefix.
 */
package com.zalterex.designs.appp1;

public class Gallery46010_Content extends PhotoContentActivity
{
    public Gallery46010_Content()
    {
        super("Gallery46010/gallery_390847_385992_46010", R.array.Gallery46010_photo_files,
                R.string.Gallery46010_activity_title);
    }
}
