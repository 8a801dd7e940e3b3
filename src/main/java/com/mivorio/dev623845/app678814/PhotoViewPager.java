/*
 * A ViewPager with a package-visible page-change listener field; the two-argument constructor lets
 * layouts inflate it from XML.
 */
package com.mivorio.dev623845.app678814;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. listener is a page-change listener that the viewer drops once a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
    OnPageChangeListener listener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
