/*
 * Shows a grid of photo thumbnails read from the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. ThumbnailAdapter
 * turns file names from a string array into asset paths and gets each thumbnail from ImageCache,
 * passing a load task for images not yet cached. Setting a wallpaper first checks the storage
 * permission. It then either streams the asset straight into WallpaperManager, or copies it to the
 * public pictures folder, registers it with MediaStore and opens a "Set as" chooser, with a direct
 * set as the fallback. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only while wallpaperSetPending is set. The chosen position is kept in
 * selectedPosition while the permission request runs, so onRequestPermissionsResult can finish the
 * job.
 */
package com.zalterex.designs.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Also serves as the click listener that ThumbnailAdapter hands to every ThumbnailHolder, so taps
 * on thumbnails arrive in onItemClick.
 */
public class Gallery46003 extends AndromoActivity implements ItemClickListener
{
    /**
     * Computed once when the class loads. It controls both whether the wallpaper menu entry is
     * added and whether applyWallpaper and applyWallpaperWithPermission do anything.
     */
    private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
    /**
     * Nothing in this class changes it, so the share entry is always offered and a context menu is
     * always attached to each thumbnail.
     */
    private static boolean shareEnabled = true;
    /**
     * Static and shared by all instances; only isParentReachable uses it.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    // Theme id, looked up once in onCreate
    int themeId = -1;

    private int lastIndex = -1;

    /**
     * Holds no click logic of its own: it binds asset paths to image views and passes clicks to
     * the listener given to its constructor. Adapter positions are later used as indexes into a
     * different array, Gallery46003_photo_files, so the two arrays must list the photos in the
     * same order.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        /**
         * Each entry is a bare file name that onBindViewHolder appends to the gallery asset
         * folder.
         */
        int arrayResId = R.array.Gallery46003_photo_index_files;

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        Resources resources;
        String[] photoFiles;

        /**
         * Side length in pixels, applied as both width and height, so every thumbnail is square.
         */
        private int thumbSize;
        private ItemClickListener listener;

        /**
         * Each holder sends a tap to the listener and builds the context menu. The adapter
         * position goes into the menu item id, so onContextItemSelected knows which photo was
         * chosen.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener listener;


            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener)
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // With both features off, no context menu is registered at all, so a long press
                // does nothing rather than show an empty menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // LinearLayout params are used, which fits only if the thumbnail sits in a
                    // LinearLayout in index_grid_entry. Setting them here fixes the size once per
                    // holder instead of on every bind.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // May be RecyclerView.NO_POSITION (-1) if the holder is no longer bound. It is
                    // passed on unchanged, and onItemClick does not check it.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo)
            {
                // The item id carries the adapter position and the group id picks the action: 1
                // for wallpaper, 3 for share. onContextItemSelected decodes both, and group 2 is
                // never used.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled)
                {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The file list is read once here, so getItemCount stays fixed for the adapter's lifetime.
         */
        public ThumbnailAdapter(Context context, int thumbSize, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if ((holder != null) && (holder.thumbnail != null))
            {
                // Example: an entry "a.jpg" becomes
                // "Gallery46003/gallery_390847_385992_46003/a.jpg". getPhotoPath builds the same
                // prefix for the full-size array.
                String fullPath = "Gallery46003/gallery_390847_385992_46003/" +
                        photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, fullPath);
                // The tag is set to the requested path before the cache lookup. On a cache hit it
                // is cleared at once. On a miss it stays set and the task given to getDrawable is
                // left to fill the view.
                holder.thumbnail.setTag(fullPath);
                BitmapDrawable cachedImage = imageCache.getDrawable(fullPath, task);
                if (cachedImage != null)
                {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches item views itself; passing the
            // parent still lets the layout's own parameters apply.
            View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(itemView, thumbSize, listener);
        }
    }

    // Receiver to handle wallpaper changed broadcasts
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set just before a direct WallpaperManager call, cleared if that call fails, and cleared by
     * the receiver once the change broadcast arrives.
     */
    private boolean wallpaperSetPending = false;

    protected RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Both values are worked out in onCreate from the display size. The final thumbnailSize is
     * passed to the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Receiver for wallpaper change broadcasts
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change on the device. The pending
            // flag limits the toast to changes this screen started with a direct set. Wallpapers
            // applied through the "Set as" chooser never set the flag.
            if (wallpaperSetPending)
            {
                // Show toast about successful wallpaper change
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Reads the array on every call and returns "" for an empty entry. Callers test for that empty
     * value before touching assets. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position)
    {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery46003_photo_files);
        if (!"".equals(photoFiles[position]))
        {
            //  We have a valid non-empty entry
            photoPath = "Gallery46003/gallery_390847_385992_46003/" + photoFiles[position];
        }

        return photoPath;
    }

    /**
     * Takes one of two routes. The direct route needs API below 9 and
     * WallpaperSupport.useChooser() false. Every other case copies the image out and hands it to
     * another app with ACTION_ATTACH_DATA.
     */
    private void applyWallpaper(int position)
    {
        if (!wallpaperEnabled)
        {
            // Nothing to do here
            return;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.useChooser())
        {
            // Before API 9: set the wallpaper directly via WallpaperManager
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                try
                {
                    // Raised before setStream so a change broadcast that arrives during or right
                    // after the call already sees it.
                    wallpaperSetPending = true;
                    InputStream ins = getResources().getAssets().open(photoPath);
                    WallpaperManager manager = WallpaperManager.getInstance(Gallery46003.this);
                    manager.setStream(ins);
                    ins.close();

                    getActivityTitleForAnalytics();
                }
                catch (IOException e)
                {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            if (wallpaperEnabled)
            {
                String photoPath = getPhotoPath(position);
                if (photoPath != "")
                {
                    // Export the image to external storage and offer it through "Set as"
                    Uri fileUri = exportImage(position, wallpaperEnabled);
                    File photoFile = new File(fileUri.getPath());
                    Uri contentUri = null;
                    String photoFilePath = photoFile.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path. If one exists, its id is reused, e.g. id 42 gives
                    // EXTERNAL_CONTENT_URI/42. Otherwise a new row is inserted, but only if the
                    // file really exists.
                    Cursor cursor = this.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { photoFilePath }, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (photoFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoFilePath);
                        contentUri = this.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    // Only a failed chooser launch turns on the fallback. If no content Uri could
                    // be found or made, neither the chooser nor the fallback runs.
                    boolean useFallback = false;
                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // These grant flags let the app that takes the image read, and write, the
                        // MediaStore entry through the Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent intentChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as a separate task.
                        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity(intentChooser);
                        }
                        catch (android.content.ActivityNotFoundException ex)
                        {
                            // No activity can take the image -- try another approach below
                            useFallback = true;
                        }
                    }

                    if (useFallback)
                    {
                        // A fallback from WallpaperSupport is preferred. Only without one does the
                        // code repeat the direct stream-to-WallpaperManager set used on old API
                        // levels.
                        if (WallpaperSupport.hasFallback())
                        {
                            WallpaperSupport.showFallback(this);
                        }
                        else
                        {
                            try
                            {
                                // Set the wallpaper directly via WallpaperManager
                                if (photoPath != "")
                                {
                                    try
                                    {
                                        wallpaperSetPending = true;
                                        InputStream ins = getResources().getAssets().open(photoPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(Gallery46003.this);
                                        manager.setStream(ins);
                                        ins.close();

                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException e)
                            {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportImage(int position, boolean forWallpaper)
    {
        String photoPath = getPhotoPath(position);
        if (photoPath != "")
        {
            Uri fileUri = Uri.parse(photoPath);
            File file = null;
            if (fileUri != null)
            {
                String fileName = "image";
                String fileExt = ".jpg";
                String assetFileName = fileUri.getLastPathSegment();
                // Takes everything from the last dot on, so "a.b.jpg" gives ".jpg". The branches
                // below then choose the base name.
                fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));

                if (forWallpaper)
                {
                    // For wallpaper, the base name is always "wallpaper" plus the asset's
                    // extension. Example: "x.png" is exported as wallpaper.png, or as
                    // wallpaper1.png if that file already exists.
                    fileName = "wallpaper";
                    if ((assetFileName != null) && (!"".equals(assetFileName)))
                    {
                        fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                    else
                    {
                        fileExt = ".jpg";
                    }
                    fileName = "wallpaper";
                }
                else
                {
                    if ((assetFileName != null) && (!"".equals(assetFileName)))
                    {
                        fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                        fileName = assetFileName;
                    }
                    else
                    {
                        fileExt = ".jpg";
                    }

                }

                String generatedFilePath = null;
                File picturesDir = null;
                // From API 8 the public Pictures directory comes from the platform. Older devices
                // build the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Nail Designs");
                }
                else
                {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator +   "Nail Designs");
                }

                // The folder is created on first export. Later exports reuse it and rely on
                // uniqueFileUri to avoid overwriting.
                if (!picturesDir.exists())
                {
                    picturesDir.mkdirs();
                }

                String photoFilePath = picturesDir.getAbsolutePath();

                if (photoFilePath != null)
                {
                    generatedFilePath = uniqueFileUri(photoFilePath, fileName, fileExt);
                }

                Uri targetUri = null;
                if (generatedFilePath != null)
                {
                    fileUri = Uri.parse(generatedFilePath);
                    if (fileUri != null)
                    {
                        targetUri = fileUri;
                        file = new File(targetUri.getPath());
                    }
                }

                if (file != null)
                {
                    AssetFileDescriptor descriptor = null;

                    try
                    {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK. A compressed asset throws IOException here, which the catch below
                        // handles.
                        descriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(descriptor, file);

                        // The scan broadcast lets galleries and other media apps see the new file.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        // A failed copy removes the partly written file so no broken image is left
                        // in the pictures folder.
                        file.delete();
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    private static String uniqueFileUri(String directory, String filename, String extension)
    {
        String name = filename + extension;
        File file = new File(directory, name);

        // i is increased before it is used, so the first numbered try is suffix 1, never 0.
        for(int i = 0; file.exists(); file = new File(directory, name)) {
            name = filename + ++i + extension;
        }

        return "file://" + directory + File.separator + name;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. The return inside the loop still runs the
     * finally block, and closing the buffered output stream there flushes its last bytes. Without
     * the close, the end of the file could be lost.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while(true) {
                bytesRead = in.read(buffer);
                if(bytesRead == -1) {
                    return;
                }

                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
                throw closeEx;
            }
        }
    }

    /**
     * Starts the detail activity with the tapped position in the "index_position" extra.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail instance on the back stack instead of
     * stacking another one.
     */
    @Override
    public final void onItemClick(int position)
    {
        try
        {
            // Looking the class up by name means a missing detail screen just makes taps do
            // nothing, instead of failing when this class loads.
            final Class<?> detailClass = Class.forName("com.zalterex.designs.appp1.Gallery46003_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            IntentLauncher.launch(Gallery46003.this, intent);
        }
        catch (ClassNotFoundException e)
        {
            // Detail activity is missing; ignore the click
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery46003_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Marks this as the index screen; Gallery46003_Content, opened from onItemClick, is the detail
     * screen.
     */
    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // themeHelper is static, so this.themeHelper reaches the one shared instance.
        return this.themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position stored in onCreateContextMenu, not a menu resource
        // id.
        int position = item.getItemId();
        // NO_POSITION means there is no photo to act on.
        if (position == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }
        else
        {
            // check for selected option
            switch (item.getGroupId())
            {
                case 1:  // Set as Wallpaper
                {
                    applyWallpaperWithPermission(position);
                    return true;
                }

                case 2:  // Group 2 is never added to the menu
                {
                    break;
                }

                case 3:  // Share Photo
                {
                    // Sharing writes nothing to external storage, so unlike wallpaper it needs no
                    // permission check. The stream points at a content Uri built from the provider
                    // authority and the asset path.
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "")
                            {
                                // This creates intent with the URI pointing to image stored in the
                                //    application assets
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                            return true;
                        }
                    }

                    // Falling out of the switch returns true, so the menu event counts as handled
                    // even when no share intent was started.
                    break;
                }

                default:
                {
                    return super.onContextItemSelected(item);
                }
            }

            return true;
        }
    }

    /**
     * Remembers which photo to use while the permission dialog is open; onRequestPermissionsResult
     * reads it back.
     */
    private int selectedPosition;
    int permissionRequestCode;
    private void applyWallpaperWithPermission(int position)
    {
        if (wallpaperEnabled)
        {
            selectedPosition = position;
            // Must match the case 2 label in onRequestPermissionsResult, or the grant would go to
            // the superclass and the wallpaper would never be applied.
            permissionRequestCode = 2;

            // Exporting the image needs write access to external storage
            int permissionStatus = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // When already granted, the wallpaper is applied right away and no permission callback
            // follows.
            if (permissionStatus == PackageManager.PERMISSION_GRANTED)
            {
                // Everything is granted - can proceed with applying the wallpaper
                applyWallpaper(position);
            }
            else
            {
                // True after an earlier denial. The app then explains the request in a dialog, and
                // only the OK button actually requests the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    String message =
                            getString(R.string.file_save_permission_request);

                    // Explain the request first; the positive button asks for the permission
                    DialogInterface.OnClickListener listener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                        {
                                            // Request permission -- will succeed on user's
                                            // confirmation
                                            ActivityCompat.requestPermissions(Gallery46003.this,
                                                    new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    },
                                                    permissionRequestCode);
                                            break;
                                        }
                                        case DialogInterface.BUTTON_NEGATIVE:
                                        {
                                            break;
                                        }
                                    }
                                }
                            };

                    // Create confirmation dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, listener);
                    builder.setNegativeButton(android.R.string.cancel, listener);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            permissionRequestCode);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register wallpaper receiver
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else in onCreate and removed in onDestroy, so the receiver
        // lives exactly as long as the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means not yet loaded; the saved theme is read only once per instance.
        if (themeId == -1)
        {
            themeId = AppPrefs.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery46003_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Dynamically determine the thumbnail size from the screen size
            final WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Starts with a third of the shorter screen side, then adds a column if the width does
            // not divide evenly, and shrinks tiles to fill the width. Example: 1000x1800 gives
            // min(333,600)=333; 1000/333=3 but 1000/333.0≈3.003, so 4 columns; size becomes
            // 1000/4=250. At 1080x1920 the division is exact: 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3,
                display.getHeight() / 3);

            //  See how many columns we'll have at new thumb size
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / thumbnailSize)
                columnCount += 1;

            //  Adjust to fill the screen horizontally
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1 in this class, so the grid branch is the one that runs and
            // uses the computed column count.
            switch(layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(this.layoutManager);

            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid, since it assumes the column
                // layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(
                        this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is loaded once at creation and again whenever the base class calls
        // onDelayedAdLoad.
        AdLoader.load(Gallery46003.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.load(Gallery46003.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        // The receiver is unregistered here, after the superclass teardown, balancing the
        // registration in onCreate.
        super.onDestroy();

        // Unregister wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // A denial or a cancelled request (empty arrays) does nothing and gives no message; the
        // user has to long-press again.
        switch (requestCode) {
            // Request code 2 is the one applyWallpaperWithPermission uses for the storage
            // permission; the position comes from selectedPosition.
            case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // now permission has been granted -- do export and wallpaper apply
                applyWallpaper(selectedPosition);

            }
            return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The recycler view that onCreate looks up by id must come from this layout. If it is
        // missing, onCreate skips the whole grid setup.
        setContentView(R.layout.photo_index_main);
    }
}
