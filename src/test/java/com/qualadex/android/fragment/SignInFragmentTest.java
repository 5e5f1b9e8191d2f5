/*
 * Exercises the email sign-in form against the fake server; signIn types both fields and presses
 * the action button. The first test signs in a known user and checks three things: the device
 * stores the server's token, the receipts request follows the session request directly, and two
 * receipts are saved locally. The second makes three failing attempts in a row and checks the
 * message each one shows. The third attempt offers a password reset, which opens the reset form
 * with the email filled.
 */
package com.qualadex.android.fragment;

import android.widget.TextView;

import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInFragmentTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    private void signIn(String email, String password) {
        app.type("user_account_email", email);
        app.type("user_account_password", password);
        app.tap("user_account_action");
    }

    @Test
    public void signInStartsSessionDownloadsReceiptsAndOpensHome() {
        // The fake server knows this user with this password.
        host.server.addUser(EMAIL, "secret12");
        app.launch();
        app.tap("Already have an account?");

        signIn(EMAIL, "secret12");

        assertTrue(app.screen(), app.top() instanceof HomeActivity);
        UserAsset user = AssetHelper.loadUser(RuntimeEnvironment.getApplication(),
                UserHelper.getActiveUser(RuntimeEnvironment.getApplication()));
        assertEquals(EMAIL, user.getEmail());
        assertEquals(host.server.user(EMAIL).get("authentication_token").getAsString(), user.getAuthenticationToken());
        List<String> requests = host.server.requests();
        // The password goes in the body: the URL has no query.
        int session = requests.indexOf("POST /webservice.example/api/v3/sessions");
        // The request logged straight after the session must be the purchase receipts download.
        assertEquals(requests.toString(), "GET /sync-api.example/api/v3/purchase_receipts", requests.get(session + 1));
        // The downloaded receipts are stored on the device for this user, and two are expected.
        assertEquals(2, AssetHelper.loadPurchaseReceipts(RuntimeEnvironment.getApplication().getContentResolver(),
                user, false).size());
        assertTrue(app.screen(), app.screen().contains("Signed in successfully"));
    }

    @Test
    public void failedSignInsShowTheErrorAndTheThirdOffersAPasswordReset() {
        host.server.addUser(EMAIL, "secret12");
        app.launch();
        app.tap("Already have an account?");

        // No account for the email (422): the popup from the product vars.
        signIn("nobody@example.com", "secret12");
        assertTrue(app.screen(), app.screen().contains("No account found"));
        app.tap("button_positive");

        // Counting the unknown email, this is the second failed attempt, and it still shows the
        // plain error.
        signIn(EMAIL, "wrong");
        assertTrue(app.screen(), app.screen().contains("Unable to sign in\n  The email or password is not valid."));
        app.tap("button_positive");

        // The third failed attempt in a row swaps the error for an offer to reset the password.
        signIn(EMAIL, "wrong");
        assertTrue(app.screen(), app.screen().contains("Incorrect password\n  Would you like to reset your password?"));
        app.tap("button_positive");

        assertTrue(app.screen(), app.screen().contains("Reset password"));
        // The reset form opens with the email carried over from the sign-in form.
        assertEquals(EMAIL, ((TextView) app.find("user_account_email")).getText().toString());
    }
}
