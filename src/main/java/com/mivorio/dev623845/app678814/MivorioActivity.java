/*
 * Base activity that applies the manifest theme before creation, then, once a subclass calls
 * initializeActivity, sets content, title and Up, and loads ads only when four overridable checks
 * all allow it. Menu selections pass through the shared handler first. Subclasses supply the
 * content view, the title and the list of screen classes.
 */
package com.mivorio.dev623845.app678814;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Subclasses call initializeActivity() right after super.onCreate.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Ads are shown when the ad setting differs from the value given.
     */
    public static class AdHelper {
        public static boolean shouldShow(Context context, String value) {
            // A null value never matches, so ads show for it.
            return !SettingsHelper.matches(context, value);
        }
    }

    /**
     * Tells whether the ad setting (R.string.ad_network) is the value given.
     */
    public static class SettingsHelper {
        public static boolean matches(Context context, String value) {
            return context.getString(R.string.ad_network).equals(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the window is made, so an overridden getThemeResId takes effect.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected void initializeActivity() {
        setupContentView();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar makes this null, and then no Up button is set.
        if (actionBar != null) {
            // Up is offered where the manifest names a parent screen.
            actionBar.setDisplayHomeAsUpEnabled(NavUtils.getParentActivityName(this) != null);
        }
        // With the defaults below every check passes, so loadAds runs; a subclass blocks ads by
        // overriding any one of the four.
        if (shouldShowAds() && !shouldHideAds() && shouldShowAdBanner() && !isAdsDisabled()) {
            loadAds();
        }
    }

    /**
     * The theme the manifest gives this activity (or the application's).
     */
    public int getThemeResId() {
        try {
            // 0 comes back when the package manager cannot find this component.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is tried first; any other item falls to AppCompat's handling.
        return OptionsMenuHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Entries are class names relative to the package, since the dashboard tiles join them to it
     * with a dot.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract void setupContentView();

    protected void loadAds() {
    }

    protected boolean shouldHideAds() {
        return false;
    }

    protected boolean shouldShowAds() {
        return true;
    }

    protected boolean shouldShowAdBanner() {
        return true;
    }

    protected boolean isAdsDisabled() {
        return false;
    }
}
