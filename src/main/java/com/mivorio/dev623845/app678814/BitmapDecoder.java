/*
 * Decodes an image stream in two passes: a bounds-only pass reads the image size, then a full pass
 * decodes with a power-of-two sample size that keeps the result at least the requested size. The
 * static target size is held here for callers to read and check.
 */
package com.mivorio.dev623845.app678814;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps sized to a target of targetWidth by targetHeight pixels.
 */
public final class BitmapDecoder {
    static int targetWidth;
    static int targetHeight;

    private BitmapDecoder() {
    }

    public static int getTargetWidth() {
        return targetWidth;
    }

    public static int getTargetHeight() {
        return targetHeight;
    }

    /**
     * True once both the width and the height are set.
     */
    public static boolean hasTargetSize() {
        return targetWidth > 0 && targetHeight > 0;
    }

    /**
     * Decodes the stream, halving the size while the image stays at least width by height.
     */
    public static Bitmap decode(InputStream stream, int width, int height) throws IOException {
        BufferedInputStream in = new BufferedInputStream(stream);
        // The mark spans the whole stream, so reset can rewind after the bounds pass has read it.
        in.mark(Integer.MAX_VALUE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.reset();
        int sampleSize = 1;
        // A 4000x3000 image with a 1000x700 request goes 1, 2, 4 and stops, since 4000 / 8 is
        // under 1000; a zero or negative request keeps 1.
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // Fresh options drop inJustDecodeBounds, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(in, null, options);
    }
}
