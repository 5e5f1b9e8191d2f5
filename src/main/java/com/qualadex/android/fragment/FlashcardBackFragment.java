/*
 * Shows the back of a flashcard (its rationale) as a list, with the controls for moving on.
 * onCreate marks the rationale as viewed in the parent QuestionContainerFragment's analytics map
 * and builds the adapter around that same map object. onCreateView picks one of two control sets.
 * Simple filters or hidden tags give a navigation bar with next/done/continue, previous and an
 * optional discussion button; otherwise the red, yellow and green tagging buttons appear. Clicks
 * either tag the card and pass it back through unflip, advance the parent, or open discussions. A
 * one-time tip about tagging is scheduled two seconds after resume and cancelled on pause, and a
 * shared-preference flag records that it was dismissed.
 */
package com.qualadex.android.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.FlashcardBackAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.FeatureTipDialogFragment;
import com.qualadex.android.dialog.SuperDialogFragment;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

public class FlashcardBackFragment extends BaseFlashcardFragment {
    /**
     * Key in the default shared preferences, written true only by the tip's dismiss listener. Once
     * it is true, showFeatureTip never schedules the tip again.
     */
    public static final String SHARED_PREF_FLASHCARD_TAG_TIP_DISPLAYED = "shared_pref_flashcard_tag_tip_displayed";

    /**
     * Delay in milliseconds between resume and showing the tip: 2000 ms is two seconds.
     */
    private static final int FEATURE_TIP_SHOW_DELAY = 2000;

    /**
     * True when the hide_tags product variable is true or the destination is a quiz review, a
     * custom quiz or a certification review. onClick reads it to decide what Next does.
     */
    boolean bHideTags;

    /**
     * Widgets
     */
    private Button mNext;
    private ImageButton mPrevious;
    private ImageButton mDiscussion;
    private View mKnowButtons;
    /**
     * Non-null from the moment the tip is scheduled until it is dismissed or closed. That also
     * stops showFeatureTip from scheduling it twice.
     */
    private FeatureTipDialogFragment mFeatureTipDialogFragment;

    /**
     * Values
     */
    private boolean mShowSimpleFilters;

    /**
     * Handlers
     */
    private Handler mTipHandler = new Handler();

    /**
     * Runnables
     */
    private Runnable mTipTask = new Runnable() {
        @Override
        public void run() {
            // By the time the delay runs out, the tip may have been cleared or the page may no
            // longer be visible. In that case everything is torn down instead of shown.
            if (mFeatureTipDialogFragment != null && isVisible()) {
                // Re-enable the tagging buttons.
                mKnowButtons.setEnabled(true);

                // The tip is tied to the tagging buttons and passed Gravity.TOP.
                mFeatureTipDialogFragment.show(
                        mFragmentManager,
                        FeatureTipDialogFragment.class.getSimpleName(),
                        mKnowButtons,
                        mKnowButtons,
                        Gravity.TOP
                );
            } else {
                // Clears the tip reference and removes any still-pending post of this task.
                closeFeatureTip();
            }
        }
    };

    /**
     * Argument keys must match those the flashcard base class reads; the previous/next flags
     * control which navigation buttons appear.
     */
    public static FlashcardBackFragment newInstance(FlashcardAsset flashcardAsset,
            CategoryAsset categoryAsset, NavigationItemAsset navigationItemAsset,
            boolean bHasPrevious, boolean bHasNext) {
        Debug.v(flashcardAsset);

        FlashcardBackFragment fragment = new FlashcardBackFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_nav_previous", bHasPrevious);
        args.putBoolean("key_nav_next", bHasNext);
        args.putParcelable("key_flashcard", flashcardAsset);
        args.putParcelable("key_category", categoryAsset);
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The parent must be a QuestionContainerFragment, or this cast throws. The rationale
        // starts as viewed, with image and mnemonic views recorded as false.
        QuestionContainerFragment questionContainerFragment = (QuestionContainerFragment) getParentFragment();
        questionContainerFragment.mAnalyticsProperties.put(getString(R.string.property_rationale_viewed), String.valueOf(true));
        questionContainerFragment.mAnalyticsProperties.put(getString(R.string.property_viewed_image_in_rationale), String.valueOf(false));
        questionContainerFragment.mAnalyticsProperties.put(getString(R.string.property_viewed_mnemonic_in_rationale), String.valueOf(false));

        // The adapter receives the same map object as the parent, so both work on one set of
        // analytics properties.
        mFlashcardAdapter = new FlashcardBackAdapter(
                mContext,
                mNavigationItemAsset,
                questionContainerFragment.mAnalyticsProperties
        );

        String navDestination = mNavigationItemAsset.getNavigationDestination();
        // Certification reviews also log an event. The cast assumes the navigation item's extra
        // parcelable is a CertificationAsset in that destination.
        if ("internal_user_certification_review".equals(navDestination)) {
            Analytics.getInstance().trackEvent(R.string.event_reviewed_certification_question,
                    (CertificationAsset) mNavigationItemAsset.getExtraParcelable());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_flashcard_back, container, false);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewListDividerFlashcard(mContext));
        mRecyclerView.setAdapter(mFlashcardAdapter);

        mKnowButtons = mView.findViewById(R.id.know_buttons);

        // Get whether to show simple vs. complex filters.
        mShowSimpleFilters = ApptimizeHelper.getShowSimpleFilters(mContext);
        Debug.v("showSimpleFilters: %b", mShowSimpleFilters);

        // Get whether to hide the tags.
        boolean hideTags;
        ProductVarAsset _hideTags = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.hide_tags));
        // A missing hide_tags product variable counts as false.
        hideTags = _hideTags != null && _hideTags.getValueAsBoolean();

        // Certain navigation destinations always hide the tags.
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        // Example: hide_tags is missing and the destination is
        // "internal_user_certification_review", so bHideTags is true and the simple navigation bar
        // is shown.
        bHideTags = hideTags
                || NavigationDestination.isQuizReview(navigationDestination)
                || NavigationDestination.isCustomQuiz(navigationDestination)
                || "internal_user_certification_review".equals(navigationDestination);

        // Determine what buttons to display.
        if (mShowSimpleFilters || bHideTags) {
            // Hide the tagging buttons.
            mKnowButtons.setVisibility(View.GONE);

            View navigationView = mView.findViewById(R.id.btn_next);
            navigationView.setVisibility(View.GONE);

            // Determine whether discussion is enabled.
            boolean discussionEnabled;
            ProductVarAsset _discussionEnabled = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.discussion_enabled));
            // A missing discussion_enabled product variable counts as disabled.
            discussionEnabled = _discussionEnabled != null && _discussionEnabled.getValueAsBoolean();
            Debug.v("discussionEnabled: %b", discussionEnabled);

            if (discussionEnabled) {
                mDiscussion = (ImageButton) mView.findViewById(R.id.btn_discussion);

                // Only display the button if its drawable could be set.
                if (Utils.setResourceDrawableFromString(mContext, mDiscussion, "ic_certification_conversations")) {
                    mDiscussion.setVisibility(View.VISIBLE);
                    mDiscussion.setOnClickListener(this);
                }
            }

            // The flip label is reused as the Next button; onClick handles it under lbl_flip.
            mNext = (Button) mView.findViewById(R.id.lbl_flip);
            mNext.setText(R.string.next);
            mNext.setOnClickListener(this);

            mPrevious = (ImageButton) mView.findViewById(R.id.btn_previous);
            mPrevious.setOnClickListener(this);

            // Check for end of list.
            if (!bHasNext) {
                // On the last card the button reads Done instead of Next.
                mNext.setText(R.string.done);
            }
            if (!bHasPrevious) {
                // INVISIBLE keeps the button's space so the bar layout does not shift on the first
                // card; disabling it also blocks clicks.
                mPrevious.setVisibility(View.INVISIBLE);
                mPrevious.setEnabled(false);
            }

            // Certification flows override the label set above with Continue and remove Previous
            // entirely, whatever the previous/next flags say.
            if ("internal_user_certification".equals(navigationDestination)) {
                // Show Continue button and hide Skip button.
                navigationView.setVisibility(View.GONE);
                mNext.setText(R.string.continue_button);
                mPrevious.setVisibility(View.GONE);
            }
        } else {
            // In tagging mode the whole navigation bar is removed, so lbl_flip never gets a click
            // listener.
            mView.findViewById(R.id.navigation_view).setVisibility(View.GONE);

            // Display the tagging buttons.
            renderTagButtons();
        }

        // Renders the flashcard and then the category content before the view is returned.
        updateView(FlashcardContainerFragment.LOADER_FLASHCARD);
        updateView(FlashcardContainerFragment.LOADER_CATEGORY);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // showFeatureTip returns early unless the tagging buttons are visible, so the tip only
        // appears in tagging mode.
        showFeatureTip();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses any visible tip and cancels a pending post, so the tip never appears after
        // leaving this page.
        closeFeatureTip();
    }

    private void showFeatureTip() {
        Debug.v();

        // Verify that the tagging buttons are visible.
        if (mKnowButtons.getVisibility() != View.VISIBLE) {
            return;
        }

        // Get the default shared preferences.
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Verify that the feature tip has not already been displayed.
        if (mFeatureTipDialogFragment == null
                && !defaultSharedPreferences.getBoolean(SHARED_PREF_FLASHCARD_TAG_TIP_DISPLAYED, false)) {
            // Display the tip.
            mFeatureTipDialogFragment = FeatureTipDialogFragment.newInstance();
            mFeatureTipDialogFragment.setOnDismissListener(new SuperDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Set that the tip has been displayed.
                    defaultSharedPreferences.edit().putBoolean(SHARED_PREF_FLASHCARD_TAG_TIP_DISPLAYED, true).commit();

                    // Reset the dialog fragment object.
                    mFeatureTipDialogFragment = null;
                }
            });

            // Disable the tagging buttons.
            mKnowButtons.setEnabled(false);

            // Schedule the tip to be displayed. This is done to ensure the user
            // is currently viewing this page.
            mTipHandler.postDelayed(mTipTask, FEATURE_TIP_SHOW_DELAY);
        }
    }

    private void closeFeatureTip() {
        Debug.v();

        if (mFeatureTipDialogFragment != null) {
            // isAdded skips dialogs that were never shown. dismissAllowingStateLoss avoids an
            // exception when onPause runs after the state has been saved.
            if (mFeatureTipDialogFragment.isAdded()) {
                mFeatureTipDialogFragment.dismissAllowingStateLoss();
            }

            // Reset the dialog fragment object.
            mFeatureTipDialogFragment = null;
        }
        // Cancel the runnable.
        mTipHandler.removeCallbacks(mTipTask);
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        // Each colour button passes its FlashcardStatus tag to the parent through unflip.
        switch (v.getId()) {
            case R.id.btn_yellow:
                Debug.v("Click Yellow");
                unflip(FlashcardStatus.getInstance(mContext).yellow);
                break;

            case R.id.btn_red:
                Debug.v("Click Red");
                unflip(FlashcardStatus.getInstance(mContext).red);
                break;

            case R.id.btn_green:
                Debug.v("Click Green");
                unflip(FlashcardStatus.getInstance(mContext).green);
                break;

            case R.id.btn_discussion:
                Debug.v("Click Discussion");
                openDiscussions();
                break;

            case R.id.lbl_flip:
                Debug.v("Click Next");

                String destination = mNavigationItemAsset.getNavigationDestination();
                // Next follows three paths. Quiz and certification reviews advance the parent with
                // nextModel. Visible tags under simple filters count as a green tag. Any other
                // case reports the review with the card's category.
                if (NavigationDestination.isQuizReview(destination)
                        || "internal_user_certification_review".equals(destination)) {
                    // Go to the next model.
                    ((QuestionContainerFragment) getParentFragment()).nextModel();
                } else if (!bHideTags && mShowSimpleFilters) {
                    // Treat the next button as a green marker.
                    unflip(FlashcardStatus.getInstance(mContext).green);
                } else {
                    // Let the parent fragment know of this review.
                    ((QuestionContainerFragment) getParentFragment()).reviewedFlashcard(mCategoryAsset);
                }
                break;

            default:
                // Any other id, such as the previous button, is handled by the base class.
                super.onClick(v);
        }
    }

    private void openDiscussions() {
        Debug.v("networkAvailable: %b", Utils.isNetworkAvailable(mContext));

        // Discussions need a network connection; offline, only a dialog is shown and no event is
        // tracked.
        if (Utils.isNetworkAvailable(mContext)) {
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setName(mNavigationItemAsset.getName());
            navigationItemAsset.setNavigationDestination("internal_discussion");
            // The new navigation item keeps the current item's name and carries this flashcard to
            // the discussion screen.
            navigationItemAsset.setExtraParcelable(mFlashcardAsset);

            setFragment(navigationItemAsset);

            Analytics.getInstance().trackEvent(R.string.event_viewed_discussion);
        } else {
            DiscussionFragment.showOfflineDialog(mContext);
        }
    }

    private void unflip(int statusTag) {
        Debug.v();
        Fragment parentFragment = getParentFragment();
        // When the parent is not a QuestionContainerFragment, tagging does nothing.
        if (parentFragment instanceof QuestionContainerFragment) {
            ((QuestionContainerFragment) parentFragment).unflipTaggedFlashcard(statusTag);
        }
    }
}
