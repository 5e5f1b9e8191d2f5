/*
 * Changes the password from Profile. The reset button requests a password reset for the email, and
 * an empty password is caught on the form without any PUT. A new password sends the PUT, replaces
 * the device's token with the server's new one and returns home. deviceToken reads the active
 * user's stored token on each call, so the values before and after can be compared.
 */
package com.qualadex.android.fragment;

import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UpdatePasswordFragmentTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    private String deviceToken() {
        return AssetHelper.loadUser(RuntimeEnvironment.getApplication(),
                UserHelper.getActiveUser(RuntimeEnvironment.getApplication())).getAuthenticationToken();
    }

    @Test
    public void changePasswordFromProfileSavesTheNewToken() {
        signUp(EMAIL);
        String oldToken = deviceToken();
        app.tapRow("Profile");
        app.tap("btn_reset_password");
        // The email goes in the query, encoded as user%5Bemail%5D and %40.
        assertTrue(host.server.requests().contains("POST /webservice.example/api/v3/passwords?user%5Bemail%5D=sam%40example.com"));

        // An empty password is caught on the screen.
        app.tap("user_account_action");
        assertTrue(app.screen(), app.screen().contains("Please enter a password."));
        // No PUT anywhere in the log means the empty password never left the device.
        assertFalse(host.server.requests().toString().contains("PUT "));

        app.type("user_account_password", "newpass12");
        app.tap("user_account_action");

        // The new password and the reset token go in the body: the URL has no query.
        assertEquals(host.server.requests().toString(), "PUT /webservice.example/api/v3/passwords",
                host.server.requests().get(host.server.requests().size() - 1));
        // The token must differ from the one saved at sign-up and match the one the server now
        // holds.
        assertNotEquals(oldToken, deviceToken());
        assertEquals(host.server.user(EMAIL).get("authentication_token").getAsString(), deviceToken());
        assertTrue(app.top() instanceof HomeActivity);
        assertTrue(app.screen(), app.screen().contains("email: " + EMAIL));
    }
}
