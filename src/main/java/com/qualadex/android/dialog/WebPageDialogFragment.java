/*
 * Shows a stored web page in a dialog for a navigation item. newInstance puts the item in the
 * arguments, and onCreate reads it back and tracks a viewed event with its resource id.
 * onCreateView looks the page up through AssetHelper by that id and fills the title and the
 * ContentWebView. When no page is found, the inflated layout is returned unfilled, and the close
 * button dismisses either way.
 */
package com.qualadex.android.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WebPageAsset;
import com.qualadex.android.ui.ContentWebView;

import java.util.HashMap;

public class WebPageDialogFragment extends SuperDialogFragment {

    // Create new web page fragment
    public static WebPageDialogFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        WebPageDialogFragment fragment = new WebPageDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_NAVIGATION_ITEM, navigationItemAsset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, because SuperDialogFragment.onCreate sets mContext, which onCreateView
        // needs for the content resolver.
        super.onCreate(savedInstanceState);

        // Get arguments
        Bundle arguments = getArguments();
        // onCreateView dereferences mNavigationItemAsset without a check, so the fragment must be
        // created through newInstance.
        if (arguments != null) {
            mNavigationItemAsset = arguments.getParcelable(KEY_NAVIGATION_ITEM);

            // Track
            HashMap<String, String> dimensions = new HashMap<>();
            dimensions.put(getString(R.string.property_asset_id), String.valueOf(mNavigationItemAsset.getResourceId()));
            // Sent from onCreate, so the event fires again whenever the system recreates the
            // fragment.
            Analytics.getInstance().trackEvent(R.string.event_viewed_web_page_overlay, dimensions);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mDialogLayout = inflater.inflate(R.layout.fragment_web_page_dialog, container, false);

        // Close button
        mDialogLayout.findViewById(R.id.btn_close).setOnClickListener(view -> {
            // Close
            dismissAllowingStateLoss();
        });

        // Load web page content
        WebPageAsset loadedAsset = AssetHelper.loadWebPage(mContext.getContentResolver(), String.valueOf(mNavigationItemAsset.getResourceId()));
        // The lookup key is the resource id turned into a string, the same id that was tracked in
        // onCreate.
        if (loadedAsset != null) {
            TextView titleText = (TextView) mDialogLayout.findViewById(R.id.title);
            titleText.setText(loadedAsset.getTitle());

            // Get content view
            ContentWebView contentWebView = (ContentWebView) mDialogLayout.findViewById(R.id.content);

            // Set content
            contentWebView.setContent(loadedAsset, loadedAsset.getContent());
        }

        return mDialogLayout;
    }
}
