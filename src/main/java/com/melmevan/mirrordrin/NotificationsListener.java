/*
 * Watches the system's notifications and mirrors those of enabled apps to the server. Each posted
 * notification that is not ongoing and comes from a package switched on in the packages
 * preferences gets an id derived from its id, package and tag. It is remembered in
 * postedNotifications and sent with its title, text, an encoded action list and a nickname; its
 * removal is later sent as an empty message under the same id. While the service is alive it also
 * receives, through NotificationReplyReceiver, the action broadcasts that MyGcmListenerService
 * forwards.
 */
package com.melmevan.mirrordrin;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsListener extends NotificationListenerService {
    /**
     * True only between onCreate and onDestroy; SelectAppsFragment shows it as the enabled or
     * disabled summary.
     */
    public static boolean running = false;
    String nickname;
	/**
	 * Keyed by the derived notification id; onNotificationRemoved reports only the ids it finds
	 * here.
	 */
	HashMap<Integer, StatusBarNotification> postedNotifications;
    /**
     * Caches package labels; a package whose label lookup fails is not cached and is looked up
     * again on its next notification.
     */
    HashMap<String, String> appLabels;
    PackageManager packageManager;
    SharedPreferences prefs;
    BroadcastReceiver actionReceiver;
	
    // Action indexes of known applications that are treated as reply actions
    static HashMap<String, ActionIndexMap> packageRules = new HashMap<String, ActionIndexMap>();
    static {
        packageRules.put("com.whatsapp", new ActionIndexMap(0, 0));
        packageRules.put("org.telegram.messenger", new ActionIndexMap(0, 0));
        packageRules.put("com.google.android.gm", new ActionIndexMap(1, 2));
        packageRules.put("com.google.android.talk", new ActionIndexMap(0, 0));
    }
    
    /**
     * Prefers the big text, then the text lines joined with newlines, then the plain text. An
     * empty lines array makes setLength(-1) throw and a null array fails on iteration; both land
     * in the catch and fall back to android.text, and String.valueOf turns a missing value into
     * the string "null".
     */
    static String getNotificationText(Notification n) {
        try {
            // Big text
            if(n.extras.containsKey("android.bigText")) {
                return String.valueOf(n.extras.get("android.bigText"));
            }
            // Multi-line, join using \n
            else if(n.extras.containsKey("android.textLines")) {
                StringBuilder sb = new StringBuilder();
                
                // Get all lines as a collection and append them all to a StringBuilder
                CharSequence[] lines = n.extras.getCharSequenceArray("android.textLines");
                for(CharSequence c : lines) {
                    sb.append(c);
                    sb.append('\n');
                }
                // Remove last \n char and return final string
                sb.setLength(sb.length() - 1);
                
                return sb.toString();
            }
        } catch(Exception ex) {
            
        }
        
        return String.valueOf(n.extras.get("android.text"));
    }
    
    static String getNotificationTitle(Notification n) {
        return String.valueOf(n.extras.get("android.title"));
    }
    
    public void onCreate(){
        super.onCreate();
        
        nickname = getString(R.string.nickname);
        postedNotifications = new HashMap();
        appLabels = new HashMap<String, String>();
        packageManager = getPackageManager();
        
        prefs = getSharedPreferences("packages", MODE_PRIVATE);
        
        running = true;
        
        // The same action string that MyGcmListenerService broadcasts for remote action requests.
        IntentFilter f = new IntentFilter("com.example.mirrordrin.act");
        actionReceiver = new NotificationReplyReceiver(this);
        
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, f);
    } 
	
    public void onDestroy(){
        running = false;
        
        // Pairs with the registration in onCreate, so the receiver does not outlive the service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        
        super.onDestroy();
    }
    
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing notifications are never mirrored.
        if(sbn.isOngoing())
            return;
        
        // The packages preferences are shared with the app list in SelectAppsFragment, and a
        // package is forwarded only when its key is true.
        String pkg = sbn.getPackageName();
        
        // Only forward notifications of enabled applications
        if(!prefs.getBoolean(pkg, false)) {
            return;
        }
        
        Notification n = sbn.getNotification();
        String tag = sbn.getTag();
        // The sum wraps on int overflow and is computed the same way in onNotificationRemoved, so
        // both sides agree; for example, id 7 with a package hash of 100 and no tag gives 107.
        int notificationId = sbn.getId() + pkg.hashCode();
        if(tag != null)
            notificationId += tag.hashCode();
        
        // Store also posted notifications, we'll need this list when remote reply will be sent
        postedNotifications.put(notificationId, sbn);
        
        Notification.Action[] actions = n.actions;
        
        // Fix support for Android WearExtender actions
        if (n.actions == null && n.extras.containsKey("android.wearable.EXTENSIONS")) {
            // Wear-only actions are stored as a list under the actions key of the wearable
            // extensions bundle.
            ArrayList<Notification.Action> wearActions = (ArrayList<Notification.Action>) n.extras.getBundle("android.wearable.EXTENSIONS").get("actions");
            actions = wearActions.toArray(new Notification.Action[wearActions.size()]);
        }
        
        StringBuilder actionsString = new StringBuilder();

        if(actions != null) {
            for(int i = 0; i < actions.length; i++) {
                RemoteInput[] inputs = null;
                Notification.Action action = actions[i];
                
                // getRemoteInputs is only called above KitKat; on older releases only
                // ActionIndexMap.matches can mark an action as a reply.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    inputs = action.getRemoteInputs();
                }
                
                // Either if we know the package and actionIndex, or if we have a reply action,
                // then this is a reply-capable action

                if(ActionIndexMap.matches(pkg, i) || inputs != null && inputs.length > 0) {
                    actionsString.append("1,");
                } else {
                    // Generic non-reply action
                    actionsString.append("0,");
                }
                
                // Append action name to our action list
                actionsString.append(action.title);
                // Builds type,title pairs such as "0,Archive,1,Reply", which MyGcmListenerService
                // splits back into pairs.
                actionsString.append(",");
            }

            if(actionsString.length() > 0) {
                // Drops the trailing comma; with no actions the string stays empty and the
                // receiver adds no actions.
                actionsString.setLength(actionsString.length() - 1);
            }
        }
        
        String title = getNotificationTitle(n);
        
        // If this notification is the summary of a group, prepend [SUM]
        if((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && n.getGroup() != null) {
            // MyGcmListenerService strips this prefix again and marks the rebuilt notification as
            // the group summary.
            title = "[SUM]" + title;
        }

        // Resolve and cache the application label
        String applicationLabel = appLabels.get(pkg);
        
        // If the lookup fails, the label stays null and the nickname falls back to the device
        // model alone; otherwise the nickname string is used as a format with the label and the
        // model.
        if(applicationLabel == null) {
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                applicationLabel = packageManager.getApplicationLabel(ai).toString();
                appLabels.put(pkg, applicationLabel);
            } catch(Exception ex) {
                applicationLabel = null;
            }
        }
        
        // Send notification
        ServerRequests.sendNotification(
            this,
            title,
            getNotificationText(n),
            actionsString.toString(),
            String.valueOf(notificationId),
            pkg,
            applicationLabel != null ? String.format(nickname, applicationLabel, Build.MODEL) : Build.MODEL);
    }
    
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        String tag = sbn.getTag();
        String pkg = sbn.getPackageName();
        
        int notificationId = sbn.getId() + pkg.hashCode();
        if(tag != null) 
            notificationId += tag.hashCode();

        // Only notifications that were forwarded produce a removal message; other ids are ignored.
        if(postedNotifications.containsKey(notificationId)) {
            postedNotifications.remove(Integer.valueOf(notificationId));
            
            // An empty title and content tell the receiving devices to cancel their copy.
            ServerRequests.sendNotification(
                this,
                "",
                "",
                "",
                String.valueOf(notificationId),
                pkg,
                "");
        } 
    }
}
