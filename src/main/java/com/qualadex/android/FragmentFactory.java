/*
 * Routes navigation items to screens, picking the screen by the item's destination string.
 * setFragment(Activity, item) first handles destinations that need work up front: starting a quiz,
 * opening an attachment, showing an overlay dialog, or loading flashcards or mnemonics. Every
 * other destination goes to the four-argument setFragment. That method asks getNewActivityClass
 * for a target activity. It then either replaces the fragment in R.id.container with one built by
 * getFragment, or starts the activity with the item, assets and extras packed under the KEY_
 * constants. The start* helpers build the same bundle shape for specific activities, while
 * showUpgradePopup and startDeeplinkNavigationItem end by calling setFragment.
 */
package com.qualadex.android;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;

import com.qualadex.android.activity.ExhibitTabActivity;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.SearchReferenceActivity;
import com.qualadex.android.activity.SearchTabActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.dialog.WebPageDialogFragment;
import com.qualadex.android.fragment.AboutFragment;
import com.qualadex.android.fragment.AttachmentsListFragment;
import com.qualadex.android.fragment.BaseFragment;
import com.qualadex.android.fragment.CarnivalMessageFragment;
import com.qualadex.android.fragment.CarnivalMessageStreamFragment;
import com.qualadex.android.fragment.CategoriesFragment;
import com.qualadex.android.fragment.CategoriesHeaderFragment;
import com.qualadex.android.fragment.CategoriesMnemonicsFragment;
import com.qualadex.android.fragment.CategoriesMonographsFragment;
import com.qualadex.android.fragment.CertificationFragment;
import com.qualadex.android.fragment.CrossSellFragment;
import com.qualadex.android.fragment.CustomQuizBuilderFragment;
import com.qualadex.android.fragment.CustomQuizListFragment;
import com.qualadex.android.fragment.DiscussionFragment;
import com.qualadex.android.fragment.DiscussionReplyFragment;
import com.qualadex.android.fragment.DrugFragment;
import com.qualadex.android.fragment.DrugListFragment;
import com.qualadex.android.fragment.HomeFragment;
import com.qualadex.android.fragment.HomeSectionCertificationsFragment;
import com.qualadex.android.fragment.HomeSectionUserCertificationsFragment;
import com.qualadex.android.fragment.LearnMoreFragment;
import com.qualadex.android.fragment.MonographFragment;
import com.qualadex.android.fragment.NavigationFragment;
import com.qualadex.android.fragment.ProfileFragment;
import com.qualadex.android.fragment.ProgressFragment;
import com.qualadex.android.fragment.ResetPasswordFragment;
import com.qualadex.android.fragment.ReviewFragment;
import com.qualadex.android.fragment.SignInFragment;
import com.qualadex.android.fragment.SignUpFragment;
import com.qualadex.android.fragment.SubscriptionFragment;
import com.qualadex.android.fragment.UpdatePasswordFragment;
import com.qualadex.android.fragment.UpgradeOptionFragment;
import com.qualadex.android.fragment.UserCertificationFragment;
import com.qualadex.android.fragment.WebPageFragment;
import com.qualadex.android.fragment.WelcomeFragment;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Has no fields besides the key constants, so each call depends only on its arguments and on the
 * lookups and singletons it calls.
 */
public class FragmentFactory {

    /**
     * Fragment navigation - values for arguments.
     */
    public static final String KEY_NAVIGATION_ITEM_ASSET = "key_navigation_item_asset";
    /**
     * Key for the asset list in the bundle; the value stored is null when the caller passed no
     * assets.
     */
    public static final String KEY_ASSETS = "key_assets";
    /**
     * Prefix for positional extras: each extra is stored as this prefix plus its index, so the
     * first two are "key_extras0" and "key_extras1".
     */
    public static final String KEY_EXTRAS = "key_extras";
    /**
     * Key under which the whole argument bundle is placed in the Intent, so a reader unpacks this
     * one bundle to reach the other keys.
     */
    public static final String KEY_INTENT_EXTRA = "key_intent_extra";

    /**
     * Entry point for a tapped item. Destinations that need data loaded or a side action are
     * handled here. Only the default case and the data-loading cases reach the four-argument
     * overload.
     */
    public static void setFragment(@NonNull final Activity activity, @NonNull NavigationItemAsset navigationItem) {
        Debug.v(navigationItem);
        switch (navigationItem.getNavigationDestination()) {
            case "quiz":
            case "internal_custom_quiz_item_quiz_style":
            case "internal_custom_quiz_item_questions_style":
                // The three quiz destinations go to QuizUtils with the item's resource id, and
                // nothing else happens here.
                QuizUtils.checkForQuizStart(activity, navigationItem, navigationItem.getResourceId());
                break;
            case "attachment":
                // The attachment is looked up by resource id. If it is missing or has no URL,
                // nothing is tracked or opened and the tap does nothing.
                AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(activity.getContentResolver(),
                        navigationItem.getResourceId());
                if (attachmentAsset != null && attachmentAsset.getUrl() != null) {
                    HashMap<String, String> eventProperties = new HashMap<>();
                    eventProperties.put(activity.getString(R.string.property_attachment_id), String.valueOf(attachmentAsset.getId()));
                    eventProperties.put(activity.getString(R.string.property_attachment_type), attachmentAsset.getContentContentType());
                    Analytics.getInstance().trackEvent(R.string.event_tapped_on_attachment, eventProperties);
                    // The attachment's content type is used as the MIME type when handing the URL
                    // to MediaHelper.
                    MediaHelper.startIntentForUriAndMimeType(activity, Uri.parse(attachmentAsset.getUrl()),
                            attachmentAsset.getContentContentType());
                }
                break;
            case "flashcard":
                // Loads a single flashcard by resource id; a missing card ends the case without
                // any navigation.
                FlashcardAsset flashcardAsset = AssetHelper.loadFlashcard(activity, navigationItem.getResourceId(), 0, false);
                if (flashcardAsset == null) {
                    break;
                }

                ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
                flashcardAssets.add(flashcardAsset);

                // The progress meter's first count is the list size, here 1; the other counts are
                // zero and the status is unanswered.
                ProgressMeterData progressMeterData = new ProgressMeterData(activity, flashcardAssets.size(), 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(activity).unanswered, null);
                // Passing a non-null asset list makes getNewActivityClass choose
                // ViewPagerActivity, and the meter travels as extra "key_extras0".
                setFragment(activity, navigationItem, flashcardAssets, progressMeterData);
                break;
            case "mnemonic":
                // The mnemonic is looked up by the resource id as a string, then follows the same
                // single-item pattern as a flashcard.
                MnemonicAsset mnemonicAsset = AssetHelper.loadMnemonic(activity.getContentResolver(),
                        String.valueOf(navigationItem.getResourceId()));
                if (mnemonicAsset != null) {
                    ArrayList<MnemonicAsset> mnemonicAssets = new ArrayList<>();
                    mnemonicAssets.add(mnemonicAsset);

                    progressMeterData = new ProgressMeterData(activity, mnemonicAssets.size(), 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(activity).unanswered, null);
                    setFragment(activity, navigationItem, mnemonicAssets, progressMeterData);
                }
                break;
            case "flashcard_category":
            case "flashcard_quickstart":
                // A resource id of 0 gives nothing to look up, so the tap is ignored.
                int resourceId = navigationItem.getResourceId();
                if (resourceId == 0) {
                    break;
                }
                // Builds a synthetic category to drive the lookup. For a category tap the id is
                // the resource id and the type is 0. For quickstart the id is 0 and the type is
                // the resource id, so quickstart with resource 5 gives id 0 and type 5.
                CategoryAsset categoryAsset = new CategoryAsset();
                switch (navigationItem.getNavigationDestination()) {
                    case "flashcard_category":
                        categoryAsset.setId(navigationItem.getResourceId());
                        categoryAsset.setCategoryTypeId(0);
                        break;
                    case "flashcard_quickstart":
                        categoryAsset.setId(0);
                        categoryAsset.setCategoryTypeId(navigationItem.getResourceId());
                        break;
                }
                Debug.v("categoryId: %d, categoryTypeId: %d",
                        categoryAsset.getId(),
                        categoryAsset.getCategoryTypeId());

                ArrayList<FlashcardAsset> flashcards = new ArrayList<>();

                // Subcategories are loaded from the synthetic id, so for quickstart the lookup
                // starts at id 0.
                ArrayList<CategoryAsset> categoryAssets = AssetHelper.loadCategorySubcategoriesRecursive(
                        activity.getContentResolver(), categoryAsset.getId());
                if (categoryAsset.getId() != 0) {
                    // Include the mother category also, when not quickstart.
                    categoryAssets.add(categoryAsset);
                }
                // Purchase data is read once, before the loop, rather than per category.
                PurchaseOrderHelper.Data purchaseCategoryData = PurchaseOrderHelper.getPurchaseCategoryData(activity);
                // Two filters decide which categories contribute. The type filter applies only
                // when the synthetic type is non-zero, which is quickstart. Example: for type 5, a
                // subcategory of type 3 is skipped, and a purchased one of type 5 adds its
                // flashcards. Unpurchased categories never contribute.
                for (CategoryAsset purchasedCategoryAsset : categoryAssets) {
                    if (categoryAsset.getCategoryTypeId() != 0 &&
                            categoryAsset.getCategoryTypeId() != purchasedCategoryAsset.getCategoryTypeId()) {
                        continue;
                    }
                    if (!purchaseCategoryData.purchasedCategoryIds.contains(purchasedCategoryAsset.getId())) {
                        continue;
                    }
                    ArrayList<FlashcardAsset> categoryFlashcards = AssetHelper.loadFlashcards(activity,
                            purchasedCategoryAsset.getId(), false);
                    flashcards.addAll(categoryFlashcards);
                }

                // Cards are shuffled before the pager opens, and the meter's count is taken from
                // the shuffled list.
                if (flashcards.size() > 0) {
                    flashcards = Utils.randomizeFlashcards(flashcards);
                    int numCards = flashcards.size();
                    progressMeterData = new ProgressMeterData(activity, numCards, 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(activity).unanswered, null);

                    FragmentFactory.setFragment(activity, navigationItem, flashcards, progressMeterData);
                } else {
                    // Send them to upgrade.
                    NavigationItemAsset upgradeNavigationItemAsset = new NavigationItemAsset();
                    // No cards means nothing purchased matched, or the matches had no cards. The
                    // synthetic "upgrade" item falls to the default case, and getNewActivityClass
                    // maps it to UpgradeActivity.
                    upgradeNavigationItemAsset.setNavigationDestination("upgrade");
                    FragmentFactory.setFragment(activity, upgradeNavigationItemAsset);
                }

                break;
            case "web_page_overlay":
                // The overlay is shown as a dialog over the current activity, so no activity or
                // fragment change happens.
                WebPageDialogFragment.newInstance(navigationItem).show(
                        activity.getFragmentManager(), WebPageDialogFragment.class.getSimpleName());
                break;
            default:
                // Calls the overload with null assets and an empty extras array, so
                // getNewActivityClass decides purely by destination.
                setFragment(activity, navigationItem, null);
                break;
        }
    }

    /**
     * Shared by every navigation path. It returns silently on a null activity or item. Otherwise
     * it either swaps the fragment in place or starts the target activity with a packed bundle.
     */
    public static void setFragment(@Nullable final Activity activity,
                                   @Nullable NavigationItemAsset navigationItem,
                                   @Nullable ArrayList<? extends BaseAsset> assets,
                                   @Nullable Parcelable... extras) {
        Debug.v("Activity: %s, navigationItem: %s", activity, navigationItem);
        if (activity == null || navigationItem == null) {
            return;
        }

        // A null class means there is no screen to show: the destination was null, or "email"
        // already launched its own intent.
        Class activityClass = getNewActivityClass(activity, navigationItem, assets);
        Debug.v("class: %s, target: %s", activity.getClass(), activityClass);
        if (activityClass == null) {
            return;
        }

        // Swaps in place only when the current activity is exactly the target class, compared with
        // getClass so subclasses do not match. ViewPagerActivity always gets a fresh activity,
        // because the in-place path passes only the item and would drop assets and extras.
        boolean isTargetActivity = !(activity instanceof ViewPagerActivity) && activity.getClass() == activityClass;
        if (isTargetActivity) {
            // Replace the fragment.
            commitFragment(activity, navigationItem);
        } else {
            // Start new activity.
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_NAVIGATION_ITEM_ASSET, navigationItem);
            // The asset list may be null here; it is still written under KEY_ASSETS.
            bundle.putParcelableArrayList(KEY_ASSETS, assets);
            // Extras can be null when a caller passes an explicit null array; each element is
            // stored under its index, null elements included.
            if (extras != null) {
                for (int i = 0, length = extras.length; i < length; i++) {
                    bundle.putParcelable(KEY_EXTRAS + i, extras[i]);
                }
            }
            startActivity(activity, bundle, activityClass);
        }
    }

    /**
     * Replaces whatever occupies R.id.container and pushes a back-stack entry, using the
     * fragment's simple class name as both tag and entry name. commitAllowingStateLoss lets the
     * commit run after the activity saved its state, at the risk of the change being lost on
     * restore. A null fragment commits nothing.
     */
    public static void commitFragment(@NonNull FragmentManager fragmentManager, @Nullable Fragment fragment) {
        Debug.v(fragment);
        if (fragment != null) {
            String tag = fragment.getClass().getSimpleName();
            fragmentManager.beginTransaction()
                      .replace(R.id.container, fragment, tag)
                      .addToBackStack(tag)
                      .commitAllowingStateLoss();
        } else {
            Debug.v("No fragment specified");
        }
    }

    /**
     * Puts the bundle into a new Intent under KEY_INTENT_EXTRA; only HomeActivity gets task flags.
     */
    private static void startActivity(@NonNull Activity activity, @NonNull Bundle bundle, @NonNull Class<?> activityClass) {
        Debug.v();
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(KEY_INTENT_EXTRA, bundle);
        if (activityClass == HomeActivity.class) {
            // Start home as the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
            // which is why both are added.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    /**
     * In-place path: builds the fragment from the item alone. When getFragment returns null, the
     * container is left unchanged.
     */
    private static void commitFragment(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItem) {
        Debug.v();
        commitFragment(activity.getFragmentManager(), getFragment(activity, navigationItem));
    }

    @Nullable
    public static Fragment getFragment(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItem) {
        Debug.v("NavigationItem: %s", navigationItem);
        BaseFragment fragment = null;
        switch (navigationItem.getNavigationDestination()) {
            case "about":
                // The about fragment also receives the item's resource id as a separate argument.
                fragment = AboutFragment.newInstance(navigationItem, navigationItem.getResourceId());
                break;
            case "attachment_categories":
                fragment = CategoriesFragment.newInstance(navigationItem);
                break;
            case "attachments":
                fragment = AttachmentsListFragment.newInstance(navigationItem);
                break;
            case "bookmarks":
                fragment = CategoriesMonographsFragment.newInstance(navigationItem);
                break;
            case "certification":
                fragment = CertificationFragment.newInstance(navigationItem);
                break;
            case "certifications":
                fragment = HomeSectionCertificationsFragment.newInstance(navigationItem);
                break;
            case "cross_sells":
                fragment = CrossSellFragment.newInstance(navigationItem);
                break;
            case "custom_quiz":
                fragment = CustomQuizListFragment.newInstance(navigationItem);
                break;
            case "fdb":
                fragment = DrugListFragment.newInstance(navigationItem);
                break;
            case "flashcard_categories":
            case "quiz_categories":
            case "quizzes":
            case "term_categories":
                // Four category-list destinations share the header fragment, which receives the
                // item.
                fragment = CategoriesHeaderFragment.newInstance(navigationItem);
                break;
            case "home":
            case "home_reference":
                fragment = HomeFragment.newInstance(navigationItem);
                break;
            case "internal_carnival_message":
                fragment = CarnivalMessageFragment.newInstance(navigationItem);
                break;
            case "internal_custom_quiz_builder":
                fragment = CustomQuizBuilderFragment.newInstance(navigationItem);
                break;
            case "internal_discussion":
                fragment = DiscussionFragment.newInstance(navigationItem);
                break;
            case "internal_discussion_reply":
                fragment = DiscussionReplyFragment.newInstance(navigationItem);
                break;
            case "internal_fdb_drug":
                // The drug fragment takes its second argument from the item's extra int.
                fragment = DrugFragment.newInstance(navigationItem, navigationItem.getExtraInt());
                break;
            case "internal_learn_more":
                fragment = LearnMoreFragment.newInstance(navigationItem);
                break;
            case "internal_custom_quiz_review":
            case "internal_quiz_review":
            case "internal_user_certification_review":
                // All three review destinations use one fragment, told apart by the item and its
                // resource id.
                fragment = ReviewFragment.newInstance(navigationItem, navigationItem.getResourceId());
                break;
            case "internal_user_certification":
                fragment = UserCertificationFragment.newInstance(navigationItem);
                break;
            case "user_certifications":
                fragment = HomeSectionUserCertificationsFragment.newInstance(navigationItem);
                break;
            case "messages":
                fragment = CarnivalMessageStreamFragment.newInstance(navigationItem);
                break;
            case "mnemonic_categories":
                // The two mnemonic destinations build the same fragment and differ only in the
                // boolean, false here and true below.
                fragment = CategoriesMnemonicsFragment.newInstance(navigationItem, false);
                break;
            case "mnemonics":
                fragment = CategoriesMnemonicsFragment.newInstance(navigationItem, true);
                break;
            case "monograph":
                fragment = MonographFragment.newInstance(navigationItem);
                break;
            case "monograph_category":
            case "monograph_categories":
            case "monographs":
                fragment = CategoriesMonographsFragment.newInstance(navigationItem);
                break;
            case "navigation_group":
                fragment = NavigationFragment.newInstance(navigationItem, navigationItem.getResourceId());
                break;
            case "progress":
                // The second argument to the progress fragment is null here.
                fragment = ProgressFragment.newInstance(navigationItem, null);
                break;
            case "purchase_order":
                // The fragment depends on the stored purchase order's type name. A missing order,
                // a null type name or an unlisted type leaves the fragment null.
                PurchaseOrderAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(activity.getContentResolver(),
                        navigationItem.getResourceId());
                if (purchaseOrderAsset != null &&
                        purchaseOrderAsset.getPurchaseOrderTypeName() != null) {
                    switch (purchaseOrderAsset.getPurchaseOrderTypeName()) {
                        case "Subscription":
                            final ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();
                            purchaseOrderAssets.add(purchaseOrderAsset);
                            // The subscription fragment takes a list, so the single order is
                            // wrapped in a one-item list.
                            fragment = SubscriptionFragment.newInstance(navigationItem, purchaseOrderAssets);
                            break;
                        case "Tiered Pricing":
                            // The tiered option fragment receives the order directly, with -1 as
                            // its third argument.
                            fragment = UpgradeOptionFragment.newInstance(navigationItem, purchaseOrderAsset, -1);
                            break;
                    }
                }
                break;
            case "search":
                // Tabbed search is paired with getNewActivityClass, which sends such items to
                // SearchTabActivity; here it yields null.
                if ("internal_search_tabs".equals(navigationItem.getExtraString())) {
                    // Search tabs have no fragment here.
                    break;
                }
                fragment = CategoriesMonographsFragment.newInstance(navigationItem);
                break;
            case "user_account":
                // An extra int of 0 is overwritten on the caller's item itself, so later reads of
                // that item also see USER_PROFILE.
                if (navigationItem.getExtraInt() == 0) {
                    // Set default tab to profile.
                    navigationItem.setExtraInt(UserAction.USER_PROFILE);
                }
                // Picks the account screen by extra int; a value outside the listed actions leaves
                // the fragment null.
                switch (navigationItem.getExtraInt()) {
                    case UserAction.USER_PROFILE:
                        fragment = ProfileFragment.newInstance(navigationItem);
                        break;
                    case UserAction.USER_RESET_PASSWORD:
                        fragment = ResetPasswordFragment.newInstance(navigationItem);
                        break;
                    case UserAction.USER_SIGN_IN:
                        fragment = SignInFragment.newInstance(navigationItem);
                        break;
                    case UserAction.USER_SIGN_UP:
                        fragment = SignUpFragment.newInstance(navigationItem);
                        break;
                    case UserAction.USER_UPDATE_PASSWORD:
                        fragment = UpdatePasswordFragment.newInstance(navigationItem);
                        break;
                    case UserAction.USER_WELCOME:
                        fragment = WelcomeFragment.newInstance(navigationItem);
                        break;
                }
                break;
            case "web_page":
                // Overwrites the item's extra string with its name before building; the caller's
                // item keeps this change.
                navigationItem.setExtraString(navigationItem.getName());
                fragment = WebPageFragment.newInstance(navigationItem);
                break;
            case "web_page_categories":
                fragment = CategoriesFragment.newInstance(navigationItem);
                break;
        }

        Debug.v(fragment);
        return fragment;
    }

    /**
     * Chooses the activity for an item. A non-null asset list wins over the destination: for
     * example, "internal_exhibit" with assets gives ExhibitTabActivity, but without assets it
     * falls to the default ViewActivity. It returns null for a null destination, and for "email"
     * after starting the support email.
     */
    public static Class<?> getNewActivityClass(@NonNull final Activity activity,
                                               @NonNull NavigationItemAsset navigationItem,
                                               @Nullable ArrayList<? extends BaseAsset> assets) {
        Debug.v(navigationItem);

        Class activityClass = null;

        if (assets != null) {
            activityClass = ViewPagerActivity.class;
            if ("internal_exhibit".equals(navigationItem.getNavigationDestination())) {
                activityClass = ExhibitTabActivity.class;
            }
        } else if (navigationItem.getNavigationDestination() != null) {
            switch (navigationItem.getNavigationDestination()) {
                case "monograph_categories":
                case "monograph_category":
                case "monographs":
                case "bookmarks":
                    activityClass = SearchReferenceActivity.class;
                    break;
                case "exam_strategies":
                case "study_strategies":
                case "quiz":
                    activityClass = ViewPagerActivity.class;
                    break;
                case "upgrade_subscription":
                case "upgrade":
                    activityClass = UpgradeActivity.class;
                    break;
                case "user_account":
                    activityClass = UserAccountActivity.class;
                    break;
                case "email":
                    // "email" sends nothing through this class: it starts the support email intent
                    // here and leaves the result null, so setFragment does nothing further.
                    new Utils.SupportEmailIntentBuilder(activity).startIntent();
                    break;
                case "search":
                     // The extra string decides the search screen, matching getFragment, which
                     // builds no fragment for tabbed search.
                     if ("internal_search_tabs".equals(navigationItem.getExtraString())) {
                         activityClass = SearchTabActivity.class;
                     }
                     else {
                         activityClass = SearchReferenceActivity.class;
                     }
                    break;
                default:
                    // Every other destination, such as "about", "home" or "web_page", opens
                    // ViewActivity; the fragment then comes from getFragment.
                    activityClass = ViewActivity.class;
                    break;
            }
        }

        return activityClass;
    }

    /**
     * Builds a fresh item carrying only the builder destination and the caller's resource id. It
     * opens ViewActivity for a result under REQUEST_CUSTOM_QUIZ_BUILDER, and getFragment maps that
     * destination to CustomQuizBuilderFragment. No assets key is written.
     */
    public static void startQuizBuilderActivityForResults(@NonNull final Activity activity, @NonNull NavigationItemAsset navigationItem) {
        Debug.v();
        Bundle bundle = new Bundle();
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("internal_custom_quiz_builder");
        navigationItemAsset.setResourceId(navigationItem.getResourceId());
        bundle.putParcelable(KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);

        Intent intent = new Intent(activity, ViewActivity.class);
        intent.putExtra(KEY_INTENT_EXTRA, bundle);
        activity.startActivityForResult(intent, RequestCode.REQUEST_CUSTOM_QUIZ_BUILDER);
    }

    /**
     * Passes the caller's item unchanged and applies the given ActivityOptions as the start
     * options bundle.
     */
    public static void startSearchReferenceActivity(@NonNull final Activity activity,
                                                    @NonNull ActivityOptions options,
                                                    @NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FragmentFactory.KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);
        Intent intent = new Intent(activity, SearchReferenceActivity.class);
        intent.putExtra(FragmentFactory.KEY_INTENT_EXTRA, bundle);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Opens the account screen for a result under REQUEST_USER_ACCOUNT. firstTabFragment becomes
     * the item's extra int, which getFragment reads to pick the screen; 0 falls back to the
     * profile. activityTitle becomes the extra string.
     */
    public static void startUserAccountActivityForResults(@NonNull final Activity activity, @NonNull Intent activityIntent,
                                                          @Nullable String activityTitle, int firstTabFragment) {
        Debug.v();
        Bundle bundle = new Bundle();
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("user_account");
        navigationItemAsset.setExtraInt(firstTabFragment);
        navigationItemAsset.setExtraString(activityTitle);
        bundle.putParcelable(FragmentFactory.KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);

        Intent intent = new Intent(activity, UserAccountActivity.class);
        // All extras from activityIntent are copied first, so the KEY_INTENT_EXTRA written next
        // replaces any same-named extra among them.
        intent.putExtras(activityIntent);
        intent.putExtra(FragmentFactory.KEY_INTENT_EXTRA, bundle);
        activity.startActivityForResult(intent, RequestCode.REQUEST_USER_ACCOUNT);
    }

    /**
     * Starts HomeActivity as the root of a new task. The loader results, possibly null, go under
     * "args_loader_results". Without an item in the intent, the destination is "internal_landing".
     * With one, the item's extra string takes the message id extra, or null if it is absent.
     */
    public static void startHomeActivity(@NonNull final Activity activity, @NonNull Intent intent, @Nullable final SplashLoaderResults loaderResults) {
        Debug.v();
        Bundle bundle = new Bundle();
        bundle.putParcelable("args_loader_results", loaderResults);

        NavigationItemAsset navigationItemAsset = Utils.getNavigationItemAssetFromIntent(intent);
        if (navigationItemAsset == null) {
            navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setNavigationDestination("internal_landing");
        } else {
            navigationItemAsset.setExtraString(intent.getStringExtra("com.carnival.sdk.MESSAGE_ID"));
        }
        bundle.putParcelable(KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);

        startActivity(activity, bundle, HomeActivity.class);
    }

    /**
     * The context is cast to Activity for navigation and for showing the dialog, so it has to be
     * an Activity. When the skip flag is set, the flow goes straight to "upgrade" with no dialog
     * and no analytics event. Otherwise the dialog text depends on the app's purchase order type
     * name.
     */
    public static void showUpgradePopup(@NonNull final Context context, PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v(purchaseOrderAsset);

        if (ApptimizeHelper.getSkipUpgradeModal(context)) {
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setNavigationDestination("upgrade");
            setFragment((Activity) context, navigationItemAsset);
            return;
        }

        HashMap<String, String> eventProperties = new HashMap<>();
        if (purchaseOrderAsset != null) {
            // The purchase order id is added to the event only when an order was given; the event
            // is tracked either way.
            eventProperties.put(context.getString(R.string.property_purchase_order_id), String.valueOf(purchaseOrderAsset.getId()));
        }
        Analytics.getInstance().trackEvent(R.string.event_tapped_on_upgrade, eventProperties);

        String purchaseOrderTypeName = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeName();
        CharSequence headerTitle = null;
        CharSequence subTitle = null;
        CharSequence positiveButton = null;
        CharSequence neutralButton = null;
        // A type name other than the two listed leaves all four texts null, and the dialog is
        // still built and shown.
        switch (purchaseOrderTypeName) {
            case "Tiered Pricing": {
                // Tiered texts need the order; with a null order all four texts stay null.
                if (purchaseOrderAsset != null) {
                    // Each tiered text is a resource format string filled with the order's name,
                    // then rendered from HTML.
                    headerTitle = Html.fromHtml(String.format(Locale.getDefault(),
                            context.getString(R.string.you_have_found_x_category),
                            purchaseOrderAsset.getNameWithArticle()));
                    subTitle = Html.fromHtml(String.format(Locale.getDefault(),
                            context.getString(R.string.html_start_studying_this_category_today_by_unlocking_x),
                            purchaseOrderAsset.getName()));
                    positiveButton = Html.fromHtml(String.format(Locale.getDefault(),
                            context.getString(R.string.unlock_x_now),
                            purchaseOrderAsset.getName()));
                    neutralButton = context.getString(R.string.maybe_later);
                }
                break;
            }
            case "Subscription": {
                // The header defaults to a resource string and is replaced by the stored product
                // variable when one exists. The subtitle has no default and stays null without its
                // variable.
                String headerTitleValue = context.getString(R.string.subscription_feature);
                ProductVarAsset productVarAsset = AssetHelper.loadProductVar(context.getContentResolver(),
                        context.getString(R.string.subscription_upgrade_popup));
                if (productVarAsset != null) {
                    headerTitleValue = productVarAsset.getValue();
                }
                headerTitle = headerTitleValue;
                String subTitleValue = null;
                productVarAsset = AssetHelper.loadProductVar(context.getContentResolver(),
                        context.getString(R.string.subscription_description));
                if (productVarAsset != null) {
                    subTitleValue = productVarAsset.getValue();
                }
                subTitle = subTitleValue;
                positiveButton = context.getString(R.string.subscribe_now);
                neutralButton = context.getString(R.string.subscribe_later);
                break;
            }
        }

        // Final local so the anonymous click listener below can capture the order.
        final PurchaseOrderAsset finalPurchaseOrderAsset = purchaseOrderAsset;
        CustomDialogFragment customDialogFragment = new CustomDialogFragment.Builder(context)
                .setHeaderTitle(headerTitle)
                .setSubTitle(subTitle)
                .setCancelable(true)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Debug.v();
                        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                        navigationItemAsset.setId(navigationItemAsset.getId());
                        navigationItemAsset.setNavigationDestination("upgrade");
                        // The order id, when present, travels as the upgrade item's resource id.
                        if (finalPurchaseOrderAsset != null) {
                            navigationItemAsset.setResourceId(finalPurchaseOrderAsset.getId());
                        }
                        setFragment((Activity) context, navigationItemAsset);
                    }
                })
                .setNeutralButton(neutralButton, null)
                .create();
        // Shown through the activity's fragment manager, tagged with the dialog class's simple
        // name.
        customDialogFragment.show(((Activity) context).getFragmentManager(), CustomDialogFragment.class.getSimpleName());
    }

    /**
     * Resolves a deep-linked item against stored navigation items with the same destination and
     * resource id, then dispatches it. For "search", each result visited rewrites the search mode
     * on the passed item. The loop stops at the first purchased match and marks the item
     * purchased. Empty results dispatch the item unchanged.
     */
    public static void startDeeplinkNavigationItem(@NonNull final Activity activity, @NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v(navigationItemAsset);

        ArrayList<NavigationItemAsset> results = AssetHelper.loadNavigationItems(
                activity.getContentResolver(),
                navigationItemAsset.getNavigationDestination(),
                navigationItemAsset.getResourceId()
        );

        PurchaseOrderHelper.Data purchaseNavigationICtemData = PurchaseOrderHelper.getPurchaseNavigationItemData(activity);
        NavigationGroupAsset navigationGroupAsset = AssetHelper.loadNavigationGroupByName(activity.getContentResolver(),
                "tabbed_nav");

        for (NavigationItemAsset asset : results) {
            // The check uses the passed item's destination, not each result's, so for search every
            // result visited updates the item.
            if ("search".equals(navigationItemAsset.getNavigationDestination())) {
                // A result in the "tabbed_nav" group sets the tabbed-search extra string, which
                // routes to SearchTabActivity. Otherwise the extra int is set to 1. Across several
                // results both can end up set.
                if (navigationGroupAsset != null &&
                        navigationGroupAsset.getId() == asset.getNavigationGroupId()) {
                    navigationItemAsset.setExtraString("internal_search_tabs");
                } else {
                    navigationItemAsset.setExtraInt(1);
                }
            }

            // Results after the first purchased match are not visited, so they cannot change the
            // search settings.
            if (purchaseNavigationICtemData.purchasedNavigationItemIds.contains(asset.getId())) {
                // This is the purchased item, we're done.
                Debug.v("item is purchased");
                navigationItemAsset.setPurchased(true);
                break;
            }
        }

        setFragment(activity, navigationItemAsset);
    }
}
