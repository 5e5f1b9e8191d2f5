/*
 * Shows an about screen with Facebook, Twitter and rate-the-app buttons, and each tap logs an
 * analytics event before opening its target. onCreateView wires all three buttons to this
 * fragment's onClick, reads both social links from App and hides a button whose link is missing.
 * As a result, onClick only receives a social tap when that button's link is non-empty.
 */
package com.qualadex.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;

public class AboutFragment extends NavigationFragment {

    /**
     * Read in onCreateView and used by onClick as the URI to open; a null or empty value means the
     * button is hidden.
     */
    private String mFacebookLink;
    private String mTwitterLink;

    public static AboutFragment newInstance(NavigationItemAsset navigationItem, int questionNumber) {
        Debug.v();

        AboutFragment fragment = new AboutFragment();
        setupBundle(fragment, navigationItem, questionNumber);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The view from super.onCreateView must contain the facebook, twitter and rate ids; a
        // missing id returns null here, and setOnClickListener then throws.
        view.findViewById(R.id.facebook).setOnClickListener(this);
        view.findViewById(R.id.twitter).setOnClickListener(this);
        view.findViewById(R.id.rate).setOnClickListener(this);

        mFacebookLink = App.getInstance(mContext).getFacebookLink();

        // TextUtils.isEmpty treats null and an empty string alike, so an unset link also hides the
        // button.
        if (TextUtils.isEmpty(mFacebookLink)) {
            ((Button) view.findViewById(R.id.facebook)).setVisibility(View.GONE);
        }

        mTwitterLink = App.getInstance(mContext).getTwitterLink();

        if (TextUtils.isEmpty(mTwitterLink)) {
            ((Button) view.findViewById(R.id.twitter)).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Debug.v();

        Intent intent;

        switch (view.getId()) {
            case R.id.facebook:
                Analytics.getInstance().trackEvent(R.string.event_tapped_on_like_us_on_facebook);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mFacebookLink));

                startActivity(intent);

                break;

            case R.id.twitter:
                Analytics.getInstance().trackEvent(R.string.event_tapped_on_follow_us_on_twitter);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mTwitterLink));

                startActivity(intent);

                break;

            case R.id.rate:
                Analytics.getInstance().trackEvent(R.string.event_tapped_on_rate_this_app);

                // Unlike the social buttons, rate is never hidden, and its intent comes from Utils
                // rather than from a stored link.
                startActivity(Utils.getRateIntent(mContext));

                break;
        }
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_about;
    }
}
