/*
 * Feeds pushes to MyGcmListenerService through TestApp.deliver and checks the notifications it
 * posts or cancels, and the actions it runs on notifications NotificationsListener has seen. A
 * push names the note by notificationid, which also becomes the posted notification's id, and the
 * sending device by mregid; what 1 asks to run an action instead of showing a note.
 */
package com.melmevan.mirrordrin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Showing what another device sent, and running an action asked for remotely. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's record of posted notifications, looked up by id.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void mirroredNotificationsAreShownWithTheirStyleAndActions() {
        // Content with a newline becomes an inbox style with one row per line, and the nickname
        // becomes its summary text.
        TestApp.deliver("notificationid", "11", "mregid", "phone-2", "title", "Ann", "content", "one\ntwo", "appkg", "org.chat", "nickname", "Chat on Pixel");
        Notification inbox = notifications.getNotification(11);
        assertEquals(2, inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("Chat on Pixel", inbox.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // Every mirrored note gets a delete intent so a dismissal here can be sent back.
        assertNotNull(inbox.deleteIntent);

        // appkg mirrordrin marks a shared note of this app: it gets Copy and Share actions, and a
        // tap opens the content as a link.
        TestApp.deliver("notificationid", "12", "mregid", "phone-2", "title", "Mirrordrin", "content", "https://example.com/a", "appkg", "mirrordrin");
        Notification note = notifications.getNotification(12);
        assertEquals(2, note.actions.length);
        assertEquals(app.getString(R.string.copy), note.actions[0].title.toString());
        assertEquals(app.getString(R.string.share), note.actions[1].title.toString());
        assertEquals("https://example.com/a", shadowOf(note.contentIntent).getSavedIntent().getDataString());
        // Another note with the same content must not cancel the first note's tap intent.
        TestApp.deliver("notificationid", "14", "mregid", "phone-2", "title", "Mirrordrin", "content", "https://example.com/a", "appkg", "mirrordrin");
        assertFalse(shadowOf(note.contentIntent).isCanceled());

        // A title starting with [SUM] is shown without the prefix and posted as a group summary;
        // the actions field lists pairs of a remote-input flag and a title.
        TestApp.deliver("notificationid", "13", "mregid", "phone-2", "title", "[SUM]Bob", "content", "long text", "appkg", "org.chat", "actions", "1,Reply,0,Archive");
        Notification chat = notifications.getNotification(13);
        assertEquals("Bob", chat.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((chat.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("long text", chat.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(2, chat.actions.length);
        // Flag 1 gives Reply a remote input under extra_voice_reply, the key ReplyDialog takes
        // inline replies from; flag 0 gives Archive none.
        assertEquals("extra_voice_reply", chat.actions[0].getRemoteInputs()[0].getResultKey());
        assertNull(chat.actions[1].getRemoteInputs());
    }

    @Test
    public void removalsCancelAndDisabledDevicesAreSkipped() {
        TestApp.deliver("notificationid", "21", "mregid", "phone-2", "title", "Ann", "content", "hi", "appkg", "org.chat");
        // The same id with empty title and content is a removal and cancels notification 21.
        TestApp.deliver("notificationid", "21", "mregid", "phone-2", "title", "", "content", "", "appkg", "org.chat");
        assertNull(notifications.getNotification(21));

        // A true disable_ entry for the sending regid in the general preferences drops that
        // device's notes.
        app.getSharedPreferences("general", 0).edit().putBoolean("disable_phone-3", true).commit();
        TestApp.deliver("notificationid", "22", "mregid", "phone-3", "title", "Ann", "content", "hi", "appkg", "org.chat");
        assertNull(notifications.getNotification(22));
    }

    @Test
    public void remoteActionRunsThePostedNotificationsAction() {
        app.getSharedPreferences("packages", 0).edit().putBoolean("org.chat", true).commit();
        ServiceController<NotificationsListener> listener = Robolectric.buildService(NotificationsListener.class).create();
        // FLAG_MUTABLE lets the sender add RemoteInput results when the action is fired.
        PendingIntent reply = PendingIntent.getBroadcast(app, 1, new Intent("org.chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification notification = new Notification.Builder(app, "chat")
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("answer").build()).build())
                .build();
        listener.get().onNotificationPosted(new StatusBarNotification("org.chat", "org.chat", 5, null, 0, 0, notification, Process.myUserHandle(), null, 0));
        // The id NotificationsListener gives a post: its notification id plus the package name's
        // hashCode, summed as ints, since there is no tag.
        String id = String.valueOf(5 + "org.chat".hashCode());
        PendingIntent archive = PendingIntent.getBroadcast(app, 2, new Intent("org.chat.ARCHIVE"), PendingIntent.FLAG_MUTABLE);
        // This action exists only in the wearable extension, so index 0 must be looked up there.
        Notification wearOnly = new Notification.Builder(app, "chat")
                .extend(new Notification.WearableExtender().addAction(new Notification.Action.Builder(null, "Archive", archive).build()))
                .build();
        listener.get().onNotificationPosted(new StatusBarNotification("org.chat", "org.chat", 6, null, 0, 0, wearOnly, Process.myUserHandle(), null, 0));

        // Runs action 0 of post 5 twice, with a reply and with empty content, then action 0 of the
        // wear-only post; the broadcasts must come in this order.
        TestApp.deliver("what", "1", "notificationid", id, "actindex", "0", "content", "on my way");
        TestApp.deliver("what", "1", "notificationid", id, "actindex", "0", "content", "");
        TestApp.deliver("what", "1", "notificationid", String.valueOf(6 + "org.chat".hashCode()), "actindex", "0", "content", "");
        // Lets work posted to the main looper finish before the broadcasts are counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals("on my way", RemoteInput.getResultsFromIntent(sent.get(0)).getCharSequence("answer").toString());
        // Empty content sends the action without any RemoteInput results.
        assertNull(RemoteInput.getResultsFromIntent(sent.get(1)));
        assertEquals("org.chat.ARCHIVE", sent.get(2).getAction());
        listener.destroy();
    }
}
