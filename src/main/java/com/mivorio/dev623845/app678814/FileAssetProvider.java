/*
 * Read-only content provider that serves files packed in the app's assets, mapping a URI path to
 * an asset path by dropping its leading slash, so "/images/photo.jpg" opens the asset
 * "images/photo.jpg". Both open methods return a descriptor from AssetManager.openFd. Query
 * reports the last path segment as name and data, the asset length when it can be read, and a
 * fixed JPEG MIME type that getType also returns. Insert, update, delete and openFile change
 * nothing and return 0 or null.
 */
package com.mivorio.dev623845.app678814;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Cached in onCreate; every open and query call reads assets through it.
     */
    private AssetManager assetManager;

    /**
     * Gets the string through the application singleton, formatting the URI into the
     * unable_to_open_file resource.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String path = uri.getPath();
        final String localPath = path.substring(1);

        if (localPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd throws for an asset stored compressed in the package as well as for a missing
            // one; both cases become a FileNotFoundException, the exception this method declares.
            return assetManager.openFd(localPath);
        } catch (IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        final String path = uri.getPath();
        final String localPath = path.substring(1);

        if (localPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(localPath);
        } catch (IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = uri.getPath();
        final String localPath = path.substring(1);
        String[] projectionCols;
        // Stays 0 when openFd fails or reports no length, and 0 is then treated as an unknown
        // size.
        Long fileSize = 0L;

        if (localPath != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(localPath);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once, and any
                        // failure to close is ignored.
                        fd.close();
                    } catch (IOException ex) {
                    }
                }
            } catch (IOException ex) {
            }
        }

        // When the size is unknown, the SIZE column is left out entirely rather than reported as
        // 0; the DATA column holds the last path segment, not a file system path.
        if (fileSize == 0) {
            projectionCols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            projectionCols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }

        MatrixCursor matrixCursor = new MatrixCursor(projectionCols);

        if (fileSize == 0) {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }

        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
