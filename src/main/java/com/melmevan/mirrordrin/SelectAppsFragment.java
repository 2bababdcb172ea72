/*
 * Shows the list of apps whose notifications are mirrored, stored in the packages preferences that
 * NotificationsListener checks for each package. onCreate points the preference manager at that
 * file and starts AppListLoader behind an indeterminate progress dialog, with loading set to true
 * until hideProgress runs.
 */
package com.melmevan.mirrordrin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SelectAppsFragment extends PreferenceFragment {
    ProgressDialog progressDialog;
    boolean loading = false;
    Preference statusPreference = null;

    void loadApps() {
        showProgress();
        new AppListLoader(this).execute();
    }
    
    void showProgress() {
        loading = true;
        progressDialog = ProgressDialog.show(this.getActivity(), getString(R.string.loading), getString(R.string.pleasewait), true);
    }
    
    void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        loading = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName("packages");

        loadApps();
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Skipped until statusPreference has been assigned; the summary then reflects whether the
        // listener service is running at the moment.
        if(statusPreference != null) {
            statusPreference.setSummary(NotificationsListener.running ? R.string.enabled : R.string.disabled);
        }
    }
}
