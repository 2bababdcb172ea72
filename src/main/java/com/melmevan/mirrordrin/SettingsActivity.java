/*
 * Shows the settings screen backed by the general preferences, the same file MyGcmListenerService
 * reads to skip disabled devices. It gets its toolbar and up button through DelegateActivity. On
 * creation it shows a progress dialog and fetches the account on a separate thread.
 */
package com.melmevan.mirrordrin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

public class SettingsActivity extends DelegateActivity {
    ProgressDialog progressDialog;
    boolean loading = false;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    /**
     * The progress dialog is shown before AccountFetchTask starts on its own thread.
     */
    void loadAccount() {
		showProgress();
        new Thread(new AccountFetchTask(this)).start();
    }
    
    void showProgress() {
        loading = true;
        // The final true makes the progress dialog indeterminate.
        progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.pleasewait), true);
    }
    
    void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        loading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        // Done in onCreate, so this screen reads and writes the general preferences file.
        getPreferenceManager().setSharedPreferencesName("general");

        loadAccount();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button goes up to the parent activity only when the framework has not
            // already handled it; either way the event counts as consumed.
            if (!super.onMenuItemSelected(featureId, item)) {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
