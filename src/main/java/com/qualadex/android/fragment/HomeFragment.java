/*
 * Builds the home screen: onCreateView inflates the layout and, only when this fragment's
 * destination is "home", wires up a carousel (marquee) of messages with its header and page
 * indicator. onCreate loads the "home" navigation group. Each onResume first rebuilds the child
 * section fragments through refreshContent, then refetches messages through reloadMessages. The
 * last loaded navigation items are kept in mNavigationItems and saved in the instance state. The
 * next refresh compares against that list, so the child fragments are rebuilt only when the items
 * or their purchase state change.
 */
package com.qualadex.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.carnival.sdk.Message;
import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.CarnivalHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.HomeMessagesAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.ui.TrialTimer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Items from the previous refreshContent, compared against the fresh load to decide whether to
     * rebuild. It starts empty, so the first refresh with at least one item always rebuilds; a
     * load of zero items against an empty list rebuilds nothing.
     */
    private ArrayList<NavigationItemAsset> mNavigationItems = new ArrayList<>();
    /**
     * Loaded once in onCreate; when null, refreshContent does nothing at all.
     */
    protected NavigationGroupAsset mNavigationGroupAsset;

    /**
     * The marquee fields are assigned only in the "home" branch of onCreateView and stay null
     * otherwise, which is why setupMarquee, reloadMessages and onPause check them for null first.
     */
    private HomeMessagesAdapter mMarqueeAdapter;
    private ViewPager mMarqueeViewPager;
    private CirclePageIndicator mMarqueePageIndicator;
    private View mMarqueeViewHolder;
    private View mMessagesHeader;
    private ImageView mBrandLogo;
    private ImageView mMessageHeaderIconImageView;
    private TextView mMessageHeaderTitleTextView;
    private View mMessageHeaderSeeMoreView;

    private static final String KEY_NAVIGATION_ITEMS = "key_navigation_items";

    /**
     * @param asset the NavigationItemAsset that triggered this fragment.
     * @return a new instance of the HomeFragment with the NavigationItemAsset provided.
     */
    public static HomeFragment newInstance(@NonNull NavigationItemAsset asset) {
        Debug.v();
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        // Same argument key string used by the section fragments' newInstance factories.
        args.putParcelable("key_navigation_item_asset", asset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Track the home screen view.
        Analytics.getInstance().trackEvent(R.string.event_home_screen_view);

        // Load the related navigation group for home.
        mNavigationGroupAsset = AssetHelper.loadNavigationGroupByName(mContext.getContentResolver(),
                "home");

        if (savedInstanceState != null) {
            // Remember the navigation items loaded previously, so we can determine if something has changed.
            mNavigationItems = savedInstanceState.getParcelableArrayList(KEY_NAVIGATION_ITEMS);
            // getParcelableArrayList returns null when the key is absent, so an empty list is put
            // back to keep the size() and get() calls in refreshContent from failing.
            if (mNavigationItems == null) {
                mNavigationItems = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        mBrandLogo = mView.findViewById(R.id.brand_logo);
        // The logo is made visible only when the drawable named "brand_logo" was applied;
        // otherwise it keeps the visibility given by the layout.
        if (Utils.setResourceDrawableFromString(mContext, mBrandLogo, "brand_logo")) {
            mBrandLogo.setVisibility(View.VISIBLE);
        }

        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        // Any destination other than the two cases inflates the layout without a marquee, leaving
        // all marquee fields null.
        switch (navigationDestination) {
            case "home": {
                mMarqueeAdapter = new HomeMessagesAdapter(mContext, mNavigationItemAsset);
                // The carousel stays hidden until reloadMessages knows how many items there are.
                mMarqueeViewHolder = mView.findViewById(R.id.message_view_holder);
                //hide the marquee view by default
                mMarqueeViewHolder.setVisibility(View.GONE);

                mMarqueeViewPager = mView.findViewById(R.id.view_pager);
                mMarqueeViewPager.setAdapter(mMarqueeAdapter);

                mMarqueePageIndicator = mView.findViewById(R.id.page_indicator);
                mMarqueePageIndicator.setViewPager(mMarqueeViewPager);

                mMessagesHeader = mView.findViewById(R.id.view_messages_header);
                mMessageHeaderIconImageView = mView.findViewById(R.id.header_icon);
                mMessageHeaderTitleTextView = mView.findViewById(R.id.header_title);
                mMessageHeaderSeeMoreView = mView.findViewById(R.id.header_see_more);

                // Called after the pager is assigned, because setupMarquee skips all work while
                // mMarqueeViewPager is null.
                setupMarquee();
                break;
            }
            case "home_reference": {
                Debug.v("Reference app. No marquee.");
                break;
            }
        }

        return mView;
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        //if there is a productVar for home_screen_app_name, show that title on the toolbar
        ProductVarAsset asset = AssetHelper.loadProductVar(mContext.getContentResolver(),
                getString(R.string.home_screen_app_name));
        // A "home_screen_app_name" product var overrides the toolbar title; without one the app's
        // product name is used.
        return (asset != null) ? asset.getValue() : App.getInstance(getActivity()).getProductName();
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Sections are rebuilt before messages are requested, on every resume, so returning from
        // another screen picks up new purchases and message states.
        refreshContent();

        reloadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The trial countdown is stopped only when the adapter reports a trial header. The timer
        // is looked up in the pager's first child view; nothing happens when that child or its
        // timer view is absent.
        if (mMarqueeViewPager != null
                && mMarqueeAdapter != null
                && mMarqueeAdapter.hasTrialHeaderMessage()) {
            //if trial header message is showing, stop trial timer
            View view = mMarqueeViewPager.getChildAt(0);
            if (view != null) {
                TrialTimer trialTimer = view.findViewById(R.id.trial_timer);
                if (trialTimer != null) {
                    trialTimer.stopCountDownTimer();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Debug.v();
        // Saving the list lets a recreated fragment compare against it, so unchanged sections are
        // not torn down and re-added.
        outState.putParcelableArrayList(KEY_NAVIGATION_ITEMS, mNavigationItems);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();
        // Screen width changes on rotation, so the carousel size is recomputed.
        setupMarquee();
    }

    /**
     * Sizes the pager from the screen. Width is the smaller of the screen width and
     * marquee_max_width, less global_padding on both sides; height is width divided by 1.2.
     * Example: widthPixels 1080, max 1200, padding 48 gives width 1080 - 96 = 984 and height
     * (int)(984 / 1.2) = 820.
     */
    private void setupMarquee() {
        Debug.v();

        if (mMarqueeAdapter != null && mMarqueeViewPager != null && mContext != null) {
            //get the baseline screen metrics
            Resources res = mContext.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            int horizontalPadding = res.getDimensionPixelSize(R.dimen.global_padding);

            //limit the maximum width
            int screenWidth = Math.min(metrics.widthPixels,
                    res.getDimensionPixelSize(R.dimen.marquee_max_width));

            //subtract horizontal padding from width
            int marqueeWidth = screenWidth - (horizontalPadding * 2);

            //derive the height from a fixed aspect ratio
            int marqueeHeight = (int) (marqueeWidth / 1.2f);

            Debug.v("marqueeWidth: %d, marqueeHeight: %d", marqueeWidth, marqueeHeight);

            //set the dynamic dimensions
            android.view.ViewGroup.LayoutParams layoutParams = mMarqueeViewPager.getLayoutParams();
            // The pager's existing LayoutParams object is modified in place.
            layoutParams.width = marqueeWidth;
            layoutParams.height = marqueeHeight;
        }
    }

    /**
     * Load the supported "messages" (Marquee cards) from Carnival and update the marquee
     * and its header for the current in-app upgrade status.
     */
    private void reloadMessages() {
        Debug.v();

        if (mMarqueeAdapter != null && mMarqueeViewPager != null) {
            // The result arrives in a callback, by which time the fragment may be gone; hence the
            // check below before any view is touched.
            CarnivalHelper.loadSupportedMessages(mContext, messages -> {
                Debug.v();

                if (mContext == null || !isVisible()) {
                    //this callback may arrive after this fragment has been detached
                    return;
                }

                //check status of in-app purchases
                UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);

                //check for unread messages
                boolean hasUnread = false;
                // hasUnread becomes true on the first unread message; an empty list leaves it
                // false and shows the empty inbox icon.
                for (Message message : messages) {
                    if (!message.isRead()) {
                        hasUnread = true;
                        break;
                    }
                }

                //check purchase status for appropriate header handling
                boolean isHeaderMessageVisible = false;
                // The header count starts at the message count, and a visible trial header adds
                // one. Example: 3 messages with TRIAL_ACTIVE give 4, which selects the case for 2
                // to 4 items below.
                int headerTitleCount = messages.size();

                //make room in the count display for the header carousel item
                switch (upgradeStatus.status) {
                    case TRIAL_ACTIVE: {
                        isHeaderMessageVisible = true;

                        // count the trial header message shown on the home carousel
                        ++headerTitleCount;
                        break;
                    }
                    // An expired trial shows its header unless a preference keyed by the expired
                    // order's platform receipt was stored as false. With no expired order or no
                    // receipt, the header is shown.
                    case TRIAL_EXPIRED: {
                        // if we have an expired purchase, check if user opted-out of trial expired notification
                        boolean showTrialOptOutWarning = true;

                        if (upgradeStatus.latestExpiredPurchaseOrder != null &&
                                upgradeStatus.latestExpiredPurchaseOrder.getPurchaseReceipt() != null) {
                            String platformReceipt = upgradeStatus.latestExpiredPurchaseOrder
                                    .getPurchaseReceipt().getPlatformReceipt();
                            String showTrialNotificationKey = "prefs_show_trial_mode_expired_notification"
                                    + platformReceipt;

                            // retrieve boolean from shared preferences
                            showTrialOptOutWarning = PreferenceManager.getDefaultSharedPreferences(mContext)
                                    .getBoolean(showTrialNotificationKey, true);
                        }

                        if (showTrialOptOutWarning) {
                            //show the trial expired header message
                            isHeaderMessageVisible = true;
                            ++headerTitleCount;
                        }
                        break;
                    }
                }

                //update header view
                mMessageHeaderIconImageView.setImageResource(hasUnread ? R.drawable.ic_inbox : R.drawable.ic_inbox_empty);
                // The singular string is used only when the count is exactly 1; 0 and counts above
                // 1 use the plural form.
                mMessageHeaderTitleTextView.setText(mContext.getString(headerTitleCount == 1 ? R.string.x_message : R.string.x_messages, headerTitleCount));

                // Count 0 hides the carousel and gives the logo only top padding. Counts 1 to 4
                // show the pager without "see more". Larger counts add "see more" and a header
                // click handler.
                switch (headerTitleCount) {
                    case 0: {
                        //no messages, so don't show the carousel at all
                        mMarqueeViewHolder.setVisibility(View.GONE);

                        //let the logo take more space
                        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.margin_24);
                        mBrandLogo.setPadding(0, marginTop, 0, 0);
                        break;
                    }
                    // Case 1 hides the indicator and falls through; the next block sets the
                    // indicator's visibility again from the count, which keeps it hidden for
                    // exactly one item.
                    case 1: {
                        //don't bother with the page indicator if there's only one
                        mMarqueePageIndicator.setVisibility(View.GONE);
                        //fall through to the next block
                    }
                    // Two to four items show the indicator but hide "see more", so nothing is
                    // reachable beyond what the carousel shows.
                    case 2:
                    case 3:
                    case 4: {
                        //1 to 4 items
                        mMarqueePageIndicator.setVisibility(headerTitleCount == 1 ? View.GONE : View.VISIBLE);
                        mMarqueeViewHolder.setVisibility(View.VISIBLE);
                        mMarqueeViewPager.setVisibility(View.VISIBLE);
                        mMessageHeaderSeeMoreView.setVisibility(View.GONE);

                        //let the logo take more space
                        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.margin_24);
                        mBrandLogo.setPadding(0, marginTop, 0, marginTop);
                        break;
                    }
                    // Five or more items: the header becomes tappable and opens the messages
                    // screen. The argument passed is 3 when a trial header is shown and 4
                    // otherwise.
                    default: {
                        //enough items needed for the user to be able to navigate here to see them all
                        mMarqueeViewHolder.setVisibility(View.VISIBLE);
                        mMarqueeViewPager.setVisibility(View.VISIBLE);
                        mMarqueePageIndicator.setVisibility(View.VISIBLE);
                        mMessageHeaderSeeMoreView.setVisibility(View.VISIBLE);

                        //set header view click listener to show more messages
                        final boolean isTrialMessageVisible = isHeaderMessageVisible;
                        mMessagesHeader.setOnClickListener(v -> {
                            Debug.v();
                            CarnivalHelper.openMessages(mContext, isTrialMessageVisible ? 3 : 4);
                        });
                        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.margin_24);
                        //restore default padding
                        mBrandLogo.setPadding(0, marginTop, 0, marginTop);
                        break;
                    }
                }

                //update the marquee
                mMarqueeAdapter.updateMessages(messages, upgradeStatus, isHeaderMessageVisible);
            });
        }
    }

    /**
     * Reloads the home group's items, passing ApptimizeHelper's navigation ids and "progress" to
     * the loader. It replaces the child section fragments only when something differs, then stores
     * the new list in mNavigationItems for the next comparison.
     */
    public void refreshContent() {
        Debug.v("Reloading home item sections.");

        // Reload the section fragments when the items or their ownership have changed.
        if (mNavigationGroupAsset != null) {
            // Find the new items.
            List<Integer> apptimizeNavIds = ApptimizeHelper.getHiddenNavigationItemsIds(mContext);
            ArrayList<NavigationItemAsset> navigationItems = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(
                    mContext,
                    mNavigationGroupAsset.getId(),
                    apptimizeNavIds,
                    "progress");

            // Do we have new items?
            int count = navigationItems.size();
            // A different count forces a rebuild. With equal counts, items are compared in order
            // by equals() and by purchase flag. Example: the same three items where the second
            // becomes purchased triggers a rebuild.
            boolean reload = (count != mNavigationItems.size());
            if (!reload) {
                // Counts are the same. Make sure data has not changed.
                for (int i = 0; i < count; i++) {
                    NavigationItemAsset navigationItem = navigationItems.get(i);
                    NavigationItemAsset oldNavigationItem = mNavigationItems.get(i);

                    if (!navigationItem.equals(oldNavigationItem) ||
                            (navigationItem.isPurchased() != oldNavigationItem.isPurchased())) {
                        reload = true;
                        break;
                    }
                }
            }

            Debug.v("reload: %b", reload);

            // Each section transaction is added to the back stack under the class's simple name,
            // so popping that name inclusively removes the sections from the previous build before
            // new ones are added.
            if (reload) {
                // Remove any existing fragments.
                String tag = HomeFragment.class.getSimpleName();

                mChildFragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // Create the new fragments.
                for (NavigationItemAsset navigationItem : navigationItems) {
                    Fragment fragment = null;

                    // The builder is chosen by this fragment's own destination, the same for every
                    // item, not by the item's destination.
                    String navigationDestination = mNavigationItemAsset.getNavigationDestination();
                    switch (navigationDestination) {
                        case "home": {
                            fragment = getHomeItemFragment(navigationItem);
                            break;
                        }
                        case "home_reference": {
                            fragment = getHomeReferenceItemFragment(navigationItem);
                            break;
                        }
                    }

                    // A null fragment is skipped. Each section is added in its own transaction in
                    // list order into home_screen_items. commitAllowingStateLoss lets this run
                    // even after the state has been saved.
                    if (fragment != null) {
                        // Add the fragment to the view and back stack.

                        mChildFragmentManager.beginTransaction()
                                .add(R.id.home_screen_items, fragment)
                                .addToBackStack(tag)
                                .commitAllowingStateLoss();
                    }
                }
            }

            // Remember the items for comparison next time.
            mNavigationItems = navigationItems;
        }
    }

    @Nullable
    private Fragment getHomeReferenceItemFragment(@NonNull NavigationItemAsset navigationItem) {
        return HomeReferenceSectionFragment.newInstance(navigationItem);
    }

    /**
     * Maps the item's destination to a section class: certifications, user certifications, custom
     * quiz, a group of content destinations sharing the extended-cards section, and the plain
     * section for anything else. The result is never null.
     */
    @Nullable
    private Fragment getHomeItemFragment(@NonNull NavigationItemAsset navigationItem) {
        HomeSectionFragment fragment = null;

        String navigationDestination = navigationItem.getNavigationDestination();
        switch (navigationDestination) {
            case "certifications": {
                fragment = HomeSectionCertificationsFragment.newInstance(navigationItem);
                break;
            }
            case "user_certifications": {
                fragment = HomeSectionUserCertificationsFragment.newInstance(navigationItem);
                break;
            }
            case "custom_quiz": {
                fragment = HomeSectionCustomQuizFragment.newInstance(navigationItem);
                break;
            }
            case "quiz_categories":
            case "quizzes":
            case "flashcard_categories":
            case "flashcards":
            case "term_categories":
            case "mnemonic_categories":
            case "mnemonics":
            case "web_page_categories":
            case "navigation_group":
            case "attachment_categories":
            case "attachments": {
                // All eleven content destinations share this section, created with false as its
                // second argument.
                fragment = HomeSectionExtendedCardsFragment.newInstance(navigationItem, false);
                break;
            }
            default: {
                fragment = HomeSectionFragment.newInstance(navigationItem);
                break;
            }
        }

        return fragment;
    }

    /**
     * Required by the base class; the home screen itself handles no clicks.
     */
    @Override
    public void onClick(View v) {
        // Nothing.
    }

    /**
     * Progress updates do not change the home screen.
     */
    @Override
    public void updateView(int progress) {
        // Nothing.
    }
}
