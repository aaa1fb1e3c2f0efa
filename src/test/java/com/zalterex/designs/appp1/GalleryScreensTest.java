/*
 * Runs every flow once per gallery name from galleries(). For each run, openGallery builds that
 * gallery's grid screen fresh. The tests drive it through its action bar, grid, context menu and
 * permission callbacks, then check what it started, wrote, broadcast or showed. Helpers turn the
 * gallery name into resource ids and asset paths by naming convention, and read back exported
 * files and raw assets to compare bytes.
 */
package com.zalterex.designs.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

/**
 * What each of the six gallery screens does, as six separate copies of the same flows:
 * browsing the grid, opening a photo, setting it as the wallpaper and sharing it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreensTest
{
    /**
     * Each name is at once the activity's simple class name and the prefix of its resources and
     * asset folder.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries()
    {
        return Arrays.asList(new Object[][] {
                { "Gallery46003" }, { "Gallery46004" }, { "Gallery46007" },
                { "Gallery46009" }, { "Gallery46010" }, { "Gallery46011" }
        });
    }

    /**
     * The wallpaper flow writes a copy of the photo to shared Pictures storage and asks for this
     * permission before writing anything.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final String gallery;
    private Context context;
    /**
     * The field is typed as AndromoActivity, so the tests can call its Up handling and reach its
     * support action bar.
     */
    private AndromoActivity activity;

    public GalleryScreensTest(String gallery)
    {
        this.gallery = gallery;
    }

    @Before
    public void openGallery() throws Exception
    {
        context = RuntimeEnvironment.getApplication();
        // The class is loaded by name, and setup drives it through create, start and resume, so
        // the grid exists before each test.
        activity = Robolectric.buildActivity(
                Class.forName("com.zalterex.designs.appp1." + gallery).asSubclass(AndromoActivity.class)).setup().get();
        // The grid starts its thumbnail loads while setup runs, so this step comes after it; later
        // assertions expect the loaded drawables in place.
        ImageLoads.finish();
    }

    @Test
    public void browsingShowsEveryThumbnailInTheComputedColumnsAndUpReturnsToTheList()
    {
        ActionBar actionBar = activity.getSupportActionBar();
        // The action bar shows the gallery's own <name>_activity_title string.
        assertEquals(context.getString(resource("string", "_activity_title")), actionBar.getTitle());

        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] thumbnails = context.getResources().getStringArray(resource("array", "_photo_index_files"));
        // There is one grid entry per name in the _photo_index_files array, which lists thumbnails
        // apart from the full photos in _photo_files.
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++)
        {
            ImageView thumbnail = (ImageView) itemView(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A null tag means the load for this view completed and was shown, because
            // ImageLoadTask clears the tag after it sets the drawable.
            assertNull(thumbnail.getTag());
        }
        // Robolectric's 320x470 display: a third of the shorter side is 106, 320 / 106 = 3.02
        // columns, rounded up to 4.
        assertEquals(320, activity.getWindowManager().getDefaultDisplay().getWidth());
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // Up is enabled only when the screen reports its parent as reachable. The home item then
        // starts the first parent class that loads, here MainActivity, with CLEAR_TOP, and
        // finishes this screen.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressBuildsTheMenuWithWallpaperAndShare()
    {
        // Long-pressing the second entry builds its context menu into a fresh builder.
        ContextMenuBuilder menu = longPress(1);

        assertEquals(context.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        assertItem(menu.getItem(0), 1, R.string.photo_context_menu_wallpaper);
        assertItem(menu.getItem(1), 3, R.string.photo_context_menu_share);
    }

    @Test
    public void tappingTheSecondThumbnailOpensTheSecondPhoto() throws Exception
    {
        // The intent started here is reused below to build the photo screen, so the screen gets
        // exactly the extras the grid sent.
        itemView(1).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalterex.designs.appp1." + gallery + "_Content", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Building the photo screen from the grid's own intent checks that index_position 1
        // reaches PhotoContentActivity and picks the second name in _photo_files.
        PhotoContentActivity content = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(PhotoContentActivity.class), open)
                .setup().get();
        // On a cache miss, the photo screen starts its load in onCreate, so this step comes before
        // the cache is read below.
        ImageLoads.finish();
        assertEquals(activity.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        // getDrawable is given a null task, so this line needs a cache hit; on a miss it would
        // call execute on null. assertSame then shows the screen displays the very instance held
        // in the cache.
        BitmapDrawable second = ImageCache.getInstance(context).getDrawable(photoPath(1), null);
        assertSame(second, photo.getDrawable());
    }

    @Test
    public void wallpaperCopiesThePhotoAndStartsTheSetAsChooser() throws Exception
    {
        // With the permission already granted, the wallpaper item goes straight to copying the
        // photo, with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);

        activity.onContextItemSelected(longPress(1).getItem(0));
        // The copy holds the full photo asset byte for byte, not a thumbnail, saved as
        // Pictures/Nail Designs/wallpaper.jpg.
        assertArrayEquals(asset(photoPath(1)), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity());
        // The new file is both announced to the media scanner and inserted into MediaStore under
        // its absolute path.
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), lastMediaScan().getPath());
        ContentValues row = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));

        // A second export of the same photo leaves wallpaper.jpg in place and writes
        // wallpaper1.jpg.
        activity.onContextItemSelected(longPress(1).getItem(0));
        assertArrayEquals(asset(photoPath(1)), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperAsksForThePermissionAndTheGrantCompletesIt() throws Exception
    {
        // Without the permission, the selection only requests it, with request code 2, and writes
        // nothing.
        activity.onContextItemSelected(longPress(1).getItem(0));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { PERMISSION }, request.requestedPermissions);
        assertFalse(exported("wallpaper.jpg").exists());
        assertPermissionRequestOnly();

        // The permission is granted first, then the result is delivered with the same code 2. That
        // completes the export of the photo at position 1 that was selected earlier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(asset(photoPath(1)), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDeniedOrCancelledRequestDoesNothing()
    {
        activity.onContextItemSelected(longPress(1).getItem(0));
        assertPermissionRequestOnly();

        // A denial and an empty result, as when the dialog is cancelled, both leave the export
        // undone.
        activity.onRequestPermissionsResult(2, new String[] { PERMISSION },
                new int[] { PackageManager.PERMISSION_DENIED });
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(exported("wallpaper.jpg").exists());
        // The next started activity is null because assertPermissionRequestOnly has already
        // consumed the request intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theRationaleDialogRequestsThePermissionOnlyFromItsPositiveButton()
    {
        // With the rationale flag set, the selection shows an explanation dialog before any
        // permission request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);

        AlertDialog dialog = showRationale();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.file_save_permission_request), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted, so a request made from the
        // negative button would be visible here.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A new long press and selection shows a fresh dialog, whose positive button leads to the
        // request with code 2.
        showRationale().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheAssetBecomesTheWallpaperAndTheToastShowsOnce() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // With checkActivities on, startActivity fails when no activity resolves the intent, so
        // the Set-as chooser can't start. Since WallpaperSupport.hasFallback() is false, the asset
        // is then set through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A wallpaper change broadcast before the screen has set anything shows no toast.
        context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onContextItemSelected(longPress(1).getItem(0));
        // The asset went to WallpaperManager as the system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Only the first change broadcast after the screen set the wallpaper shows the success
        // toast. A second broadcast adds none, so the count stays at 1.
        context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(context.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception
    {
        // Menu item index 1 is share, in group 3.
        activity.onContextItemSelected(longPress(1).getItem(1));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path. FileAssetProvider
        // strips the leading slash from the URI path to find the asset.
        assertEquals("content://com.zalterex.designs.appp1.provider.FileAssetProvider/" + photoPath(1),
                stream.toString());
        // The type comes back through the provider's getType, which guesses it from the asset's
        // file extension.
        assertEquals("image/jpeg", context.getContentResolver().getType(stream));
        try (InputStream in = context.getContentResolver().openInputStream(stream))
        {
            // Reading through the content resolver goes to FileAssetProvider.openAssetFile, so the
            // bytes must match the raw asset exactly.
            assertArrayEquals(asset(photoPath(1)), in.readAllBytes());
        }
    }

    private int resource(String type, String suffix)
    {
        // For example, gallery Gallery46003 with type string and suffix _activity_title resolves
        // Gallery46003_activity_title; getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier(gallery + suffix, type, context.getPackageName());
    }

    private String photoPath(int position)
    {
        // Rebuilds the asset path the photo screens use. For Gallery46003, the id is 46003 and the
        // folder is Gallery46003/gallery_390847_385992_46003, the same folder Gallery46003_Content
        // passes.
        String id = gallery.substring("Gallery".length());
        return gallery + "/gallery_390847_385992_" + id + "/"
                + context.getResources().getStringArray(resource("array", "_photo_files"))[position];
    }

    private View itemView(int position)
    {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so the
        // caller's position must be on screen in the test display.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private ContextMenuBuilder longPress(int position)
    {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu fills the menu through the view's context-menu callbacks, the same
        // ones a long press triggers.
        itemView(position).createContextMenu(menu);
        return menu;
    }

    private AlertDialog showRationale()
    {
        // With the rationale flag set and no permission, selecting wallpaper shows the dialog;
        // getLatestDialog returns the most recently shown one.
        activity.onContextItemSelected(longPress(1).getItem(0));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The only screen started so far is the system's permission dialog.
     */
    private void assertPermissionRequestOnly()
    {
        // The shadow records the system permission dialog as an activity started with this action;
        // the second call shows that nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertItem(MenuItem item, int group, int title)
    {
        assertEquals(group, item.getGroupId());
        // Both context items use item id 1, so the group id is the only value that tells them
        // apart.
        assertEquals(1, item.getItemId());
        assertEquals(context.getString(title), item.getTitle().toString());
    }

    private void assertSetAsChooser(Intent chooser)
    {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // NEW_TASK is set on the chooser itself. The grant flags checked below sit on the wrapped
        // ATTACH_DATA intent, giving the chosen app read and write access to the MediaStore entry.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }

    private Uri lastMediaScan()
    {
        // The loop keeps the last scan broadcast rather than the first, so the check sees the
        // newest export; if there is no scan broadcast, getData is called on null and throws.
        Intent scan = null;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
        {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()))
            {
                scan = broadcast;
            }
        }
        return scan.getData();
    }

    private static File exported(String name)
    {
        // Builds the path the wallpaper flow writes to, without creating any directory.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(new File(pictures, "Nail Designs"), name);
    }

    private byte[] asset(String path) throws IOException
    {
        // The asset is read raw and undecoded, so comparisons against exported or streamed bytes
        // are exact.
        try (InputStream in = context.getAssets().open(path))
        {
            return in.readAllBytes();
        }
    }

}
