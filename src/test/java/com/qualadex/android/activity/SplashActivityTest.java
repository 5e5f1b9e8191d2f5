package com.qualadex.android.activity;

import com.qualadex.android.AppTest;

import org.junit.Test;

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
    public void startWithSignedInUserOpensHome() {
        assertTrue(app.screen(), signUp("sam@example.com") instanceof HomeActivity);
    }
}
