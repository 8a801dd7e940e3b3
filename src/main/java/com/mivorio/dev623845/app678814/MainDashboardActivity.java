/*
 * Overrides two hooks of its parent: the action bar is not hidden and the content ad place is
 * turned on.
 */
package com.mivorio.dev623845.app678814;

/**
 * The launcher screen: the dashboard, with its action bar and a content ad place.
 */
public class MainDashboardActivity extends DashboardActivity {
    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean isContentAdEnabled() {
        return true;
    }
}
