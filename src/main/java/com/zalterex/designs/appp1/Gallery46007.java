/*
 * Shows the photos bundled as app assets in a grid, and each thumbnail's long-press menu can set
 * that photo as wallpaper or share it. onCreate sizes square thumbnails from the display and
 * builds a GalleryAdapter. Its PhotoViewHolder sends taps to onItemClick, which opens a detail
 * screen, and adds menu entries whose group id picks the action in onContextItemSelected. Setting
 * wallpaper needs write-storage permission, so the chosen position waits in pendingPosition until
 * onRequestPermissionsResult resumes applyWallpaper. The registered WallpaperChangeReceiver then
 * reports success while wallpaperPending is set.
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

/**
 * Implements ItemClickListener so that the adapter's view holders can report taps back to
 * onItemClick with the adapter position.
 */
public class Gallery46007 extends AndromoActivity implements ItemClickListener {

    /**
     * These flags are static, so every instance and every PhotoViewHolder sees the same values.
     * canShare is always true, and canSetWallpaper is false whenever DeviceChecks.isWallpaperBlocked()
     * returned true when the class loaded.
     */
    private static boolean canSetWallpaper;
    private static boolean canShare;
    /**
     * Shared helper that isParentReachable asks, with the "material" key, whether the parent
     * screen can be reached.
     */
    private static AndromoActivity.ThemeHelper featureChecker;
    /**
     * A value of -1 means no theme has been chosen yet, and onCreate then loads one from AppPrefs.
     */
    int themeId = -1;
    /**
     * A value of 1 gives a grid with spacing decoration in onCreate, and 0 or any other value
     * gives a vertical list. The constructor sets 1.
     */
    private int layoutMode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int pendingIndex = -1;
    /**
     * Adapter position of the photo picked for wallpaper. It is kept while the permission request
     * is pending so that onRequestPermissionsResult can apply the same photo.
     */
    private int pendingPosition;
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver. It decides whether a WALLPAPER_CHANGED broadcast shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy, so those
     * two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Both values stay zero until onCreate derives them from the display size.
     */
    private int thumbnailSize;
    private int columnCount;
    GalleryAdapter adapter;
    /**
     * Holds 2 when a wallpaper permission request is made, matching the case handled in
     * onRequestPermissionsResult. The rationale dialog's button reads it.
     */
    int permissionRequestCode;

    static {
        canShare = true;
        canSetWallpaper = !DeviceChecks.isWallpaperBlocked();
        featureChecker = new AndromoActivity.ThemeHelper();
    }

    /**
     * The sizes start at zero because the display is only measured in onCreate.
     */
    public Gallery46007() {
        wallpaperReceiver = new WallpaperChangeReceiver();
        thumbnailSize = 0;
        columnCount = 0;
        layoutMode = 1;
    }

    private Uri copyPhotoToGallery(final int position, final boolean asWallpaper) {
        final String photoPath = this.getPhotoPath(position);
        Uri fileUri = null;
        File file = null;
        if (photoPath != "") {
            final Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                final String lastPathSegment = assetUri.getLastPathSegment();
                final String assetExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String fileName;
                String extension;
                if (asWallpaper) {
                    fileName = "wallpaper";
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    }
                    else {
                        extension = ".jpg";
                    }
                }
                else {
                    fileName = "image";
                    extension = ".jpg";
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        fileName = lastPathSegment;
                        extension = assetExtension;
                    }
                }
                File parent;
                // Both branches end in the same "Nail Designs" folder under the device's public
                // Pictures directory. Only FROYO and later have the
                // getExternalStoragePublicDirectory call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nail Designs");
                }
                else {
                    parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nail Designs");
                }
                if (!parent.exists()) {
                    // Creates any missing parent folders too. The result is not checked, so a
                    // failure surfaces later when the copy opens the output file.
                    parent.mkdirs();
                }
                String filePath = parent.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUrl(filePath, fileName, extension);
                }
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException, and the catch below deletes
                        // the target file.
                        copyStream(this.getResources().getAssets().openFd(photoPath), file);
                        // The media scan runs asynchronously, so applyWallpaper may query the
                        // MediaStore before the row exists. That is why it can insert one itself.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
                // A failed copy reaches this line too, so the caller gets the planned Uri even
                // though the file was deleted.
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Copies the asset into the file in 8 KB chunks until read returns -1. Closing the
     * BufferedOutputStream in the finally block flushes the last partial buffer, so the file is
     * only complete once close has run. Any IOException is printed and rethrown to the caller.
     */
    private static void copyStream(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
                throw ex3;
            }
        }
    }

    /**
     * Sets the image at this position as wallpaper. It first copies the image to shared storage and
     * hands it to the system "Set as" chooser. If no activity can handle that, it falls back to
     * WallpaperManager.
     */
    private void applyWallpaper(final int position) {
        if (Gallery46007.canSetWallpaper) {
            // The chooser path is taken on GINGERBREAD and later, or whenever
            // WallpaperSupport.useChooser() says so. Older devices drop to the direct asset stream
            // below.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) && Gallery46007.canSetWallpaper) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    // canSetWallpaper is true on this path, so the copy is named for wallpaper.
                    // The first copy is wallpaper.jpg for a .jpg asset, and the next is
                    // wallpaper1.jpg once that name exists.
                    final Uri photoUri = this.copyPhotoToGallery(position, Gallery46007.canSetWallpaper);
                    final File file = new File(photoUri.getPath());
                    final String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's path, so an already indexed image keeps its content Uri.
                    final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
                    Uri uri;
                    if (cursor != null && cursor.moveToFirst()) {
                        // Builds the content Uri by appending the row's _ID to the external images
                        // Uri.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    }
                    else if (file.exists()) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    else {
                        // With no MediaStore Uri the method ends without opening the chooser or
                        // showing any message.
                        uri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException ex) {
                            // WallpaperSupport's fallback takes over first, and only without one
                            // is the asset streamed to WallpaperManager directly.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.showFallback(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    // The flag is set before setStream because the system's
                                    // WALLPAPER_CHANGED broadcast is what shows the success toast
                                    // in WallpaperChangeReceiver.
                                    this.wallpaperPending = true;
                                    final InputStream stream = this.getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    stream.close();
                                    this.getActivityTitleForAnalytics();
                                    return;
                                }
                            }
                            catch (NullPointerException ex2) {
                                // A NullPointerException ends the method with no message and
                                // leaves wallpaperPending as it was set.
                                return;
                            }
                            catch (IOException ex3) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                            return;
                        }
                    }
                }
                return;
            }
            // Older devices without the chooser set the wallpaper directly from the asset.
            final String photoPath = this.getPhotoPath(position);
            if (photoPath != "") {
                try {
                    this.wallpaperPending = true;
                    final InputStream stream = this.getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();
                    this.getActivityTitleForAnalytics();
                }
                catch (IOException ex4) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array. The adapter lists
     * thumbnails from photo_index_files by the same position, so both arrays must keep the same
     * order and length. An entry "p1.jpg" gives "Gallery46007/gallery_390847_385992_46007/p1.jpg",
     * and an empty entry gives "". A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(final int position) {
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery46007_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery46007/gallery_390847_385992_46007" + "/" + photoFiles[position];
        }
        return "";
    }

    private static String uniqueFileUrl(final String directory, final String fileName, final String extension) {
        String name = fileName + extension;
        File file = new File(directory, name);
        int index = 0;
        while (file.exists()) {
            name = fileName + ++index + extension;
            file = new File(directory, name);
        }
        return "file://" + directory + File.separator + name;
    }

    @Override
    public final void onItemClick(final int position) {
        // The detail activity is looked up by class name, and a ClassNotFoundException is
        // swallowed, so the tap then does nothing.
        try {
            final Intent intent = new Intent(this, Class.forName("com.zalterex.designs.appp1.Gallery46007_Content"));
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking it
            // again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped position under the "index_position" key.
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery46007_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screen names come from the shared activity_000_classes resource array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery46007.featureChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION is
        // passed to super instead of being used as an index.
        if (menuItem.getItemId() != RecyclerView.NO_POSITION) {
            // Group ids match the entries added in PhotoViewHolder.onCreateContextMenu.
            switch (menuItem.getGroupId()) {
                // Group 2 is consumed with no action.
                case 2: {
                    break;
                }
                case 1: {
                    if (Gallery46007.canSetWallpaper) {
                        // Request code 2 is the one onRequestPermissionsResult handles, so
                        // changing either side breaks the resume after a grant.
                        this.permissionRequestCode = 2;
                        this.pendingPosition = menuItem.getItemId();
                        // When the permission is already granted the wallpaper is applied at once,
                        // and no request is made.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            this.applyWallpaper(this.pendingPosition);
                            return true;
                        }
                        // The rationale dialog appears only when the system reports that the user
                        // refused before. Its OK button then makes the request with code 2.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = this.getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialogInterface, final int which) {
                                    // Only the positive button asks for the permission; the other
                                    // choice just closes the dialog.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery46007.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery46007.this.permissionRequestCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            return true;
                        }
                        // First-time request. The result comes back through
                        // onRequestPermissionsResult, which uses pendingPosition.
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        return true;
                    }
                    break;
                }
                case 3: {
                    if (Gallery46007.canShare) {
                        Intent intent = null;
                        if (Gallery46007.canShare) {
                            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is image/jpeg for every photo, whatever the asset's
                            // extension.
                            sendIntent.setType("image/jpeg");
                            final String photoPath = this.getPhotoPath(menuItem.getItemId());
                            if (photoPath != "") {
                                // Sharing passes the asset path under the app's FileAssetProvider
                                // authority instead of copying the file out. That is why this
                                // branch asks for no storage permission.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                            return true;
                        }
                        // With an empty photo path no chooser is built, and the item falls through
                        // to be consumed without action.
                        break;
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else in onCreate and unregistered in onDestroy, for the whole
        // life of the activity.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        // A themeId already set, that is anything other than -1, is kept.
        if (this.themeId == -1) {
            this.themeId = AppPrefs.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Gallery46007_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            final WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            // Starts with a third of the smaller side, then rounds the column count up and widens
            // the thumbnails to fill the width exactly. On a 1920x1080 display min(640, 360) is
            // 360, and 1920/360 is 5. Since 5 < 5.33 that rises to 6 columns, and the size becomes
            // 1920/6 = 320. On 1080x1920 it stays at 3 columns of 360.
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.thumbnailSize;
            if (this.columnCount < (double)defaultDisplay.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }
            this.thumbnailSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter gets the final thumbnail size and this activity as the tap listener.
            this.adapter = new GalleryAdapter(this, this.thumbnailSize, this);
            if (this.layoutMode == 1) {
                // The 4.0f spacing decoration is added only for the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // onDelayedAdLoad repeats this same load into the same container.
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            case 2: {
                // An empty result array, as when the request is interrupted, is treated like a
                // refusal, and nothing happens.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Resumes with the position saved in onContextItemSelected before the request.
                this.applyWallpaper(this.pendingPosition);
            }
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

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of photo_index_files, loaded from assets through the
     * shared ImageCache.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter
    {
        int fileArrayId = R.array.Gallery46007_photo_index_files;
        private ImageCache imageLoader = null;
        private ItemClickListener listener;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        private int thumbnailSize;

        public GalleryAdapter(final Context context, final int thumbnailSize, final ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The file list is read once here, and getItemCount returns its length.
            this.photoFiles = this.resources.getStringArray(this.fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                final String photoPath = "Gallery46007/gallery_390847_385992_46007/" + this.photoFiles[position];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, photoPath);
                // The tag records the asset path the view is waiting for. When the cache returns a
                // drawable at once, the image is shown and the tag cleared. Otherwise the view
                // keeps its tag and its current image.
                photoViewHolder.thumbnail.setTag(photoPath);
                final BitmapDrawable drawable = this.imageLoader.getDrawable(photoPath, imageLoadTask);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Each holder gets the thumbnail size from onCreate and the activity as its listener.
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbnailSize, this.listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener clickListener;
            ImageView thumbnail;

            public PhotoViewHolder(final View view, final int thumbnailSize, final ItemClickListener clickListener) {
                super(view);
                this.thumbnail = null;
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // canShare is always true, so the context menu listener is always registered.
                if ((Gallery46007.canSetWallpaper || Gallery46007.canShare)) {
                    view.setOnCreateContextMenuListener(this);
                }
                if ((this.thumbnail = view.findViewById(R.id.thumbnail)) != null) {
                    // Forces the thumbnail to the square size computed in onCreate, so every cell
                    // matches the grid column width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition can return NO_POSITION while the list is changing, and
                    // that value goes to onItemClick unchanged.
                    this.clickListener.onItemClick(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position is stored as each menu item's id so that onContextItemSelected can
                // tell which photo was pressed. Group 1 means wallpaper and group 3 means share.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery46007.canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery46007.canShare) {
                    contextMenu.add(3, adapterPosition, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set. Wallpaper changes made elsewhere
     * while this screen is alive therefore stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery46007.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery46007.this.wallpaperPending = false;
            }
        }
    }
}
