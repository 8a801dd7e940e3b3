/*
 * Builds the app's share chooser and checks whether the wallpaper may be changed on this device.
 */
package com.mivorio.dev623845.app678814;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ShareIntentFactory {
    private ShareIntentFactory() {
    }

    /**
     * A chooser to share the app's name and package as plain text.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text reads as the app name followed by the package in parentheses, such as "Name
        // (com.mivorio.dev623845.app678814)".
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " (" + context.getPackageName() + ")");
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True where the device lets no app set the wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // The version checks guard calls added in API 23 and API 24; below 23 the result is always
        // false.
        return (Build.VERSION.SDK_INT >= 23 && !manager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= 24 && !manager.isSetWallpaperAllowed());
    }
}
