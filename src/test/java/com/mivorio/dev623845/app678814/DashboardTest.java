/*
 * Robolectric tests of the launcher dashboard: each test starts MainDashboardActivity from the
 * package's launch intent and checks tiles, tile taps, the share menu item, Up and the ad setting
 * helpers. Started activities are not really run; the tests read the next started intent from the
 * shadow instead.
 */
package com.mivorio.dev623845.app678814;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainDashboardActivity launch() {
        // Also proves the manifest names MainDashboardActivity as the launcher entry, not just
        // that it can be built.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainDashboardActivity.class.getName(), launch.getComponent().getClassName());
        // setup drives create, start, resume and visible; the idle then runs work posted to the
        // main looper.
        MainDashboardActivity activity = Robolectric.buildActivity(MainDashboardActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherShowsOneTilePerSection() {
        MainDashboardActivity activity = launch();
        assertEquals(app.getString(R.string.app_name), activity.getTitle());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // The recycler in the layout must be a DetachingRecyclerView, not just a RecyclerView.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // Every tile is laid out on the default display, so the child count equals the class list
        // length.
        assertEquals(app.getResources().getStringArray(R.array.activity_000_classes).length, recycler.getChildCount());
        // Tile 0 shows the first listed screen's manifest label.
        assertEquals(app.getString(R.string.Gallery106561_activity_title), ((TextView) recycler.getChildAt(0)).getText().toString());
        // The ad stand-in collapses the content ad place; the dashboard's own index stays unresolved.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(-1, activity.selectedIndex);
    }

    @Test
    public void tileOpensItsScreen() {
        MainDashboardActivity activity = launch();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The tap records the explicit intent built from the first list entry instead of starting
        // it.
        assertEquals(Gallery106561.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareStartsTheShareChooser() {
        MainDashboardActivity activity = launch();
        // clickMenuItem returns true only if the activity handled the share item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void upGoesToTheParentAndOtherItemsFallThrough() {
        MainDashboardActivity dashboard = launch();
        // The captions item is not Up, so the shared handler and the dashboard both return false.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));

        Gallery106561 index = Robolectric.buildActivity(Gallery106561.class).setup().get();
        // Gallery106561 has a manifest parent, so Up starts MainDashboardActivity and finishes the
        // index.
        assertTrue(index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainDashboardActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
        // The index is entry 0 of the class list; the dashboard is absent from it.
        assertEquals(0, OptionsMenuHandler.getSourceId(index));
        assertEquals(-1, OptionsMenuHandler.getSourceId(dashboard));
    }

    @Test
    public void adSettingDecidesAsTheHelpersSay() {
        // This build ships the ad setting "none".
        assertFalse(MivorioActivity.AdHelper.shouldShow(app, "none"));
        // Any value other than the shipped one turns ads on.
        assertTrue(MivorioActivity.AdHelper.shouldShow(app, "network"));
        assertTrue(MivorioActivity.SettingsHelper.matches(app, "none"));
        Gallery106561 index = Robolectric.buildActivity(Gallery106561.class).setup().get();
        // With ads off, the index collapses its content ad place too.
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
