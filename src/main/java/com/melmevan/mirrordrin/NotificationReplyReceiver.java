/*
 * Receives a reply or action request for a mirrored notification and fires the matching action on
 * the original notification. It looks the notification up by id in the listener's
 * postedNotifications. It first tries a wearable-extension action mapped through ActionIndexMap;
 * otherwise it uses the notification's own actions, falling back to its wearable actions when it
 * has none. Text replies are delivered by attaching a remote-input results bundle, as clip data,
 * to the action's pending intent. Actions without input, and empty replies, are sent plain, and
 * every failure is caught and only printed.
 */
package com.melmevan.mirrordrin;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;

class NotificationReplyReceiver extends BroadcastReceiver
{
    final NotificationsListener listener;
    NotificationReplyReceiver(NotificationsListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        RemoteInput input;
        Intent localIntent;
        Bundle localBundle;
        try
        {
            // Nothing happens without an intent, or before the listener has a posted-notification
            // map.
            if ((intent != null)&&(listener.postedNotifications != null))
            {
                // A missing notificationid extra defaults to 0, so id 0 is looked up.
                StatusBarNotification notObject = listener.postedNotifications.get(intent.getIntExtra("notificationid", 0));
                if(notObject != null)
                {
                    String response = intent.getStringExtra("content");
                    // actindex indexes the phone-side action list; a missing extra selects the
                    // first action.
                    int actionIndex = intent.getIntExtra("actindex", 0);
                    //check if there is a wearable-only mapped action (see map in notificationslistener)
                    int wearableAct = ActionIndexMap.getWearActionIndex(notObject.getPackageName(), actionIndex);
                    // A value of -1 means this package and index have no wearable mapping, so only
                    // the main-action path below runs.
                    if(wearableAct != -1)
                    {
                        try
                        {
                            Notification wearNotification = null;
                            Notification not = notObject.getNotification();
                            //check if the main notification has wearable action
                            if(not.extras.containsKey("android.wearable.EXTENSIONS"))
                                wearNotification = not;
                            else if((not.flags & Notification.FLAG_GROUP_SUMMARY) != 0)
                            {
                                // the notification is a group summary, so look for the single other
                                // non-summary notification of the same package in the same group.
                                StatusBarNotification[] notifs = listener.getActiveNotifications();
                                for(StatusBarNotification secondNot : notifs)
                                {
                                    if(secondNot.getPackageName().equals(notObject.getPackageName()))
                                    {
                                        if(secondNot.getGroupKey().equals(notObject.getGroupKey()))
                                        {
                                            if((secondNot.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0)
                                            {
                                                Log.d("Mirrordrin", "found alternate notification");
                                                // Exactly one matching child is required. A second
                                                // match clears the choice, which leaves
                                                // wearNotification null.
                                                if(wearNotification == null)
                                                    wearNotification = secondNot.getNotification();
                                                else
                                                {
                                                    wearNotification = null;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // When no wearable notification was found, wearNotification is null
                            // and this line throws. The catch below then lets control fall through
                            // to the main-action path.
                            ArrayList<Notification.Action> wearActions = (ArrayList<Notification.Action>) wearNotification.extras.getBundle("android.wearable.EXTENSIONS").get("actions");
                            // wearableAct indexes the wearable actions, not the phone actions. An
                            // out-of-range value also throws into the same fallback.
                            Notification.Action wearAction = wearActions.get(wearableAct);
                            localIntent = new Intent();
                            localBundle = new Bundle();
                            // Only the first remote input of the wearable action receives the
                            // reply text.
                            localBundle.putString(wearAction.getRemoteInputs()[0].getResultKey(), response);
                            // The results bundle is wrapped in an intent inside clip data under
                            // the remote-input labels, the same layout
                            // RemoteInput.addResultsToIntent produces, so the receiving app can
                            // read the reply back.
                            localIntent.setClipData(ClipData.newIntent("android.remoteinput.results", new Intent().putExtra("android.remoteinput.resultsData", localBundle)));
                            // send merges localIntent into the pending intent, and the return that
                            // follows skips the main-action path.
                            wearAction.actionIntent.send(listener, 0, localIntent);
                            return;
                        }
                        catch ( Exception e)
                        {
                            //no extended actions apparently
                            e.printStackTrace();
                        }
                    }
                    Notification mainNotification = notObject.getNotification();
                    Notification.Action[] mainActions = mainNotification.actions;
                    // NotificationsListener sent the wearable actions when the notification has none of its own
                    if ((mainActions == null) && mainNotification.extras.containsKey("android.wearable.EXTENSIONS"))
                    {
                        ArrayList<Notification.Action> wearActions = (ArrayList<Notification.Action>) mainNotification.extras.getBundle("android.wearable.EXTENSIONS").get("actions");
                        // Converting the list to an array lets actionIndex select from either
                        // source in the same way.
                        mainActions = wearActions.toArray(new Notification.Action[wearActions.size()]);
                    }
                    // If the notification has neither actions nor wearable actions, mainActions is
                    // null here and the exception goes to the outer catch.
                    Notification.Action action = mainActions[actionIndex];
                    RemoteInput[] remoteInputs = action.getRemoteInputs();
                    if ((remoteInputs != null) && (remoteInputs.length != 0))
                        input = remoteInputs[0];
                    else
                        input = null;
                    // An empty or absent reply, or an action without remote input, fires the
                    // action as a plain tap.
                    if ((response == null) || (response.length() == 0) || (input == null))
                    {
                        action.actionIntent.send();
                        return;
                    }
                    localIntent = new Intent();
                    localBundle = new Bundle();
                    // The reply is keyed by the first remote input's result key, which is the key
                    // the target app reads back.
                    localBundle.putString(input.getResultKey(), response);
                    localIntent.setClipData(ClipData.newIntent("android.remoteinput.results", new Intent().putExtra("android.remoteinput.resultsData", localBundle)));
                    action.actionIntent.send(listener, 0, localIntent);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
