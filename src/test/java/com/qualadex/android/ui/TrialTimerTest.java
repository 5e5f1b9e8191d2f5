/*
 * Follows the trial through both ends. A new account gets the trial-started dialog, a countdown in
 * hours, minutes and seconds, full access and no ads. An ended trial shows its expiry message, a
 * free count, an ad and a locked premium lesson. The first test moves the shadow system clock
 * seven days on and runs the main looper for two seconds, and the app then starts over on Home.
 */
package com.qualadex.android.ui;

import android.app.Activity;
import android.os.Looper;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.loader.AdsLoader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h2000dp")
public class TrialTimerTest extends AppTest {

    // The ad slot's placeholder ad, as the screen lists it.
    private static final Pattern AD = Pattern.compile("(?m)^\\s*Ad$");

    @Test
    public void newAccountTrialUnlocksUntilItEnds() {
        signUpToTrialDialog("sam@example.com");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Your Premium trial has started"));
        app.tap("Start studying");
        screen = app.screen();
        assertTrue(screen, screen.contains("trial_message_title: Welcome, Sam!"));
        assertTrue(screen, screen.contains("Your Premium free trial ends"));
        assertTrue(screen, screen.contains("units: hours") && screen.contains("units: mins") && screen.contains("units: secs"));
        assertTrue(screen, screen.contains("subtext: 12 Questions"));
        assertFalse(screen, AD.matcher(screen).find());
        app.tapRow("Upgrade");
        assertTrue(app.screen(), app.screen().contains("remaining on your Premium trial"));
        app.back();

        // When the countdown runs out the app starts over from its first screen.
        Activity home = app.top();
        // Seven days passes the trial's end. Idling the main looper for two seconds lets the
        // countdown's scheduled ticks run at the new time.
        ShadowSystemClock.advanceBy(Duration.ofDays(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A different activity on top shows the app started over instead of keeping the old home
        // screen.
        assertNotSame(home, app.settle());
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void endedTrialShowsItsEndLocksRowsAndShowsAds() {
        signInEnded();
        String screen = app.screen();
        assertTrue(screen, screen.contains("Your Premium access has expired after 7 days."));
        assertTrue(screen, screen.contains("Your free trial has ended, Pat"));
        assertTrue(screen, screen.contains("subtext: 11 Free of 12 Questions"));
        assertTrue(screen, AD.matcher(screen).find());
        // The ads loader runs synchronously on the top activity, so the ad settings for the ended
        // account can be checked directly.
        AdsLoader.AdInfo ads = new AdsLoader(app.top()).loadInBackground();
        assertTrue(ads.displayAds);
        assertEquals("partner-41", ads.partner_id);
        assertEquals("site-41", ads.site_id);

        app.tapRow("Video Lessons");
        app.tapRow("Reading strategies podcast");
        assertTrue(app.screen(), app.screen().contains("Unlock Premium now"));
    }
}
