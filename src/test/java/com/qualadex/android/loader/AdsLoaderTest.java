package com.qualadex.android.loader;

import android.view.ViewGroup;

import com.qualadex.android.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AdsLoaderTest extends AppTest {

    @Test
    public void unpaidHomeKeepsAnEmptyAdSlot() {
        signUp("sam@example.com");

        // The ad was asked for; the ad service stand-in has none, so the slot stays empty.
        ViewGroup slot = (ViewGroup) app.find("ad_container");
        assertNotNull(app.screen(), slot);
        assertEquals(0, slot.getChildCount());
    }
}
