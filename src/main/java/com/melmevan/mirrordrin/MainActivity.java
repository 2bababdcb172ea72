/*
 * Runs the main screen: a toolbar with a navigation drawer, plus a Google sign-in that gates the
 * rest of the app. onCreate first tries a silent sign-in. If the answer is already there and
 * failed, it launches the interactive sign-in screen with request code 0, which onActivityResult
 * picks up; if the answer is still pending, SignInResultCallback receives it. A successful sign-in
 * fills the drawer header through showAccount and starts RegistrationIntentService, while a failed
 * interactive sign-in or a failed Play services connection finishes the activity.
 */
package com.melmevan.mirrordrin;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.OnConnectionFailedListener {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Built in onCreate with automatic management, so it connects and disconnects with this
     * activity's lifecycle and reports connection failures to onConnectionFailed.
     */
    GoogleApiClient apiClient;

    private void signOut() {
        // Issues a silent sign-in on the managed client and hands its result to
        // SignInSuccessCallback.
        Auth.GoogleSignInApi.silentSignIn(apiClient).setResultCallback(new SignInSuccessCallback(this));
	}
	
	void showAccount(GoogleSignInResult result) {
		// Expects a successful result; only the email and display name are read from the account.
		GoogleSignInAccount acct = result.getSignInAccount();
        
        // Index 0 is the first header view of the navigation drawer, which holds the email and
        // name text views.
        View header = navigationView.getHeaderView(0);
        ((TextView)header.findViewById(R.id.textView)).setText(acct.getEmail());
        ((TextView)header.findViewById(R.id.displayname)).setText(acct.getDisplayName());
	}

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a Play services connection no sign-in can happen, so the screen closes.
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.share:
                FragmentManager fm = getSupportFragmentManager();
                ShareDialogFragment shareDialog = new ShareDialogFragment();
                shareDialog.show(fm, "fragment_edit_name");
                break;
            
            case R.id.nav_details:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            
            case R.id.signout:
                signOut();
                break;
        }

        // Every item closes the drawer and is reported as consumed, including ids that match no
        // case above.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 0 is the request code passed with the interactive sign-in intent in onCreate.
        if (requestCode == 0) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            
            if (result.isSuccess()) {
                showAccount(result);
				startService(new Intent(this, RegistrationIntentService.class));
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer; the activity handles back normally only when
        // the drawer is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, 
            drawerLayout, 
            toolbar, 
            R.string.navigation_drawer_open, 
            R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        // Brings the toolbar's drawer indicator in line with the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build();
            
        apiClient = new GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
            .build();

        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(apiClient);
        // isDone is true when a cached answer is available right away; otherwise the result
        // arrives later through the callback set below.
        if (pendingResult.isDone()) {
            GoogleSignInResult result = pendingResult.get();
            
            if (!result.isSuccess()) {
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 0);
            } else {
				startService(new Intent(this, RegistrationIntentService.class));
				showAccount(result);
			}
        } else {
            pendingResult.setResultCallback(new SignInResultCallback(this));
        }
	}
}
