/*
 * Builds the app selection screen in the background and shows it on the UI thread. doInBackground
 * gathers user-installed apps, sorts them, and creates a preference screen with a status entry
 * followed by one checkbox per app. onPostExecute installs that screen in the fragment and hides
 * the fragment's progress. The status entry is also written to the fragment's statusPreference
 * field while the screen is built.
 */
package com.melmevan.mirrordrin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This task builds and loads the list of selectable (installed) apps.
 */
class AppListLoader extends AsyncTask
{
    final SelectAppsFragment fragment;
    AppListLoader(SelectAppsFragment selectAppsFragment)
    {
        fragment = selectAppsFragment;
    }

    /**
     * Builds the list of applications to be displayed for selection.
     * @param params ignored
     * @return a preference screen for app selection
     */
    protected PreferenceScreen buildAppList( Void ... params)
    {
        final Activity activity = fragment.getActivity();
        final List<AppEntry> apps = new ArrayList<AppEntry>();
        final PackageManager pm = activity.getPackageManager();
        for(ApplicationInfo ai : pm.getInstalledApplications(PackageManager.GET_META_DATA))
        {
            //skip system apps that were not updated, and this app itself
            if((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) continue;
            if("com.melmevan.mirrordrin".equals(ai.packageName)) continue;
            final AppEntry app = new AppEntry(this);
            app.packageName = ai.packageName;
            app.label = ai.loadLabel(pm).toString();
            apps.add(app);
        }
        // Sorting uses AppEntry.compareTo, so apps appear alphabetically by label regardless of
        // case.
        Collections.sort(apps);
        final PreferenceScreen ps = fragment.getPreferenceManager().createPreferenceScreen(activity);
        final PreferenceCategory pc = new PreferenceCategory(activity);
        pc.setTitle(R.string.account_general_category);
        // The status preference is created here on the background thread and assigned into the
        // fragment before the screen is shown.
        fragment.statusPreference = new Preference(activity);
        fragment.statusPreference.setTitle(R.string.sendingenabled);
        fragment.statusPreference.setOnPreferenceClickListener(new NotificationSettingsClickListener(this));
        // The summary reflects NotificationsListener.running only at the moment the list is built.
        // Tapping the entry opens the system notification-access settings.
        fragment.statusPreference.setSummary(NotificationsListener.running ? R.string.enabled : R.string.disabled);
        ps.addPreference(pc);
        pc.addPreference(fragment.statusPreference);
        PreferenceCategory pca = new PreferenceCategory(activity);
        pca.setTitle(R.string.apps);
        ps.addPreference(pca);
        for(AppEntry ae : apps)
        {
            final CheckBoxPreference cp = new CheckBoxPreference(activity);
            // The package name is the checkbox key, so each app's selection is stored under its
            // package name and starts unchecked.
            cp.setKey(ae.packageName);
            cp.setTitle(ae.label);
            cp.setDefaultValue(false);
            pca.addPreference(cp);
        }
        return ps;
    }

    protected void showScreen(PreferenceScreen ps)
    {
        // A null screen leaves the current screen in place, but progress is still hidden.
        if(ps != null)
            fragment.setPreferenceScreen(ps);
        fragment.hideProgress();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs on a background thread; the incoming objects array is not used.
        return buildAppList();
    }

    @Override
    protected void onPostExecute(Object objects) {
        showScreen((PreferenceScreen)objects);
    }
}
