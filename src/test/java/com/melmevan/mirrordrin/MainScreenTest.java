/*
 * Checks MainActivity's main screen: SelectAppsFragment lists installed apps as checkboxes stored
 * in the packages preferences, with a status entry showing whether NotificationsListener is
 * running, and the drawer closes before back or a menu item acts. Drawer tests run the slide
 * animation by hand through settle.
 */
package com.melmevan.mirrordrin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** Choosing the apps to mirror, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Installs a package in Robolectric's package manager with the given label and flags; the
     * label is non-localized so it is shown as is.
     */
    private static void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppsAreListedSortedAndKept() throws Exception {
        install("org.zeta", "Zeta", 0);
        install("org.alpha", "alpha", 0);
        // A plain system app must be left out, while an updated system app such as org.updated
        // stays in.
        install("org.system", "Aardvark system", ApplicationInfo.FLAG_SYSTEM);
        install("org.updated", "Mid", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        TestApp.signIn("ann@example.com", "Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SelectAppsFragment fragment = (SelectAppsFragment) controller.get().getFragmentManager().findFragmentById(R.id.select_apps);

        // The list is filled after launch; await runs the main looper until loading drops.
        TestApp.await(() -> !fragment.loading);

        PreferenceScreen screen = fragment.getPreferenceScreen();
        // The app category is the second entry of the screen.
        PreferenceCategory apps = (PreferenceCategory) screen.getPreference(1);
        assertEquals(3, apps.getPreferenceCount());
        // Sorting ignores case: alpha sorts before Mid and Zeta, though lowercase a comes after
        // uppercase letters in character order.
        assertEquals("org.alpha", apps.getPreference(0).getKey());
        assertEquals("org.updated", apps.getPreference(1).getKey());
        assertEquals("org.zeta", apps.getPreference(2).getKey());
        ((CheckBoxPreference) apps.getPreference(2)).setChecked(true);
        // Checking a box stores true under the package name in the packages preferences, which
        // decide what gets mirrored.
        assertTrue(controller.get().getSharedPreferences("packages", 0).getBoolean("org.zeta", false));

        assertEquals(controller.get().getString(R.string.disabled), fragment.statusPreference.getSummary());
        ServiceController<NotificationsListener> listener = Robolectric.buildService(NotificationsListener.class).create();
        // The status is read on resume, so the activity is paused and resumed after the listener
        // service is created.
        controller.pause().resume();
        assertEquals(controller.get().getString(R.string.enabled), fragment.statusPreference.getSummary());
        listener.destroy();

        // Clicking the status opens the system's notification listener settings.
        fragment.statusPreference.getOnPreferenceClickListener().onPreferenceClick(fragment.statusPreference);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    /** Runs a drawer's slide to its end, as drawn frames would; Robolectric draws none. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms advance the clock by 960 ms; each computeScroll moves the drawer
        // toward its target.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Runs whatever the drawer posted when it came to rest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAndItemsCloseTheDrawerFirst() {
        TestApp.signIn("ann@example.com", "Ann");
        MainActivity activity = TestApp.launchMain();
        // Not the task root, so that leaving shows as finishing.
        shadowOf(activity).setIsTaskRoot(false);

        activity.drawerLayout.openDrawer(GravityCompat.START);
        settle(activity.drawerLayout);
        // Back with the drawer open only closes it and leaves the activity alive.
        activity.onBackPressed();
        settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.drawerLayout.openDrawer(GravityCompat.START);
        settle(activity.drawerLayout);
        // A menu item closes the drawer and then opens its screen, here SettingsActivity.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_details));
        settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the drawer closed, back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
