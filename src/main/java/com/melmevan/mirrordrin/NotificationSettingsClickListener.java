/*
 * Opens the system notification-listener access settings when the status entry built by
 * AppListLoader is tapped.
 */
package com.melmevan.mirrordrin;

import android.content.Intent;
import android.preference.Preference;

class NotificationSettingsClickListener implements Preference.OnPreferenceClickListener
{
    final AppListLoader task;
    NotificationSettingsClickListener(AppListLoader task)
    {
        this.task = task;
    }
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        //this call will launch notification settings activity
        task.fragment.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
