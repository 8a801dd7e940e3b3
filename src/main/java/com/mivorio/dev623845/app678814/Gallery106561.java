/*
 * Shows a grid of photo thumbnails read from the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * grid from the screen and builds PhotoAdapter, whose ThumbnailHolder sends taps to onPhotoClick
 * and builds the context menu with the adapter position as the item id. onContextItemSelected
 * dispatches on the menu group; the wallpaper action may first ask for storage permission and
 * resume in onRequestPermissionsResult through pendingPosition. setAsWallpaper either streams the
 * asset into WallpaperManager or copies it to public storage, registers it in MediaStore and
 * launches a "set as" chooser. The wallpaperPending flag is shared with WallpaperReceiver, which
 * shows a success toast when the system reports a wallpaper change.
 */
package com.mivorio.dev623845.app678814;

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

/**
 * Activity behind the photo index screen; it also implements OnPhotoClickListener so the adapter's
 * holders can report taps back to it.
 */
public class Gallery106561 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to register a
     * context menu and add the share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; static for the same reason as shareEnabled, and it
     * gates both the wallpaper menu item and every wallpaper code path.
     */
    private static boolean wallpaperEnabled =
            !ShareIntentFactory.isWallpaperDisabled();
    /**
     * One helper shared by all instances of this activity; only shouldShowAdBanner uses it.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * -1 means not yet known; onCreate fills it from OptionsMenuHandler only while it still holds
     * -1.
     */
    int sourceId = -1;
    PhotoAdapter adapter;
    /**
     * Set to 2 before any permission request, so the request is routed to case 2 of
     * onRequestPermissionsResult.
     */
    int permissionRequestCode; // Code used for storage permission requests
    private int unusedIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException, so only wallpaper
     * changes started here produce the success toast in WallpaperReceiver; the chooser path never
     * sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side length in pixels of each square thumbnail, worked out in onCreate and handed to
     * PhotoAdapter.
     */
    private int itemSize = 0;
    /**
     * Number of grid columns, worked out in onCreate so that columns fill the screen width.
     */
    private int spanCount = 0;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private int layoutType = 1; // 0 == linear (list view), 1 == grid
    /**
     * Remembers which photo the wallpaper request was for while the permission dialog is open,
     * because the permission callback gets no menu item.
     */
    private int pendingPosition;

    /**
     * Copies the photo asset into the public pictures folder so that other apps can use it.
     * @return The URI to the file that was prepared, or null
     */
    private Uri prepareImageUri(int photoId, boolean bForWallpaper) {
        // A null result means the asset path was empty or no target file could be named. A
        // non-null result is returned even when the copy throws, after the partial file is
        // deleted, so callers check that the file exists before using it.
        File target = null;
        Uri targetUri = null;
        String sharePhoto = getPhotoPath(photoId);
        if (sharePhoto != "") {
            AssetFileDescriptor photoAsset;
            Uri photoUri = Uri.parse(sharePhoto);
            if (photoUri != null) {
                // The last segment of the asset path is the bare file name, which supplies the
                // extension and, for shares, the prefix.
                String fileName = photoUri.getLastPathSegment();
                String prefix = "image";
                // The suffix keeps the dot, so "beach.jpg" gives ".jpg".
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies are named "wallpaper" plus the extension, so "beach.jpg"
                // becomes "wallpaper.jpg" (or "wallpaper1.jpg" once that exists); share copies use
                // the whole file name as the prefix, so "beach.jpg" becomes "beach.jpg.jpg".
                if (bForWallpaper) {
                    prefix = "wallpaper";
                    if (fileName != null && !"".equals(fileName))
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                } else {
                    if (fileName != null && !"".equals(fileName))
                        prefix = fileName;
                }
                File tempDirectory;
                // Both branches reach the same named subfolder of the pictures directory; the
                // public-directory API is only used on FROYO and later, and older builds form the
                // path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    tempDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Soccer Wallpaper");
                } else {
                    tempDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Soccer Wallpaper");
                }
                if (!tempDirectory.exists()) {
                    // The result of mkdirs is not checked; if the folder can't be made, opening
                    // the output file throws an IOException that the catch below handles.
                    tempDirectory.mkdirs();
                }
                String targetFileURL = tempDirectory.getAbsolutePath();
                if (targetFileURL != null) {
                    targetFileURL = uniqueFilePath(targetFileURL, prefix, suffix);
                }
                if (targetFileURL != null) {
                    targetUri = Uri.parse(targetFileURL);
                    if (targetUri != null) {
                        target = new File(targetUri.getPath());
                    }
                }
                if (target != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; for a
                        // compressed asset it throws, and that lands in the catch below.
                        photoAsset = getResources().getAssets().openFd(sharePhoto);
                        copyAssetToFile(photoAsset, target);
                        // Lets the media scanner pick up the newly written file.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file; the URI is still returned, so callers
                        // must check that the file exists.
                        target.delete();
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Copy chunk size: 8 KB per read and write.
     */
    private static final int IO_BUFFER_SIZE = 8192;
    /**
     * Copies the asset's bytes into the target file, creating or overwriting it. Each read fills
     * up to 8192 bytes and only the count read is written, so a 20000-byte asset is written as
     * 8192, 8192 and 3616 bytes. Both streams are closed in the finally block, and any IOException
     * is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor photoAsset, File target) throws IOException {
        byte[] buffer;
        InputStream in = null;
        OutputStream out = null;
        buffer = new byte[IO_BUFFER_SIZE];
        try {
            in = new BufferedInputStream(photoAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing out also flushes its buffer, so the last bytes only reach the file at this
            // point.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFilePath(String directory, String prefix, String suffix) {
        String testName = prefix + suffix;
        String resultString = "file://" + directory + File.separator + testName;
        File testFile = new File(directory, testName);
        int fileCount = 0;
        while (testFile.exists()) {
            fileCount++;
            testName = prefix + fileCount + suffix;
            resultString = "file://" + directory + File.separator + testName;
            testFile = new File(directory, testName);
        }
        return resultString;
    }


    /**
     * Maps a position to an asset path under the gallery folder using the photo_files array, or ""
     * when that entry is empty; a position outside the array throws. The adapter shows thumbnails
     * from photo_index_files at the same positions, so the two arrays are read as parallel lists.
     */
    private String getPhotoPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery106561_photo_files);
        String imagePathFmt = "Gallery106561/gallery_678814_623845_106561/%s";
        if (!photos[position].isEmpty()) {
            return String.format(imagePathFmt, photos[position]);
        } else
            return "";
    }

    /**
     * Sets the photo at this position as wallpaper when the feature is on, by one of two routes:
     * writing the asset straight into WallpaperManager, or copying it to public storage and
     * offering it to a "set as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // If the SDK is older than Gingerbread, do it the oldfashioned way...
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String sharePhoto = getPhotoPath(position);
                if (sharePhoto != "") {
                    InputStream photoStream;
                    try {
                        // Marked pending before the call so the WALLPAPER_CHANGED broadcast that
                        // follows is recognised by WallpaperReceiver.
                        wallpaperPending = true;
                        photoStream = getResources().getAssets().open(sharePhoto);
                        try {
                            WallpaperManager.getInstance(Gallery106561.this).setStream(photoStream);
                        } finally {
                            // Closed in finally, so the asset stream is released whether setStream
                            // succeeds or throws.
                            photoStream.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery106561.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String photoUrl = getPhotoPath(position);
                    if (photoUrl != "") {
                        // wallpaperEnabled is true on this path, so the copy gets the "wallpaper"
                        // name prefix.
                        Uri photoUri = prepareImageUri(position, wallpaperEnabled);
                        File photoPath = new File(photoUri.getPath());
                        Uri photoShareUri = null;
                        String filePath = photoPath.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the file's
                        // path; a match gives a content URI built from that row's _ID.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            photoShareUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoPath.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            photoShareUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch ran, including when it had no
                        // rows.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (photoShareUri != null) {
                            // ACTION_ATTACH_DATA is the "set as" action; the content URI and grant
                            // flags let the chosen app read the image without its own storage
                            // permission.
                            Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            shareIntent.setDataAndType(photoShareUri, "image/*");
                            shareIntent.putExtra("mimeType", "image/*");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No activity can handle the "set as" request, so fall back.
                                if (WallpaperHelper.canHandleFailure()) {
                                    WallpaperHelper.handleFailure(this);
                                } else {
                                        // When WallpaperHelper gives no handler, this repeats the
                                        // direct WallpaperManager route on the original asset,
                                        // with the same pending flag and failure toast.
                                        try {
                                            if (photoUrl != "") {
                                                InputStream photoStream;
                                                try {
                                                    wallpaperPending = true;
                                                    photoStream = getResources().getAssets().open(photoUrl);
                                                    try {
                                                        WallpaperManager.getInstance(Gallery106561.this).setStream(photoStream);
                                                    } finally {
                                                        photoStream.close();
                                                    }
                                                } catch (IOException ioe) {
                                                    wallpaperPending = false;
                                                    Toast.makeText(Gallery106561.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } catch (NullPointerException npe) {
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(final int index) {
        Class<?> photoContentActivity = null;
        try {
            photoContentActivity = Class.forName("com.mivorio.dev623845.app678814.Gallery106561_Content");
            Intent intent = new Intent(this, photoContentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position",index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected final boolean shouldHideAds() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery106561_activity_title);
    }

    @Override
    protected final boolean shouldShowAdBanner() {
        return (adHelper.shouldShow(this, "none"));
    }

    @Override
    protected final void setupContentView() {
	setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        // After the parent's ad setup, the banner is also loaded into contentAdLayout; onCreate
        // loads it too.
        super.loadAds();

        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoId = item.getItemId();
        if (photoId != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // The code and the position are stored before either permission branch,
                        // since both the dialog listener and the permission callback read them
                        // later.
                        permissionRequestCode = 2;
                        pendingPosition = photoId;
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When Android says a rationale is due, an explanation dialog comes
                            // first and only its OK button starts the system request; Cancel does
                            // nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Notify the user via a dialog that the permission is needed.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // Permission rationale acknowledged.  Present the
                                                        // system permission dialog.
                                                        ActivityCompat.requestPermissions(Gallery106561.this,
                                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message);
                                builder
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                builder.create().show();
                            } else {
                                // Permission does not yet exist, and no rationale is currently shown, so request the
                                // permission.  The request code will be handled during approvals callback.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else { // The permission is already granted, so simple call the wallpaper setup
                            // With storage permission already granted, the copy and chooser can
                            // run straight away.
                            setAsWallpaper(photoId);
                        }

                        // Reports the item as handled even while the permission result is still to
                        // come.
                        return true;
                    }
                    // Unexpectedly, the wallpaper functionality is not available
                    // so don't process anything
                } break;
                case 2: {// Currently nothing in this menu group...
                } break;
                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String sharePhoto = getPhotoPath(photoId);
                        if (sharePhoto != "") {
                            // Shares through a content URI made of the FileAssetProvider authority
                            // followed by the asset path, so nothing is copied and no storage
                            // permission is needed.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app678814.provider.FileAssetProvider/" + sharePhoto));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                } break;
                default: {
                    // Groups outside 1 to 3 are left to the parent activity.
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangedFilter =
                new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered before anything else so a wallpaper change started from this screen is always
        // seen.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        if (sourceId == -1)
            sourceId = OptionsMenuHandler.getSourceId(this);
	initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // A target cell is one third of the shorter screen side, and the span count is the
            // screen width divided by it, rounded up. At 1080x1920 the cell is 360, the span 3 and
            // itemSize 360. At 1920x1080 the cell is 360, 1920/360 gives 5.33, so the span rises
            // to 6 and itemSize is 320.
            int width = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / width;
            if (spanCount < (double) display.getWidth() / width) spanCount += 1;
            itemSize = display.getWidth() / spanCount;
            // Tells the RecyclerView its size does not depend on its contents.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the computed cell size for square thumbnails and this activity as
            // the tap listener.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 2: { // Permission request for Wallpaper
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The requested permission is granted.
                    setAsWallpaper(pendingPosition);
                } else {
                    // The requested permission has been denied.  Current behavior is to do nothing
                }
                return;
            }

            // Add additional permission requests as other cases, with similar rendering and handling above
            // Use different numbers as the request codes for each case
        }

        // Catch unhandled permission requests and pass them along to the parent activity
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Adapter for the thumbnail grid. It reads the thumbnail file list once when it is built, so
     * the item count is that array's length. It is static and gets its context, cell size and
     * listener through the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private OnPhotoClickListener clickListener;
        Resources resources;
        String[] photoFiles = null;
        /**
         * Thumbnails come from this array, not from the photo_files array that getPhotoPath reads.
         */
        int fileArrayId = R.array.Gallery106561_photo_index_files;
        private AssetBitmapLoader imageLoader = null;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageLoader = AssetBitmapLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Builds the thumbnail's asset path and asks the loader for it. The view is tagged with
         * that path before loading; if a cached drawable comes back at once, it is shown and the
         * tag is cleared. Otherwise the tag stays and the image is left to loadTarget.
         */
        @Override public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String photosPath = "Gallery106561/gallery_678814_623845_106561/%s";
                String thumbUrl = String.format(photosPath, photoFiles[i]);
                ThumbnailLoadTarget loadTarget = new ThumbnailLoadTarget(holder.thumbnail, thumbUrl);
                holder.thumbnail.setTag(thumbUrl);
                BitmapDrawable cachedImage = imageLoader.load(thumbUrl, loadTarget);
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Inflated without attaching to the parent, as RecyclerView requires, and given the square
         * size and the click listener.
         */
        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Holds one grid cell and turns taps and long presses into photo actions keyed by the
         * holder's adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(itemView);
                this.listener = clickListener;
                itemView.setOnClickListener(this);
                // A context menu is only registered when at least one menu action is enabled, so
                // long presses do nothing otherwise.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of thumbnailSize pixels on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override public final void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so it reflects the holder's current
                    // place in the adapter.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, and the groups 1 and 3 match the
                // cases in onContextItemSelected.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps also trigger this broadcast, but they toast
            // nothing because the flag is only set by this screen.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully , Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
