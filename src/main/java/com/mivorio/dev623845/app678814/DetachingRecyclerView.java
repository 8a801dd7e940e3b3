/*
 * Behaves as a plain RecyclerView except when it leaves the window, where its adapter is swapped
 * for none.
 */
package com.mivorio.dev623845.app678814;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that releases its adapter when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after super so the normal detach handling finishes first; passing true removes and
        // recycles the existing item views instead of keeping them.
        swapAdapter(null, true);
    }
}
