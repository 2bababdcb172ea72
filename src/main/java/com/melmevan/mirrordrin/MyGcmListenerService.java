/*
 * Turns incoming push messages into local notifications, or into actions on mirrored
 * notifications. A message whose what field is 0, the default, describes a notification from
 * another device. It is dropped if that sender is disabled in the general preferences, and it
 * cancels the local copy when title and content are both empty. Otherwise it is built with a
 * group, style, dismiss intent and actions, then posted under the sender's id. A message whose
 * what is 1 is forwarded as a local broadcast to NotificationsListener's receiver, and any
 * exception is caught and printed, so nothing is posted for that message.
 */
package com.melmevan.mirrordrin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            // what arrives as a string; a missing field defaults to 0, and a non-numeric one
            // throws and ends in the catch below.
            int what = Integer.valueOf(data.getString("what", "0"));
            
            // Notification from remote device
            if (what == 0) {
                SharedPreferences settings = getSharedPreferences("general", MODE_PRIVATE);
                // Skip notifications from devices that were disabled
                if(settings.getBoolean("disable_" + data.getString("mregid"), false)) {
                    return;
                }
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                
                String contentTitle = data.getString("title", "");
                String contentText = data.getString("content", "");
                // The sender's id is reused locally, so later messages for one notification
                // replace or cancel the same local notification; a missing or non-numeric id
                // throws.
                int notid = Integer.valueOf(data.getString("notificationid"));
                
                // Empty title and content is the removal message sent by
                // NotificationsListener.onNotificationRemoved and by the dismiss path of
                // NotificationActionService.
                if (contentTitle.length() == 0 && contentText.length() == 0) {
                    mNotifyMgr.cancel(notid);
                    return;
                }
                
                boolean isSummary = contentTitle.startsWith("[SUM]");
                String pkg = data.getString("appkg");
                String nickname = data.getString("nickname");
                
                if(isSummary) {
                    // [SUM] is five characters long, so, for example, "[SUM]Chat" becomes "Chat".
                    contentTitle = contentTitle.substring(5);
                }
                
                // Notifications from Mirrordrin carry messages sent from another device
                boolean isMirrordrin = "mirrordrin".equals(pkg);
                
                //Create builder for notification
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(contentTitle)
                    .setGroup(pkg)
                    .setGroupSummary(isSummary)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
                
                // Set once the inbox style is applied, so that the big text style below is
                // skipped.
                boolean ended = false;
                // If we have more than a single line
                if(contentText.contains("\n")) {
                    String[] lines = contentText.split("\n");
                    // split drops trailing empty strings, so "a\n" yields one line and "a\n\nb"
                    // has an empty second line; both fall through to the big text style, while
                    // "a\nb" gets an inbox with rows a and b.
                    if(lines.length > 1 && lines[1].length() > 0) {
                        mBuilder.setContentText(lines[0]);
                        // Use inbox style StyleBuilder
                        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                        
                        // Append each line as a new row
                        for(String l : lines) {
                            style.addLine(l);
                        }
                        
                        mBuilder.setStyle(style.setSummaryText(nickname));
                        
                        ended = true;
                    }
                }
                
                if(!ended) {
                    mBuilder.setContentText(contentText);
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentText)
                        .setSummaryText(nickname));
                }
                
                // Set intent to be triggered when notification is dismissed (so it's dismissed also on devices where it was sent)
                mBuilder.setDeleteIntent(NotificationActionService.createDismissIntent(this, String.valueOf(notid)));
                
                // Notifications from Mirrordrin get copy and share actions, others get their own actions
                if(isMirrordrin) {
                    // Messages typed on another device are raised from low to default priority and
                    // disappear when tapped.
                    mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    mBuilder.setAutoCancel(true);
                    mBuilder.addAction(new NotificationCompat.Action(
                        R.drawable.ic_content_copy_white_24dp, 
                        getString(R.string.copy), 
                        NotificationActionService.createCopyIntent(this, notid, contentText)));
                    mBuilder.addAction(new NotificationCompat.Action(
                        R.drawable.ic_share_white_24dp, 
                        getString(R.string.share), 
                        NotificationActionService.createShareIntent(this, notid, contentText)));
                    
                    // If content is a URL, make notification clickable and open the URL
                    if(contentText.startsWith("http://") || contentText.startsWith("https://")) {
                        // If building the URL intent fails, the notification is still shown, just
                        // without a click action.
                        try {
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                            urlIntent.setData(Uri.parse(contentText));
                            urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Using notid as request code with FLAG_CANCEL_CURRENT replaces an
                            // earlier URL intent for the same notification.
                            PendingIntent mPendingIntent = PendingIntent.getActivity(this, notid, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            mBuilder.setContentIntent(mPendingIntent);
                        } catch(Exception ex) {}
                    }
                } else {
                    // actions is a flat list of type and title pairs, as NotificationsListener
                    // builds it, where type 1 marks a reply action.
                    String actions = data.getString("actions", null);
                    // Set actions
                    if(actions != null && actions.contains(",")) {
                        // Split actions and their type (if any)
                        String acts[] = actions.split(",", -1);
                        
                        // Steps over pairs: for "0,Archive,1,Reply" j is 0 then 2, giving action
                        // indexes 0 and 1 (j / 2) with types 0 and 1. The split keeps empty titles
                        // because of the -1 limit, and an odd count makes acts[j + 1] throw into
                        // the outer catch.
                        for(int j = 0; j < acts.length; j = j + 2) {
                            // Create action
                            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                                R.drawable.ic_settings_white_24dp,
                                acts[j + 1],
                                NotificationActionService.createActionIntent(
                                    this,
                                    notid,
                                    j / 2,
                                    data.getString("mregid"),
                                    acts[j],
                                    contentTitle,
                                    contentText));
                            // Reply actions get a remote input
                            boolean isReplyAction = "1".equals(acts[j]);
                            if(isReplyAction) {
                                // The key is the same one ReplyDialog reads the typed text from.
                                actionBuilder.addRemoteInput(new RemoteInput.Builder("extra_voice_reply")
                                    .setLabel(acts[j + 1])
                                    .setAllowFreeFormInput(true)
                                    .build());
                            }
                            NotificationCompat.Action action = actionBuilder.build();
                            // Reply actions get an edit icon
                            if(isReplyAction) {
                                // The icon is swapped on the built action because the builder
                                // started with the generic settings icon.
                                action.icon = R.drawable.ic_mode_edit_white_24dp;
                            }
                            
                            mBuilder.addAction(action);
                        }
                    }
                }
                
                // Show notification
                mNotifyMgr.notify(notid, mBuilder.build());
            } else if(what == 1) {
                // Run action
                Intent i = new Intent("com.example.mirrordrin.act");
                // The string extras are converted to integers here for the receiver; a missing or
                // non-numeric field throws, and then nothing is broadcast.
                i.putExtra("notificationid", Integer.valueOf(data.getString("notificationid")));
                i.putExtra("actindex", Integer.valueOf(data.getString("actindex")));
                i.putExtra("content", data.getString("content"));
                
                // Forward the action to NotificationsListener
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
