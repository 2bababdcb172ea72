/*
 * Launches MainActivity with or without an existing sign-in and checks the navigation drawer
 * header, and that RegistrationIntentService is started once an account is known.
 */
package com.melmevan.mirrordrin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Start and sign in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void signedInAccountShowsInDrawerHeaderAndRegisters() {
        TestApp.signIn("ann@example.com", "Ann");

        MainActivity activity = TestApp.launchMain();

        assertEquals("ann@example.com", ((TextView) activity.navigationView.getHeaderView(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("Ann", ((TextView) activity.navigationView.getHeaderView(0).findViewById(R.id.displayname)).getText().toString());
        // Any signed-in start registers the device, so the registration service is the next
        // started service.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutAccountThePickerDecides() {
        MainActivity activity = TestApp.launchMain();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for result with request code 0; results are fed back against the
        // same intent.
        assertEquals(0, picker.requestCode);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, picker.intent.getAction());

        // An OK result carrying email and display name counts as a sign-in: the header updates,
        // registration starts and the activity stays open.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, "bob@example.com").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Bob"));
        assertEquals("Bob", ((TextView) activity.navigationView.getHeaderView(0).findViewById(R.id.displayname)).getText().toString());
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Canceling the picker leaves no account, so the activity closes.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(activity.isFinishing());
    }
}
