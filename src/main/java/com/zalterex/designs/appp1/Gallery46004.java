/*
 * Shows bundled photo assets as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to share a photo or set it as wallpaper. The adapter reads
 * file names from one string array and loads thumbnails through ImageCache, while the activity
 * maps the same positions to asset paths through a second array in getPhotoPath, so both arrays
 * must keep the same order. Setting a wallpaper runs from the context menu through a storage
 * permission check, possibly deferred to onRequestPermissionsResult, into applyWallpaper. On most
 * paths applyWallpaperHelper copies the asset into the public Pictures folder, finds or inserts
 * its MediaStore row and opens an attach-data chooser, falling back to WallpaperManager. The
 * wallpaperPending flag is shared with a receiver that is registered in onCreate, unregistered in
 * onDestroy, and shows one success toast after the system reports a wallpaper change.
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
import android.content.res.AssetManager;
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

public class Gallery46004 extends AndromoActivity implements ItemClickListener {
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Shared by every instance because it is static; used only to decide whether the parent screen
	 * can be reached.
	 */
	private static AndromoActivity.ThemeHelper helper = new AndromoActivity.ThemeHelper();
	PhotoAdapter photoAdapter;
	/**
	 * -1 means no theme has been read yet; onCreate then loads it from AppPrefs.
	 */
	int themeId = -1;
	protected RecyclerView recyclerView;
	private int lastIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager.setStream call, cleared on IOException or
	 * by WallpaperSetReceiver once the change broadcast arrives.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Both are computed in onCreate from the display size; thumbnailSize is the side of each
	 * square cell.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * Only the initializer sets this, so onCreate always builds a grid with spacing decoration.
	 */
	private int layoutType = LAYOUT_TYPE_GRID;
	private static final int LAYOUT_TYPE_LIST = 0;
	private static final int LAYOUT_TYPE_GRID = 1;
	/**
	 * Evaluated once when the class loads; the static nested holder reads it too, so it decides
	 * both whether menu entries appear and whether wallpaper actions run.
	 */
	private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
	private static boolean shareEnabled = true;

	private Uri createWallpaperUri(int selectedIndex, boolean asWallpaper) {
		
		String filePath = getPhotoPath(selectedIndex);
		
		if (filePath != "")  {
			
			Uri uri = Uri.parse(filePath);
			
			if (uri == null) {
				
				return null;
			}
			
			// It should be enough to just rename, copy, and broadcast.
			String lastSegment = uri.getLastPathSegment();
			int dotIndex = lastSegment.lastIndexOf(".");
			// The extension keeps its dot: for "rose.png" dotIndex is 4 and extension is ".png".
			String extension = lastSegment.substring(dotIndex);
			
			String newFileName = "";
			
			if (asWallpaper) {
				
				if (lastSegment != null && ! "".equals(lastSegment)) {
					dotIndex = lastSegment.lastIndexOf(".");
					extension = lastSegment.substring(dotIndex);
					newFileName = "wallpaper";
				} else {
					newFileName = "wallpaper";
					extension = ".jpg";
				}
				
			} else {
				
				if (lastSegment != null && ! "".equals(lastSegment)) {
					
					newFileName = lastSegment;
					extension = lastSegment.substring(dotIndex);
				} else {
					
					newFileName = "image";
					extension = ".jpg";
				}
			}
			
			File appSpecificPicturesDir = null;
			
			// Both branches point at the same Pictures subfolder; the manual path is only for
			// builds without getExternalStoragePublicDirectory.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				
				appSpecificPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nail Designs");
			} else {
				
				appSpecificPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Nail Designs");
			}
			
			// The folder is created on first use so the copy below has a parent directory to write
			// into.
			if (! appSpecificPicturesDir.exists()) {
				
				appSpecificPicturesDir.mkdirs();
			}
			
			String directory = appSpecificPicturesDir.getAbsolutePath();
			String newFilePath = null;
			Uri newUri = null;
			
			if (directory != null) {
				
				newFilePath = buildUniqueFilePath(directory, newFileName, extension);
			}
			
			File newFile = null;
			
			if (newFilePath != null) {
				
				newUri = Uri.parse(newFilePath);
				
				if (newUri == null) {
					
					return null;
				}
				
				newFile = new File(newUri.getPath());
			}
			
			if (newFile != null) {
				
				try {
					AssetManager manager = getResources().getAssets();
					
					// openFd needs the asset to be stored uncompressed in the package; otherwise
					// it throws IOException, which is handled below.
					AssetFileDescriptor descriptor = manager.openFd(filePath);
					
					copyAssetToFile(descriptor, newFile);
					
					// The scan broadcast lets MediaStore index the copy so applyWallpaperHelper
					// can find or insert its row by path.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
					sendBroadcast(intent);
				} catch (IOException ioException) {
					ioException.printStackTrace();
					newFile.delete();
				}
			}
			
			// If the copy throws, the exception is logged, the partial copy is deleted and newUri is
			// still returned.
			return newUri;
		}
		
		return null;
	}
	
	private static String buildUniqueFilePath(String directory, String filePrefix, String extension){
		
		String newPath = filePrefix + extension;
		File newFile = new File(directory, newPath);
		int nextIndex = 0;
		
		while (newFile.exists()) {
			nextIndex++;
			newPath = filePrefix + nextIndex + extension;
			newFile = new File(directory, newPath);
		}
		
		return "file://" + directory + File.separator + newPath;
	}

	/**
	 * Streams the asset into dst in 8192-byte chunks. Any IOException is logged and rethrown so
	 * the caller can delete the partial file; closing the buffered output also flushes its last
	 * bytes to disk.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcFd, File dst) throws IOException {

		InputStream is = null;
		OutputStream os = null;

		try {
			is = new BufferedInputStream(srcFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dst));
			byte[] buf = new byte[8192];

			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
			throw ioException;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();
				throw ioException;
			}
		}
	}
	
	/**
	 * Maps a grid position to an asset path under the gallery's fixed asset folder. An empty array
	 * entry yields "", which callers treat as no photo; the index must lie inside the array.
	 */
	private String getPhotoPath(int photoIndex) {
		Resources r = getResources();
		String[] fileNames = r.getStringArray(R.array.Gallery46004_photo_files);

		if (!"".equals(fileNames[photoIndex]))   {
			return "Gallery46004/gallery_390847_385992_46004/" + fileNames[photoIndex];
		} else {
			return "";
		}
	}

	/**
	 * When the SDK is Gingerbread or newer, or WallpaperSupport asks for the chooser, the work
	 * goes to applyWallpaperHelper; otherwise the asset stream is handed straight to
	 * WallpaperManager.
	 */
	private void applyWallpaper(int position) {

		if (! wallpaperEnabled) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
			applyWallpaperHelper(position);
			return;
		}
		String filePath = getPhotoPath(position);

		if (filePath != "")   {

			try {
				// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
				// shows the success toast; reset on failure so a later unrelated change shows
				// nothing.
				wallpaperPending = true;
				InputStream img = getResources().getAssets().open(filePath);
				WallpaperManager wp = WallpaperManager.getInstance(this);
				wp.setStream(img);
				img.close();
				getActivityTitleForAnalytics();
			} catch (IOException exception) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Copies the photo to shared storage, gets a MediaStore content Uri for it and lets the user
	 * pick an app through an ACTION_ATTACH_DATA chooser.
	 */
	private void applyWallpaperHelper(int selectedIndex) {
		
		if (! wallpaperEnabled) {
			
			return;
		}
		
		String filePath = getPhotoPath(selectedIndex);
		
		if (filePath != "") {
			
			// wallpaperEnabled is always true here, since the method returned otherwise, so the
			// copy is named with the "wallpaper" prefix.
			Uri localUri = createWallpaperUri(selectedIndex, wallpaperEnabled); 
			File copiedFile = new File(localUri.getPath());
			
			String path = copiedFile.getAbsolutePath();
			Uri imageUri = null;
			// Looks up an existing MediaStore row whose DATA column equals the copy's absolute
			// path, so a row already made by the scanner is reused.
			Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path}, null);
			
			if (c != null && c.moveToFirst()) {
				
				int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
				imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (copiedFile.exists()) {
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (c != null) {
				c.close();
			}
			
			if (imageUri != null) {
				
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// The grant flags give the app the user picks access to the MediaStore Uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				Intent wallpaperActivityIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				wallpaperActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
					
				try {

					startActivity(wallpaperActivityIntent);
				} catch (ActivityNotFoundException e) {

					// No activity could take the chooser: WallpaperSupport's fallback is shown if
					// it has one, otherwise the asset is set directly in the same way as
					// applyWallpaper.
					if (WallpaperSupport.hasFallback()) {

						WallpaperSupport.showFallback(Gallery46004.this);
					} else {

						try {
							if (filePath != "")   {

								try {
									wallpaperPending = true;
									InputStream img = getResources().getAssets().open(filePath);
									WallpaperManager wpInner = WallpaperManager.getInstance(Gallery46004.this);
									wpInner.setStream(img);
									img.close();
									getActivityTitleForAnalytics();
								} catch (IOException inner) {
									wallpaperPending = false;
									Toast.makeText(Gallery46004.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npe) {
						}
					}
				}
			}
		}
	}

	/**
	 * Looks the detail activity up by name at runtime; if that class cannot be loaded the click
	 * does nothing. CLEAR_TOP brings back an existing instance, and the tapped position goes in
	 * the "index_position" extra.
	 */
	@Override
	public final void onItemClick(int position) {
		try {
			Class<?> contentActivity = Class.forName("com.zalterex.designs.appp1.Gallery46004_Content");
			Intent contentIntent = new Intent(this, contentActivity);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", position);
			IntentLauncher.launch(this, contentIntent);
		} catch (ClassNotFoundException exception) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery46004_activity_title);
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
			return getResources().getStringArray(R.array.activity_000_classes);
		}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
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
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The item id carries the adapter position set in onCreateContextMenu. NO_POSITION means the
		// holder had no position.
		int position = menuItem.getItemId();

		if (position == RecyclerView.NO_POSITION) {

			return super.onContextItemSelected(menuItem);
		}

		// Group ids are set in ThumbnailHolder.onCreateContextMenu: 3 shares, 1 sets the
		// wallpaper, 2 is accepted without any action.
		int groupId = menuItem.getGroupId();

		switch (groupId) {

			case 3:

				if (shareEnabled) {
					Intent shareIntent = null;

					if (shareEnabled) {

						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");

						String filePath = getPhotoPath(position);

						if (filePath != "")   {
							// The share Uri points the receiving app at the asset through the
							// app's FileAssetProvider authority, so no copy is written to storage
							// for sharing.
							Uri photoUri = Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + filePath);
							share.putExtra(Intent.EXTRA_STREAM, photoUri);
							shareIntent = Intent.createChooser(share, getString(R.string.share_using));
						}
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;
					}
				}

				break;

			case 1:

				if (wallpaperEnabled) {
					// Stored before asking for permission because onRequestPermissionsResult only
					// gets the request code and must know which photo to apply.
					permissionRequestCode = 2;
					pendingPosition = position;

					// Write access is needed because the wallpaper path copies the asset into the
					// shared Pictures directory.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						// We do not have permission to write to external storage. Request the permission.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Provide an explanation to the user as to why the permission is needed.
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {

									switch (which) {

										// Only the OK button requests the permission; Cancel
										// closes the dialog and nothing is applied.
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery46004.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
											break;
									}
								}
							};

							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener);
							builder.create().show();
							return true;
						} else {

							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
							return true;
						}
					} else {

						// Permission has already been granted.
						applyWallpaper(pendingPosition);
					}
				}

				break;

			case 2:

				break;

			default:

				return super.onContextItemSelected(menuItem);
		}

		return true;
	}

	/**
	 * Registers the wallpaper receiver first so it pairs with the unregister in onDestroy, then
	 * sizes the grid from the display and attaches the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, f);
		
		if (themeId == -1) {
			themeId = AppPrefs.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery46004_activity_title);
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Width 1000, height 1800: min(333, 600) is 333, 1000/333 is 3 but 1000/333.0 is about
			// 3.003, so spanCount becomes 4 and thumbnailSize becomes 1000/4 = 250. Width 1080
			// gives 360, 3 columns exactly, and size 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;

			// If integer division generated a remainder, increment the spanCount
			if (spanCount < (double) display.getWidth() / thumbnailSize) {
				spanCount++;
			}

			// Now account for remainder pixels, and add that average to the thumbnailSize;
			thumbnailSize = display.getWidth() / spanCount;

			// The item count comes from a fixed string array and each cell is a fixed square, so
			// the list never resizes itself for content changes.
			recyclerView.setHasFixedSize(true);

			switch (layoutType) {

				case LAYOUT_TYPE_GRID:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				case LAYOUT_TYPE_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			// The adapter receives the final width-filling thumbnailSize, so every cell is square
			// at that size.
			photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == LAYOUT_TYPE_GRID) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}

			recyclerView.setAdapter(photoAdapter);
		}

		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; skipping it would leak the receiver after the
		// activity ends.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Package-private so the anonymous dialog listener in onContextItemSelected can pass the same
	 * request code.
	 */
	int permissionRequestCode;
	private int pendingPosition;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {

			case 2:

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingPosition);
				}

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		setContentView(R.layout.photo_index_main);
	}


	/**
	 * Static nested adapter that binds one thumbnail per entry of the index file array; it reads
	 * the outer class's static flags but holds no activity reference except the click listener.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		String[] fileNames;
		Resources resources;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		int fileArrayId = R.array.Gallery46004_photo_index_files;
		private ItemClickListener itemClickListener;
		private int thumbnailSize;

		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			fileNames = resources.getStringArray(fileArrayId);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

			if (holder == null || holder.thumbnail == null) {
				return;
			}

			// The same fixed asset folder as getPhotoPath, but names come from the index array
			// rather than the full photo array.
			String fileName = "Gallery46004/gallery_390847_385992_46004/" + fileNames[position];

			ImageLoadTask asyncTask = new ImageLoadTask(holder.thumbnail, fileName);
			// The tag holds the file name while the drawable is pending and is cleared to null
			// once a cached drawable is shown immediately.
			holder.thumbnail.setTag(fileName);
			// Returns a drawable right away when one is cached; otherwise the returned value is
			// null and the view keeps its tag.
			BitmapDrawable drawable = imageCache.getDrawable(fileName, asyncTask);

			if (drawable != null) {
				holder.thumbnail.setImageDrawable(drawable);
				holder.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// attachToRoot is false because RecyclerView attaches the view itself.
			View viewGridEntry = LayoutInflater
				.from(viewGroup.getContext())
				.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(viewGridEntry, thumbnailSize, itemClickListener);
		}

		/**
		 * Handles taps by forwarding the adapter position to the listener and builds the
		 * long-press menu for the wallpaper and share actions.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener itemClickListener;

			public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
				super(itemView);
				itemClickListener = listener;
				itemView.setOnClickListener(this);

				// The context menu listener is only registered when at least one action is
				// enabled, so a long press shows no empty menu.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (itemClickListener != null) {
					int position = getAdapterPosition();
					itemClickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					// The adapter position travels as the item id and the group id names the
					// action, both read back in onContextItemSelected.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Inner class so it can read and clear the activity's wallpaperPending; clearing it keeps to
	 * one success toast per direct wallpaper request, and changes made while nothing is pending
	 * show no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
