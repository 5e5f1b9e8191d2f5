/*
 * Shows one terminology flashcard as a card that flips between a front and a back child fragment
 * in R.id.container, with a one-time tip overlaid in R.id.card_view. flip() reads mFlipped to
 * choose showFront or showBack. When it is given a status other than unanswered, it also saves
 * that status, logs an analytics event and asks the pager callbacks to recolor the card at mIndex.
 * Every swap is pushed onto the child back stack, and the listener set in onCreate then schedules
 * the tip runnable. showTip reads a per-side preference flag, so each side's tip shows at most
 * once.
 */
package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.TipsDialog;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Terminology deck detail fragment.
 */
public class TerminologyContainerFragment extends FlashcardContainerFragment {

    /**
     * Multiplied by screen density for View.setCameraDistance in TerminologyFrontFragment, e.g.
     * 4000 × 3.0 = 12000 on a 3.0-density screen.
     */
    public static final int CAMERA_DISTANCE = 4000;

    /**
     * Fraction of screen height used as the front card's minimum height, e.g. 1920 px × 0.40 = 768
     * px.
     */
    public static final double MIN_CARD_HEIGHT = 0.40;

    // Fragments
    public static TerminologyContainerFragment newInstance(
            int index, NavigationItemAsset navigationItemAsset, FlashcardAsset flashcardAsset, boolean hasNavPrevious, boolean hasNavNext) {
        Debug.v("index: %d, hasNavPrevious: %b, hasNavNext: %b, flashcardAsset: %s", index, hasNavPrevious, hasNavNext, flashcardAsset);
        TerminologyContainerFragment fragment = new TerminologyContainerFragment();
        // Arguments go into a Bundle so the framework can hand them back if it recreates the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_id", flashcardAsset);
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        bundle.putBoolean("key_nav_previous", hasNavPrevious);
        bundle.putBoolean("key_nav_next", hasNavNext);
        bundle.putInt("key_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Fires after every child back-stack change: each flip and each added tip. flip() removes
        // any pending show-tip callback first, so quick flips leave only the newest one scheduled.
        mChildFragmentManager.addOnBackStackChangedListener(() -> {
            // Show the tip for the current side after a delay.
            mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
        });
    }

    @Override
    protected void hideTip() {
        Debug.v();

        // Removes the overlay only when a TipsDialog occupies card_view. It uses
        // commitAllowingStateLoss because a delayed handler can run this after state has been
        // saved.
        if (mChildFragmentManager != null) {
            Fragment fragment = mChildFragmentManager.findFragmentById(R.id.card_view);
            if (fragment instanceof TipsDialog) {
                mChildFragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    protected void showTip() {
        Debug.v();

        if (mChildFragmentManager != null) {
            // Only the page the user currently sees shows a tip, so neighbouring pager pages do
            // not clear the one-time flags.
            boolean visible = getUserVisibleHint();
            Debug.v("visible: %b", visible);

            if (visible) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                Fragment fragment = mChildFragmentManager.findFragmentById(R.id.container);
                if (fragment instanceof TerminologyFrontFragment) {
                    Debug.v();

                    // Show "front" tip.
                    String name = TerminologyFrontFragment.class.getSimpleName();
                    // The flag is keyed by the side's simple class name and defaults to true. It
                    // is written false synchronously with commit() before the tip appears, so the
                    // next check for that side returns false.
                    boolean showTip = sharedPreferences.getBoolean(name, true);
                    if (showTip) {
                        sharedPreferences.edit().putBoolean(name, false).commit();
                        showTip(R.drawable.ic_tips_hand_click, R.string.tips_tap_to_see_the_other_side);
                        // Schedules automatic removal of the tip that was just added.
                        mHandler.postDelayed(mRunnableHideTip, TIP_DELAY_HIDE_TIME);
                    }

                } else if (fragment instanceof TerminologyBackFragment) {
                    Debug.v();

                    // Show "back" tip.
                    String name = TerminologyBackFragment.class.getSimpleName();
                    boolean showTip = sharedPreferences.getBoolean(name, true);
                    if (showTip) {
                        sharedPreferences.edit().putBoolean(name, false).commit();
                        showTip(R.drawable.ic_tips_tag, R.string.tips_select_a_tag_to_continue);
                        mHandler.postDelayed(mRunnableHideTip, TIP_DELAY_HIDE_TIME);
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Debug.v(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_terminology_container, container, false);

        // mFlipped is inverted first because flip() shows the front when mFlipped is true. From
        // the default false this gives true, then showFront. Passing the unanswered status skips
        // the status update.
        mFlipped = !mFlipped;
        flip(false, FlashcardStatus.getInstance(mContext).unanswered);

        return mView;
    }

    @Override // View.OnClickListener
    public void onClick(final View view) {
        Debug.v(view.getId());
    }

    // Methods
    public void flip(boolean animate, int status) {
        Debug.v(mFlipped);

        // Cancels a tip queued for the side being left; the back-stack listener schedules a new
        // one once this transaction commits.
        mHandler.removeCallbacks(mRunnableShowTip);

        // mFlipped true means the back is showing, so the card turns to the front. showFront and
        // showBack each set mFlipped for the next call.
        if (mFlipped) {
            showFront(animate);
        } else {
            showBack(animate);
        }

        // Only a real tag is recorded. Calls from onCreateView and setUserVisibleHint pass
        // unanswered, so they write no status and log no event.
        if (FlashcardStatus.getInstance(mContext).unanswered != status) {
            updateFlashcardStatus(status);
            Analytics.getInstance().trackEvent(R.string.event_tagged_terminology, mAnalyticsProperties);
            mPagerNavigationCallbacks.flashcardColor(mIndex, status);
        }
    }

    private void showTip(int imageResId, int textResId) {
        Debug.v();

        // The tip is added over card_view and put on the back stack, so a back press removes it
        // before it undoes a flip.
        TipsDialog tipsDialog = TipsDialog.newInstance(imageResId, textResId);

        FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction
                .add(R.id.card_view, tipsDialog)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void showFront(boolean animate) {
        Debug.v();
        mFlipped = false;

        // If either manager or callbacks is null, mFlipped still changes but no fragment is
        // swapped.
        if (mChildFragmentManager != null && mPagerNavigationCallbacks != null) {
            mPagerNavigationCallbacks.enableSwiping();

            FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
            if (animate) {
                // Enter and exit use the right-flip animators. The pop pair uses the left ones, so
                // undoing via back mirrors showBack.
                fragmentTransaction.setCustomAnimations(
                        R.animator.card_flip_right_in,
                        R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in,
                        R.animator.card_flip_left_out);
            }
            fragmentTransaction.replace(R.id.container, TerminologyFrontFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset), "front");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void showBack(boolean animate) {
        mFlipped = true;

        if (mChildFragmentManager != null && mPagerNavigationCallbacks != null) {
            // Swiping stays off while the back is shown; showFront turns it on again.
            mPagerNavigationCallbacks.disableSwiping();

            FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
            if (animate) {
                fragmentTransaction.setCustomAnimations(
                        R.animator.card_flip_left_in,
                        R.animator.card_flip_left_out,
                        R.animator.card_flip_right_in,
                        R.animator.card_flip_right_out);
            }
            // Tagged "back" and given the same asset and category as the front.
            fragmentTransaction.replace(R.id.container, TerminologyBackFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset), "back");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override // Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Debug.v("isVisibleToUser: %b, flashcardAsset: %s", isVisibleToUser, mAsset);

        // When the page leaves view with a loaded asset and the back showing, the card returns to
        // the front unanimated. This happens only if it has no state or is still unanswered, so
        // tagged cards stay on their back.
        if (!isVisibleToUser && mAsset != null) {

            if (!mFlipped) {
                return;
            }

            int status = FlashcardStatus.getInstance(mContext).unanswered;
            FlashcardState flashcardState = ((FlashcardAsset) mAsset).getFlashcardState();
            if (flashcardState == null || flashcardState.getFlashcardStatusId() == status) {
                flip(false, status);
            }
        }
    }

    @Override // LoaderManager.LoaderCallbacks
    public void onLoadFinished(Loader loader, Object baseAsset) {
        int loaderId = loader.getId();
        Debug.v("loader: %d, data: %s", loaderId, baseAsset);

        switch (loaderId) {
            // Stores the flashcard and its id for analytics. updateView runs even when the result
            // is not a FlashcardAsset.
            case LOADER_FLASHCARD: {
                if (baseAsset instanceof FlashcardAsset) {
                    mAsset = (BaseAsset) baseAsset;
                    addAnalyticsProperty(R.string.property_terminology_id, String.valueOf(mAsset.getId()));
                }
                updateView(loaderId);
                break;
            }
            // Stores the category, adds its id to analytics and refreshes the action bar; loader
            // ids not handled here go to the superclass.
            case LOADER_CATEGORY: {
                if (baseAsset instanceof CategoryAsset) {
                    mCategoryAsset = (CategoryAsset) baseAsset;
                    addAnalyticsProperty(R.string.property_terminology_category_id, String.valueOf(mCategoryAsset.getId()));
                    updateActionBar();
                }
                updateView(loaderId);
                break;
            }
            default: {
                super.onLoadFinished(loader, baseAsset);
                break;
            }
        }
    }
}
