/*
 * Robolectric tests for the app's asset content provider, the asset bitmap loader and the Glide
 * setup. The provider tests build a content URI by appending an asset path to the provider's base
 * URI. They then check the type, the metadata row, the descriptor length and the error message for
 * an asset that does not exist. The loader tests check that callbacks arrive on the main thread
 * and that a later call is served from cache. They also check that a failed load never calls back,
 * and that a load queued from inside a callback is still served. The instance's application is
 * shared by every test.
 */
package com.mivorio.dev623845.app678814;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import java.io.FileNotFoundException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * The asset path is used twice: opened directly through the AssetManager, and appended to
     * PROVIDER so that the provider path maps one to one onto the asset path.
     */
    private static final String PHOTO = "Gallery106561/gallery_678814_623845_106561/photo_1.jpg";
    private static final String PROVIDER = "content://com.mivorio.dev623845.app678814.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void assetProviderServesAssetsToOtherApps() throws Exception {
        Uri uri = Uri.parse(PROVIDER + PHOTO);
        // The expected size comes from the asset's own descriptor, so no byte count is hard-coded;
        // openFd works only for assets stored uncompressed.
        long length = app.getAssets().openFd(PHOTO).getLength();
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        // A null projection leaves the column choice to the provider; the row must still carry the
        // display name, size and MIME type.
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The display name is only the last path segment, not the whole asset path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(uri, "r");
        assertEquals(length, fd.getLength());
        fd.close();
    }

    @Test
    public void missingAssetIsReportedWithoutSize() {
        Uri uri = Uri.parse(PROVIDER + "Gallery106561/missing.jpg");
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        // An index of -1 means the SIZE column is left out for a missing asset, rather than given
        // as zero.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try {
            app.getContentResolver().openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must equal the formatted string resource, with the URI itself as the
            // argument.
            assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    @Test
    public void loaderCallsBackOnTheMainThreadThenServesFromCache() throws Exception {
        AssetBitmapLoader loader = AssetBitmapLoader.create(app);
        final Thread[] callbackThread = {null};
        // A first load of an uncached path returns null and reports the bitmap later through the
        // callback.
        assertNull(loader.load(PHOTO, bitmap -> callbackThread[0] = Thread.currentThread()));
        GalleryIndexTest.waitFor(() -> callbackThread[0] != null);
        assertSame(Looper.getMainLooper().getThread(), callbackThread[0]);
        // The second call returns the cached drawable at once, so no callback is needed and null
        // is passed; 320 is the decoded width of photo_1.jpg.
        BitmapDrawable cached = loader.load(PHOTO, null);
        assertEquals(320, cached.getBitmap().getWidth());

        final boolean[] called = {false};
        assertNull(loader.load("Gallery106561/missing.jpg", bitmap -> called[0] = true));
        // The sleep lets the background load fail, and idling the main looper runs anything it
        // posted; the callback must still not have run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called[0]);
    }

    @Test
    public void loadQueuedAsTheWorkerStopsIsServed() throws Exception {
        // The race between a new request and a stopping worker depends on timing, so it is tried
        // 40 times, each with a fresh loader.
        for (int i = 0; i < 40; i++) {
            AssetBitmapLoader loader = AssetBitmapLoader.create(app);
            final boolean[] loaded = {false};
            // Queued from the callback, while the worker that posted it is still stopping.
            loader.load(PHOTO, first -> loader.load(PHOTO.replace("photo", "thumb"), second -> loaded[0] = true));
            // The main looper is idled repeatedly for up to 5 seconds, because each callback is
            // delivered through it; the inner callback then sets loaded.
            long end = System.currentTimeMillis() + 5000;
            while (!loaded[0] && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(loaded[0]);
        }
    }

    @Test
    public void glideAppliesTheManifestModule() {
        // ManifestParser reads the GlideModule entries declared in the manifest's meta-data;
        // exactly one is expected.
        List<GlideModule> modules = new ManifestParser(app).parse();
        assertEquals(1, modules.size());
        final DecodeFormat[] applied = {null};
        // This GlideBuilder subclass records whatever decode format the module sets, and still
        // delegates to the real setter.
        modules.get(0).applyOptions(app, new GlideBuilder(app) {
            @Override
            public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
                applied[0] = decodeFormat;
                return super.setDecodeFormat(decodeFormat);
            }
        });
        assertEquals(DecodeFormat.PREFER_ARGB_8888, applied[0]);
        // Building the Glide singleton shows that initialising with the manifest module does not
        // throw.
        assertNotNull(com.bumptech.glide.Glide.get(app));
    }
}
