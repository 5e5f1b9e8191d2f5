/*
 * Checks where app start leads. With no user it goes to the welcome sign-up options. With a
 * product var that turns signup off it goes to the sign-in option. With a signed-in user it goes
 * to home, and a view link opens the linked item. Each test starts the app through the shared
 * driver and reads the activity that ends on top.
 */
package com.qualadex.android.activity;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.qualadex.android.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTest {

    @Test
    public void startWithNoUserOpensWelcome() {
        assertTrue(app.launch() instanceof UserAccountActivity);
        assertNotNull(app.find("user_account_option_one"));
        assertTrue(app.screen(), app.screen().contains("Sign up with email"));
    }

    @Test
    public void startWithSignupDisabledOpensSignIn() {
        JsonObject signupDisabled = new JsonObject();
        signupDisabled.addProperty("id", 1);
        signupDisabled.addProperty("deleted", false);
        signupDisabled.addProperty("product_var_type_id", 1);
        signupDisabled.addProperty("value", "true");
        host.server.putContent("product_vars", signupDisabled);
        app.launch(); // the first start brings the content, product vars with it

        // This launch lands on the same account activity, but it shows option two rather than the
        // welcome option.
        assertTrue(app.launch() instanceof UserAccountActivity);
        assertNotNull(app.screen(), app.find("user_account_option_two"));
    }

    @Test
    public void startWithSignedInUserOpensHomeAndDeepLink() {
        signUp("sam@example.com");

        assertTrue(app.screen(), app.launch() instanceof HomeActivity);

        // The path names the destination "web_page", and the name query parameter becomes the text
        // shown on the opened screen.
        Intent deepLink = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.deeplinks.example/deeplinks/41/web_page/2?name=Checklist"));
        assertTrue(app.launch(deepLink) instanceof ViewActivity);
        assertTrue(app.screen(), app.screen().contains("Checklist"));
        // Reads the navigation destination straight from the activity's field, which shows the
        // link was routed by its path segment.
        assertEquals("web_page", ((ViewActivity) app.top()).mNavigationItemAsset.getNavigationDestination());
    }
}
