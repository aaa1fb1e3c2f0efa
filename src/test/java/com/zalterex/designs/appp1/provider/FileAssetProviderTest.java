/*
 * Checks that opening a content URI for an asset that does not exist makes the content resolver
 * throw FileNotFoundException.
 */
package com.zalterex.designs.appp1.provider;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    @Test(expected = FileNotFoundException.class)
    public void anAssetThatDoesNotExistIsNotFound() throws Exception
    {
        // The authority routes the request to the provider; the file sits in the thumbnails'
        // gallery directory but is absent.
        Uri missing = Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/"
                + "Gallery46003/gallery_390847_385992_46003/missing.jpg");
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
    }
}
