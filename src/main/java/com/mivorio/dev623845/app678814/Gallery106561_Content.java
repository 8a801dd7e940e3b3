/*
 * Shows one gallery's photos as swipeable pages and lets the user toggle captions, set a photo as
 * wallpaper, or share it. The photo file names come from a string array resource.
 * PhotoPagerAdapter builds a PhotoViewerFragment for each entry, handing it the current
 * captionsVisible flag and the shared bitmapLoader, and keeps weak references so the options menu
 * can reach live fragments. Menu picks go through checkPermissionAndSetWallpaper to setWallpaper,
 * which may first copy the asset into public storage. Sharing goes through createShareChooser,
 * which copies the asset into private storage and exposes it through a FileProvider URI.
 */
package com.mivorio.dev623845.app678814;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager, so captions on the pages being dragged or newly selected follow
 * captionsVisible.
 */
public class Gallery106561_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult matches the literal 2, so
     * the two must stay equal.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean useIntentIndex;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    /**
     * Built once in the static block and only read by isAdsDisabled.
     */
    private static MivorioActivity.SettingsHelper settingsHelper;
    /**
     * Registered for WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only between starting a direct WallpaperManager write and the next WALLPAPER_CHANGED
     * broadcast. The receiver toasts success only while it is set, so wallpaper changes made
     * elsewhere stay silent.
     */
    private boolean wallpaperPending;
    /**
     * Current caption state. Every fragment getItem creates starts with it, the options menu flips
     * it, and it is saved and restored under "CaptionState".
     */
    private boolean captionsVisible;
    /**
     * Null until onCreate, which must assign it before the pager asks the adapter for fragments.
     */
    private AssetBitmapLoader bitmapLoader;

    // Copies the asset into the public pictures folder under a free name and returns its file URI.
    private Uri prepareImageUri(int index, boolean forWallpaper) {
        // Empty when the index is out of range or its resource entry is blank.
        String assetPath = this.getAssetPath(index);
        File file = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "goal.jpg" gives ".jpg". For a wallpaper the
                // base name is then replaced, so the copy becomes wallpaper.jpg, or wallpaper1.jpg
                // if that name is taken.
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // API 8 and above use the platform's public pictures directory; older builds build
                // the same kind of path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Soccer Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Soccer Wallpaper");
                }

                // Creates the folder and any missing parents before the free-name search runs in
                // it.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, baseName, extension);
                }

                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (file != null) {
                    try {
                        // openFd works on the raw asset descriptor. Any IOException from opening
                        // or copying goes to the catch below.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is removed, so setWallpaper finds no file to offer.
                        file.delete();
                        return fileUri;
                    }
                }

                return fileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);

        int counter = 0;
        for (; file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Positions outside the adapter range are ignored, which covers position+1 past the last page
     * from onPageScrolled. instantiateItem hands back the fragment the pager already holds for
     * that position, or has getItem build one, and the adapter records a weak reference to it.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset through an 8 KB buffer until read returns -1. IOExceptions are logged and
     * rethrown so prepareImageUri's catch runs. Both streams are closed in finally; closing the
     * buffered output flushes it, so a failure there also propagates.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a millisecond-count name with
     * the asset's extension, e.g. "<millis>.jpg", and wraps it in an ACTION_SEND intent. Returns
     * null when sharing is off, the index has no asset, or any step throws.
     */
    private Intent createShareIntent(int index) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = this.getAssetPath(index);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(this.getFilesDir(), fileName);

                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = this.getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    output = new FileOutputStream(file);

                    while (true) {
                        int read = input.read(buffer, 0, 1024);
                        // Stops on -1 at end of stream, and also on a zero-length read.
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }

                    // Both streams are closed before the provider URI is built, so the receiver
                    // sees the complete file.
                    output.close();
                    input.close();
                    // The authority is the package name plus ".provider" and has to match a
                    // provider declared for this app.
                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // The receiving app needs the read grant to open the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * A null from createShareIntent passes straight through, and both callers then skip
     * startActivity.
     */
    private Intent createShareChooser(int index) {
        if (this.shareEnabled) {
            Intent intent = this.createShareIntent(index);
            if (intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Builds the asset path under the gallery's fixed asset folder. It returns "" for an
     * out-of-range index or a blank entry, and callers test for that value before touching assets.
     */
    private String getAssetPath(int index) {
        String[] files = this.getResources().getStringArray(R.array.Gallery106561_photo_files);
        if (index >= 0 && index < files.length && !files[index].isEmpty()) {
            return "Gallery106561/gallery_678814_623845_106561/" + files[index];
        }
        return "";
    }

    /**
     * Below API 9, unless WallpaperHelper reports a usable Set-as chooser, the asset is streamed
     * straight into WallpaperManager. Otherwise it is copied to public Pictures, given a
     * MediaStore content URI, and offered through an ATTACH_DATA chooser.
     */
    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            // Direct path: the raw asset stream is written into WallpaperManager, and no copy or
            // MediaStore entry is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String assetPath = this.getAssetPath(index);
                if (assetPath != "") {
                    try {
                        // Raised before setStream, so the WALLPAPER_CHANGED broadcast the write
                        // triggers produces the success toast. It is lowered again on failure.
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }

            if (this.wallpaperEnabled) {
                String assetPath = this.getAssetPath(index);
                if (assetPath != "") {
                    // wallpaperEnabled is true at this point, so the copy is named wallpaper,
                    // wallpaper1 and so on.
                    Uri fileUri = this.prepareImageUri(index, this.wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Reuses an existing MediaStore row whose _data column equals the copy's path.
                    // A row with _id 42, for example, yields EXTERNAL_CONTENT_URI followed by
                    // "/42".
                    Cursor cursor = this.getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ",
                                    new String[]{absolutePath}, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        contentUri = null;
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write grants on contentUri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // The chooser is started as a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            this.startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When no activity can take the chooser, WallpaperHelper gets the
                            // first chance. Otherwise the asset is streamed into WallpaperManager
                            // exactly as in the direct path.
                            if (WallpaperHelper.canHandleFailure()) {
                                WallpaperHelper.handleFailure(this);
                                return;
                            }
                            try {
                                if (assetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream stream = this.getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        return;
                                    } catch (IOException ioException) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException nullPointerException) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Three outcomes. With the permission already granted, the wallpaper is set at once. If a
     * rationale should be shown, a dialog explains it and requests on OK. Otherwise the request is
     * made immediately. A grant arrives in onRequestPermissionsResult, which uses the page current
     * at that moment.
     */
    private void checkPermissionAndSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any other button closes the dialog without requesting the permission.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery106561_Content.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                Gallery106561_Content.this.permissionRequestCode);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, the page at position and the one to its right are both on screen, so
        // both get the current caption state without animation.
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    protected final boolean shouldShowAds() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.listener = null;
        // A newly selected page gets the caption state without animation, covering pages created
        // while captions were being toggled.
        this.updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery106561_activity_title);
    }

    @Override
    protected final boolean isAdsDisabled() {
        return settingsHelper.matches(this, "none");
    }

    @Override
    protected final void setupContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        // The two unpinned detail styles are swapped for their pinned counterparts, e.g.
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage. Every other theme
        // passes through unchanged.
        int themeResId = super.getThemeResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return themeResId == R.style.DetailOverrides_UnpinnedNoImage
                ? R.style.DetailOverrides_PinnedNoImage : themeResId;
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        // Fills the CONTENT placement into the layout that onCreate also loads.
        AdManager.loadAds(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed with no action, and anything else goes to the superclass.
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    this.checkPermissionAndSetWallpaper();
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent intent = this.createShareChooser(currentItem);
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initializeActivity();
        // Captions start from the feature flag. A saved "CaptionState" overrides it, and a missing
        // key counts as true.
        boolean showCaptions = this.captionsEnabled;
        if (savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }

        this.captionsVisible = showCaptions;
        // Must be created before setAdapter, because getItem passes bitmapLoader to every fragment
        // it creates.
        this.bitmapLoader = AssetBitmapLoader.create(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // For example, 16 dp becomes 32 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                // Jumps to the requested page without a scroll animation; -1 means no extra was
                // given.
                this.viewPager.setCurrentItem(position, false);
            }
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdManager.loadAds(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // All items use item id 0, so onContextItemSelected tells them apart only by group id.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Removes inflated items for features switched off in the constructor.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // Share is added at runtime with id R.id.share, which onOptionsItemSelected matches.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    this.checkPermissionAndSetWallpaper();
                    return true;
                case R.id.share:
                    Intent intent = this.createShareChooser(this.viewPager.getCurrentItem());
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        // The current page fades its captions through the animated call. Other live fragments are
        // reached through the weak references and updated without animation. Pages created later
        // pick the value up in getItem.
        this.captionsVisible = !this.captionsVisible;
        int currentItem = this.viewPager.getCurrentItem();
        this.updateFragmentCaptions(currentItem, this.captionsVisible, true);

        for (int position = 0; position < this.pagerAdapter.getCount(); ++position) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
            // A missing entry, or one cleared by destroyItem or by garbage collection, yields null
            // and is skipped.
            if (reference != null) {
                fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
            if (position != currentItem && photoFragment != null) {
                photoFragment.setCaptionsVisible(this.captionsVisible, false);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super restores the fragments, so the restored value is already set; a
            // missing key counts as true.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    static {
        settingsHelper = new MivorioActivity.SettingsHelper();
    }

    /**
     * All feature flags are fixed here, so every instance behaves the same until the constructor
     * changes.
     */
    public Gallery106561_Content() {
        this.pendingIndex = -1;
        this.useIntentIndex = true;
        // Wallpaper actions are offered only when ShareIntentFactory.isWallpaperDisabled() is false.
        this.wallpaperEnabled = !ShareIntentFactory.isWallpaperDisabled();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsEnabled;
        this.bitmapLoader = null;
    }

    /**
     * A non-static inner class that reads and clears the activity's wallpaperPending. It shows at
     * most one toast for each direct wallpaper write.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery106561_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery106561_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a pager position to a weak reference of its fragment, so the map does not keep
         * fragments alive after the state adapter drops them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The referent is cleared but the key stays, and the options menu then skips that
            // position.
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on every call, so the page count always equals the
            // number of photo file entries.
            return Gallery106561_Content.this.getResources().getStringArray(R.array.Gallery106561_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery106561_Content.this.getResources();
            if (resources != null) {
                // The three arrays are indexed by the same position, so the title and caption
                // arrays must be at least as long as the file array.
                String[] files = resources.getStringArray(R.array.Gallery106561_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery106561_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery106561_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery106561/gallery_678814_623845_106561/" + files[position],
                            titles[position], captions[position], Gallery106561_Content.this.captionsVisible,
                            Gallery106561_Content.this.bitmapLoader);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                // Any earlier reference for this position is cleared and replaced, so the map
                // holds at most one entry per page.
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
