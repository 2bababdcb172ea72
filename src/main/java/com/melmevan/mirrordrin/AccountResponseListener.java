/*
 * Turns the account server's JSON reply into settings entries. It loads the account preference
 * layout, fills the address and premium summaries from the account object, and adds one checkbox
 * per registered device other than this one. Any parsing or lookup failure closes the settings
 * activity, so the user never sees a half-filled screen.
 */
package com.melmevan.mirrordrin;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountResponseListener implements com.android.volley.Response.Listener
{
    final AccountLoadRunnable loader;
    AccountResponseListener(AccountLoadRunnable loader)
    {
        this.loader = loader;
    }

    @Override
    public void onResponse(Object o)
    {
        populateAccount((String) o);
    }

    public void populateAccount(String response)
    {

        // Progress is hidden before parsing so it is cleared whether the reply parses or the catch
        // closes the activity.
        loader.parent.activity.hideProgress();
        try
        {
            loader.parent.activity.addPreferencesFromResource(R.xml.pref_account);
            JSONObject root = new JSONObject(response);
            JSONObject account = root.getJSONObject("account");
            loader.parent.activity.findPreference("address").setSummary(account.getString("address"));
            // Only a premium value equal to the string true selects the yes summary; any other
            // value shows the no summary.
            loader.parent.activity.findPreference("premium").setSummary("true".equals(account.getString("premium")) ? R.string.premium_yes : R.string.premium_no);
            PreferenceCategory devices = (PreferenceCategory) loader.parent.activity.findPreference("devices");
            JSONArray devarray = root.getJSONArray("devices");
            for(int i = 0; i < devarray.length(); i++)
            {
                JSONObject dev = devarray.getJSONObject(i);
                final String regId = dev.getString("phone");
                // The device whose registration id is stored under mregid is skipped, so only
                // other devices get a checkbox.
                if(!regId.equals(PreferenceManager.getDefaultSharedPreferences(loader.parent.activity).getString("mregid", "")))
                {
                    CheckBoxPreference devicePref = new CheckBoxPreference(loader.parent.activity);
                    // Each checkbox persists under disable_ plus the device id; for example,
                    // device abc is stored under disable_abc.
                    devicePref.setKey("disable_" + regId);
                    devicePref.setTitle(dev.getString("nickname"));
                    devicePref.setSummary(dev.getString("regdate"));
                    devices.addPreference(devicePref);
                }
            }
        }
        catch(Exception e)
        {
            loader.parent.activity.finish();
        }
    }
}
