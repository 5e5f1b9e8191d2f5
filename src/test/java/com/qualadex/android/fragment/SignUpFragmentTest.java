/*
 * Checks the email sign-up form against the fake server in four cases: a successful registration,
 * form checks that stop the request, an email already taken, and a Turkish default locale.
 * AppTest's signUp returns the activity left on top. The tests use it to tell success
 * (HomeActivity) from staying on UserAccountActivity. REGISTRATIONS is the request line the server
 * logs for a registration. It is used to find where registration began in the log and to prove
 * nothing was sent.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.widget.TextView;

import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SignUpFragmentTest extends AppTest {

    private static final String REGISTRATIONS = "POST /webservice.example/api/v3/registrations";

    @Test
    public void signUpRegistersSavesUserAndOpensHome() {
        assertTrue(app.screen(), signUp("sam@example.com") instanceof HomeActivity);

        // Registered, saved with the server's token and made active; the splash loader ran again
        // (its state download follows the registration's own) before home opened.
        UserAsset user = AssetHelper.loadUser(RuntimeEnvironment.getApplication(),
                UserHelper.getActiveUser(RuntimeEnvironment.getApplication()));
        assertEquals("sam@example.com", user.getEmail());
        assertEquals(host.server.user("sam@example.com").get("authentication_token").getAsString(),
                user.getAuthenticationToken());
        List<String> requests = host.server.requests();
        // Only requests from the registration onward count, so a user_quizzes download before it
        // would not satisfy the check. If no registration was logged, indexOf gives -1 and subList
        // throws, which fails the test.
        List<String> after = requests.subList(requests.indexOf(REGISTRATIONS), requests.size());
        assertTrue(after.toString(), after.contains("GET /sync-api.example/api/v3/user_quizzes"));
        assertTrue(app.screen(), app.screen().contains("Practice Questions"));
    }

    @Test
    public void formRejectsEmptyFieldAndBadEmailWithoutSending() {
        app.launch();
        app.tap("Sign up with email");
        app.type("user_account_email", "sam@example.com");
        app.type("user_account_password", "secret12");
        app.tap("user_account_action");
        // Email and password are valid, but the empty first name alone is enough to block sending
        // and show this error.
        assertTrue(app.screen(), app.screen().contains("First name is required"));

        app.type("user_account_first_name", "Sam");
        // sam@example is rejected by the form's email check even with a first name filled.
        app.type("user_account_email", "sam@example");
        app.tap("user_account_action");
        assertTrue(app.screen(), app.screen().contains("Please enter a valid email address."));
        // After a rejected form the button stays enabled, and the registration request never
        // appears in the log.
        assertTrue(app.find("user_account_action").isEnabled());
        assertFalse(host.server.requests().contains(REGISTRATIONS));
    }

    @Test
    public void takenEmailLeadsToSignInWithTheEmailFilled() {
        host.server.addUser("sam@example.com", "secret12");

        // With the email already on the server, signUp leaves the account screen on top with an
        // offer to sign in.
        assertTrue(signUp("sam@example.com") instanceof UserAccountActivity);
        assertTrue(app.screen(), app.screen().contains("An account with this email already exists. Sign in instead?"));
        app.tap("button_positive");

        assertTrue(app.screen(), app.screen().contains("Log in with email"));
        assertEquals("sam@example.com", ((TextView) app.find("user_account_email")).getText().toString());
    }

    /** In a Turkish locale a capital I in the e-mail lower-cases to a plain i, so the form accepts it. */
    @Test
    public void turkishLocaleKeepsCapitalIAsPlainI() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Activity screen = signUp("IVY@example.com");
            assertTrue(app.screen(), screen instanceof HomeActivity);
        } finally {
            Locale.setDefault(before);
        }
        // The server holds the user under the lower-case address with a plain i.
        assertNotNull(host.server.user("ivy@example.com"));
    }
}
