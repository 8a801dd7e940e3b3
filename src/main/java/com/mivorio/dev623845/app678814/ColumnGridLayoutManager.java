/*
 * Picks a grid column count from the width of the RecyclerView it is attached to. On large screens
 * it chooses the count whose item width comes closest to the screen width divided by the current
 * span count. Attaching to a window stores a weak reference to the view and recalculates at once.
 * If the view has no width yet, a one-shot global-layout listener repeats the calculation after
 * layout. Detaching clears the reference, so a calculation made while detached just returns its
 * input.
 */
package com.mivorio.dev623845.app678814;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak so the manager does not keep the view alive; it is empty until onAttachedToWindow and
     * again after onDetachedFromWindow.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    /**
     * Holds the last value passed to setSpanCount, which is fed back into calculateSpanCount as
     * its starting count, so each recalculation starts from the previous result.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int maxColumns) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return maxColumns;
        }

        // column width calculations cannot be done if recyclerView hasn't been measured/laid out yet
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return maxColumns;
        }

        int selectedSpanCount = maxColumns;
        Context context = recyclerView.getContext();
        if (DeviceUtils.isLargeScreen(context)) {
            int availableSpace = recyclerView.getWidth();
            int targetNumberOfColumns = maxColumns;
            int targetItemWidth = DeviceUtils.getScreenWidth(context) / targetNumberOfColumns;
            // At most nine counts are tried, from maxColumns up to maxColumns + 8.
            int maxCandidates = 9;
            int candidateIndex = 0;
            int minWidthDiff = Integer.MAX_VALUE;
            int secondWidthDiff = Integer.MAX_VALUE;
            // try increasing column counts and keep the one whose item width is closest to the target
            while (candidateIndex < maxCandidates) {
                int candidateSpanCount = targetNumberOfColumns + candidateIndex;
                int candidateItemWidth = availableSpace / candidateSpanCount;
                int candidateDiff = Math.abs(candidateItemWidth - targetItemWidth);
                if (candidateDiff < minWidthDiff) {
                    minWidthDiff = candidateDiff;
                    selectedSpanCount = candidateSpanCount;
                } else if (candidateDiff > secondWidthDiff) {
                    break;
                }
                secondWidthDiff = candidateDiff;
                candidateIndex++;
            }
        }
        return selectedSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Below API 16 only the older removeGlobalOnLayoutListener name exists; removing the
            // listener first makes it run just once per registration.
            if (Build.VERSION.SDK_INT < 16) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
