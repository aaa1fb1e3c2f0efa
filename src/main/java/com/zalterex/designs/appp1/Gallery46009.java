/*
 * Shows the app's bundled photo assets in a grid and lets the user open, share or set one as
 * wallpaper. The thumbnail grid is built in onCreate and fed by PhotoAdapter, which reads one
 * string-array resource; getPhotoPath reads a second array for the full photo at the same
 * position. A tap sends the position to a detail activity. A long press builds a context menu
 * whose item id is the position and whose group id is the action. Setting a wallpaper may first
 * need a storage permission, so selectedPosition holds the choice until onRequestPermissionsResult
 * runs. The wallpaperPending flag links a direct wallpaper write to the receiver that shows the
 * success toast.
 */
package com.zalterex.designs.appp1;

import android.Manifest;
import android.annotation.TargetApi;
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

public class Gallery46009 extends AndromoActivity implements ItemClickListener {
	
	PhotoAdapter adapter;
	
	protected RecyclerView.LayoutManager layoutManager;

	protected RecyclerView recyclerView;

	/**
	 * Set to 2 before a wallpaper permission request; onRequestPermissionsResult only handles code
	 * 2 itself.
	 */
	int permissionRequestCode;

	/**
	 * -1 means no theme chosen yet, which makes onCreate load it from preferences.
	 */
	int themeId = -1;

	private static final boolean photoShareEnabled = true;

	/**
	 * Worked out once, when the class loads; it controls the wallpaper menu entry and whether
	 * setAsWallpaper does anything.
	 */
	private static final boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();

	/**
	 * Keeps the chosen position across the asynchronous permission request, so the result callback
	 * can act on it.
	 */
	private int selectedPosition;

	private static final AndromoActivity.ThemeHelper parentChecker = new AndromoActivity.ThemeHelper();

	private int lastPosition = -1;

	/**
	 * Set to true just before the wallpaper is written straight from the asset stream, and set
	 * back to false on failure or by the receiver. This way only wallpaper changes made here show
	 * the success toast.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Uri preparePhotoUri(final int resourcePosition, final boolean asWallpaper) {
		String assetName = this.getPhotoPath(resourcePosition);
		File imageFile = null;
		Uri imageUri = null;
		if (assetName != "") {
			Uri assetUri = Uri.parse(assetName);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// Takes the extension from the last dot onward, so "rose.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (asWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						int extPos = fileName.lastIndexOf(".");
						extension = fileName.substring(extPos);
						// Wallpaper copies keep the original extension but use the base name
						// "wallpaper"; uniqueFileUri adds a counter when that name is taken.
						fileName = "wallpaper";
					}
					else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}
				File picturesFolder;
				// From FROYO on, the platform gives the public Pictures directory; on older builds
				// the same path is built from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Nail Designs");
				}
				else {
					String extStorage = Environment.getExternalStorageDirectory() + File.separator
							+ "Pictures" + File.separator + "Nail Designs";
					picturesFolder = new File(extStorage);
				}
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs();
				}
				String targetFile = picturesFolder.getAbsolutePath();
				if (targetFile != null) {
					targetFile = uniqueFileUri(targetFile, fileName, extension);
				}
				if (targetFile != null) {
					imageUri = Uri.parse(targetFile);
					if (imageUri != null) {
						imageFile = new File(imageUri.getPath());
					}
				}
				if (imageFile != null) {
					AssetManager am = this.getResources().getAssets();
					try {
						AssetFileDescriptor afd = am.openFd(assetName);
						copyAsset(afd, imageFile);
						// Asks the media scanner to index the new file, so that setAsWallpaper's
						// MediaStore lookup by path can find it.
						Intent broadcast =
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
						sendBroadcast(broadcast);
					}
					catch (IOException e) {
						e.printStackTrace();
						imageFile.delete();
					}
				}
			}
		}
		return imageUri;
	}

	private static String uniqueFileUri(final String basePath, final String baseName,
			final String extension) {
		String name = baseName + extension;
		File targetFile = new File(basePath, name);
		int index = 0;
		while (targetFile.exists()) {
			++index;
			name = baseName + index + extension;
			targetFile = new File(basePath, name);
		}
		return "file://" + basePath + File.separator + name;
	}

	/**
	 * Copies the asset in 8 KB chunks. Errors are logged and then rethrown, so the caller can
	 * delete the partial file. Closing the buffered output stream writes out any bytes still in
	 * its buffer.
	 */
	private static void copyAsset(final AssetFileDescriptor afd, final File outputFile)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		byte[] buffer = new byte[8192];
		int count = -1;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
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

	private String getPhotoPath(final int resourcePosition) {
		Resources appResources = this.getResources();
		String[] photoFiles =
				appResources.getStringArray(com.zalterex.designs.appp1.R.array.Gallery46009_photo_files);
		return (!"".equals(photoFiles[resourcePosition])) ? "Gallery46009" + File.separator
				+ "gallery_390847_385992_46009" + File.separator + photoFiles[resourcePosition] : "";
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setAsWallpaper(final int resourcePosition) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| WallpaperSupport.useChooser()) {
				if (wallpaperEnabled) {
					String assetName = this.getPhotoPath(resourcePosition);
					if (assetName != "") {
						// wallpaperEnabled is true inside this branch, so the copy gets the
						// "wallpaper" base name.
						Uri photoUri = this.preparePhotoUri(resourcePosition, wallpaperEnabled);
						File media_file = new File(photoUri.getPath());
						String media_path = media_file.getAbsolutePath();
						// Looks up the MediaStore row whose DATA column equals the copy's absolute
						// path, to get a content Uri other apps can open.
						Cursor cursor =
								this.getContentResolver().query(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] {
											MediaStore.Images.Media._ID
										},
										MediaStore.Images.Media.DATA + "=? ",
										new String[] {
											media_path
										}, null);
						Uri wallpaperUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int media_id =
									cursor
											.getInt(cursor
													.getColumnIndex(MediaStore.MediaColumns._ID));
							wallpaperUri =
									Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											String.valueOf(media_id));
						}
						else if (media_file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, media_path);
							wallpaperUri =
									this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (cursor != null) {
							cursor.close();
						}
						// Without a content Uri there is nothing to hand the chooser, so the
						// method ends quietly.
						if (wallpaperUri == null) {
							return;
						}
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(wallpaperUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// Gives the receiving app permission to read and write the content Uri
						// passed in the intent.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent =
								Intent.createChooser(setAsIntent,
										getString(com.zalterex.designs.appp1.R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.getActivityTitleForAnalytics();
						try {
							this.startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException e) {
							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.showFallback(this);
							}
							else {
								try {
									if (assetName == "") {
										return;
									}
									try {
										// Set before setStream, so the WALLPAPER_CHANGED broadcast
										// that follows shows the success toast.
										this.wallpaperPending = true;
										AssetManager am = this.getResources().getAssets();
										InputStream in = am.open(assetName);
										WallpaperManager wm = WallpaperManager.getInstance(this);
										wm.setStream(in);
										in.close();
										this.getActivityTitleForAnalytics();
										return;
									}
									catch (IOException e2) {
										this.wallpaperPending = false;
										Toast.makeText(this,
												com.zalterex.designs.appp1.R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
										return;
									}
								}
								catch (NullPointerException e2) {
									// do nothing
								}
							}
						}
					}
				}
			}
			else {
				String assetName = this.getPhotoPath(resourcePosition);
				if (assetName == "") {
					return;
				}
				try {
					// Same direct write as in the chooser fallback, used when the chooser route is
					// not available.
					this.wallpaperPending = true;
					AssetManager am = this.getResources().getAssets();
					InputStream in = am.open(assetName);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(in);
					in.close();
					this.getActivityTitleForAnalytics();
				}
				catch (IOException e) {
					this.wallpaperPending = false;
					Toast.makeText(this, com.zalterex.designs.appp1.R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Binds one square thumbnail per entry of the photo index array, using the shared ImageCache.
	 * Every holder is sized to the thumbnailSize worked out in onCreate.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * Passes taps on to the listener with the adapter position, and builds the long-press menu
		 * in the form onContextItemSelected expects.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements
				View.OnClickListener,
				View.OnCreateContextMenuListener {
			private ItemClickListener clickListener;

			ImageView thumbnail = null;

			public PhotoViewHolder(final View itemView, final int thumbnailSize,
					final ItemClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// photoShareEnabled is the constant true, so the context menu listener is always
				// registered.
				if (wallpaperEnabled || photoShareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
							thumbnailSize));
				}
			}

			@Override
			public final void onClick(final View v) {
				if (this.clickListener != null) {
					// getAdapterPosition can return NO_POSITION while the list is changing; the
					// value is passed on as it is.
					int position = this.getAdapterPosition();
					this.clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v,
					final ContextMenu.ContextMenuInfo menuInfo) {
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(com.zalterex.designs.appp1.R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id selects the action (FIRST for wallpaper, FIRST + 2 for share)
					// and the item id carries the position; onContextItemSelected switches on
					// these values.
					menu.add(Menu.FIRST, position, Menu.NONE, com.zalterex.designs.appp1.R.string.photo_context_menu_wallpaper);
				}
				if (photoShareEnabled) {
					menu.add(Menu.FIRST + 2, position, Menu.NONE, com.zalterex.designs.appp1.R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache thumbnailCache = null;

		String[] photoFiles;

		int fileListResId = com.zalterex.designs.appp1.R.array.Gallery46009_photo_index_files;

		Resources resources;

		private final LayoutInflater inflater;

		private int thumbnailSize;

		private ItemClickListener clickListener;

		public PhotoAdapter(final Context context, final int thumbnailSize,
				final ItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.thumbnailCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			photoFiles = resources.getStringArray(fileListResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder myHolder = (PhotoViewHolder) holder;
			if (myHolder != null && myHolder.thumbnail != null) {
				// Thumbnails come from the index array but live in the same asset folder as the
				// full photos.
				String thumbnail = "Gallery46009" + File.separator
						+ "gallery_390847_385992_46009" + File.separator + photoFiles[position];
				ImageLoadTask loadThumbnail =
						new ImageLoadTask(myHolder.thumbnail, thumbnail);
				// The view is tagged with the asset path before the cache lookup. The tag is
				// cleared only when a cached drawable is shown here at once; otherwise it stays
				// and names the image this view is still waiting for.
				myHolder.thumbnail.setTag(thumbnail);
				BitmapDrawable cachedThumbnail = thumbnailCache.getDrawable(thumbnail, loadThumbnail);
				if (cachedThumbnail != null) {
					myHolder.thumbnail.setImageDrawable(cachedThumbnail);
					myHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder
				onCreateViewHolder(final ViewGroup parent, final int viewType) {
			View itemView =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
							parent, false);
			return new PhotoViewHolder(itemView, this.thumbnailSize, this.clickListener);
		}
	}

	/**
	 * Square thumbnail edge in pixels, worked out in onCreate so the columns fill the screen
	 * width.
	 */
	private int itemSize = 0;

	/**
	 * Number of grid columns, worked out in onCreate together with itemSize.
	 */
	private int spanCount = 0;

	/**
	 * Layout types: 0 = Linear Layout 1 = Grid Layout
	 */
	private int layoutType = 1;

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id carries the adapter position and the group id the action, as set in
		// onCreateContextMenu. NO_POSITION means the holder was no longer bound, and the item is
		// left to the superclass.
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			int optionId = item.getGroupId();
			switch (optionId) {
				case Menu.FIRST: {
					if (wallpaperEnabled) {
						this.permissionRequestCode = 2;
						selectedPosition = position;
						// When the permission is missing, the wallpaper is set later in
						// onRequestPermissionsResult. That happens after the rationale dialog's OK
						// button, or straight away through a request when no rationale is needed.
						// Returning true marks the item as handled.
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message =
										getString(com.zalterex.designs.appp1.R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(final DialogInterface dialog, final int which) {
										if (which != DialogInterface.BUTTON_POSITIVE) {
											return;
										}
										ActivityCompat.requestPermissions(Gallery46009.this,
												new String[] {
													Manifest.permission.WRITE_EXTERNAL_STORAGE
												}, permissionRequestCode);
									}
								};
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
								return true;
							}
							ActivityCompat.requestPermissions(this,
									new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE
									}, 2);
							return true;
						}
						// The permission is already granted, so the wallpaper is set at once.
						this.setAsWallpaper(selectedPosition);
					}
					break;
				}
				// onCreateContextMenu never adds this group; it is handled with no action.
				case Menu.FIRST + 1:
					break;
				case Menu.FIRST + 2: {
					if (photoShareEnabled) {
						Intent shareIntent = null;
						if (photoShareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String photoPath = this.getPhotoPath(position);
							if (photoPath != "") {
								// Shares through a content Uri whose path is the asset path,
								// served by the provider named in the Uri. The MIME type is always
								// image/jpeg.
								Uri uri =
										Uri.parse("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + photoPath);
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
								shareIntent = Intent.createChooser(shareIntent,
										this.getString(R.string.share_using));
							}
							else {
								// An empty array entry has no asset to share, so no chooser is
								// started.
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							this.startActivity(shareIntent);
						}
					}
					break;
				}
				default:
					return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity does.
		IntentFilter wallpaperFilter =
				new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		// Read from preferences only when no theme id has been set yet.
		if (this.themeId == -1) {
			this.themeId = AppPrefs.getThemeId(this);
		}
		this.setToolbarTitle(com.zalterex.designs.appp1.R.string.Gallery46009_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();

			// Picks the column count from about a third of the shorter side, rounds it up, and
			// then divides the width evenly. On a 1000x1920 display: min(333, 640) = 333, 1000/333
			// = 3, but 3 < 3.003 so spanCount becomes 4, and itemSize = 1000/4 = 250.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			if (spanCount < (double) display.getWidth() / itemSize) {
				spanCount++;
			}
			itemSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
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

			adapter = new PhotoAdapter(this, itemSize, this);
			// The spacing decoration is only added for the grid layout.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(
						this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// Ads are loaded here, and loaded again in onDelayedAdLoad.
		LinearLayout contentAdLayout =
				findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout =
				findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] result) {
		switch (requestCode) {
			case 2: {
				// An empty result array (a cancelled request) or a denial does nothing; a grant
				// sets the wallpaper for the position stored before the request.
				if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, result);
				break;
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
		// Gives the superclass's no-argument setContentView the photo index layout.
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(com.zalterex.designs.appp1.R.string.Gallery46009_activity_title);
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
		return this.getResources().getStringArray(com.zalterex.designs.appp1.R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Uses the shared static helper, with the "material" style name, to decide whether the
		// parent activity can be reached.
		return parentChecker
				.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public final void onItemClick(final int position) {
		// The detail activity is looked up by name when the item is tapped; if that class is
		// missing, the tap is ignored.
		Class<?> detailsActivity = null;
		try {
			detailsActivity = Class.forName("com.zalterex.designs.appp1.Gallery46009_Content");
		}
		catch (ClassNotFoundException e) {
			return;
		}
		Intent detailsIntent =
				new Intent(this, detailsActivity);
		detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The detail activity reads the tapped position from the "index_position" extra.
		detailsIntent.putExtra("index_position", position);
		IntentLauncher.launch(this, detailsIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private final class WallpaperChangedReceiver extends
			BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// The toast appears only for a wallpaper this activity wrote directly. The flag is
			// then cleared, so later wallpaper changes from elsewhere show nothing.
			if (Gallery46009.this.wallpaperPending) {
				Toast.makeText(context, com.zalterex.designs.appp1.R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				Gallery46009.this.wallpaperPending = false;
			}
		}
	}
}
