/*
 * Shows a flashcard's exhibits as swipeable tabs and reopens at the exhibit last viewed for that
 * flashcard and category. onCreate relies on the base class having built the pager, adapter and
 * tab bar, then hands the adapter its exhibit list, moves to the remembered exhibit, and styles
 * the tabs. Each later page change writes the exhibit item id to shared preferences, and
 * getCurrentPosition maps that id back to an index. Opening the screen logs an analytics event
 * with the exhibit id.
 */
package com.qualadex.android.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.ExhibitsPagerAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.FlashcardAsset;

import java.util.ArrayList;
import java.util.HashMap;

public class ExhibitTabActivity extends BasePagerActivity implements View.OnClickListener {

    /**
     * Formatted with the flashcard id and category id, so each flashcard and category pair
     * remembers its own exhibit.
     */
    private static final String PREFS_KEY_INDEX_EXHIBIT_ITEM_ID = "prefs_key_index_exhibit_item_id_flashcard_id_%s_category_id_%s";

    private ArrayList<ExhibitAsset> mExhibitAssets;
    private FlashcardAsset mFlashcardAsset;
    private SharedPreferences mSharedPreferences;
    private Button mButtonClose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v(mAssets);

        // The shared asset list is treated as exhibits and the navigation item's extra parcelable
        // as the flashcard these exhibits belong to.
        mExhibitAssets = (ArrayList<ExhibitAsset>) mAssets;
        mFlashcardAsset = (FlashcardAsset) mNavigationItemAsset.getExtraParcelable();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The adapter needs its pages before setCurrentItem, otherwise the stored position has no
        // page to land on.
        mAdapter.setAssets(mExhibitAssets);

        // A changed position fires the base page listener, which updates mCurrentIndex before
        // setTabIcons reads it.
        mPager.setCurrentItem(getCurrentPosition());
        // Added after the initial move, so restoring the position does not save it straight back.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageSelected(final int position) {
                saveCurrentPosition(position);
            }
        });

        setTabIcons();

        mButtonClose = findViewById(R.id.btn_close);
        mButtonClose.setOnClickListener(this);

        // Records which exhibit was opened, using the navigation item's resource id.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(getString(R.string.property_exhibit_id), String.valueOf(mNavigationItemAsset.getResourceId()));
        Analytics.getInstance().trackEvent(R.string.event_viewed_exhibit, properties);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_exhitib_tab;
    }

    @Override
    public BasePagerAdapter setupAdapter() {
        return new ExhibitsPagerAdapter(mContext, mFragmentManager, mNavigationItemAsset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.v();
    }

    @SuppressLint("ApplySharedPref")
    private void saveCurrentPosition(final int position) {
        Debug.v("position: %d", position);

        // Storing the item id rather than the index means the saved exhibit is still found if the
        // list order changes.
        int exhibitItemId = mExhibitAssets.get(position).getExhibitItemId();

        mSharedPreferences.edit()
                .putInt(getFormattedPrefKey(), exhibitItemId)
                .commit();
    }

    private int getCurrentPosition() {
        Debug.v();

        // A result of 0 means nothing is saved; an id not in the list also falls back to the first
        // page. For example, saved id 42 found at index 3 gives position 3.
        int exhibitItemId = mSharedPreferences.getInt(getFormattedPrefKey(), 0);
        int position = 0;

        if (exhibitItemId > 0) {
            for (int i = 0; i < mExhibitAssets.size(); i++) {
                if (mExhibitAssets.get(i).getExhibitItemId() == exhibitItemId) {
                    position = i;
                    break;
                }
            }
        }

        Debug.v("position: %d", position);

        return position;
    }

    private String getFormattedPrefKey() {
        Debug.v(mFlashcardAsset);
        // Needs mFlashcardAsset set, so it must not run before onCreate assigns it.
        return String.format(PREFS_KEY_INDEX_EXHIBIT_ITEM_ID, mFlashcardAsset.getId(), mFlashcardAsset.getCategoryId());
    }

    @Override
    public void onClick(View view) {
        Debug.v();

        // Only the close button is registered with this listener, and it just finishes the
        // activity.
        if (view.getId() == R.id.btn_close) {
            finish();
        }
    }

}
