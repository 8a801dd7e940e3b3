/*
 * Static menu logic the base activity calls before AppCompat: Up restarts the manifest parent and
 * closes the current screen, and getSourceId finds a screen's position in the shared class list.
 */
package com.mivorio.dev623845.app678814;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * Options shared by every screen. dashboard_options_menu holds no item of its own, so Up is the
 * one item handled here.
 */
public final class OptionsMenuHandler {
    private OptionsMenuHandler() {
    }

    /**
     * Returns true if the item was handled.
     */
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back to the parent screen that the manifest names, closing the screens above it.
            Intent upIntent = NavUtils.getParentActivityIntent(activity);
            activity.startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // The current screen closes as well, which the tests check through isFinishing.
            activity.finish();
            return true;
        }
        // False lets the caller pass the item on to super.onOptionsItemSelected.
        return false;
    }

    /**
     * The position of the activity's class among R.array.activity_000_classes, or -1.
     */
    public static int getSourceId(Activity activity) {
        String[] activityClassNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        String activityClassName = activity.getClass().getName();
        String packageName = activity.getPackageName() + ".";
        // The first match wins; with an empty array, or a class outside the list such as the
        // dashboard, the result is -1.
        for (int i = 0; i < activityClassNames.length; i++) {
            if (activityClassName.equals(packageName + activityClassNames[i])) {
                return i;
            }
        }
        return -1;
    }
}
