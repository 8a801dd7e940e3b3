/*
 * Base screen for dashboard activities that adds a share action and shared options-menu handling,
 * and sets up a content ad when the subclass enables it. In onCreate it either hides the support
 * action bar or finds this activity's position in getActivityClasses() by comparing fully
 * qualified class names, then notifies AdManager that an activity was created. Menu selections go
 * to the share intent first, then to OptionsMenuHandler, then to the superclass.
 */
package com.mivorio.dev623845.app678814;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView logoImageView;
    /**
     * -1 means unresolved; otherwise it is this activity's position in getActivityClasses().
     */
    int selectedIndex = -1;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isActionBarHidden()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (selectedIndex == -1) {
            String[] activityClassNames = getActivityClasses();
            String activityClassName = this.getClass().getName();
            String packageName = this.getPackageName() + ".";
            // Entries are names relative to the package, so an entry X matches only when the
            // package name plus "." plus X equals the runtime class name; if no entry matches,
            // selectedIndex stays -1.
            for (int i = 0, length = activityClassNames.length; i < length; i++) {
                if (activityClassName.equals(packageName + activityClassNames[i])) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        if (isContentAdEnabled()) {
            LinearLayout adLayout = findViewById(R.id.contentAdLayout);
            AdManager.setupContentAd(this, adLayout);
        }
        AdManager.notifyActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation, so it appears in every dashboard menu, pinned to the
        // action bar with a share icon; its id is what onOptionsItemSelected checks first.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoImageView != null) {
            logoImageView.setImageDrawable(null);
            logoImageView.setBackgroundDrawable(null);
            logoImageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Intent intent = ShareIntentFactory.createShareIntent(this);
            startActivity(intent);
            return true;
        }

        // Share is handled before delegating, so OptionsMenuHandler and the superclass never see
        // R.id.share; items that neither of them claims are reported as unhandled.
        if (OptionsMenuHandler.handleItemSelected(this, item)) {
            return true;
        }

        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * When this returns true, onCreate hides the action bar and skips resolving selectedIndex,
     * leaving it at -1.
     */
    protected abstract boolean isActionBarHidden();
    protected abstract boolean isContentAdEnabled();
}
