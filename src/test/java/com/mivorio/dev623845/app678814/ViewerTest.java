/*
 * Robolectric tests for the photo viewer activity Gallery106561_Content. Each test opens the
 * viewer at a given index and then reads the pager adapter's fragments to inspect the pages. They
 * cover opening on the requested photo, the captions toggle across pages and across recreation,
 * and sharing a copy through the file provider. They also cover the storage permission request
 * before setting a wallpaper, and the theme being swapped for its pinned variant. Menu actions are
 * driven both through the options menu and through the context menu.
 */
package com.mivorio.dev623845.app678814;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The "index_position" extra selects the starting page; setup runs create, start and resume,
     * and idling lets the pager build its fragments before a test reads them.
     */
    private ActivityController<Gallery106561_Content> open(int index) {
        Intent intent = new Intent(app, Gallery106561_Content.class).putExtra("index_position", index);
        ActivityController<Gallery106561_Content> controller = Robolectric.buildActivity(Gallery106561_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery106561_Content activity, int position) {
        // Reads the view of the fragment that the adapter recorded for a position, so it works
        // only for positions whose page has been created.
        Fragment fragment = activity.pagerAdapter.fragmentRefs.get(position).get();
        return fragment.getView();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at end of stream, and closes the input,
        // so callers get every byte of an asset or a provider stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void viewerOpensOnTheGivenPhotoAndSwipingKeepsCaptionsInStep() throws Exception {
        Gallery106561_Content activity = open(1).get();
        assertEquals(app.getString(R.string.Gallery106561_activity_title), activity.getTitle());
        assertEquals(3, activity.pagerAdapter.getCount());
        // Index 1 of the three pages: the viewer opens on the second photo, "Green", rather than
        // on the first.
        assertEquals(1, activity.viewPager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo is loaded asynchronously, so the test waits until the ImageView has a drawable
        // before using the menu.
        GalleryIndexTest.waitFor(() -> photo.getDrawable() != null);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // Jumps to page 2 without animation; the caption on that page must already be hidden, so
        // the toggle state applies to pages reached after it was set.
        activity.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery106561_Content> controller = open(1);
        Gallery106561_Content activity = controller.get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // With ViewPager's default offscreen limit of 1, opening on page 1 keeps pages 0 and 2
        // alive too, so all three must have changed.
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, page(activity, position).findViewById(R.id.title).getVisibility());
        }
        // Recreation destroys and rebuilds the activity; captions stay hidden only if the state is
        // saved and restored.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(activity, activity.viewPager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
        // A second click toggles the captions back on in the new instance.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(activity, activity.viewPager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareOffersACopyThroughTheFileProviderWithAReadGrant() throws Exception {
        // Positions are zero based and the file names are one based: index 2 shows photo_3.jpg,
        // the asset compared below.
        Gallery106561_Content activity = open(2).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // Share starts a chooser, and the SEND intent it offers travels inside EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the package name plus ".provider", and its bytes must match the
        // asset exactly.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        byte[] asset = read(app.getAssets().open("Gallery106561/gallery_678814_623845_106561/photo_3.jpg"));
        assertArrayEquals(asset, read(app.getContentResolver().openInputStream(uri)));

        // The context menu offers the same share for the page shown.
        assertTrue(activity.onContextItemSelected(contextItem(3)));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperAsksForStorageThenOffersSetAsForThePageShown() {
        Gallery106561_Content activity = open(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // Without storage permission, the menu item asks for it with request code 2 instead of
        // writing a file.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        GalleryIndexTest.LegacyMediaStore mediaStore = GalleryIndexTest.LegacyMediaStore.install();
        // Once the permission is granted, the copy is recorded in the installed media store under
        // "Soccer Wallpaper/wallpaper.jpg" before the ATTACH_DATA offer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.onContextItemSelected(contextItem(1)));
        assertTrue(mediaStore.paths.get(0).endsWith("Soccer Wallpaper/wallpaper.jpg"));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void unpinnedDetailThemeBecomesItsPinnedCounterpart() {
        Gallery106561_Content activity = open(0).get();
        // The detail theme in use is the pinned variant, not the unpinned one.
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.getThemeResId());
        TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.windowActionBarOverlay});
        // The default passed is true, so reading false shows that the theme sets
        // windowActionBarOverlay to false explicitly.
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
    }

    private static RoboMenuItem contextItem(int group) {
        // Item id 0 is not used to pick the action, so the group id set here decides which action
        // runs.
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(group);
        return item;
    }
}
