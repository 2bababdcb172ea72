/*
 * Drives ReplyDialog, ShareDialog and NotificationActionService under Robolectric and checks the
 * intents and pushes they produce. Reply tests build ReplyDialog from an intent naming the
 * mirrored note, the action index and the device to answer, then read the next
 * NotificationActionService start from the app's queue. Robolectric records started services but
 * does not run them, so where a push is expected the test runs NotificationActionService by hand
 * on that intent. Pushes are read from the shared sync server through TestApp.
 */
package com.melmevan.mirrordrin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Reply, copy and share, dismissing everywhere, and sharing text from another app. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    /**
     * The action NotificationActionService must carry to run a remote notification action.
     */
    private static final String RUN = "com.example.notificationsync.action.run";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Base intent for a reply to note 1005 and its first action, answered towards phone-2; each
     * test adds the content.
     */
    private static Intent replyIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ReplyDialog.class)
                .putExtra("id", "1005").putExtra("actindex", "0").putExtra("destregid", "phone-2").putExtra("title", "Ann");
    }

    @Test
    public void inlineReplyIsSentAtOnce() {
        Bundle results = new Bundle();
        results.putCharSequence("extra_voice_reply", "on my way");
        Intent intent = replyIntent().putExtra("content", "hi");
        // Attaching RemoteInput results is how an inline reply from the notification shade
        // arrives, so the reply should go out without any typing.
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("extra_voice_reply").build()}, intent, results);

        ReplyDialog dialog = Robolectric.buildActivity(ReplyDialog.class, intent).setup().get();

        Intent run = TestApp.nextStartedService(NotificationActionService.class);
        assertEquals(RUN, run.getAction());
        assertEquals("on my way", run.getStringExtra("reply"));
        // The activity finishes right after handing on the reply.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void tappedReplyShowsTheDialogAndSendsTheTypedText() {
        // A 200-character string of x: the char array starts as NUL characters, which replace
        // turns into x.
        String longText = new String(new char[200]).replace('\0', 'x');
        ReplyDialog activity = Robolectric.buildActivity(ReplyDialog.class, replyIntent().putExtra("content", longText)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ann", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The message is cut to 147 characters plus an ellipsis, so 200 characters show as 150.
        assertEquals(longText.substring(0, 147) + "...", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Sending empty text starts no service but still closes the activity.
        TestApp.send("");
        assertNull(TestApp.nextStartedService(NotificationActionService.class));
        assertTrue(activity.isFinishing());

        // A fresh activity, since the first one has finished.
        Robolectric.buildActivity(ReplyDialog.class, replyIntent().putExtra("content", "hi")).setup();
        TestApp.send("see you");
        Intent run = TestApp.nextStartedService(NotificationActionService.class);
        assertEquals(RUN, run.getAction());
        assertEquals("see you", run.getStringExtra("reply"));
        assertEquals("phone-2", run.getStringExtra("destregid"));
    }

    @Test
    public void sharedTextIsSentToTheOtherDevices() throws Exception {
        TestApp.signInAndRegister("text@example.com");
        TestApp.registerOtherDevice("text@example.com", "phone-2");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a link")
                .setPackage(app.getPackageName());
        // Checks that the manifest routes a plain-text share to ShareDialog, rather than only
        // building the activity directly.
        assertEquals(ShareDialog.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);

        Robolectric.buildActivity(ShareDialog.class, share).setup();
        // Clearing the prefilled text and sending must start nothing.
        TestApp.send("");
        assertNull(TestApp.nextStartedService(NotificationActionService.class));

        // A second dialog: the shared text must arrive prefilled, so pressing Send without typing
        // sends it.
        Robolectric.buildActivity(ShareDialog.class, share).setup();
        assertEquals("a link", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.reply)).getText().toString());
        TestApp.pressSend();
        Robolectric.buildIntentService(NotificationActionService.class, TestApp.nextStartedService(NotificationActionService.class)).create().handleIntent();

        Map<String, String> push = TestApp.awaitPush("phone-2");
        assertEquals("a link", push.get("content"));
        // Shared text goes out as a note of this app, marked by appkg mirrordrin.
        assertEquals("mirrordrin", push.get("appkg"));
    }

    /** Runs a notification's pending intent for NotificationActionService, as the system would. */
    private static void handle(PendingIntent pending) {
        // A canceled pending intent could no longer be sent, so a live one is required before
        // running it.
        assertFalse(shadowOf(pending).isCanceled());
        Robolectric.buildIntentService(NotificationActionService.class, shadowOf(pending).getSavedIntent()).create().handleIntent();
    }

    @Test
    public void copyShareAndDismissActOnTheMirroredNote() throws Exception {
        TestApp.signInAndRegister("copy@example.com");
        TestApp.registerOtherDevice("copy@example.com", "phone-2");
        // Note 1005 is captured before 1007 arrives so its actions are checked after a newer note
        // of the same app; each must keep its own text.
        TestApp.deliver("notificationid", "1005", "mregid", "phone-2", "title", "Mirrordrin", "content", "note text", "appkg", "mirrordrin");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(1005);
        TestApp.deliver("notificationid", "1007", "mregid", "phone-2", "title", "Mirrordrin", "content", "newer text", "appkg", "mirrordrin");

        // actions[0] is Copy: its intent puts the note text on the clipboard.
        handle(note.actions[0].actionIntent);
        assertEquals("note text", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // actions[1] is Share: it opens a chooser wrapping an ACTION_SEND with the note text.
        handle(note.actions[1].actionIntent);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("note text", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Swiping the note away cancels it here and pushes a removal, empty title and content
        // under the same id, to the sending device.
        handle(note.deleteIntent);
        assertNull(shadowOf(manager).getNotification(1005));
        Map<String, String> push = TestApp.awaitPush("phone-2");
        assertEquals("1005", push.get("notificationid"));
        assertEquals("", push.get("title"));
        assertEquals("", push.get("content"));
    }
}
