package com.qualadex.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppDriver;
import stubs.host.AppHost;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppHost mHost;
    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        mHost = AppHost.start();
        mDriver = new AppDriver(mHost);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void startWithNoUserOpensWelcome() {
        assertTrue(mDriver.launch() instanceof UserAccountActivity);
        assertNotNull(mDriver.find("user_account_option_one"));
        assertTrue(mDriver.screen(), mDriver.screen().contains("Sign up with email"));
    }
}
