package com.mivorio.dev623845.app678814;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this build: it shows no ad, so each ad place
 * is collapsed and the screens run on.
 */
public final class AdManager {
    private AdManager() {
    }

    public static void setupContentAd(Activity activity, LinearLayout adLayout) {
        collapse(adLayout);
    }

    public static void notifyActivityCreated() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
        collapse(adLayout);
    }

    public static void loadAds(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        collapse(adLayout);
    }

    private static void collapse(LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
