package com.qualadex.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * A fragment that acts as a container for tabbed Navigation items in HomeActivity.
 */
public class TabbedFragment extends BaseFragment {

    /**
     * Position of this fragment among HomeActivity's tabs. It defaults to 0 when arguments are
     * missing.
     */
    private static final String KEY_INDEX = "key_index";

    /***
     * Class members.
     */
    private int mIndex;

    /**
     * Create a new instance of TabbedFragment.
     *
     * @param navigationItemAsset The NavigationItem content should be static based on this data.
     * @param index               Index of this fragment in the list of fragments.
     * @return A new instance of TabbedFragment.
     */
    public static TabbedFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset, int index) {
        Debug.v();
        TabbedFragment fragment = new TabbedFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android framework lifecycle method.
     * Called once when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Extract values passed in intent.
        Bundle args = getArguments();
        if (args != null) {
            mIndex = args.getInt(KEY_INDEX);
        }

        // Every push or pop on the child back stack re-syncs the up button and toolbar title.
        mChildFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateHomeAsUp();
                updateToolbar(true);
            }
        });
    }

    /**
     * Android framework lifecycle method.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();
        mView = inflater.inflate(R.layout.fragment_tabbed_container, container, false);

        // Only on first creation. On restore, the child fragment manager brings back its own
        // child, and replacing it here would discard that state.
        if (savedInstanceState == null) {
            Fragment fragment = FragmentFactory.getFragment((Activity) mContext, mNavigationItemAsset);
            // When FragmentFactory returns null, the container stays empty.
            if (fragment != null) {
                // The commit is allowed even after state has been saved, in which case this
                // transaction is not kept across a restore.
                mChildFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }

        return mView;
    }

    /**
     * Call when this fragment's visibility changes. It will reflect
     * whether this fragment is currently selected in a ViewPager.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // The null check covers calls made before the child manager is set.
        if (visible && mChildFragmentManager != null) {
            Fragment fragment = mChildFragmentManager.findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof CategoriesHeaderFragment) {
                // Once view becomes visible, check if the one-time feature tip should be shown.
                ((CategoriesHeaderFragment) fragment).showFeatureTip();
            }
        }
    }

    /**
     * Get visibility state, which decides whether the one-time feature tip may be shown.
     */
    @Override
    public boolean getUserVisibleHint() {
        // Inside HomeActivity, visibility means the activity's current tab index equals this
        // fragment's index, not the framework's hint.
        if (mContext instanceof HomeActivity) {
            // Embedded within the containing ViewPager,
            // is this fragment in view?
            return ((HomeActivity) mContext).getCurrentIndex() == mIndex;
        }
        return super.getUserVisibleHint();
    }

    /**
     * Set search parameters here.
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Debug.v();
        // Each menu rebuild re-syncs the up button and title with the child back stack.
        updateHomeAsUp();
    }

    /**
     * Check to see if this Fragment has an open child Fragment.
     *
     * @return True if closing a child Fragment, that will be popped from the backstack.
     * False otherwise, if no Fragment needs to be closed.
     */
    public boolean navigateBack() {
        Debug.v();
        boolean didPress = false;
        // Pops just one entry. A false return leaves back handling to the caller.
        if (mChildFragmentManager != null && mChildFragmentManager.getBackStackEntryCount() > 0) {
            mChildFragmentManager.popBackStack();
            didPress = true;
        }

        Debug.v(didPress);
        return didPress;
    }

    /**
     * Check if selected item should show the hamburger menu or the backpress button.
     * The hamburger menu will show if the back stack is empty.
     * The backpress button will show if the back stack contains at least one member.
     */
    private void updateHomeAsUp() {
        Debug.v();

        // If there is more than one fragment on the stack, enable the home as up button.
        // If there is no more fragments on the stack, switch back to the regular drawer.
        int backStackCount = mChildFragmentManager.getBackStackEntryCount();
        String title = mNavigationItemAsset.getName();
        // Assumes the child in the container is a BaseFragment, and the cast fails otherwise. Its
        // title takes precedence over the navigation item name.
        BaseFragment fragment = (BaseFragment) mChildFragmentManager.findFragmentById(R.id.container);

        if (fragment != null) {
            title = fragment.getToolbarTitle();
        }

        Debug.v("name: %s, backStackCount: %d", title, backStackCount);
        BaseActivity activity = (BaseActivity) mContext;
        // Zero back-stack entries shows the drawer, and one or more shows the up arrow.
        activity.showHomeAsUp(backStackCount > 0);
        activity.setToolbarTitle(title);

        activity.updateSearchViewByNavItem(mNavigationItemAsset);
    }

    /**
     * Updates view components whose appearance may change due to
     * a parameter or underlying data.
     *
     * @param updateType
     */
    @Override
    public void updateView(int updateType) {
    }

    /**
     * The starting point for all click handlers.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
    }
}
