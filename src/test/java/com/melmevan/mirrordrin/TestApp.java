/*
 * Shared test helpers: one SyncServer for the whole JVM, a polling wait that runs the main looper,
 * sign-in and registration shortcuts, push delivery to MyGcmListenerService, and driving the
 * latest dialog. Robolectric records started services without running them, so helpers either run
 * services directly or hand back the recorded intent. Because the server is shared, tests keep
 * apart by using their own email and regids.
 */
package com.melmevan.mirrordrin;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import syncserver.SyncServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, with the sign-in stand-in in a chosen state, and runs the
 * sync server stand-in where the test JVM resolves sync.example (see pom.xml).
 */
final class TestApp {
    /**
     * Created on first use and kept for every later test in the JVM.
     */
    private static SyncServer server;

    private TestApp() {
    }

    static synchronized SyncServer server() {
        if (server == null) {
            try {
                // Binding port 443 fails if it is taken; the failure is rethrown unchecked so the
                // calling test errors out.
                server = new SyncServer(443);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        return server;
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up with a failed assertion after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps between checks so server and network threads can progress.
            Thread.sleep(20);
        }
    }

    /** Signs in and registers this device through RegistrationIntentService; returns its regid. */
    static String signInAndRegister(String email) throws Exception {
        server();
        // The email doubles as the display name.
        signIn(email, email);
        // Runs the service body directly, since a started IntentService is only recorded.
        Robolectric.buildIntentService(RegistrationIntentService.class).create().handleIntent();
        String regid = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("mregid", null);
        await(() -> server().devicesOf(email).containsKey(regid));
        return regid;
    }

    /** Registers a second device of the account, as that device's app would. */
    static void registerOtherDevice(String email, String regid) throws Exception {
        // Passes the email where RegistrationIntentService passes the sign-in token.
        ServerRequests.registerDevice(RuntimeEnvironment.getApplication(), email, regid);
        await(() -> server().devicesOf(email).containsKey(regid));
    }

    /** Waits for the next push the server queued for regid and takes it, with any that came along. */
    static Map<String, String> awaitPush(String regid) throws InterruptedException {
        List<Map<String, String>> pushes = new ArrayList<>();
        // addAll is true only when the take returned something, so the wait ends at the first
        // non-empty batch; only its first push is returned.
        await(() -> pushes.addAll(server().takePushes(regid)));
        return pushes.get(0);
    }

    /** Hands a push to MyGcmListenerService as GCM would: field names, then values. */
    static void deliver(String... fields) {
        Intent push = new Intent().putExtra("from", "sender-id");
        for (int i = 0; i < fields.length; i += 2) {
            // Fields come as name, value pairs; an odd count runs past the array end.
            push.putExtra(fields[i], fields[i + 1]);
        }
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
    }

    /** Types the text into the latest dialog's reply box, then presses Send. */
    static void send(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.reply)).setText(text);
        pressSend();
    }

    /** Presses the latest dialog's Send; the click is handled on the main looper. */
    static void pressSend() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service the app started of that class, as an intent for its controller. */
    static Intent nextStartedService(Class<?> service) {
        Intent intent;
        do {
            // Services of other classes are taken off the queue and dropped; the result is null
            // once the queue is empty.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    /** Signs in through the stand-in's picker answer, as a user choosing the account would. */
    static void signIn(String email, String name) {
        // The picker intent is not kept; the account comes from the extras given to
        // getSignInResultFromIntent.
        Auth.GoogleSignInApi.getSignInIntent(new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build());
        Auth.GoogleSignInApi.getSignInResultFromIntent(new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name));
    }

    static MainActivity launchMain() {
        // Starts from the package's launcher intent, as a home-screen tap would, through the full
        // create-to-resume setup.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }
}
