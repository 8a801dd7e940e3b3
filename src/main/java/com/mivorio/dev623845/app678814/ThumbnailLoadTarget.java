/*
 * A load callback tied to one ImageView and the asset path the view was tagged with when it was
 * bound.
 */
package com.mivorio.dev623845.app678814;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail on its ImageView while the view's tag still names the same asset path;
 * a recycled view that was bound to another photo meanwhile is left alone.
 */
public class ThumbnailLoadTarget implements AssetBitmapLoader.LoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadTarget(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // equals on the stored path, so a view whose tag is null or another path is skipped.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes any later delivery for this path a no-op; the grid test
            // expects a null tag here.
            imageView.setTag(null);
        }
    }
}
