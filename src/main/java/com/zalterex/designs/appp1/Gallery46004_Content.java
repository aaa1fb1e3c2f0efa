/*
 * Photo screen whose asset folder, photo-name array and title all carry the Gallery46004 prefix.
 */
package com.zalterex.designs.appp1;

public class Gallery46004_Content extends PhotoContentActivity
{
    public Gallery46004_Content()
    {
        super("Gallery46004/gallery_390847_385992_46004", R.array.Gallery46004_photo_files,
                R.string.Gallery46004_activity_title);
    }
}
