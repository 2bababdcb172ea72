/*
 * Runs the app's sync paths against the SyncServer started by TestApp and checks what the server
 * stores or queues: device registration, mirroring of posted and removed notifications, running a
 * remote action, sending a shared note, reading the account for settings, and signing out. Pushes
 * are read per destination regid with TestApp.awaitPush, which waits for the server's queue to
 * fill. Each test uses its own account so the devices of different tests stay apart on the shared
 * server.
 */
package com.melmevan.mirrordrin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import syncserver.SyncServer;

/**
 * What talks to the sync server: registering, mirroring posts and removals, pressing a mirrored
 * action, sharing a note, the account screen and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SyncServer server = TestApp.server();

    @Test
    public void registrationKeepsTheTokenAndRegistersTheModel() throws Exception {
        String regid = TestApp.signInAndRegister("reg@example.com");

        // Registration sends Build.MODEL as the device nickname.
        assertEquals(Build.MODEL, server.devicesOf("reg@example.com").get(regid).nickname);

        // A token refresh must start registration again.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertTrue(TestApp.nextStartedService(RegistrationIntentService.class) != null);
    }

    /**
     * Builds a post whose first action takes a RemoteInput and whose second does not, which the
     * app encodes as 1,Reply,0,Archive.
     */
    private StatusBarNotification posted(String pkg, int id, String tag, boolean ongoing) {
        PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("act"), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("Ann")
                .setContentText("hi there")
                .setOngoing(ongoing)
                .addAction(new Notification.Action.Builder(null, "Reply", intent)
                        .addRemoteInput(new RemoteInput.Builder("answer").build()).build())
                .addAction(new Notification.Action.Builder(null, "Archive", intent).build())
                .build();
        return new StatusBarNotification(pkg, pkg, id, tag, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    @Test
    public void postedAndRemovedNotificationsOfEnabledAppsAreMirrored() throws Exception {
        TestApp.signInAndRegister("post@example.com");
        TestApp.registerOtherDevice("post@example.com", "phone-2");
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "org.chat";
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // Only packages stored as true here are mirrored.
        app.getSharedPreferences("packages", 0).edit().putBoolean("org.chat", true).commit();
        ServiceController<NotificationsListener> controller = Robolectric.buildService(NotificationsListener.class).create();
        NotificationsListener listener = controller.get();

        // Three posts: org.other is not enabled, the ongoing one is skipped, and only the tagged
        // third must reach phone-2.
        listener.onNotificationPosted(posted("org.other", 3, null, false));
        listener.onNotificationPosted(posted("org.chat", 4, null, true));
        listener.onNotificationPosted(posted("org.chat", 3, "t", false));
        Map<String, String> push = TestApp.awaitPush("phone-2");

        // With a tag the id is the notification id plus the hashCodes of package and tag, summed
        // as ints: 3 + hash(org.chat) + hash(t).
        String id = String.valueOf(3 + "org.chat".hashCode() + "t".hashCode());
        // what 0 is a note to show, as opposed to what 1 for running an action.
        assertEquals("0", push.get("what"));
        assertEquals(id, push.get("notificationid"));
        assertEquals("Ann", push.get("title"));
        assertEquals("hi there", push.get("content"));
        assertEquals("1,Reply,0,Archive", push.get("actions"));
        assertEquals("org.chat", push.get("appkg"));
        // The nickname joins the app's label and the device model with on.
        assertEquals("Chat on " + Build.MODEL, push.get("nickname"));

        // A removal reuses the id with empty title and content.
        listener.onNotificationRemoved(posted("org.chat", 3, "t", false));
        push = TestApp.awaitPush("phone-2");
        assertEquals(id, push.get("notificationid"));
        assertEquals("", push.get("title"));
        assertEquals("", push.get("content"));
        // Gives any push from the skipped posts time to arrive before the queue is checked empty.
        Thread.sleep(300);
        assertTrue("the other app and the ongoing one sent nothing", server.takePushes("phone-2").isEmpty());
        controller.destroy();
    }

    @Test
    public void runActionReachesTheOtherDevice() throws Exception {
        String regid = TestApp.signInAndRegister("act@example.com");
        TestApp.registerOtherDevice("act@example.com", "phone-2");

        // An action run without a reply extra, so the push must carry empty content.
        Intent run = new Intent(app, NotificationActionService.class)
                .setAction("com.example.notificationsync.action.run")
                .putExtra("id", "1005").putExtra("actindex", "1").putExtra("destregid", "phone-2");
        Robolectric.buildIntentService(NotificationActionService.class, run).create().handleIntent();

        Map<String, String> push = TestApp.awaitPush("phone-2");
        assertEquals("1", push.get("what"));
        assertEquals("1005", push.get("notificationid"));
        assertEquals("1", push.get("actindex"));
        assertEquals("", push.get("content"));
        // The request is not also queued for this device.
        assertTrue(server.takePushes(regid).isEmpty());
    }

    @Test
    public void drawerShareSendsTheNote() throws Exception {
        TestApp.signInAndRegister("share@example.com");
        TestApp.registerOtherDevice("share@example.com", "phone-2");
        MainActivity activity = TestApp.launchMain();

        // Share opens a DialogFragment tagged fragment_edit_name; pending transactions run so the
        // dialog exists before it is compared.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.share));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).getDialog(), ShadowDialog.getLatestDialog());
        TestApp.send("");
        assertNull("an empty note sends nothing", TestApp.nextStartedService(NotificationActionService.class));

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.share));
        activity.getSupportFragmentManager().executePendingTransactions();
        TestApp.send("buy milk");
        // Robolectric records the start but does not run it, so the service is run here on the
        // recorded intent.
        Robolectric.buildIntentService(NotificationActionService.class, TestApp.nextStartedService(NotificationActionService.class)).create().handleIntent();

        Map<String, String> push = TestApp.awaitPush("phone-2");
        assertEquals("buy milk", push.get("content"));
        assertEquals("mirrordrin", push.get("appkg"));
        assertEquals("0", push.get("notificationid"));
    }

    @Test
    public void settingsShowTheAccountAndTheOtherDevices() throws Exception {
        TestApp.signInAndRegister("set@example.com");
        TestApp.registerOtherDevice("set@example.com", "phone-2");

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen fills from the server's answer; address appears once it has arrived.
        TestApp.await(() -> activity.findPreference("address") != null);

        assertEquals("set@example.com", activity.findPreference("address").getSummary());
        assertEquals(activity.getString(R.string.premium_no), activity.findPreference("premium").getSummary());
        PreferenceCategory devices = (PreferenceCategory) activity.findPreference("devices");
        // Only the other device is listed, as a checkbox keyed disable_ plus its regid, the
        // preference ReceivingTest shows dropping that device's notes.
        assertEquals(1, devices.getPreferenceCount());
        assertEquals("disable_phone-2", devices.getPreference(0).getKey());
        assertTrue(devices.getPreference(0) instanceof CheckBoxPreference);
        // loading drops once the answer is handled.
        assertFalse(activity.loading);
    }

    @Test
    public void settingsCloseWhenTheAccountCannotBeRead() throws Exception {
        // The server runs, but this account never registered a device, so the server has no record
        // of it.
        TestApp.server();
        TestApp.signIn("nobody@example.com", "Nobody");

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A failed read closes the settings screen instead of leaving it empty.
        TestApp.await(activity::isFinishing);
        assertFalse(activity.loading);
    }

    @Test
    public void signOutUnregistersAndFinishes() throws Exception {
        String regid = TestApp.signInAndRegister("out@example.com");
        MainActivity activity = TestApp.launchMain();

        // Sign-out removes this device from the account on the server, then closes the activity.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.signout));

        // The removal is asynchronous, so the test waits for the server to drop the regid.
        TestApp.await(() -> !server.devicesOf("out@example.com").containsKey(regid));
        assertTrue(activity.isFinishing());
    }
}
