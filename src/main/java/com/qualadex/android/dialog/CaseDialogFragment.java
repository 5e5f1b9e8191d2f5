package com.qualadex.android.dialog;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CaseAsset;

/**
 * Dialog Fragment used to display case details
 */
public class CaseDialogFragment extends BaseDialogFragment {
    private static final String KEY_FLASHCARD_ID = "KEY_FLASHCARD_ID";

    private LinearLayout mContentLayout;
    private ScrollView mScrollView;
    private View mCaseGradient;
    private Button mCloseButton;
    private View closeButtonContainer;
    private String mFlashcardId;
    private int maxGradientHeight;

    private final String KEY_CASE_ORIENTATION = "KEY_CASE_ORIENTATION";
    private final String KEY_CASE_SCROLL_POSITION = "KEY_CASE_SCROLL_POSITION";
    private final String KEY_CASE_CONTENT_HEIGHT = "KEY_CASE_CONTENT_HEIGHT";

    //region Start/Create/Destroy methods
    public static CaseDialogFragment newInstance(CaseAsset assets, String flashcardId) {
        Debug.v(assets);

        CaseDialogFragment caseDialogFragment = new CaseDialogFragment();

        Bundle args = new Bundle();

        args.putParcelable(KEY_ASSETS, assets);
        args.putString(KEY_FLASHCARD_ID, flashcardId);
        caseDialogFragment.setArguments(args);

        return caseDialogFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v("CaseDialogFragment setup");

        mDialogLayout = inflater.inflate(R.layout.fragment_case_overlay, container, false);

        Resources resources = getResources();

        maxGradientHeight = (int) resources.getDimension(R.dimen.dialog_gradient_height);

        // Content
        mScrollView = mDialogLayout.findViewById(R.id.content_scroller);
        mContentLayout = mDialogLayout.findViewById(R.id.content_layout);
        mCaseGradient = mDialogLayout.findViewById(R.id.case_gradient);

        closeButtonContainer = mDialogLayout.findViewById(R.id.close_button_container);
        mCloseButton = mDialogLayout.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(this);

        mContentView = mDialogLayout.findViewById(R.id.content);
        mMainImage = mDialogLayout.findViewById(R.id.main_image);

        setupScrollViewListener();

        animationCreate();

        Bundle args = getArguments();

        if (args != null) {
            mFlashcardId = args.getString(KEY_FLASHCARD_ID);

            CaseAsset caseAssetIntent = args.getParcelable(KEY_ASSETS);
            CaseAsset caseAssetLoaded;
            // Only the id is taken from the parcelled asset; content and images are reloaded from
            // the content resolver. If that load returns null, the fallback text below is shown
            // with no images.
            caseAssetLoaded = AssetHelper.loadCase(mContext.getContentResolver(), String.valueOf(caseAssetIntent.getId()));
            if(caseAssetLoaded != null) {
                mContent = caseAssetLoaded.getRawContent();
                mImages = caseAssetLoaded.getImages();
            }

            // Fetch the preference values
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Get the current orientation
            int currentOrientation = resources.getConfiguration().orientation;

            // Check if previous orientation was stored (if not, -1 will be used)
            int savedOrientation = sharedPreferences.getInt(KEY_CASE_ORIENTATION + "_" + mFlashcardId, -1);

            // Check if the current orientation matches the saved orientation
            if (currentOrientation == savedOrientation) {
                // Get the saved layout height value
                int savedHeight = sharedPreferences.getInt(KEY_CASE_CONTENT_HEIGHT + "_" + mFlashcardId, 0);
                // ScrollView limits scrolls to its child's height, so the old height is restored
                // first; that keeps the saved offset reachable before the content has been laid
                // out again.
                mContentLayout.setMinimumHeight(savedHeight);

                // Get the scroll position value and then scroll to it (if it is > 0)
                final int savedScrollPosition = sharedPreferences.getInt(KEY_CASE_SCROLL_POSITION + "_" + mFlashcardId, 0);
                if (savedScrollPosition > 0) {
                    // Wait until layout calculations complete before trying to set the scroll position
                    mScrollView.post(() -> mScrollView.setScrollY(savedScrollPosition));
                }
            }
        }

        if (TextUtils.isEmpty(mContent)) {
            mContent = getString(R.string.case_unable_to_load);
        }

        if (mImages == null || mImages.isEmpty()) {
            // With no images, the main image and thumbnail area are hidden so the text takes their
            // space.
            setSimpleCaseLayout();
        }

        displayContent();

        return mDialogLayout;
    }

    @Override
    public void onDestroyView() {
        // When the fragment is getting destroyed store certain scroll values in SharedPreferences to be able to
        // quickly jump the user back to the same location if they open the same case again
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        Resources resources = getResources();

        int currentOrientation = resources.getConfiguration().orientation;
        // Because the minimum height set on open also applies here, the saved height for an
        // orientation can only stay the same or grow across reopenings.
        int savedCaseLayoutHeight = mContentLayout.getHeight();
        int savedCaseLayoutScrollPosition = mScrollView.getScrollY();

        // The values are keyed per flashcard id; a null id turns into the suffix "_null", so all
        // such cases share one entry.
        sharedPreferences.edit()
                .putInt(KEY_CASE_ORIENTATION + "_" + mFlashcardId, currentOrientation)
                .putInt(KEY_CASE_CONTENT_HEIGHT + "_" + mFlashcardId, savedCaseLayoutHeight)
                .putInt(KEY_CASE_SCROLL_POSITION + "_" + mFlashcardId, savedCaseLayoutScrollPosition)
                .apply();

        // Values are read before super.onDestroyView() while the views still hold their measured
        // size and scroll position.
        super.onDestroyView();
    }
    //endregion

    /**
     * For a case that doesn't have images, adjust the layout to account for the empty space by hiding and modifying layouts
     */
    private void setSimpleCaseLayout() {
        mDialogLayout.findViewById(R.id.main_image).setVisibility(View.GONE);
        mDialogLayout.findViewById(R.id.thumbnails_parent_parent).setVisibility(View.GONE);
    }

    //region OnClick methods

    /**
     * Handle case close button on click
     */
    @Override
    public void onClick(View v) {
        Debug.v();

        if (v.getId() == R.id.btn_close) {

            // The close button animates out first; animationClose dismisses at the end instead of
            // the immediate dismiss in the base class.
            animationClose();
        } else {
            super.onClick(v);
        }
    }

    //endregion

    //region Animation methods

    /**
     * Case animation on created that works with the scrollview
     */
    protected void animationCreate() {
        Debug.v();

        Animation slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            // These are the same LayoutParams instances the views hold, captured while
            // animationCreate runs, so changing their fields and reassigning them updates the live
            // layout.
            FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) mCloseButton.getLayoutParams();
            FrameLayout.LayoutParams scrollViewLayoutParams = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();

            @Override
            public void onAnimationStart(Animation animation) {
                mScrollView.setVerticalScrollBarEnabled(false);

                int remainingSpace = mContentLayout.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY());
                // Zero means the scroll view is at the very bottom of the content, where the
                // button would otherwise cover the last lines.
                if (remainingSpace == 0) {
                    // If the user is at the bottom of their case content when we start the "slide in" animation, we
                    // adjust the scroll view bottom margin to make room for the close button.
                    scrollViewLayoutParams.bottomMargin = mCloseButton.getHeight() + buttonLayoutParams.bottomMargin + buttonLayoutParams.topMargin;
                    mScrollView.setLayoutParams(scrollViewLayoutParams);

                    // After the bottom margin is added, go to the bottom of the text (because due to this change,
                    // the user will not be at the bottom anymore, we need to move them).
                    mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScrollView.setVerticalScrollBarEnabled(true);

                // Keep the scroll view bottom margin clear of the close button
                scrollViewLayoutParams.bottomMargin = mCloseButton.getHeight() + buttonLayoutParams.bottomMargin + buttonLayoutParams.topMargin;
                mScrollView.setLayoutParams(scrollViewLayoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        closeButtonContainer.startAnimation(slideInAnimation);
    }

    /**
     * Case animation on close that works with the scrollview
     */
    protected void animationClose() {
        Debug.v();

        Animation slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) mCloseButton.getLayoutParams();
                FrameLayout.LayoutParams scrollViewLayoutParams = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();

                mScrollView.setVerticalScrollBarEnabled(false);

                int remainingSpace = mContentLayout.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY());
                // The viewport grows by at most the content still below it. With 64 px reserved,
                // 20 px below gives a margin of 44, and 100 px below gives 0, so the visible text
                // does not have to move.
                scrollViewLayoutParams.bottomMargin = Math.max((mCloseButton.getHeight() + buttonLayoutParams.bottomMargin + buttonLayoutParams.topMargin) - remainingSpace, 0);
                mScrollView.setLayoutParams(scrollViewLayoutParams);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Debug.v();

                // Dismissal waits for the slide-out to finish so the button is not cut off
                // mid-animation. The activity may have saved its state by then, so state loss is
                // allowed, as in the base class.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        closeButtonContainer.startAnimation(slideOutAnimation);
    }

    /**
     * Helper method to setup the background gradient visibility based on scroll location
     */
    protected void setupScrollViewListener() {
        Debug.v();

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollYPosition = mScrollView.getScrollY();

            if (scrollYPosition == 0) {
                mCaseGradient.setAlpha(0f);
            } else if (scrollYPosition < maxGradientHeight) {
                // Alpha ramps linearly up to maxGradientHeight, e.g. a scroll of 10 px with a 40
                // px limit gives 0.25.
                mCaseGradient.setAlpha((float) scrollYPosition / maxGradientHeight);
            } else {
                mCaseGradient.setAlpha(1f);
            }
        });
    }
    //endregion
}
