/*
 * Lets other apps read the app's assets. The path of a content URI becomes an asset path, and the
 * MIME type is guessed from that path's file extension. The provider only reads: query, insert,
 * delete and update change nothing and return null or 0.
 */
package com.zalterex.designs.appp1.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets to other apps: content://&lt;authority&gt;/&lt;asset path&gt; opens
 * that asset. The gallery screens share their photos through it.
 */
public class FileAssetProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        try
        {
            // openFd returns a descriptor into the package file, which AssetManager can only do
            // for an asset stored uncompressed. Any IOException from the open reaches the caller
            // as a FileNotFoundException.
            return getContext().getAssets().openFd(assetPath(uri));
        }
        catch (IOException e)
        {
            // initCause returns Throwable, hence the cast; the original IOException stays attached
            // as the cause.
            throw (FileNotFoundException) new FileNotFoundException(uri.toString()).initCause(e);
        }
    }

    @Override
    public String getType(Uri uri)
    {
        // For example, a path ending in .jpg gives image/jpeg, while an extension the table
        // doesn't know gives null.
        return URLConnection.guessContentTypeFromName(assetPath(uri));
    }

    private static String assetPath(Uri uri)
    {
        // The path starts with a slash; the asset path is what follows it.
        return uri.getPath().substring(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
