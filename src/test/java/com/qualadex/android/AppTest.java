package com.qualadex.android;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppDriver;
import stubs.host.AppHost;

/**
 * Runs the app in its host against a fresh stand-in server; every test starts from the app's
 * launcher activity, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppHost host;
    protected AppDriver app;

    @Before
    public void startHost() throws Exception {
        host = AppHost.start();
        app = new AppDriver(host);
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Signs up from the start and starts studying from the trial-started dialog, when it shows; returns the screen it ends on. */
    protected Activity signUp(String email) {
        Activity screen = signUpToTrialDialog(email);
        return app.screen().contains("Your Premium trial has started") ? app.tap("Start studying") : screen;
    }

    /** Signs up from the start (Welcome, then Sign up); the new account's trial-started dialog shows. */
    protected Activity signUpToTrialDialog(String email) {
        app.launch();
        app.tap("Sign up with email");
        app.type("user_account_email", email);
        app.type("user_account_first_name", "Sam");
        app.type("user_account_password", "secret12");
        return app.tap("user_account_action");
    }

    /** Signs in from the start to the stand-in's account whose trial has ended; returns the screen it ends on. */
    protected Activity signInEnded() {
        app.launch();
        app.tap("Already have an account?");
        app.type("user_account_email", "ended@example.com");
        app.type("user_account_password", "secret12");
        return app.tap("user_account_action");
    }
}
