/*
 * Starts a given intent from a given activity; the dashboard tiles open their screens through this
 * one call.
 */
package com.mivorio.dev623845.app678814;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
