/*
 * Shows the app's bundled photo assets as a grid of square thumbnails, opens a detail screen on
 * tap, and offers "set as wallpaper" and "share" from a long-press context menu. The adapter and
 * its view holder report taps back to the activity by adapter position, and encode the chosen
 * action and that position in the context menu item. Setting a wallpaper first requires external
 * storage write permission; selectedPosition carries the chosen photo across the asynchronous
 * permission request. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast only while wallpaperPending is set by a direct WallpaperManager write.
 */
package com.zalterex.designs.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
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

public class Gallery46011 extends AndromoActivity implements ItemClickListener {
    /**
     * Both action flags are static so the static nested view holder can read them when it decides
     * whether to offer a context menu and which entries to add.
     */
    private static final boolean canShare = true;
    /**
     * Evaluated once, when the class loads, from the device check; it then controls the wallpaper
     * menu entry and every wallpaper code path.
     */
    private static final boolean canSetWallpaper = ! DeviceChecks.isWallpaperBlocked();
    final private static ThemeHelper parentHelper = new ThemeHelper();

    GalleryAdapter adapter;
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write and cleared on failure or by the
     * receiver; only while it is true does a WALLPAPER_CHANGED broadcast produce the success
     * toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both values are filled in by onCreate from the display size and are then fixed for the
     * adapter's lifetime.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the request code used by the rationale dialog; it is set to 2 to match the case
     * handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    private Uri copyPhotoToGallery(int index, boolean isWallpaper) {
        String photoPath = getPhotoPath(index);
        Uri galleryUri = null;
        if (photoPath != "") {
            Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                File targetFile = null;
                String fileName = fileUri.getLastPathSegment();
                // Keeps the dot, so "rose.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies always use the base name "wallpaper" with the source extension,
                // so repeated saves become wallpaper.png, wallpaper1.png, and so on through
                // uniqueFilePath.
                if (isWallpaper) {
                    if (fileName != null && ! "".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File saveDir;
                // Both branches end in the same "Nail Designs" subfolder of the shared pictures
                // directory; the older branch builds the path by hand because the public-directory
                // call is not available there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nail Designs");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nail Designs");
                }
                if (! saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String filePath = saveDir.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileName, fileExtension);
                }
                if (filePath != null) {
                    galleryUri = Uri.parse(filePath);
                    if (galleryUri != null) {
                        targetFile = new File(galleryUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // Any IOException from opening the asset or from copying it lands in the
                        // catch below, which removes the partly written target.
                        AssetFileDescriptor sourceFd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(sourceFd, targetFile);
                        // The scan broadcast asks the media scanner to index the new file, so
                        // gallery apps and the media store query in setAsWallpaper can find it.
                        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, galleryUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }
        return galleryUri;
    }

    // Appends a counter to the name until no file with that name exists in the folder
    private static String uniqueFilePath(String folderPath, String template, String ext) {
        // The counter is pre-incremented, so the first suffix tried is 1: for "wallpaper" and
        // ".jpg" the names tried are wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg until one is
        // free.
        int i = 0;
        String name = template + ext;
        File file = new File(folderPath, name);
        while(file.exists()) {
            name = template + (++i) + ext;
            file = new File(folderPath, name);
        }
        return "file://" + folderPath + File.separator + name;
    }

    /**
     * Streams the asset into the destination in 8 KB chunks. Exceptions are printed and rethrown
     * so the caller can delete the target; closing the buffered output stream in the finally block
     * also flushes its last bytes to disk.
     */
    private static void copyAssetToFile(AssetFileDescriptor aFileDescriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(aFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // read returns -1 at end of stream; only the count actually read is written, because
            // the last chunk is usually shorter than the buffer.
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an index to an asset path through the photo_files array. An empty entry yields "",
     * which callers treat as "no photo". The index comes from adapter positions over the
     * photo_index_files array, so the two arrays must stay in the same order and length; an index
     * outside this array throws.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoFiles;

        Resources r = getResources();
        photoFiles = r.getStringArray(R.array.Gallery46011_photo_files);
        if (!"".equals(photoFiles[index])) {
            photoPath = "Gallery46011/gallery_390847_385992_46011/" + photoFiles[index];
        }

        return photoPath;
    }

    /**
     * Tries one of two routes. On builds before Gingerbread, when the chooser is not required, it
     * streams the asset straight into WallpaperManager. Otherwise it copies the photo to the
     * pictures folder, finds or creates its media store row, and offers an ATTACH_DATA chooser.
     * When no activity can handle that chooser it shows the fallback screen, or else writes the
     * wallpaper directly.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (! WallpaperSupport.useChooser())) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast triggered by the write already sees it as true.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // canSetWallpaper is true on this path, so the copy is saved under the
                    // "wallpaper" base name.
                    final Uri uri = copyPhotoToGallery(index, canSetWallpaper);
                    // Look up the saved file in the media store, or register it there
                    File file = new File(uri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing media store row whose DATA column equals the copied
                    // file's path. On a match, the row id is appended to the images content URI
                    // (id 57 gives .../images/media/57). If there is no match but the file exists,
                    // a new row holding only that path is inserted instead.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { absolutePath }, null);
                    Uri mediaUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (mediaUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(mediaUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app is picked read and write the media
                        // store URI without holding storage permission itself.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // This is reached only when no activity can handle the chooser intent;
                            // the direct WallpaperManager write below repeats the pre-Gingerbread
                            // route.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            stream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (java.lang.NullPointerException e) {
                                    // ignored
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46011_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Registers the wallpaper receiver before anything else, so it is registered for the whole
     * period until onDestroy unregisters it. It then reads the theme once, sizes the thumbnails,
     * builds the layout manager and adapter, and loads the ad.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means the theme id has not been read from preferences yet.
        if (themeId == -1) {
            themeId = AppPrefs.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery46011_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Example at 1080x1920: min(360, 640) = 360, 1080/360 = 3 columns, and the thumbnail
            // stays 360. At 1000x700: min(333, 233) = 233, and 1000/233 = 4 is below 4.29, so the
            // count rounds up to 5 and the thumbnail becomes 1000/5 = 200, so the columns fill the
            // width exactly.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount = columnCount + 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1, so the grid branch runs; the other branches give a
            // single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid, where neighbouring thumbnails would
                // otherwise touch.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adContainer);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position and the group id is the action, as set in
        // onCreateContextMenu. NO_POSITION means the holder had no adapter position, so no photo
        // can be picked.
        final int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // The view holder adds only groups 1 and 3; group 2 has no menu entry and would fall
        // through to the final return.
        switch(item.getGroupId()) {
            case 1: // set as wallpaper
                if (canSetWallpaper) {
                    // The position is saved in a field because, when the permission is missing,
                    // the wallpaper is set later from onRequestPermissionsResult, not here.
                    permissionRequestCode = 2;
                    selectedPosition = index;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog's positive button starts the permission request;
                        // the negative button does nothing, so the wallpaper action is dropped.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationaleString = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    switch(which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery46011.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleString).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick);
                            builder.create().show();
                        } else {
                            // The literal 2 is the same code that onRequestPermissionsResult
                            // matches.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                }
                // The click is consumed whether the wallpaper was set now, deferred to the
                // permission callback, or abandoned.
                return true;
            case 2: // open
                break;
            case 3: // share
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(index);
                        if (photoPath != "") {
                            // The share target reads the asset through the app's FileAssetProvider
                            // by its asset path, so no copy is made. The MIME type is always
                            // image/jpeg, whatever the file's extension.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad again into the same container that onCreate filled.
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Written by onContextItemSelected and read by onRequestPermissionsResult after the system
     * permission dialog returns.
     */
    private int selectedPosition;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only code 2 is handled, and it returns without calling super. An empty result array (a
        // cancelled request) or a denial leaves the wallpaper unset with no message.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onItemClick(final int index) {
        try {
            // The detail activity is looked up by name at run time; if the class is absent, the
            // tap does nothing. The adapter position is passed through unchanged as
            // "index_position".
            Class<?> cls = Class.forName("com.zalterex.designs.appp1.Gallery46011_Content");
            Intent showDetail = new Intent(this, cls);
            showDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showDetail.putExtra("index_position", index);
            IntentLauncher.launch(this, showDetail);
        } catch (ClassNotFoundException e) {
            // no detail activity available
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Lists one item per entry of photo_index_files and binds each to an ImageCache lookup of the
     * same asset folder that getPhotoPath uses. Clicks and context menu requests are handled by
     * the view holders and forwarded to the listener passed in, which here is the activity.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        Resources resources;
        String[] photoFiles;
        int photoFilesId = R.array.Gallery46011_photo_index_files;

        public GalleryAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesId);
            this.thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder viewHolder, final int position) {
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    String photoPath = "Gallery46011/gallery_390847_385992_46011/" + photoFiles[position];
                    final ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                    // The view carries the requested path as its tag until an image is applied. On
                    // a cache hit the drawable is shown at once and the tag is cleared; on a miss,
                    // loading is left to the task handed to getDrawable.
                    viewHolder.thumbnail.setTag(photoPath);
                    final BitmapDrawable cachedDrawable = imageLoader.getDrawable(photoPath, task);
                    if (cachedDrawable != null) {
                        viewHolder.thumbnail.setImageDrawable(cachedDrawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the same square size and listener, so all thumbnails are equal
            // and all clicks reach one handler.
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);

        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when there is at least one action to offer.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of thumbnailSize pixels on each side, so the grid columns
                    // exactly fill the screen width computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(final View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    // getAdapterPosition can return NO_POSITION if the holder is no longer bound;
                    // that value is passed to the listener as is.
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The group id encodes the action (1 wallpaper, 3 share) and the item id carries
                // the position; onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperPending flag; the
     * toast appears once per pending write and the flag is then reset.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
