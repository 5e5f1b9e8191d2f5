/*
 * Opens More Apps from Reference, taps the call-to-action on each of the two pager tabs, and
 * checks the two store links that are sent out.
 */
package com.qualadex.android.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class CrossSellFragmentTest extends AppTest {

    @Test
    public void pagerShowsEachAppAndItsLinkOpens() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("More Apps");
        assertTrue(app.screen(), app.screen().contains("Apps for you"));
        TabLayout tabs = (TabLayout) app.find("tab_layout");
        assertEquals(2, tabs.getTabCount());

        app.tap("cta_button");
        // The second app's tab, then its link.
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        app.settle();
        app.tap("cta_button");

        List<Intent> opened = app.sentOut();
        // There is one VIEW intent per tap, in tap order, each carrying its own app's store link.
        assertEquals(2, opened.size());
        assertEquals(Intent.ACTION_VIEW, opened.get(0).getAction());
        assertEquals("https://play.example/store/apps/details?id=com.qualadex.nclex", opened.get(0).getDataString());
        assertEquals("https://play.example/store/apps/details?id=com.qualadex.lsat", opened.get(1).getDataString());
    }
}
