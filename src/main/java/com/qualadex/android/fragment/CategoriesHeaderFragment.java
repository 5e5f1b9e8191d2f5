/*
 * Extends the category list with a header adapter and a one-time feature tip. After each load
 * finishes, a task is posted with a one-second delay. If the screen is visible and any red,
 * yellow, green or saved total is non-zero, the task shows a FeatureTipDialogFragment anchored at
 * the header's tags description view. It scrolls to the top first when the header is not fully
 * visible. Dismissing the dialog stores a shared-preference flag, so the tip is not offered again.
 * onPause closes the dialog and cancels the pending task.
 */
package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.content.Loader;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.qualadex.android.Debug;
import com.qualadex.android.adapter.CategoriesHeaderAdapter;
import com.qualadex.android.adapter.CategoriesItemAdapter;
import com.qualadex.android.dialog.FeatureTipDialogFragment;
import com.qualadex.android.model.FilterState;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;

public class CategoriesHeaderFragment extends CategoriesFragment {

    private static final String SHARED_PREF_CATEGORY_FILTER_TIP_DISPLAYED
            = "shared_pref_category_filter_tip_displayed";
    /**
     * Milliseconds, as used by postDelayed.
     */
    private static final int FEATURE_TIP_DELAY = 1000;

    /**
     * Non-null from the moment the task creates a tip until it is dismissed or closed; the task
     * skips while it is set, so two tips are never created.
     */
    private FeatureTipDialogFragment mFeatureTipDialogFragment;
    @SuppressLint("ApplySharedPref")
    private Runnable mTipTask = new Runnable() {
        @Override
        public void run() {
            // When nested, the parent's user-visible hint must also be true, for example when this
            // is a tab that is currently shown.
            if (isVisible() && (getParentFragment() == null || getParentFragment().getUserVisibleHint())) {
                // With every total at 0 there is nothing to filter, so no tip is offered.
                if (mCategoryInfoHolder.allRedTotal != 0 || mCategoryInfoHolder.allYellowTotal != 0
                        || mCategoryInfoHolder.allGreenTotal != 0 || mCategoryInfoHolder.allSavedTotal != 0) {
                    final SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    if (!sharedPreferences.getBoolean(SHARED_PREF_CATEGORY_FILTER_TIP_DISPLAYED, false)
                            && mFeatureTipDialogFragment == null) {

                        mFeatureTipDialogFragment = FeatureTipDialogFragment.newInstance();
                        // commit writes the flag synchronously; the SuppressLint annotation on
                        // this field silences lint's warning about that.
                        mFeatureTipDialogFragment.setOnDismissListener(() -> {
                            // When the dialog is dismissed mark the tip as displayed
                            sharedPreferences.edit().putBoolean(SHARED_PREF_CATEGORY_FILTER_TIP_DISPLAYED,
                                    true).commit();
                            mFeatureTipDialogFragment = null;
                        });

                        // Position 0 is the header row that holds the anchor views.
                        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            showDialogFragment();
                        } else {
                            // clearOnScrollListeners removes every scroll listener on the list,
                            // not only this one.
                            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        showDialogFragment();

                                        mRecyclerView.clearOnScrollListeners();
                                    }
                                }
                            });

                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                }
            }
        }

        private void showDialogFragment() {
            // The cast assumes position 0 is a HeaderHolder. If it is not bound yet, nothing is
            // shown, and mFeatureTipDialogFragment stays set, so later runs skip until onPause
            // clears it.
            CategoriesHeaderAdapter.HeaderHolder headerHolder = (CategoriesHeaderAdapter.HeaderHolder)
                    mRecyclerView.findViewHolderForAdapterPosition(0);
            if (mFeatureTipDialogFragment != null && headerHolder != null && headerHolder.itemView != null
                    && headerHolder.tagsDescriptionView != null) {
                mFeatureTipDialogFragment.show(mFragmentManager, FeatureTipDialogFragment
                        .class.getSimpleName(), headerHolder.itemView, headerHolder.tagsDescriptionView,
                        Gravity.BOTTOM);
            }
        }
    };

    public static CategoriesHeaderFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        // Passing true for displayParentCategory makes the computed flag false for any asset:
        // quizzes always get false, and for others extraInt != 0 && !true is false.
        return newInstance(navigationItemAsset, null, navigationItemAsset.getName(), true);
    }

    public static CategoriesHeaderFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset, @Nullable FilterState filterState,
            @NonNull String title, boolean displayParentCategory) {
        Debug.v();

        CategoriesHeaderFragment fragment = new CategoriesHeaderFragment();
        // Example: a non-quiz asset with extra int 5 and displayParentCategory false gives true;
        // the same asset with extra int 0 gives false.
        setupInstance(navigationItemAsset, fragment, filterState, title,
                NavigationDestination.isQuiz(navigationItemAsset.getNavigationDestination())
                        || NavigationDestination.isCustomQuiz(navigationItemAsset.getNavigationDestination()) ? false :
                        // Display parent subcategories if there is a selected basic subcategory
                        navigationItemAsset.getExtraInt() != 0 && !displayParentCategory);


        return fragment;
    }

    @Override
    protected CategoriesItemAdapter setupAdapter() {
        return new CategoriesHeaderAdapter(mContext, mFragmentManager, mNavigationItemAsset,
                mFilterState, mDisplayParentCategory);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause keeps the dialog and any delayed task from outliving the visible
        // screen.
        closeFeatureTip();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        super.onLoadFinished(loader, data);
        // The task is scheduled after every load, not only the first; the preference flag and the
        // null check on mFeatureTipDialogFragment keep repeats from showing a second tip.
        showFeatureTip();
    }

    protected void showFeatureTip() {
        Debug.v();

        // mRecyclerView is null until onCreateView has run, and then nothing is scheduled.
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(mTipTask, FEATURE_TIP_DELAY);
        }
    }

    private void closeFeatureTip() {
        Debug.v();

        if (mFeatureTipDialogFragment != null) {
            if (mFeatureTipDialogFragment.isAdded()) {
                mFeatureTipDialogFragment.dismissAllowingStateLoss();
            }
            // Cleared even when the dialog was never added, so a later run of the task can create
            // a new one.
            mFeatureTipDialogFragment = null;
        }

        mRecyclerView.removeCallbacks(mTipTask);
    }
}
