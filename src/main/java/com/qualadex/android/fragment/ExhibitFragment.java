/*
 * Shows a single exhibit in a ContentWebView. newInstance stores the exhibit and the navigation
 * item in the arguments, onCreate reads the exhibit back, and onCreateView renders the exhibit's
 * raw content and sets a content description built from its item id.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ContentWebView;

/**
 * Fragment to show an Exhibit
 */
public class ExhibitFragment extends BaseFragment {

    private static final String KEY_EXHIBIT_ASSET = "key_exhibit_asset";

    /**
     * Read from the arguments in onCreate and used without a null check in onCreateView, so the
     * fragment must be built through newInstance.
     */
    private ExhibitAsset mExhibitAsset;

    public static ExhibitFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
            @NonNull ExhibitAsset exhibitAsset) {
        Debug.v();
        ExhibitFragment fragment = new ExhibitFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable(KEY_EXHIBIT_ASSET, exhibitAsset);
        fragment.setArguments(args);
        return fragment;
    }

    public ExhibitFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // Without arguments, mExhibitAsset stays null.
        if (getArguments() != null) {
            mExhibitAsset = getArguments().getParcelable(KEY_EXHIBIT_ASSET);
        }

        Debug.v("exhibit: %s", mExhibitAsset);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exhibit, container, false);
        // Also kept in mView, the field the base class holds for this fragment's view.
        mView = view;

        ContentWebView contentWebView = (ContentWebView) mView.findViewById(R.id.content_web_view);
        contentWebView.setContent(mExhibitAsset, mExhibitAsset.getRawContent());
        // The description is the item id prefixed with "exhibit_"; for example, an id of 7 gives
        // "exhibit_7".
        contentWebView.setContentDescription("exhibit_" + mExhibitAsset.getExhibitItemId());

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateView(int tag) {

    }
}
