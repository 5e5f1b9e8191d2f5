/*
 * Goes from the launch screen to the forgot-password form and checks two outcomes against the fake
 * server. An unknown email shows the server's message and the screen stays. A known email sends
 * the reset-email request with the address in the query, shows a confirmation, and on its positive
 * button returns to the sign-in form with the email kept.
 */
package com.qualadex.android.fragment;

import android.widget.TextView;

import com.qualadex.android.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResetPasswordFragmentTest extends AppTest {

    @Test
    public void forgotPasswordRequestsResetEmailAndReturnsToSignIn() {
        host.server.addUser("sam@example.com", "secret12");
        app.launch();
        app.tap("Already have an account?");
        app.tap("Forgot your password?");

        // An email the server does not know: its message shows and the screen stays.
        app.type("user_account_email", "nobody@example.com");
        app.tap("user_account_action");
        assertTrue(app.screen(), app.screen().contains("No account exists for this email"));

        app.type("user_account_email", "sam@example.com");
        app.tap("user_account_action");
        // In the request line, user[email] is encoded as user%5Bemail%5D and the @ as %40.
        assertTrue(host.server.requests().contains(
                "POST /webservice.example/api/v3/send_reset_email?user%5Bemail%5D=sam%40example.com"));
        assertTrue(app.screen(), app.screen().contains("We sent you an email with instructions to reset your password."));
        app.tap("button_positive");

        assertTrue(app.screen(), app.screen().contains("Log in with email"));
        // The sign-in form is opened with the email from the reset form already filled.
        assertEquals("sam@example.com", ((TextView) app.find("user_account_email")).getText().toString());
    }
}
