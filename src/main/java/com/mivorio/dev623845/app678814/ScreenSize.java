/*
 * Returns the larger of the display's width and height through the application's resources; on a
 * 320x470 display that is 470.
 */
package com.mivorio.dev623845.app678814;

import android.util.DisplayMetrics;

/**
 * The size bitmaps are decoded to: the display's longer side in pixels, 0 when unknown.
 */
public final class ScreenSize {
    private ScreenSize() {
    }

    public static int getLongerSide() {
        DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
