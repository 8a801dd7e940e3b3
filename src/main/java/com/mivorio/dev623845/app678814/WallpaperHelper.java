/*
 * Asks the package manager, through the application instance, which wallpaper activities exist,
 * and opens the system picker.
 */
package com.mivorio.dev623845.app678814;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The wallpaper routes the device offers besides WallpaperManager.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether some app takes an image through ACTION_ATTACH_DATA ("Set as").
     */
    public static boolean useChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Any one matching activity makes this true.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the system's wallpaper picker is there.
     */
    public static boolean canHandleFailure() {
        // Null when nothing resolves ACTION_SET_WALLPAPER, which the last index test sets up by
        // registering a picker.
        return packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void handleFailure(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the action, so
        // canHandleFailure is checked first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
