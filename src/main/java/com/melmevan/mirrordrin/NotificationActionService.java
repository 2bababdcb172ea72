/*
 * Builds the pending intents that notification actions fire, and carries those actions out. The
 * static create methods wrap an intent that targets this service, or ReplyDialog for reply
 * actions, with a request code, data and action string that keep the pending intents apart.
 * onHandleIntent later dispatches on the action string: it sends a reply or action to the server,
 * copies or shares text, sends a new notification, or dismisses one both here and on other
 * devices. As an IntentService it handles queued intents one at a time off the main thread.
 */
package com.melmevan.mirrordrin;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationActionService extends IntentService {
    public NotificationActionService() {
        super("NotificationActionService");
    }

    /**
     * Reply actions (type 1) open ReplyDialog, which either forwards the typed text back here or
     * shows an input dialog; every other type comes straight back to this service as a run action
     * with no reply extra. Both carry the notification id, action index and destination
     * registration id as strings.
     */
    public static PendingIntent createActionIntent(
        Context context,
        int id,
        int actionIndex,
        String destRegId,
        String actionType,
        String notificationTitle,
        String notificationContent) {
        
        PendingIntent pIntent;
        
        if("1".equals(actionType)) {
            Intent intentReply = new Intent(context, ReplyDialog.class);
            intentReply.putExtra("id", String.valueOf(id));
            intentReply.putExtra("actindex", String.valueOf(actionIndex));
            intentReply.putExtra("destregid", destRegId);
            intentReply.putExtra("title", notificationTitle);
            intentReply.putExtra("content", notificationContent);
        
            // The data keeps the pending intents of different notifications and actions apart,
            // which the request code alone does not: 1005 at index 1 and 1006 at index 0 share 1006.
            intentReply.setData(Uri.parse("mirrordrin://action/" + id + "/" + actionIndex));
            // FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so the newest extras
            // always take effect.
            pIntent = PendingIntent.getActivity(
                context, 
                id + actionIndex, 
                intentReply, 
                PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            Intent intent = new Intent(context, NotificationActionService.class);
            intent.setAction("com.example.notificationsync.action.run");
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("actindex", String.valueOf(actionIndex));
            intent.putExtra("destregid", destRegId);
            intent.setData(Uri.parse("mirrordrin://action/" + id + "/" + actionIndex));
            
            pIntent = PendingIntent.getService(
                context, 
                id + actionIndex, 
                intent, 
                PendingIntent.FLAG_CANCEL_CURRENT);
        }
        
        return pIntent;
    }
    
    /**
     * Copy and share both use the notification id as request code; their different action strings
     * keep the two pending intents separate.
     */
    public static PendingIntent createCopyIntent(Context context, int id, String content) {
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction("com.example.notificationsync.action.copy");
        intent.putExtra("com.example.notificationsync.extra.content", content);
        
        PendingIntent pIntent = PendingIntent.getService(
            context, 
            id,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
        
        return pIntent;
    }
    
    private void dismissSystemDialogs() {
        // Closes the notification shade so that the result of the action is visible.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    
    private void copyToClipboard(String content) {
        dismissSystemDialogs();
        
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        ClipData clip = ClipData.newPlainText("Mirrordrin", content);
        clipboard.setPrimaryClip(clip);
    }
    
    public static PendingIntent createShareIntent(Context context, int id, String content) {
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction("com.example.notificationsync.action.share");
        intent.putExtra("com.example.notificationsync.extra.content", content);
        
        PendingIntent pIntent = PendingIntent.getService(
            context, 
            id,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
        
        return pIntent;
    }
    
    private void shareText(String text) {
        dismissSystemDialogs();
        
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mirrordrin");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // The chooser needs FLAG_ACTIVITY_NEW_TASK because it is started from a service, which has
        // no task of its own.
        startActivity(Intent.createChooser(sendIntent, "Share").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    /**
     * The notification id travels as a string in the content extra and must be numeric, or
     * Integer.valueOf throws; the request code is one less than it, so "42" gives 41.
     */
    public static PendingIntent createDismissIntent(
        Context context,
        String notificationId) {
        
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction("com.example.notificationsync.action.dismiss");
        intent.putExtra("com.example.notificationsync.extra.content", notificationId);
        
        // Request code is derived from the notification id
        PendingIntent pIntent = PendingIntent.getService(
            context, 
            Integer.valueOf(notificationId) - 1,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
        
        return pIntent;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.example.notificationsync.action.run".equals(action)) {
                // If it's a non-reply action, add an empty reply string
                // since we are using this flag also for remote reply
                String reply = "";
                // Only intents that arrive through ReplyDialog's remote input path carry a reply
                // extra.
                if(intent.hasExtra("reply")) {
                    reply = intent.getStringExtra("reply");
                }
                
                ServerRequests.sendAction(
                    this,
                    reply,
                    intent.getStringExtra("destregid"),
                    intent.getStringExtra("actindex"),
                    intent.getStringExtra("id"));
            } else if ("com.example.notificationsync.action.copy".equals(action)) {
                final String content = intent.getStringExtra("com.example.notificationsync.extra.content");
                copyToClipboard(content);
            } else if ("com.example.notificationsync.action.share".equals(action)) {
                final String content = intent.getStringExtra("com.example.notificationsync.extra.content");
                shareText(content);
            } else if("com.example.notificationsync.action.send".equals(action)) {
                // SendReplyListener uses this action to push a message typed in the share dialog.
                ServerRequests.sendNotification(
                    this,
                    intent.getStringExtra("title"),
                    intent.getStringExtra("content"),
                    intent.getStringExtra("actions"),
                    intent.getStringExtra("notid"),
                    intent.getStringExtra("pkg"),
                    intent.getStringExtra("nickname"));
            } else if("com.example.notificationsync.action.dismiss".equals(action)) {
                // The notification is cancelled locally, then an empty title and content go out
                // under the same id, which onMessageReceived on the other devices treats as a
                // cancel.
                String notificationId = intent.getStringExtra("com.example.notificationsync.extra.content");
                NotificationManagerCompat.from(this).cancel(Integer.valueOf(notificationId));
                ServerRequests.sendNotification(
                    this,
                    "",
                    "",
                    "",
                    notificationId,
                    "",
                    "");
            }
        }
    }
}
