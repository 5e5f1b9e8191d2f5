/*
 * Pages through the two study strategies. On the second it uses the Talk to an Expert menu item
 * and checks the mail the sent-out intent carries, whose text names the shown strategy and its id.
 * Done then returns home.
 */
package com.qualadex.android.fragment;

import android.content.Intent;

import com.qualadex.android.AppTest;
import com.qualadex.android.R;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyStrategiesFragmentTest extends AppTest {

    @Test
    public void strategiesPageThroughAndMailTheShownOneToAnExpert() {
        signUp("sam@example.com");
        app.tapRow("Study");
        assertTrue(app.tapRow("Study Strategies") instanceof ViewPagerActivity);
        assertTrue(app.screen(), app.screen().contains("1 of 2") && app.screen().contains("Space your practice"));

        app.tap("Next");
        assertTrue(app.screen(), app.screen().contains("2 of 2"));
        // The item is clicked through Robolectric's shadow of the top activity, without opening
        // the menu on screen.
        shadowOf(app.top()).clickMenuItem(R.id.action_talk_to_an_expert);
        app.settle();
        // The first sent-out intent wraps the mail intent under EXTRA_INTENT.
        Intent mail = app.sentOut().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Study strategy: Review mistakes") && body.contains("Strategy ID: 2"));

        assertTrue(app.tap("Done") instanceof HomeActivity);
    }
}
