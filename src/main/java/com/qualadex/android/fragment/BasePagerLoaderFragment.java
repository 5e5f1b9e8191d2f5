/*
 * Base for one page of a pager. onCreate reads the page's asset, index and whether earlier or
 * later pages exist from the fragment arguments, and takes the pager callbacks from the host
 * context. Taps on the previous button and the flip label reach onClick, which moves the pager
 * through previousModel or nextModel. Each move then sends an analytics event chosen by the
 * navigation destination, carrying the shared property map that subclasses fill through
 * addAnalyticsProperty.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.qualadex.android.Debug;
import com.qualadex.android.PagerNavigationCallbacks;
import com.qualadex.android.R;
import com.qualadex.android.activity.BasePagerActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationDestination;

import java.util.HashMap;

@SuppressWarnings("unused")
public abstract class BasePagerLoaderFragment extends BaseFragment {

    protected BaseAsset mAsset;

    protected int mIndex;

    protected boolean bHasPrevious;

    protected boolean bHasNext;

    protected PagerNavigationCallbacks mPagerNavigationCallbacks;

    protected HashMap<String, String> mAnalyticsProperties = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Only hosts that implement PagerNavigationCallbacks get wired; otherwise the field stays
        // null, and previousModel and nextModel need it set.
        if (mContext instanceof PagerNavigationCallbacks) {
            mPagerNavigationCallbacks = (PagerNavigationCallbacks) mContext;
        }
        Debug.v("PagerNavigationCallbacks: %s", mPagerNavigationCallbacks);

        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: a null asset, index 0 and no previous
        // or next page.
        if (args != null) {
            mAsset = (BaseAsset) args.getParcelable("key_id");
            bHasPrevious = args.getBoolean("key_nav_previous");
            bHasNext = args.getBoolean("key_nav_next");
            mIndex = args.getInt("key_index");
        }

        Debug.v("index: %d, asset: %s, navigationDestination: %s, hasPrevious: %b, hasNext: %b", mIndex, mAsset,
            mNavigationItemAsset.getNavigationDestination(), bHasPrevious, bHasNext);
    }

    @Override
    public boolean getUserVisibleHint() {
        // Visibility follows the pager position, so page 3 counts as visible only while the
        // activity's current index is 3.
        if (mContext instanceof BasePagerActivity) {
            return ((BasePagerActivity) mContext).getCurrentIndex() == mIndex;
        } else {
            return super.getUserVisibleHint();
        }
    }

    @Override
    public void onClick(View v) {
        Debug.v();
        switch (v.getId()) {
            case R.id.btn_previous: {
                Debug.v("Click Previous");
                previousModel();
                break;
            }
            // The flip label doubles as the forward control, so it advances the pager.
            case R.id.lbl_flip: {
                Debug.v("Click Next");
                nextModel();
                break;
            }
        }
    }

    public void previousModel() {
        Debug.v();
        mPagerNavigationCallbacks.modelPrevious();
        // The pager moves before tracking, and the event name depends on the destination;
        // destinations matching no branch move without an event.
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        if (NavigationDestination.isFlashcard(navigationDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_tapped_previous_practice_question, mAnalyticsProperties);
        } else if (NavigationDestination.isTerminology(navigationDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_tapped_previous_terminology, mAnalyticsProperties);
        } else if (NavigationDestination.isMnemonic(navigationDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_tapped_previous_mnemonic, mAnalyticsProperties);
        }else if (NavigationDestination.isWebPage(navigationDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_tapped_previous_web_page, mAnalyticsProperties);
        }
    }

    public void nextModel() {
        Debug.v();
        mPagerNavigationCallbacks.modelNext();
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        // Only flashcard and terminology destinations record a forward tap, as a skip event.
        if (NavigationDestination.isFlashcard(navigationDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_skipped_practice_question, mAnalyticsProperties);
        } else if (NavigationDestination.isTerminology(navigationDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_skipped_terminology, mAnalyticsProperties);
        }
    }

    public void addAnalyticsProperty(int keyId, String value){
        // Keys come from string resources through the application context. With no context the
        // property is dropped, and a repeated key replaces the earlier value.
        if(mContext != null){
            mAnalyticsProperties.put(mContext.getApplicationContext().getString(keyId), value);
        }
    }

    protected void sendAnalytics(){
    }
}
