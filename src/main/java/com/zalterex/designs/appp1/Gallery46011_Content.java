/*
 * Photo screen whose asset folder, photo-name array and title all carry the Gallery46011 prefix.
 */
package com.zalterex.designs.appp1;

public class Gallery46011_Content extends PhotoContentActivity
{
    public Gallery46011_Content()
    {
        super("Gallery46011/gallery_390847_385992_46011", R.array.Gallery46011_photo_files,
                R.string.Gallery46011_activity_title);
    }
}
