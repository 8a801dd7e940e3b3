/*
 * Robolectric tests of the Gallery106561 index: grid layout and thumbnail decoding, taps into the
 * viewer, and the context menu actions for share and wallpaper. Bitmaps arrive from a worker
 * thread, so waitFor polls while idling the main looper. The wallpaper tests swap in
 * LegacyMediaStore and steer the path by granting permission, registering activities and enabling
 * activity checks.
 */
package com.mivorio.dev623845.app678814;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, as bitmaps arrive from a worker thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds; each round idles the looper so posted load
        // callbacks run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting again fails the test with a clear cause if the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    private Gallery106561 open() {
        Gallery106561 activity = Robolectric.buildActivity(Gallery106561.class).setup().get();
        // Idle once more so work posted during setup has run before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * MediaStore as the app's target SDK 28 has it, rows kept by their _data path; Robolectric's
     * own fake refuses _data as Android 10 does for newer targets.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Row ids are list positions plus one, so the first inserted path has id 1 and the second
         * id 2.
         */
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore install() {
            // Registering under MediaStore.AUTHORITY sends resolver calls for that authority to
            // this provider instead of Robolectric's.
            return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        }

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection and selection and takes the first selection argument as the
         * path; returns one _ID row when the path is known, else an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id returned matches what query reports for the same path, since both count from
            // 1 in insert order.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RoboMenuItem contextItem(int group, int position) {
        // The item id is the photo's position and the group picks the action: 1 is wallpaper and 3
        // is share in these tests.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    @Test
    public void indexShowsDecodedThumbnailsInAGrid() throws Exception {
        Gallery106561 activity = open();
        assertEquals(app.getString(R.string.Gallery106561_activity_title), activity.getTitle());
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // The default 320x470 display: cells start at 106 px, so 320 / 106 rounds up to 4 columns.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // The spacing decoration is the first one added.
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // All three cells fit on screen, so three children are laid out.
        assertEquals(3, recycler.getChildCount());
        waitFor(() -> ((ImageView) recycler.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() != null);
        ImageView thumbnail = (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null);
        // Pixel (8, 8) of the decoded thumbnail must be strongly red and weakly blue, so the view
        // holds decoded image data matching the first photo, not just any drawable.
        int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(8, 8);
        assertTrue(Color.red(pixel) > 150 && Color.blue(pixel) < 100);
        // A cleared tag shows ThumbnailLoadTarget accepted this load.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        Gallery106561 activity = open();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Tapping cell 1 records an explicit intent for the viewer.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery106561_Content.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the tapped position in the index_position extra.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersTheAssetProviderUri() {
        Gallery106561 activity = open();
        // Group 3 is share; position 1 picks the second photo, named photo_2.jpg, as the URI below
        // shows.
        assertTrue(activity.onContextItemSelected(contextItem(3, 1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI is the FileAssetProvider authority followed by the asset's folder and
        // file name.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app678814.provider.FileAssetProvider/"
                + "Gallery106561/gallery_678814_623845_106561/photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStoragePermission() {
        Gallery106561 activity = open();
        assertTrue(activity.onContextItemSelected(contextItem(1, 0)));
        // Without the permission granted, group 1 triggers a runtime request with code 2, the code
        // the result tests pass back.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With a rationale due, the dialog comes first and its positive button asks again.
        Gallery106561 second = open();
        // The rationale flag is set after the second activity is built, so only its menu call sees
        // it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        second.onContextItemSelected(contextItem(1, 0));
        // Null proves no request was made before the dialog was answered.
        assertNull(shadowOf(second).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idle runs the click's posted work before the new request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(second).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperCopiesThePhotoAndOffersSetAs() {
        Gallery106561 activity = open();
        LegacyMediaStore mediaStore = LegacyMediaStore.install();
        // Calling the result handler directly with code 2 and PERMISSION_GRANTED (0) skips the
        // request step.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Soccer Wallpaper/wallpaper.jpg");
        // The copy must be non-empty and registered in MediaStore under its absolute path.
        assertTrue(copy.length() > 0);
        assertEquals(Collections.singletonList(copy.getAbsolutePath()), mediaStore.paths);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 is the first LegacyMediaStore insert, so the Set as intent points at the new
        // MediaStore row.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());

        // A second copy gets a name and a MediaStore row of its own.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // The second file is wallpaper1.jpg beside the first, so the earlier copy is kept.
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectly() {
        Gallery106561 activity = open();
        LegacyMediaStore.install();
        // checkActivities makes startActivity fail for intents no activity resolves, and no app is
        // registered for ACTION_ATTACH_DATA, so no Set as chooser exists.
        shadowOf(app).checkActivities(true);
        // Granted up front, so the menu item goes straight to the wallpaper step with no request
        // or dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onContextItemSelected(contextItem(1, 2));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends WALLPAPER_CHANGED itself, and the toast is checked only after the looper
        // has handled it.
        app.sendBroadcast(new Intent("android.intent.action.WALLPAPER_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSetAsAppThePickerOpensWhereThereIsOne() {
        Gallery106561 activity = open();
        LegacyMediaStore.install();
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("android", "Picker");
        // The filter carries the default category, as startActivity requires of implicit intents.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // With the picker present, it opens instead of WallpaperManager being used, so no bitmap
        // is set.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
