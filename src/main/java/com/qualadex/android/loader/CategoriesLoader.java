/*
 * Builds the category list for the current navigation item in the background and works out the
 * per-category and overall answer, colour, bookmark, quiz and time totals shown with it.
 * loadInBackground first reads the purchase data, then setup picks the content URIs and stat flags
 * from the navigation destination. Next, loadCategoryData fills the holder's list with categories
 * and their recursive subcategories, and loadData runs the count queries for each one. The flags
 * and URIs that setup writes are read by the later steps, so it must run before them. The finished
 * holder is cached so that a restart of the loader does not query again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.model.CategoriesSection;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.CategoryStatus;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ParentCategoryInfo;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

public class CategoriesLoader extends AsyncTaskLoader<CategoryInfoHolder> {

    /**
     * Most subcategory ids put into one "category_id IN(...)" selection; longer lists are split
     * into chunks of this size by loadCategoryInfoData.
     */
    private static final int sSQLiteArgsLimit = 70;

    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Result of the last load; while it is non-null, onStartLoading does not start another load.
     */
    private CategoryInfoHolder mCategoryInfoHolder;
    /**
     * Purchase data, read at the start of each load and later passed to the sort step.
     */
    private PurchaseOrderHelper.Data mCategoryData;
    private CategoryStatus mCategoryStatus;
    private FlashcardStatus mFlashcardStatus;
    /**
     * Set by setup: filter stats add a second pass limited to purchased categories, quiz stats
     * count quizzes and completions, and my-progress also loads flashcard states.
     */
    private boolean mGetFilterStats;
    private boolean mGetQuizStats;
    private boolean mMyProgress;
    /**
     * Set for review destinations so that the category named by the navigation item's extra int is
     * listed itself, not only its children.
     */
    private boolean mSingleCategory;
    /**
     * Table counted for the "unanswered" totals; it stays null for destinations setup does not
     * match, and then those counts are 0.
     */
    private Uri mModelUri;
    /**
     * Flashcard state table read for the stats; null for attachments and web pages, which set no
     * stat flag, so it is never queried in that case.
     */
    private Uri mStateUri;
    /**
     * When true, the category named by the extra int heads the list as a ParentCategoryInfo, and
     * the following categories also add their totals to it.
     */
    private boolean mIncludeParentCategory;

    /**
     * Counters for one batch of flashcard states; each saved* field counts the bookmarked subset
     * of its plain counterpart.
     */
    private class StatsHolder {

        int incorrect;
        int correct;
        int red;
        int yellow;
        int green;
        int saved;
        int savedIncorrect;
        int savedCorrect;
        int savedRed;
        int savedYellow;
        int savedGreen;

    }

    public CategoriesLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, boolean includeParentCategory) {
        super(context);
        Debug.v("navigation: %s", navigationItemAsset);
        mNavigationItemAsset = navigationItemAsset;
        mIncludeParentCategory = includeParentCategory;
    }

    @Override
    protected void onStartLoading() {
        // A restart after a finished load keeps the cached holder instead of querying again.
        if (mCategoryInfoHolder == null) {
            forceLoad(); //force the load if not already loaded
        }
    }

    /**
     * The purchase data must be read before setup and loadCategoryData, because the sort step
     * inside loadCategoryData uses it.
     */
    @Override
    public CategoryInfoHolder loadInBackground() {
        Debug.v();

        long start = System.currentTimeMillis();

        mCategoryData = PurchaseOrderHelper.getPurchaseCategoryData(getContext());

        Debug.v("typeName: %s, available: %s", mCategoryData.purchaseOrderTypeName, mCategoryData.availableOrderAssets.size());

        long finish = System.currentTimeMillis();

        Debug.v("Loading purchase receipts time: %dms", finish - start);

        CategoryInfoHolder categoryInfoHolder = setup();

        loadCategoryData(categoryInfoHolder.categoryInfoList);

        finish = System.currentTimeMillis();

        Debug.v("Loading category time: %dms", finish - start);

        loadData(categoryInfoHolder);

        finish = System.currentTimeMillis();

        Debug.v("Total loading time: %dms", finish - start);

        mCategoryInfoHolder = categoryInfoHolder;

        return categoryInfoHolder;
    }

    /**
     * Returns an empty holder and sets the status singletons, URIs and flags from the destination
     * string; destinations not listed leave every flag false.
     */
    private CategoryInfoHolder setup() {
        Debug.v();

        final Context context = getContext();

        CategoryInfoHolder categoryInfoHolder = new CategoryInfoHolder();

        mFlashcardStatus = FlashcardStatus.getInstance(context);
        mCategoryStatus  = CategoryStatus.getInstance(context);

        if (mNavigationItemAsset != null) {
            switch (mNavigationItemAsset.getNavigationDestination()) {
                // Progress also sets mMyProgress and then takes the flashcard URIs and filter
                // stats of the cases below it.
                case "progress":
                    mMyProgress = true;
                    // fall-through
                case "term_categories":
                case "flashcard_categories":
                case "terminology":
                case "flashcards":
                    mModelUri  = DatabaseContract.FlashcardsCategories.CONTENT_URI;
                    mStateUri  = DatabaseContract.FlashcardStates.CONTENT_URI;
                    mGetFilterStats = true;
                    break;
                case "mnemonic_categories":
                case "mnemonics":
                    mModelUri = DatabaseContract.CategoriesMnemonics.CONTENT_URI;
                    mStateUri = DatabaseContract.FlashcardStates.CONTENT_URI;
                    break;
                // With no state URI and no flag set, only the unanswered count query runs for
                // attachments.
                case "attachment_categories":
                    mModelUri = DatabaseContract.AttachmentsCategories.CONTENT_URI;
                    mStateUri = null;
                    break;
                case "web_page_categories":
                case "web_pages":
                    mModelUri = DatabaseContract.CategoriesWebPages.CONTENT_URI;
                    mStateUri = null;
                    break;
                // Review destinations mark the single-category case and then take the quiz
                // settings below.
                case "internal_quiz_review":
                case "internal_user_certification_review":
                    mSingleCategory = true;
                    // fall-through
                case "quiz_categories":
                case "quizzes":
                    mModelUri = DatabaseContract.FlashcardsCategories.CONTENT_URI;
                    mStateUri = DatabaseContract.FlashcardStates.CONTENT_URI;
                    mGetQuizStats = true;
                    break;
            }
        }

        return categoryInfoHolder;
    }

    /**
     * Fills assets with the optional head category, then one CategoryInfo per loaded category. It
     * attaches each one's recursive subcategories and its longest streak, then sorts the list with
     * sections.
     */
    private void loadCategoryData(@NonNull ArrayList<Listable> assets) {
        Debug.v();

        Context context = getContext();

        ArrayList<CategoryTypeAsset> categoryTypeAssets  = new ArrayList<>();

        // A resource id of 0 means all category types of the flashcard kind; otherwise only the
        // one type with that id is used.
        if (mNavigationItemAsset.getResourceId() == 0) {
            categoryTypeAssets.addAll(AssetHelper.loadCategoryTypes(context.getContentResolver(), "flashcard_categories"));
        } else {
            categoryTypeAssets.add(new CategoryTypeAsset() {{
                setId(mNavigationItemAsset.getResourceId());
            }});
        }

        // When both flags are true, the head category is wrapped as a ParentCategoryInfo; category
        // state is joined only when quiz or progress stats are wanted.
        if (mSingleCategory || mIncludeParentCategory) {
            final CategoryAsset categoryAsset = AssetHelper.loadCategory(context.getContentResolver(), String.valueOf(mNavigationItemAsset.getExtraInt()), false, mGetQuizStats || mMyProgress);
            final CategoryInfo categoryInfo = new CategoryInfo(categoryAsset);

            assets.add(mIncludeParentCategory ? new ParentCategoryInfo(categoryInfo) : categoryInfo);
        }

        final ArrayList<CategoryAsset> categoryAssets = AssetHelper.loadCategories(context.getContentResolver(), categoryTypeAssets, String.valueOf(mNavigationItemAsset.getExtraInt()), mGetQuizStats || mMyProgress);

        for (CategoryAsset categoryAsset : categoryAssets) {
            assets.add(new CategoryInfo(categoryAsset));
        }

        // Every item is still a CategoryInfo at this point, because sections are only added by the
        // sort call after this loop.
        for (Listable listable : assets) {
            Debug.v("Loading category info: %s", listable);

            CategoryInfo categoryInfo = (CategoryInfo)listable;

            // The longest streak is the maximum over the category, all of its recursive
            // subcategories and, for quiz or progress, its joined state. For example, 3 for the
            // category and 7 for a subcategory gives 7.
            categoryInfo.longestStreak = categoryInfo.getAssetAsCategory().category_state_longest_streak;

            final ArrayList<CategoryAsset> subcategoryAssets = AssetHelper.loadCategorySubcategoriesRecursive(context.getContentResolver(), categoryInfo.getAssetAsCategory().getId());

            for (CategoryAsset subcategoryAsset : subcategoryAssets) {
                Debug.v("Adding subcategory (id: %d, name: %s)", subcategoryAsset.getId(), subcategoryAsset.getName());

                categoryInfo.subcategoryInfos.add(new CategoryInfo(subcategoryAsset));

                if (categoryInfo.longestStreak < subcategoryAsset.category_state_longest_streak) {
                    categoryInfo.longestStreak = subcategoryAsset.category_state_longest_streak;
                }
            }

            // The joined state overrides the asset's status, streak and number fields, so that
            // later quiz counting compares against the state's status id.
            if (mGetQuizStats || mMyProgress) {
                CategoryState categoryState = categoryInfo.getAssetAsCategory().getCategoryState();
                if (categoryState != null) {
                    categoryInfo.getAssetAsCategory().category_state_status_id = categoryState.getCategoryStatusId();
                    categoryInfo.getAssetAsCategory().category_state_longest_streak = categoryState.getLongestStreak();
                    if (categoryInfo.longestStreak < categoryState.getLongestStreak()) {
                        categoryInfo.longestStreak = categoryState.getLongestStreak();
                    }
                    categoryInfo.getAssetAsCategory().category_state_number = categoryState.getNumber();
                }
            }
        }

        // Called last so that it works on the fully built items.
        PurchaseOrderHelper.sortListablesAddSections(assets, mCategoryData, null, mIncludeParentCategory, false);
    }

    /**
     * Adds the state counts and unanswered counts of one category, and of its subcategories, to
     * the category, the holder and any parent. The category's own id goes into the IN list only
     * when topLevel is true. Subcategory ids are split into chunks of at most sSQLiteArgsLimit,
     * with each chunk handled by a recursive call on the same categoryInfo.
     */
    private void loadCategoryInfoData(CategoryInfoHolder categoryInfoHolder, CategoryInfo parentCategoryInfo, CategoryInfo categoryInfo, ArrayList<Listable> subcategoryAssets, boolean topLevel) {
        Debug.v("topLevel: %b", topLevel);

        StatsHolder stats;
        int allStats = 0;
        int allPurchasedStats = 0;

        StringBuilder subQueryPurchased = new StringBuilder();
        StringBuilder subQueryAll       = new StringBuilder();

        // A non-top-level call with no subcategories opens no IN clause, so its selection strings
        // stay empty.
        if (topLevel || subcategoryAssets.size() > 0) {
            subQueryPurchased.append("category_id IN(");
            subQueryAll.append("category_id IN(");
        }

        // Tracks whether an id is already in the purchased list, so that a comma goes before every
        // later id but not the first.
        boolean itemAdded = false;

        if (topLevel) {
            if (categoryInfo.isPurchased()) {
                subQueryPurchased.append(categoryInfo.getAssetAsCategory().getId());

                itemAdded = true;
            }

            subQueryAll.append(categoryInfo.getAssetAsCategory().getId());

            int subCategoryCount = categoryInfo.subcategoryInfos.size();

            Debug.v("subcategory (title: %s, size: %d)", categoryInfo.getAssetAsCategory().getName(), subCategoryCount);

            // A top-level category with no subcategories counts as one quiz itself; one with
            // subcategories is counted through its subcategories in the loop below.
            boolean countQuiz = mGetQuizStats && subCategoryCount == 0;
            if (countQuiz) {
                categoryInfoHolder.quizTotal++;

                categoryInfo.quizTotal++;

                if (categoryInfo.isPurchased()) {
                    categoryInfo.quizFreeTotal++;
                }

                if (categoryInfo.getAssetAsCategory().category_state_status_id == mCategoryStatus.completed) {
                    categoryInfoHolder.quizCompleted++;
                }
            }
        }

        int subcategoryCount = subcategoryAssets.size();
        // With 150 subcategories, this call hands the last 80 to a recursive call, which hands its
        // last 10 on again. The resulting selections hold 71 ids (the category plus 70), 70 ids
        // and 10 ids.
        if (subcategoryCount > sSQLiteArgsLimit) {
            loadCategoryInfoData(categoryInfoHolder, parentCategoryInfo, categoryInfo, new ArrayList<>(subcategoryAssets.subList(sSQLiteArgsLimit, subcategoryCount)), false);
            subcategoryAssets = new ArrayList<>(subcategoryAssets.subList(0, sSQLiteArgsLimit));
            subcategoryCount = subcategoryAssets.size();
        }

        for (int i = 0; i < subcategoryCount; i++) {
            CategoryInfo subcategoryInfo = (CategoryInfo)subcategoryAssets.get(i);

            if (subcategoryInfo.isPurchased()) {
                subQueryPurchased.append(itemAdded ? "," : "");
                subQueryPurchased.append(subcategoryInfo.getAssetAsCategory().getId());

                itemAdded = true;
            }

            // In a top-level call the category's id is already in the list, so each subcategory
            // needs a leading comma; in a chunk call only the first one does not.
            subQueryAll.append(i == 0 && !topLevel ? "" : ",");
            subQueryAll.append(subcategoryInfo.getAssetAsCategory().getId());

            // Each subcategory in this chunk counts as one quiz, and as a free quiz when it is
            // purchased.
            if (mGetQuizStats) {
                categoryInfoHolder.quizTotal++;

                categoryInfo.quizTotal++;

                if (subcategoryInfo.isPurchased()) {
                    categoryInfo.quizFreeTotal++;
                }

                if (subcategoryInfo.getAssetAsCategory().category_state_status_id == mCategoryStatus.completed) {
                    categoryInfoHolder.quizCompleted++;
                }
            }
        }

        if (topLevel || subcategoryAssets.size() > 0) {
            subQueryPurchased.append(")");
            subQueryAll.append(")");

            // For attachments, both selections are narrowed further by the supported-attachment
            // condition.
            if (NavigationDestination.isAttachment(mNavigationItemAsset.getNavigationDestination())) {
                String selection = MediaHelper.getCategoriesSupportedAttachmentsQuerySelection();

                subQueryPurchased.append(" AND ");
                subQueryPurchased.append(selection);

                subQueryAll.append(" AND ");
                subQueryAll.append(selection);
            }
        }
        // Only the flagged destinations read states; the first pass covers every id in the
        // selection, purchased or not.
        if (mGetFilterStats || mMyProgress || mGetQuizStats) {
            stats = new StatsHolder();

            ArrayList<FlashcardState> states = loadStates(subQueryAll.toString());
            for (FlashcardState state : states) {
                updateFilterStats(stats, state);

                // Study time is summed over every state row, whatever its status.
                categoryInfoHolder.allTime += (long)state.getTimeInSeconds();

                categoryInfo.time += (long)state.getTimeInSeconds();
            }

            // Only states with a red, yellow or green status count as answered for the unanswered
            // total below.
            allStats = (stats.red + stats.yellow + stats.green);

            categoryInfoHolder.allIncorrectTotal  += stats.incorrect;
            categoryInfoHolder.allCorrectTotal    += stats.correct;
            categoryInfoHolder.allRedTotal        += stats.red;
            categoryInfoHolder.allYellowTotal     += stats.yellow;
            categoryInfoHolder.allGreenTotal      += stats.green;
            categoryInfoHolder.allSavedTotal          += stats.saved;
            categoryInfoHolder.allSavedIncorrectTotal += stats.savedIncorrect;
            categoryInfoHolder.allSavedCorrectTotal   += stats.savedCorrect;
            categoryInfoHolder.allSavedRedTotal       += stats.savedRed;
            categoryInfoHolder.allSavedYellowTotal    += stats.savedYellow;
            categoryInfoHolder.allSavedGreenTotal     += stats.savedGreen;

            categoryInfo.incorrect += stats.incorrect;
            categoryInfo.correct   += stats.correct;
            categoryInfo.red       += stats.red;
            categoryInfo.yellow    += stats.yellow;
            categoryInfo.green    += stats.green;
            categoryInfo.saved          += stats.saved;
            categoryInfo.savedIncorrect += stats.savedIncorrect;
            categoryInfo.savedCorrect   += stats.savedCorrect;
            categoryInfo.savedRed       += stats.savedRed;
            categoryInfo.savedYellow    += stats.savedYellow;
            categoryInfo.savedGreen    += stats.savedGreen;

            // Totals also go to the last ParentCategoryInfo that loadData saw, so the head item
            // shows the sum of the categories after it.
            if (parentCategoryInfo != null) {
                parentCategoryInfo.incorrect += stats.incorrect;
                parentCategoryInfo.correct   += stats.correct;
                parentCategoryInfo.red       += stats.red;
                parentCategoryInfo.yellow    += stats.yellow;
                parentCategoryInfo.green    += stats.green;
                parentCategoryInfo.saved          += stats.saved;
                parentCategoryInfo.savedIncorrect += stats.savedIncorrect;
                parentCategoryInfo.savedCorrect   += stats.savedCorrect;
                parentCategoryInfo.savedRed       += stats.savedRed;
                parentCategoryInfo.savedYellow    += stats.savedYellow;
                parentCategoryInfo.savedGreen    += stats.savedGreen;
            }

            // The second pass repeats the count over the purchased ids only; of the saved
            // breakdown, only the plain saved count is added to the category and the parent.
            if (mGetFilterStats) {
                stats = new StatsHolder();

                states = loadStates(subQueryPurchased.toString());
                for (FlashcardState state : states) {
                    updateFilterStats(stats, state);
                }

                allPurchasedStats = (stats.red + stats.yellow + stats.green);

                categoryInfoHolder.allIncorrectPurchased  += stats.incorrect;
                categoryInfoHolder.allCorrectPurchased    += stats.correct;
                categoryInfoHolder.allRedPurchased        += stats.red;
                categoryInfoHolder.allYellowPurchased     += stats.yellow;
                categoryInfoHolder.allGreenPurchased      += stats.green;
                categoryInfoHolder.allSavedPurchased          += stats.saved;
                categoryInfoHolder.allSavedIncorrectPurchased += stats.savedIncorrect;
                categoryInfoHolder.allSavedCorrectPurchased   += stats.savedCorrect;
                categoryInfoHolder.allSavedRedPurchased       += stats.savedRed;
                categoryInfoHolder.allSavedYellowPurchased    += stats.savedYellow;
                categoryInfoHolder.allSavedGreenPurchased    += stats.savedGreen;

                categoryInfo.incorrectPurchased += stats.incorrect;
                categoryInfo.correctPurchased   += stats.correct;
                categoryInfo.redPurchased       += stats.red;
                categoryInfo.yellowPurchased    += stats.yellow;
                categoryInfo.greenPurchased    += stats.green;
                categoryInfo.savedPurchased += stats.saved;

                if (parentCategoryInfo != null) {
                    parentCategoryInfo.incorrectPurchased += stats.incorrect;
                    parentCategoryInfo.correctPurchased   += stats.correct;
                    parentCategoryInfo.redPurchased       += stats.red;
                    parentCategoryInfo.yellowPurchased    += stats.yellow;
                    parentCategoryInfo.greenPurchased    += stats.green;
                    parentCategoryInfo.savedPurchased += stats.saved;
                }
            }
        }

        // Unanswered equals the row count minus the coloured states. For example, 40 rows with 10
        // red, 5 yellow and 3 green give 22. When no state pass ran, nothing is subtracted.
        int unansweredPurchased = getCategoryInfo(mModelUri, new String[]{"count(*) AS count"}, subQueryPurchased.toString());
        int unansweredTotal     = getCategoryInfo(mModelUri, new String[]{"count(*) AS count"}, subQueryAll.toString());

        // Subtract stats
        unansweredPurchased -= allPurchasedStats;
        unansweredTotal     -= allStats;

        categoryInfoHolder.allUnansweredPurchased += unansweredPurchased;
        categoryInfoHolder.allUnansweredTotal     += unansweredTotal;

        categoryInfo.unansweredPurchased += unansweredPurchased;
        categoryInfo.unansweredTotal     += unansweredTotal;

        // The same unanswered figures roll up into the parent category, as the stats above do.
        if (parentCategoryInfo != null) {
            parentCategoryInfo.unansweredPurchased += unansweredPurchased;
            parentCategoryInfo.unansweredTotal     += unansweredTotal;
        }
    }

    /**
     * Walks the sorted list in order; a ParentCategoryInfo is remembered and skipped, sections are
     * skipped, and every other item is loaded as top level against the most recent parent.
     */
    private void loadData(CategoryInfoHolder categoryInfoHolder) {
        Debug.v();

        CategoryInfo pci = null;

        for (Listable listable : categoryInfoHolder.categoryInfoList) {
            CategoryInfo categoryInfo = (CategoryInfo) listable;

            // The parent gets no query of its own; its totals come only from the categories that
            // follow it.
            if (categoryInfo instanceof ParentCategoryInfo) {
                pci = categoryInfo;
            } else if (!(categoryInfo instanceof CategoriesSection)) {
                loadCategoryInfoData(categoryInfoHolder, pci, categoryInfo, categoryInfo.subcategoryInfos, true);
            }
        }
    }

    /**
     * An empty selection returns an empty list without a query; the cursor is closed after all its
     * rows have been read.
     */
    private ArrayList<FlashcardState> loadStates(String selection) {
        ArrayList<FlashcardState> states = new ArrayList<>();

        if (!TextUtils.isEmpty(selection)) {
            Cursor cursor = getContext().getContentResolver().query(mStateUri, null, selection, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    states.add(new FlashcardState(cursor));
                }

                cursor.close();
            }
        }

        return states;
    }

    /**
     * Each state adds to at most one colour and to at most one of correct or incorrect, and to the
     * matching saved counter when it is bookmarked.
     */
    private void updateFilterStats(StatsHolder stats, FlashcardState state) {
        if (state.getBookmarked()) {
            stats.saved++;
        }

        if (state.getFlashcardStatusId() == mFlashcardStatus.red) {
            stats.red++;

            if (state.getBookmarked()) {
                stats.savedRed++;
            }
        } else if (state.getFlashcardStatusId() == mFlashcardStatus.yellow) {
            stats.yellow++;

            if (state.getBookmarked()) {
                stats.savedYellow++;
            }
        } else if (state.getFlashcardStatusId() == mFlashcardStatus.green) {
            stats.green++;

            if (state.getBookmarked()) {
                stats.savedGreen++;
            }
        }

        // A null correct flag means the state counts toward neither correct nor incorrect.
        Boolean correct = state.getCorrect();
        if (correct != null) {
            if (correct) {
                stats.correct++;

                if (state.getBookmarked()) {
                    stats.savedCorrect++;
                }
            } else {
                stats.incorrect++;

                if (state.getBookmarked()) {
                    stats.savedIncorrect++;
                }
            }
        }
    }

    /**
     * Returns the first column of the first row, for example the count(*) result. A null URI, a
     * null cursor or an empty cursor gives 0.
     */
    private int getCategoryInfo(Uri uri, String[] projection, String selection) {
        int count = 0;

        if (uri != null) {
            Cursor cursor = getContext().getContentResolver().query(uri, projection, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

                cursor.close();
            }
        }

        return count;
    }
}
