/*
 * Shows the photo assets listed in a string array as a scrolling grid or list of square
 * thumbnails, and lets the user open a photo, set it as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and wires a RecyclerView to PhotoAdapter, whose view holders report
 * taps through onItemClick and build a long-press menu. In that menu the group id picks the action
 * and the item id carries the adapter position, which onContextItemSelected decodes. For wallpaper
 * it checks the storage permission first, keeping the position in selectedPosition until the
 * possibly asynchronous grant reaches setAsWallpaper. The wallpaperPending flag is shared between
 * setAsWallpaper and a receiver that lives from onCreate to onDestroy, so a success toast appears
 * only for wallpaper changes this screen started.
 */
package com.zalterex.designs.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery46010
extends AndromoActivity
implements ItemClickListener {

    private static AndromoActivity.ThemeHelper parentHelper = new AndromoActivity.ThemeHelper();
    /**
     * Evaluated once when the class loads; it decides both whether the wallpaper menu entry is
     * offered and whether setAsWallpaper does anything.
     */
    private static final boolean canSetWallpaper = !DeviceChecks.isWallpaperBlocked();
    /**
     * Constant true, so the share entry is always added and every holder gets a context menu
     * listener.
     */
    private static final boolean canShare = true;


    @Override
    protected boolean isToolbarEnabled() {
	return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
	return false; // this Activity does not handle the window color
    }

    /**
     * -1 means the theme id has not yet been read from AppPrefs.
     */
    int themeId = -1; 

    // contents/layout
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    // constructor / lifecycle


    @Override
    protected void setContentView() {
	setContentView(R.layout.photo_index_main);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	// Registered on every creation because onDestroy unregisters without checking; the two calls
	// must stay paired or unregisterReceiver throws.
	registerReceiver(this.wallpaperChangedReceiver, intentFilter);

	// Reads the stored theme only on the first creation of this instance, while the field still
	// holds its -1 sentinel.
	if (themeId == -1) {
	    themeId = AppPrefs.getThemeId(this);
	}

	setToolbarTitle(R.string.Gallery46010_activity_title);

	recyclerView = findViewById(R.id.recycler);

	if (recyclerView != null) {
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    
	    // Starts from a third of the shorter screen side, then fits whole columns to the width;
	    // e.g. 1080x1920 gives min(360, 640) = 360, so 3 columns of 360.
	    thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
	    
	    // Integer division floors the column count; the next check rounds it up when the width
	    // does not divide evenly.
	    spanCount = display.getWidth() / thumbnailSize;
	    // E.g. width 1000 and size 333: 1000/333 = 3 but 1000/333.0 is about 3.003, so spanCount
	    // becomes 4.
	    if (spanCount < (display.getWidth()  / (double)thumbnailSize) ) {
		spanCount++;
	    }
	    // Recomputes the cell size from the rounded-up span so the columns fill the width; in the
	    // 1000-pixel example each thumbnail becomes 250.
	    thumbnailSize = display.getWidth() / spanCount;
	    
	    recyclerView.setHasFixedSize(true);

	    // layoutMode is initialised to 1, so the grid branch is the one taken unless that field
	    // changes; other values fall back to a list.
	    switch (layoutMode) {
	    case 0:
		layoutManager = new LinearLayoutManager(this);
		break;
	    case 1:
		layoutManager = new GridLayoutManager(this, spanCount);
		break;
	    default:
		layoutManager = new LinearLayoutManager(this);
		break;
	    }

	    recyclerView.setLayoutManager(layoutManager);
	    // The activity passes itself as the click listener, so taps on a thumbnail arrive at
	    // onItemClick.
	    adapter = new PhotoAdapter(this, thumbnailSize, this);
	    if (layoutMode == 1) {
		// Spacing decoration is added only for the grid layout, matching the layout manager chosen
		// above.
		recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
	    }

	    recyclerView.setAdapter(adapter);
	}

	// The same load is repeated in onDelayedAdLoad for the same container.
	AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onDestroy() {
	super.onDestroy();
	// Balances the registration made in onCreate.
	unregisterReceiver(this.wallpaperChangedReceiver);

    }

    @Override
    public void onDelayedAdLoad() {
	super.onDelayedAdLoad();
	AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	return super.onOptionsItemSelected(item);
    }

    private int selectedPosition;
    int pendingPermissionRequest;

    @Override
    public boolean onContextItemSelected(MenuItem item) { 
	// The item id is the adapter position that the view holder stored when it built the menu.
	final int position = item.getItemId();

	// RecyclerView's NO_POSITION is returned when the holder was not bound at the time the
	// menu was built. Such items go to the superclass.
	if (position != RecyclerView.NO_POSITION) {


	    // Group ids match those used in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper and 3
	    // is share; group 2 gets no entry from that menu.
	    switch (item.getGroupId()) {
	    case 1: {
		// wallpaper set

		if (canSetWallpaper) {
		    // This value doubles as the request code, so onRequestPermissionsResult recognises the
		    // reply by case 2.
		    this.pendingPermissionRequest = 2;
		    // Stored in a field because, when a permission request is needed, the position must
		    // survive until the result callback.
		    selectedPosition = position;

		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
			    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			    // Show an explanation to the user *asynchronously* -- don't block
			    // this thread waiting for the user's response! After the user
			    // sees the explanation, try again to request the permission.

			    String prompt = getString(R.string.file_save_permission_request);
			    // One listener serves both buttons; only the positive button requests the
			    // permission, so cancelling simply dismisses the dialog.
			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    switch (which) {
				    case DialogInterface.BUTTON_POSITIVE:
					ActivityCompat.requestPermissions(Gallery46010.this,
					    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					    pendingPermissionRequest);
					break;
				    }
				} };
			    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			    builder.setMessage(prompt)
			    .setPositiveButton(android.R.string.ok, listener)
			    .setNegativeButton(android.R.string.cancel, listener)
			    .create().show();

			    // show prompt for confirmation....
			    return true;
			}

			// No explanation needed, we can request the permission.

			ActivityCompat.requestPermissions(this,
			    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			    this.pendingPermissionRequest);

			// The result arrives in onRequestPermissionsResult().
			return true;
		    }
		    else {
			// we do have the permission
			this.setAsWallpaper(selectedPosition);
		    }

		} // if (canSetWallpaper)
		// Consumes the event even when wallpapers are blocked, so nothing reaches the superclass.
		return true;
	    }

	    // No action here; the break leads to the final return true.
	    case 2: {
		// auto-wallpaper rotate set

		break;
	    }

	    case 3: {
		// share image

		Intent intent = null;
		if (canShare) {
		    intent = new Intent(android.content.Intent.ACTION_SEND);
		    intent.setType("image/jpeg");
		    String photoPath = this.getPhotoPath(position);
		    // getPhotoPath returns an empty string when the array entry is blank, in which case no
		    // share intent is built.
		    if (photoPath != "") {
			// The asset path is appended to a content URI under the FileAssetProvider authority,
			// so receiving apps read the image through that provider.
			Uri contentUri = Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + photoPath);
			intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);

			// Wrapping in a chooser lets the user pick the target app each time.
			intent = Intent.createChooser(intent, this.getString(R.string.share_using));
		    }
		    else {
			intent = null;
		    }
		}

		if (intent != null) {
		    this.startActivity(intent);
		    return true;
		}

		// Reached only when there was no path to share; the event is still consumed by the return
		// below.
		break;
	    }

	    default:
		return super.onContextItemSelected(item);
	    } // switch (item.GroupId())

	    return true;
	} // if (position != RecyclerView.NO_POSITION)

	// Menu items without a bound position are left to the superclass.
	return super.onContextItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
	String permissions[], int[] grantResults) {
	// Only request code 2, set by the wallpaper menu action, is handled here; other codes go to
	// the superclass.
	switch (requestCode) {
	case 2: {
	    // If request is cancelled, the result arrays are empty.
	    if (grantResults.length > 0
		&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

		// Uses the position saved before the request; a denied or cancelled request leaves the
		// wallpaper unchanged.
		this.setAsWallpaper(selectedPosition);

	    } 
	    break;
	}

	default:
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	} // switch (requestCode)
    }


    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutMode = 1; // 0=list, 1=grid
    private int selectedIndex = -1;

    /**
     * Binds each entry of the index file array to a thumbnail cell, loading images through the
     * shared ImageCache.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

	private ImageCache imageCache = null;
	int photoFilesArrayId = R.array.Gallery46010_photo_index_files;
	Resources resources;
	String[] photoFiles;
	private final LayoutInflater inflater;
	private int thumbnailSize;
	private ItemClickListener itemClickListener;

	/**
	 * Initializes a new instance of the PhotoAdapter class.
	 * @param context  Required. Context used for resources and image loading
	 * @param thumbnailSize  Required. Width and height of each thumbnail in pixels
	 * @param itemClickListener  Listener notified when a thumbnail is clicked
	 */
	public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {

	    this.inflater = LayoutInflater.from(context);
	    imageCache = ImageCache.getInstance(context);
	    resources = context.getResources();
	    // Read once per adapter, so getItemCount reflects the array at construction. getPhotoPath
	    // indexes a second array by the same position, so both arrays must list photos in the same
	    // order.
	    photoFiles = resources.getStringArray(photoFilesArrayId);
	    this.thumbnailSize = thumbnailSize;
	    this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
	    return photoFiles.length;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

	    View view = LayoutInflater.from(parent.getContext())
		    .inflate(R.layout.index_grid_entry, parent, false);
	    return new PhotoViewHolder(view, thumbnailSize, itemClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	    //adapting view to current item

	    PhotoViewHolder itemHolder = (PhotoViewHolder) holder;

	    if (itemHolder != null) {
		if (itemHolder.thumbnail != null) {
		    // The asset path serves as the cache key and as the view's tag for this load.
		    String url = "Gallery46010/gallery_390847_385992_46010/" + photoFiles[position];
		    ImageLoadTask imageLoadTask = new ImageLoadTask(itemHolder.thumbnail, url);
		    // The tag marks the view as waiting for this URL; it is cleared below when the cache
		    // supplies the drawable immediately.
		    itemHolder.thumbnail.setTag(url);
		    BitmapDrawable cachedDrawable = this.imageCache.getDrawable(url, imageLoadTask);
		    if (cachedDrawable != null) {
				itemHolder.thumbnail.setImageDrawable(cachedDrawable);
				itemHolder.thumbnail.setTag(null);
		    }
		}
	    }
	}

	/**
	 * Adapter view holder for an index grid entry
	 */
	public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

	    private ItemClickListener listener;

	    ImageView thumbnail = null;

	    public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
		super(itemView);

		this.listener = listener;

		itemView.setOnClickListener(this);

		// The context menu is registered only if at least one action can be offered.
		if (canSetWallpaper || canShare) {
		    itemView.setOnCreateContextMenuListener(this);
		}
		
		this.thumbnail = itemView.findViewById(R.id.thumbnail);
		if (this.thumbnail != null) {
		    // Forces each thumbnail to the square size computed in onCreate.
		    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
		}

	    }

	    @Override
	    public void onClick(View v) {
		if (this.listener != null) {
		    // Passed through unchecked, so a holder that is not currently bound reports
		    // RecyclerView.NO_POSITION.
		    final int position = getAdapterPosition();
		    this.listener.onItemClick(position);
		}
	    }

	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
		// Every menu entry carries this position as its item id; onContextItemSelected reads it
		// back with getItemId.
		final int position = getAdapterPosition();
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (canSetWallpaper) {
		    menu.add(1/* group id*/, position/* item id*/, Menu.NONE/* order */, R.string.photo_context_menu_wallpaper);
		}

		if (canShare) {
		    menu.add(3/* group id*/, position/* item id*/, Menu.NONE/* order */, R.string.photo_context_menu_share);
		}
	    } 

	} // class PhotoViewHolder
    } // class PhotoAdapter

    @Override
    public final void onItemClick(int position) {

	try {
	    // The detail screen is looked up by name; if the class cannot be found the exception is
	    // swallowed and the tap does nothing.
	    Class contentClass = Class.forName("com.zalterex.designs.appp1.Gallery46010_Content");
	    Intent intent = new Intent(this, contentClass);
	    // CLEAR_TOP keeps repeated taps from piling up detail screens if one is already on the
	    // back stack.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    // The detail screen receives the tapped position under the "index_position" key.
	    intent.putExtra("index_position", position);

	    IntentLauncher.launch(this, intent);
	}
	catch (ClassNotFoundException e) {
	}
    }

    @Override
    protected boolean isDetailActivity(){
	return false;
    }

    @Override
    protected boolean isParentReachable() {
	// Delegates to the shared helper with the "material" style name.
	return parentHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray(){
	// Candidate parent activities are read from a resource array.
	return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }


    /**
     * A single receiver instance, so the unregister call in onDestroy matches the one registered
     * in onCreate.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /**
     * True only between starting a wallpaper change here and the next ACTION_WALLPAPER_CHANGED
     * broadcast.
     */
    private boolean wallpaperPending = false;

    private final class WallpaperReceiver
    extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Wallpaper changes made elsewhere leave the flag false and show no toast; the reset shows
	    // the toast once per request.
	    if (wallpaperPending) {
		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

		wallpaperPending = false;
	    }
	}
    };

    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {

	if (canSetWallpaper) {

	    // Below Gingerbread, and only when the chooser is not preferred, the asset is streamed
	    // straight into WallpaperManager; every other case goes through a chooser.
	    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.useChooser()) {
		String wallpaperURL = this.getPhotoPath(position);
		if (wallpaperURL != "") {
		    try {
			// Set before the stream is applied so the change broadcast finds it true; the catch
			// block resets it on failure.
			this.wallpaperPending = true;
			InputStream inputStream = this.getResources().getAssets().open(wallpaperURL);

			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
			wallpaperManager.setStream(inputStream);
			inputStream.close();

			this.getActivityTitleForAnalytics();
		    }
		    catch (IOException e) {
			this.wallpaperPending = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    }
		}
	    } // if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
	    else {
		// 2.3+

		if (canSetWallpaper) {

		    String wallpaperURL = this.getPhotoPath(position);
		    if (wallpaperURL != "") {
			// With canSetWallpaper true the copy is named "wallpaper" plus the asset's extension,
			// e.g. wallpaper.jpg, with a numeric suffix if taken.
			Uri wallpaperUri = this.copyAssetToPictures(position, this.canSetWallpaper);
			File wallpaperFile = new File(wallpaperUri.getPath());
			String path = wallpaperFile.getAbsolutePath();

			String[] projection = new String[] { MediaStore.Images.Media._ID };
			ContentResolver contentResolver = getContentResolver();
			// Looks for a MediaStore row whose file path matches the copy, reusing its id;
			// otherwise a new row is inserted below if the file exists.
			Cursor cursor = contentResolver.query(
			    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			    projection,
			    MediaStore.Images.Media.DATA + "=? ",
			    new String[] { path }, null);

			Uri uri = null;

			if (cursor != null && cursor.moveToFirst()) {
			    int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			    int id = cursor.getInt(index);
			    // Builds a content URI such as .../images/media/42 from the row id found.
			    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			else if (wallpaperFile.exists()) {
			    ContentValues values = new ContentValues();
			    values.put(MediaStore.Images.Media.DATA, path);
			    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (cursor != null) {
			    cursor.close();
			}

			if (uri != null) {

			    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			    intent.setDataAndType(uri, "image/*");
			    intent.putExtra("mimeType", "image/*");
			    // The grant flags let the app picked in the chooser read and write the image
			    // through the MediaStore URI.
			    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
			    // NEW_TASK lets the chooser start its target in a separate task.
			    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			    this.getActivityTitleForAnalytics();

			    try {
			    	this.startActivity(chooser);
			    }
			    catch (ActivityNotFoundException e) {

			    	// no activity handles the chooser -> call fallback

				    if (WallpaperSupport.hasFallback()) {
						// When the helper offers a fallback, it handles the case where no app
						// accepts the image.
						WallpaperSupport.showFallback(this);
				    	}
						else {

					    // Without a fallback, the asset is streamed directly into
					    // WallpaperManager, as on the pre-Gingerbread path.
					    try {
						    if (wallpaperURL != "") {
						    	try {
									this.wallpaperPending = true;
									InputStream inputStream = this.getResources().getAssets().open(wallpaperURL);

									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									wallpaperManager.setStream(inputStream);
									inputStream.close();

									this.getActivityTitleForAnalytics();
						    	}
						    	catch (IOException e1) {
									this.wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						    	}
						    } // if (wallpaperURL != "")
					    }
					    catch (NullPointerException e2) {
						    // give up silently
					    }
				    } // if (WallpaperSupport.hasFallback() == false)
			    } // catch (ActivityNotFoundException e)
			} // if (uri != null)
		    } // if (wallpaperURL != "")
		} // if (canSetWallpaper)
	    } // else (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
	} // if (canSetWallpaper)
    } // private void setAsWallpaper(int position)

    private Uri copyAssetToPictures(int position, boolean asWallpaper) {

	Uri resultUri = null;

	String url = this.getPhotoPath(position);

	if (url != "") {
	    Uri uri = Uri.parse(url);
	    if (uri != null) {

		String fileName = uri.getLastPathSegment();
		// Takes everything from the last dot, so "rose.jpg" yields ".jpg".
		String extension = fileName.substring(fileName.lastIndexOf("."));

		if (asWallpaper) {
		    if ((fileName == null) || ("".equals(fileName))) {
				fileName = "wallpaper";
				extension = ".jpg";
		    }
								else {
									extension = fileName.substring(fileName.lastIndexOf("."));
									// As wallpaper the original name is dropped and only its
									// extension kept, so every copy starts as "wallpaper" before
									// de-duplication.
									fileName = "wallpaper";
								}
		}
		else {
		    // is set as image
		    if ((fileName == null) || ("".equals(fileName))) {
				fileName = "image";
				extension = ".jpg";
		    }

		}

				File targetDirectory = null;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				    // From Froyo on the standard public Pictures directory is used; older versions
				    // build the same path by hand.
				    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nail Designs");
				}
				else {
				    targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nail Designs");
				}

				if (! targetDirectory.exists()) {
				    // Creates any missing parent folders; the result is not checked, so a failure
				    // shows up later as an IOException during the copy.
				    targetDirectory.mkdirs();
				}

				String path = targetDirectory.getAbsolutePath();

				if (path != null) {
				    // Appends a free file name so earlier copies are never overwritten.
				    path = uniqueFileUri(path, fileName, extension);
				}

				if (path != null) {
				    resultUri = Uri.parse(path);
				}

				File targetFile = null;

				if (resultUri != null) {
				    targetFile = new File(resultUri.getPath());
				}

				if (targetFile != null) {
				    try {
						final AssetFileDescriptor assetFd = 
					    this.getResources().getAssets().openFd(url);
						copyStream(assetFd, targetFile);

						// Asks the media scanner to index the new file so gallery apps and the
						// MediaStore query in setAsWallpaper can see it.
						Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
						sendBroadcast(i);
				    } // try copyStream()
				    catch (IOException e) {
						e.printStackTrace();
						// Removes a partially written file; the URI computed above is still
						// returned.
						targetFile.delete();
				    }
				} // if (targetFile != null)
	    } // if (uri != null)
	} // if (url != "")

	return resultUri;
    }
    
    private static String uniqueFileUri(String basePath, String fileName, String extension) {
	File directory = new File(basePath);

	String candidateName = fileName + extension;
	File currentFile = new File(directory, candidateName);
	int suffix = 0;
	while (currentFile.exists()) {
	    suffix++;
	    candidateName = fileName + suffix + extension;
	    currentFile = new File(directory, candidateName);
	}
	return "file://" + basePath + File.separator + candidateName;
    }

    private static void copyStream(AssetFileDescriptor assetFd, File dest)
	throws IOException {
	// Copies in 8 KB chunks through buffered streams until read returns -1 at end of input.
	byte[] buf = new byte[8192];
	InputStream in = null;
	OutputStream out = null;

	try {
	    in = new BufferedInputStream(assetFd.createInputStream());
	    out = new BufferedOutputStream(new FileOutputStream(dest));

	    while (true) {
		int len = in.read(buf);
		if (len == -1) {
		    break;
		}
		out.write(buf, 0, len);
	    }
	}
	catch (IOException e) {
	    e.printStackTrace();
	    // Rethrown after logging so copyAssetToPictures can delete the incomplete target.
	    throw e;
	}
	finally {
	    // Closing the output stream flushes the buffered bytes, so a failure here also means the
	    // copy is incomplete and is rethrown.
	    try {
		if (in != null) {
		    in.close();
		}
		if (out != null) {
		    out.close();
		}
	    }
	    catch (IOException e) {
		e.printStackTrace();
		throw e;
	    }
	}
    }

    private String getPhotoPath(int position){
	String baseURI = "Gallery46010/gallery_390847_385992_46010";
	// Reads the full-size file array, separate from the thumbnail array the adapter uses, at the
	// same position.
	String[] allPhotoFiles = getResources().getStringArray(R.array.Gallery46010_photo_files);
	// A blank entry means no image for that position; callers test for the empty string and skip
	// their action.
	if (!"".equals(allPhotoFiles[position])) {
	    return baseURI + "/" + allPhotoFiles[position];
	}
	else return "";
    }
    @Override
    protected void onStart() {
	super.onStart();
    }


    @Override
    protected void onResume() {
	super.onResume();
    }


    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    /**
     * Return an appropriate string for use as Activity title in Analytics 
     * (fallback if clean Android Activity title isn't enough of an unique identifier)
     * @return String. The Activity-specific title for Analytics
     */
    @Override
    protected String getActivityTitleForAnalytics() {
	// The activity title string also names this screen in analytics.
	return this.getString(R.string.Gallery46010_activity_title);
    }

    /**
     * Return an appropriate string for the Activity type for use in Analytics
     * @return String. The Activity-specific type for Analytics (e.g. photo detail / ...)
     */
    @Override
    protected String getActivityTypeForAnalytics() {
	// Fixed type label reported to analytics for this index screen.
	return "Photo Index";
    }

}
