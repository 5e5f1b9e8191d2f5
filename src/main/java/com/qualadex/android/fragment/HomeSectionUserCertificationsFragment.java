/*
 * Lists the user's certifications as a vertical list in a home section and records a view event
 * when the fragment is created. After each load, the adapter is filled first, and then the header
 * button is relabelled with the adapter's count of available questions. The button is always
 * visible and has no click handling of its own.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.HomeSectionUserCertificationsAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * A fragment to display Certifications Home Section screen.
 */
public class HomeSectionUserCertificationsFragment extends HomeSectionBaseCertificationFragment {

    /**
     * Created and attached in onCreate; the question count shown in the header comes from it.
     */
    private HomeSectionUserCertificationsAdapter mAdapter;

    public static HomeSectionUserCertificationsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        HomeSectionUserCertificationsFragment homeSectionCertificationsFragment = new HomeSectionUserCertificationsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);

        homeSectionCertificationsFragment.setArguments(bundle);

        return homeSectionCertificationsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mAdapter = new HomeSectionUserCertificationsAdapter(mContext);
        // mRecyclerView must already exist when super.onCreate returns, because the adapter is
        // attached here before any view is created.
        mRecyclerView.setAdapter(mAdapter);

        // Track the event.
        Analytics.getInstance().trackEvent(R.string.event_viewed_certification_home_screen);
    }

    @Override
    protected void setLayoutManager() {
        Debug.v();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
        // The data is set before setupHeaderButton runs, so the label reflects the count from this
        // load.
        super.onDataLoaded(data);
        mAdapter.setData(data.items);
        setupHeaderButton();
    }

    @Override
    protected void setupHeaderButton() {
        Debug.v();
        // Unlike the base version, the button is always shown, with no reference-app check, no
        // click listener and no upper-casing.
        mViewAllButton.setVisibility(View.VISIBLE);
        mViewAllButton.setAllCaps(false);

        // A count of 1 uses the singular x_question format and any other count, including 0, uses
        // x_questions. For example, 5 gives the plural format filled with 5.
        mViewAllButton.setText(getString(mAdapter.getmNumberOfAvailableQuestions() == 1 ? R.string.x_question : R.string.x_questions, mAdapter.getmNumberOfAvailableQuestions()));
    }
}
