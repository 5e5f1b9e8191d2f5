/*
 * Base fragment for one home section. It inflates a header with a title, subtitle and view button,
 * plus an empty footer that subclasses fill. A reference-app flag from the arguments switches
 * between a compact carousel-style header and a full header with a clickable row. Header clicks
 * open the section when it is purchased or is bookmarks, and route to an upgrade destination
 * otherwise. The button label is chosen from the purchase state and the navigation destination.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

/**
 * A fragment to display Home Section.
 */
public class HomeSectionFragment extends BaseFragment {

    /**
     * Argument key for the reference-app flag. When it is absent, the flag is false.
     */
    protected static final String KEY_IS_REFERENCE_APP = "key_is_reference_app";

    protected View mViewHeader;

    /**
     * Container that subclasses fill with their own footer content; it is looked up in
     * onCreateView.
     */
    protected FrameLayout mFooterView;
    protected TextView mTitleView;
    protected TextView mSubtitleView;
    protected TextView mViewAllButton;

    /**
     * True for carousel-style sections, which get a plain, resizable title with no subtitle, view
     * button or header click.
     */
    protected boolean mIsReferenceApp;

    /**
     * Returns a new instance of this fragment for the given navigation item.
     */
    public static HomeSectionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        HomeSectionFragment homeSectionFragment = new HomeSectionFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);

        homeSectionFragment.setArguments(bundle);

        return homeSectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Load reference app state.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getBoolean returns false when the key is missing, so factories that do not
            // set the flag produce full-header sections.
            mIsReferenceApp = arguments.getBoolean(KEY_IS_REFERENCE_APP);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.home_section_view, container, false);

        // Initialize the footer view.
        mFooterView = (FrameLayout) mView.findViewById(R.id.home_section_footer);

        // Header setup must come before button setup, because setupHeaderButton uses the views
        // that setupHeader finds.
        setupHeader();
        setupHeaderButton();

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Override in subclass.
    }

    @Override
    public void updateView(int pageState) {
        Debug.v();
    }

    protected void setupHeader() {
        Debug.v();

        mViewHeader = mView.findViewById(R.id.view_header);
        // Gives accessibility services a description built from the section_x format string with
        // the section name.
        mViewHeader.setContentDescription(mContext.getString(R.string.section_x, mNavigationItemAsset.getName()));

        mTitleView = (TextView) mView.findViewById(R.id.text);
        mSubtitleView = (TextView) mView.findViewById(R.id.subtext);
        mViewAllButton = (TextView) mView.findViewById(R.id.view_button);

        mTitleView.setText(mNavigationItemAsset.getName());

        final int padding;
        if (mIsReferenceApp) {
            // Setup vertical padding for carousel view title.
            padding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_small);

            mTitleView.setTypeface(null, Typeface.NORMAL);
            // getDimension returns pixels; dividing by the screen density gives a
            // density-independent number for setTextSize, which treats it as sp. For example, 24
            // px at density 2.0 gives 12.
            float titleTextSize = mContext.getResources().getDimension(R.dimen.text_size_12) / mContext.getResources().getDisplayMetrics().density;
            // A product variable may override the computed title size; the computed size is passed
            // to getValueAsFloat as the fallback.
            ProductVarAsset viewAllTextSize = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.card_title_font_size));
            if (viewAllTextSize != null) {
                titleTextSize = viewAllTextSize.getValueAsFloat(titleTextSize);
            }
            mTitleView.setTextSize(titleTextSize);
            mSubtitleView.setVisibility(View.GONE);
            mViewAllButton.setVisibility(View.GONE);
        }
        else {
            padding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_medium);
            mTitleView.setTypeface(null, Typeface.BOLD);
            mSubtitleView.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.VISIBLE);
        }

        // Update top/bottom padding for title and sub title.
        mViewHeader.setPadding(0, padding, 0, padding);
    }

    protected void setupHeaderButton() {
        Debug.v();

        // In reference mode no click listener is attached, so the header row does nothing when
        // tapped.
        if (mIsReferenceApp) {
            mViewAllButton.setVisibility(View.GONE);
        }
        else {
            mViewAllButton.setText(getViewTextResourceId());
            mViewAllButton.setVisibility(View.VISIBLE);

            mViewHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Debug.v();

                    // Bookmarks open even when not purchased. The upgrade item built below carries
                    // only a destination and no id.
                    if ((mNavigationItemAsset.isPurchased()) || ("bookmarks".equals(mNavigationItemAsset.getNavigationDestination()))) {
                        FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset);
                    }
                    else {
                        final NavigationItemAsset item = new NavigationItemAsset();
                        item.setNavigationDestination("upgrade");

                        FragmentFactory.setFragment((Activity) mContext, item);
                    }
                }
            });
        }
    }

    /**
     * Returns view_all for list-type destinations and view for other destinations when purchased,
     * and unlock when not. When purchased, the destination must be non-null, because a switch on a
     * null String throws NullPointerException.
     */
    public int getViewTextResourceId() {
        if (mNavigationItemAsset.isPurchased()) {
            switch (mNavigationItemAsset.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                case "term_categories":
                case "terminology":
                case "quiz_categories":
                case "quizzes":
                case "mnemonic_categories":
                case "mnemonics":
                case "web_page_categories":
                case "web_pages":
                case "attachment_categories":
                case "attachments":
                case "exam_strategy":
                case "study_strategy":
                case "messages":
                case "navigation_group":
                    return R.string.view_all;
                default:
                    return R.string.view;
            }
        }
        else {
            return R.string.unlock;
        }
    }
}
