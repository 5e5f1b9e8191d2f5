/*
 * Covers the account screen when sign-in does not complete. No credential is filled in, and a
 * cancelled Facebook sign-in leaves both buttons enabled with no session request sent. Backing out
 * without an account raises a dialog that either returns to the screen or exits the app.
 */
package com.qualadex.android.activity;

import android.widget.TextView;

import com.qualadex.android.AppTest;
import com.qualadex.android.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserAccountActivityTest extends AppTest {

    @Test
    public void smartLockAndFacebookStandInsLeaveTheScreenUsable() {
        // The server knows this user, so the empty email field below shows that no stored
        // credential was applied, not that the account is missing.
        host.server.addUser("sam@example.com", "secret12");

        // Smart Lock connects and asks for a stored credential; none is stored, so nobody is
        // signed in. Facebook sign-in runs and ends without a token, as cancelled.
        assertTrue(app.launch() instanceof UserAccountActivity);
        app.tap("Already have an account?");
        assertEquals("", ((TextView) app.find("user_account_email")).getText().toString());
        app.tap("facebook_login");
        assertTrue(app.screen(), app.screen().contains(app.top().getString(R.string.facebook_auth_canceled)));
        assertTrue(app.find("facebook_login").isEnabled());
        // The request log is checked as one string: no entry containing "sessions" means no
        // sign-in call reached the server.
        assertFalse(host.server.requests().toString(), host.server.requests().toString().contains("sessions"));
        assertTrue(app.find("user_account_action").isEnabled());
    }

    @Test
    public void leavingWithoutSigningInShowsAccountRequired() {
        app.launch();
        app.back();
        assertTrue(app.screen(), app.screen().contains("Account required\n  Create an account or sign in to use the app."));
        app.tap("button_positive");
        // The positive button only dismisses the dialog and leaves the user on the account screen.
        assertNull(app.dialog());

        app.tap("Sign up with email");
        // Closing the sign-up form also counts as leaving, so the same dialog comes back.
        app.tap("user_account_close");
        assertTrue(app.screen(), app.screen().contains("Account required"));
        app.tap("Exit app");
        // Exit leaves no activity on top.
        assertNull(app.top());
    }
}
