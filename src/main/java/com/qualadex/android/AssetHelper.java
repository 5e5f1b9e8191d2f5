/*
 * Reads and writes the app's content and per-user state through the Android ContentResolver,
 * turning each cursor row into a model object built from that cursor. Loaders query a
 * DatabaseContract URI, wrap the matching rows, close the cursor, and return null or an empty list
 * when nothing matches or the query gives no cursor. Many loaders take an optional UserAsset; when
 * one is given, DatabaseContractHelper.addOverrideUserId is applied to the URI so the provider
 * works on that user's rows, and the overloads without a user pass null. Writers either insert
 * rows directly or hand a state object to AssetFactory's state task, and the flashcard and
 * category updaters create and save a default state first when none exists.
 */
package com.qualadex.android;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseState;
import com.qualadex.android.model.BookmarkState;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.CategoryStatus;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.CertificationFlashcardAsset;
import com.qualadex.android.model.CrossSellAsset;
import com.qualadex.android.model.ExamStrategyAsset;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.MnemonicSubtopicAsset;
import com.qualadex.android.model.MonographAsset;
import com.qualadex.android.model.MonographDrugName;
import com.qualadex.android.model.MonographDrugNameInfo;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationIconAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseOrderTypeAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.StudyStrategyAsset;
import com.qualadex.android.model.SyncHistoryItem;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.model.SyncableInfo;
import com.qualadex.android.model.ThemeAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.model.UserState;
import com.qualadex.android.model.WebPageAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no fields and no instance state, and every method is static. Each method works only through
 * the ContentResolver it is given or takes from the Context, so every call sees the provider's
 * current rows and nothing is cached between calls.
 */
public class AssetHelper {

    /** Save a state object (User, Purchase Receipt, Category, Flashcard) */
    public static <T extends BaseState> void saveState (Context context, @NonNull T state) {
        // Passes a null user, so each state is written to its own database URI with no user
        // override added.
        saveState(context, null, state);
    }

    /** Save a state object (User, Purchase Receipt, Category, Flashcard) */
    @VisibleForTesting
    public static <T extends BaseState> void saveState (Context context, UserAsset user, @NonNull T state) {
        // Picks a write path from the runtime type of the state. Plain user, receipt, bookmark and
        // note states are inserted as one row. Category and flashcard states are first remapped
        // from a user quiz id to that quiz's real category, and flashcard states then add their
        // answer rows. User quizzes write the quiz row and its flashcard links in one batch. A
        // state of any other BaseState type matches no branch, and nothing is written for it.
        Debug.v(state);
        // These four types need nothing beyond their own content values, so a single insert on
        // their own URI stores them.
        if (state instanceof UserState || state instanceof PurchaseReceiptAsset || state instanceof BookmarkState
                || state instanceof NoteState) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = state.getDatabaseUri();
            if (user != null) {
                // Each branch applies the override to its own URI. A null user leaves the state's
                // URI unchanged.
                contentUri = DatabaseContractHelper.addOverrideUserId(contentUri, String.valueOf(user.getId()));
            }
            contentResolver.insert(contentUri, state.getContentValues());
        } else if (state instanceof CategoryState) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = state.getDatabaseUri();
            if (user != null) {
                contentUri = DatabaseContractHelper.addOverrideUserId(contentUri, String.valueOf(user.getId()));
            }

            // Check if this category is from a quiz created by user and update state for actual category
            CategoryState categoryState = (CategoryState) state;
            // The state's category id is passed to loadUserQuiz as a quiz id, and a match means
            // the state belongs to a user-built quiz. The object passed in is changed in place, so
            // the caller sees the new category id afterwards. Example: a state with category 812
            // that matches a quiz whose category id is 40 is stored under category 40.
            UserQuizAsset userQuizAsset = loadUserQuiz(contentResolver, categoryState.getCategoryId());
            if (userQuizAsset != null) {
                int categoryId = userQuizAsset.getCategoryId();
                Debug.v("categoryId: %d", categoryId);
                categoryState.setCategoryId(categoryId);
            }

            // The insert runs after the remap, so the row is stored under the real category id and
            // not under the quiz id.
            contentResolver.insert(contentUri, state.getContentValues());
        } else if (state instanceof FlashcardState) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = state.getDatabaseUri();
            if (user != null) {
                contentUri = DatabaseContractHelper.addOverrideUserId(contentUri, String.valueOf(user.getId()));
            }

            // Check if this category is from a quiz created by user and update state for actual category
            FlashcardState flashcardState = (FlashcardState) state;
            // The same remap as for category states. It runs before the insert so that both the
            // state row and its answer rows refer to the real category.
            UserQuizAsset userQuizAsset = loadUserQuiz(contentResolver, flashcardState.getCategoryId());
            if (userQuizAsset != null) {
                int categoryId = userQuizAsset.getCategoryId();
                Debug.v("categoryId: %d", categoryId);
                flashcardState.setCategoryId(categoryId);
            }

            // Insert flashcard state
            Uri flashcardStateUri = contentResolver.insert(contentUri, state.getContentValues());
            // The id of the new flashcard state row is parsed from the URI that the insert
            // returns. Every answer row below refers to it through flashcard_state_id, so this id
            // must be read before the batch is built.
            String flashcardStateId = DatabaseContract.FlashcardStates.getFlashcardStateId(flashcardStateUri);

            // Insert answer states
            contentUri = DatabaseContract.FlashcardStatesAnswers.CONTENT_URI;
            if (user != null) {
                contentUri = DatabaseContractHelper.addOverrideUserId(contentUri, String.valueOf(user.getId()));
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Adds one insert per selected answer id. An empty answer id array gives an empty
            // batch, and the state row is then stored with no answers.
            for (int answerId : flashcardState.getAnswerIds()) {
                ContentValues values = new ContentValues();
                values.put("flashcard_state_id", flashcardStateId);
                values.put("answer_id", answerId);

                operations.add(ContentProviderOperation.newInsert(contentUri).withValues(values).build());
            }

            try {
                // The answer rows are applied as one batch after the state row already exists. If
                // the batch throws, the exception is printed and swallowed, and the flashcard
                // state row inserted above stays without its answer rows.
                contentResolver.applyBatch("com.qualadex.gmat.provider.DatabaseProvider", operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state instanceof UserQuizAsset) {
            // Collect ContentProviderOperations to process
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Unlike the other branches, the quiz row is itself part of the batch, so the quiz and
            // its link rows reach the provider in a single applyBatch call.
            UserQuizAsset userQuizState = (UserQuizAsset) state;
            Debug.v("userQuizState: %s", userQuizState);

            // Add user quiz
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = userQuizState.getDatabaseUri();
            if (user != null) {
                contentUri = DatabaseContractHelper.addOverrideUserId(contentUri, String.valueOf(user.getId()));
            }
            operations.add(ContentProviderOperation.newInsert(contentUri).withValues(userQuizState.getContentValues()).build());

            // Add user_quiz_flashcards
            contentUri = DatabaseContract.UserQuizzesFlashcards.CONTENT_URI;
            if (user != null) {
                contentUri = DatabaseContractHelper.addOverrideUserId(contentUri, String.valueOf(user.getId()));
            }
            for (int flashcardId : userQuizState.getFlashcardIds()) {
                ContentValues values = new ContentValues();
                // The link rows use the id the quiz object already holds, not an id returned by
                // the insert. The quiz must therefore carry its final id before saveState is
                // called.
                values.put("user_quiz_id", userQuizState.getId());
                values.put("flashcard_id", flashcardId);

                operations.add(ContentProviderOperation.newInsert(contentUri).withValues(values).build());
            }

            // Process
            try {
                // Failures are only logged through Debug.e and are not rethrown, so callers get no
                // signal that the quiz was not saved.
                contentResolver.applyBatch("com.qualadex.gmat.provider.DatabaseProvider", operations);
            } catch (Exception e) {
                Debug.e(e);
            }
        }
    }

    /** Loads the AppAsset for the given app id */
    @Nullable
    public static AppAsset loadAppAsset(@NonNull ContentResolver contentResolver, int app_id) {
        // Selects by the app table's id column and uses only the first row. It returns null when
        // no row matches or the query gives no cursor.
        Cursor cursor = contentResolver.query(
                DatabaseContract.App.CONTENT_URI,
                AppAsset.PROJECTION,
                "app.id=?",
                new String[]{
                        String.valueOf(app_id)
                },
                null);
        AppAsset appAsset = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                appAsset = new AppAsset(cursor);
            }
            cursor.close();
        }
        return appAsset;
    }

    /** Loads the categories with the given category type ids and parent id */
    @NonNull
    public static ArrayList<CategoryAsset> loadCategories(@NonNull ContentResolver contentResolver, @NonNull int[] categoryTypeIds, @NonNull String parentId, boolean withState) {
        // Wraps each raw id in a bare CategoryTypeAsset with only its id set, because the list
        // overload reads nothing but getId(). Example: {3, 7} becomes two assets with ids 3 and 7.
        ArrayList<CategoryTypeAsset> categoryTypeAssets = new ArrayList<>();
        for (int categoryTypeId : categoryTypeIds) {
            CategoryTypeAsset categoryTypeAsset = new CategoryTypeAsset();
            categoryTypeAsset.setId(categoryTypeId);
            categoryTypeAssets.add(categoryTypeAsset);
        }
        return loadCategories(contentResolver, categoryTypeAssets, parentId, withState);
    }

    /** Loads the categories with the given category type ids and parent id */
    @NonNull
    public static ArrayList<CategoryAsset> loadCategories(@NonNull ContentResolver contentResolver, @NonNull ArrayList<CategoryTypeAsset> categoryTypeAssets, @NonNull String parentId, boolean withState) {
        // Builds the where clause by hand instead of with selection args, puts parentId unquoted
        // after IS, and orders the result by number. Example: parentId "5" with type ids 3 and 7
        // gives parent_category_id IS 5 AND (category_type_id=3 OR category_type_id=7). A parentId
        // of "NULL" matches categories that have no parent. An empty type list skips the query and
        // returns an empty list.
        Debug.v(categoryTypeAssets);
        ArrayList<CategoryAsset> categoryAssets = new ArrayList<>();

        int categoryTypeSize = categoryTypeAssets.size();
        if (categoryTypeSize > 0) {
            StringBuilder stringBuilder = new StringBuilder().append("parent_category_id")
                    .append(" IS ").append(parentId).append(" AND (");
            for (int i = 0; i < categoryTypeSize; i++) {
                // NOTE: Put a hard limit of 20 category type ids
                if (i < 20) {
                    // The OR goes before every term except the first, so the group never begins or
                    // ends with a dangling OR.
                    if (i > 0) {
                        stringBuilder.append(" OR ");
                    }
                    stringBuilder.append("category_type_id")
                            .append("=")
                            .append(String.valueOf(categoryTypeAssets.get(i).getId()));
                } else {
                    break;
                }
            }
            stringBuilder.append(")");
            Debug.v(stringBuilder);
            Cursor cursor = contentResolver.query(
                    DatabaseContract.Categories.CONTENT_URI,
                    null,
                    stringBuilder.toString(),
                    null,
                    "number");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CategoryAsset categoryAsset = new CategoryAsset(cursor);

                    // withState costs one extra state query per category row. The attached state
                    // is null when the category has no stored state.
                    if (withState) {
                        CategoryState categoryState = loadCategoryState(contentResolver, String.valueOf(categoryAsset.getId()));
                        categoryAsset.setCategoryState(categoryState);
                    }

                    categoryAssets.add(categoryAsset);
                }
                cursor.close();
            }
        }
        return categoryAssets;
    }

    /** Loads the categories */
    @NonNull
    public static ArrayList<CategoryAsset> loadCategories(@NonNull ContentResolver contentResolver) {
        // Reads every category row with the provider's default columns and order, and attaches no
        // type or state.
        ArrayList<CategoryAsset> categoryAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(DatabaseContract.Categories.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryAsset categoryAsset = new CategoryAsset(cursor);
                categoryAssets.add(categoryAsset);
            }
            cursor.close();
        }
        return categoryAssets;
    }

    /** Loads the category for the given category id */
    @Nullable
    public static CategoryAsset loadCategory(@NonNull ContentResolver contentResolver, @NonNull String categoryId, boolean withType, boolean withState) {
        // Delegates with a null user, so no override is added to any of the three queries.
        return loadCategory(contentResolver, null, categoryId, withType, withState);
    }

    /** Loads the category for the given category id */
    @VisibleForTesting
    @Nullable
    public static CategoryAsset loadCategory(@NonNull ContentResolver contentResolver, UserAsset user, @NonNull String categoryId, boolean withType, boolean withState) {
        // Init category asset
        CategoryAsset categoryAsset = null;

        // Get category
        Uri uri = DatabaseContract.Categories.buildCategoryUri(categoryId);
        // Loads the category row first, and runs the type and state lookups only when a category
        // was found; each lookup uses the same user override. With withType set, the type is
        // queried by the category's own type id, and null is attached when that type row is
        // missing.
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                categoryAsset = new CategoryAsset(cursor);
            }
            cursor.close();
        }
        if (categoryAsset != null) {
            // Get category type
            if (withType) {
                CategoryTypeAsset categoryTypeAsset = null;
                // The type id comes from the category row just read, so the type can only be
                // looked up after the category query has succeeded.
                uri = DatabaseContract.CategoryTypes.buildCategoryTypeUri(String.valueOf(categoryAsset.getCategoryTypeId()));
                if (user != null) {
                    uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
                }
                cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        categoryTypeAsset = new CategoryTypeAsset(cursor);
                    }
                    cursor.close();
                }
                categoryAsset.setCategoryType(categoryTypeAsset);
            }

            // Get category state
            if (withState) {
                // Passes the same user so that the state is read from the same user's rows as the
                // category.
                CategoryState categoryState = loadCategoryState(contentResolver, user, categoryId);
                categoryAsset.setCategoryState(categoryState);
            }
        }

        return categoryAsset;
    }

    /** Loads the category's sub-categories with sub-category stats matching the given category id */
    public static ArrayList<CategoryAsset> loadCategorySubcategoriesRecursive(@NonNull ContentResolver contentResolver, int categoryId) {
        // Queries the stats URI for the category id and wraps every row it returns as a
        // CategoryAsset, in the provider's order.
        ArrayList<CategoryAsset> categoryAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(DatabaseContract.Categories.buildCategoryStatsUri(String.valueOf(categoryId)), null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryAsset categoryAsset = new CategoryAsset(cursor);
                categoryAssets.add(categoryAsset);
            }
            cursor.close();
        }
        return categoryAssets;
    }

    /** Loads the category ids that match the given flashcard id */
    @NonNull
    public static ArrayList<Integer> loadCategoryIdsForFlashcard(@NonNull ContentResolver contentResolver, int flashcardId) {
        // Collects the category_id column of every link row for the flashcard. The list is empty
        // when the flashcard has no links, and repeated ids are not removed.
        ArrayList<Integer> categoryIds = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.FlashcardsCategories.CONTENT_URI,
                null,
                "flashcard_id=?",
                new String[]{
                        String.valueOf(flashcardId)
                },
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                categoryIds.add(cursor.getInt(cursor.getColumnIndex("category_id")));
            }
            cursor.close();
        }
        return categoryIds;
    }

    /** Loads the category type with the given name */
    @Nullable
    public static CategoryTypeAsset loadCategoryType(@NonNull ContentResolver contentResolver, @NonNull String categoryName) {
        // Matches the name column exactly through a selection arg. When several types share a
        // name, only the first row returned is used.
        Cursor cursor = contentResolver.query(
                DatabaseContract.CategoryTypes.CONTENT_URI,
                null,
                "name=?",
                new String[]{
                        categoryName
                },
                null);
        CategoryTypeAsset categoryTypeAsset = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                categoryTypeAsset = new CategoryTypeAsset(cursor);
            }
            cursor.close();
        }
        return categoryTypeAsset;
    }

    /** Loads the category type with the given category type id */
    @Nullable
    public static CategoryTypeAsset loadCategoryType(@NonNull ContentResolver contentResolver, int categoryTypeId) {
        // Looks up the type by id in the URI path instead of a selection, and returns null when no
        // row comes back.
        Cursor cursor = contentResolver.query(DatabaseContract.CategoryTypes.buildCategoryTypeUri(String.valueOf(categoryTypeId)), null, null, null, null);
        CategoryTypeAsset categoryTypeAsset = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                categoryTypeAsset = new CategoryTypeAsset(cursor);
            }
            cursor.close();
        }
        return categoryTypeAsset;
    }

    /** Loads the category type objects that match either the flashcard categories or the mnemonic categories destination */
    public static ArrayList<CategoryTypeAsset> loadProgressCategoryTypes(@NonNull ContentResolver contentResolver) {
        // Joins category types to navigation items and keeps the rows whose item destination is
        // one of the two literals. The literals are bound to the IN(?,?) placeholders, so adding a
        // third destination needs a new placeholder as well as a new arg.
        ArrayList<CategoryTypeAsset> categoryTypeAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.CategoryTypes.CONTENT_NAVIGATION_DESTINATION_URI,
                CategoryTypeAsset.PROJECTION_CATEGORY_TYPE_ID_DISTINCT,
                "navigation_items.navigation_destination IN(?,?)",
                new String[]{
                        "flashcard_categories",
                        "mnemonic_categories"
                },
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryTypeAsset categoryTypeAsset = new CategoryTypeAsset(cursor);
                categoryTypeAssets.add(categoryTypeAsset);
            }
            cursor.close();
        }
        return categoryTypeAssets;
    }

    /** Returns the category type assets for the given navigation destination */
    public static ArrayList<CategoryTypeAsset> loadCategoryTypes(@NonNull ContentResolver contentResolver, @NonNull String navigationDestination) {
        // The destination is placed in the URI instead of a selection, so the provider path does
        // the filtering. Each row is wrapped with the projection's columns.
        ArrayList<CategoryTypeAsset> categoryTypeAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.CategoryTypes.buildCategoryTypesNavigationDestination(navigationDestination),
                CategoryTypeAsset.PROJECTION_CATEGORY_TYPE_ID_DISTINCT,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryTypeAsset categoryTypeAsset = new CategoryTypeAsset(cursor);
                categoryTypeAssets.add(categoryTypeAsset);
            }
            cursor.close();
        }
        return categoryTypeAssets;
    }

    /** Loads the category state for the given category id */
    @Nullable
    public static CategoryState loadCategoryState(@NonNull ContentResolver contentResolver, @NonNull String categoryId) {
        // Delegates with a null user, so the state is read from the URI without an override.
        return loadCategoryState(contentResolver, null, categoryId);
    }

    /** Loads the category state for the given category id */
    @Nullable
    @VisibleForTesting
    static CategoryState loadCategoryState(@NonNull ContentResolver contentResolver, UserAsset user, @NonNull String categoryId) {
        // Queries by category id, not by state id, and keeps only the first row. Null means no
        // state is stored for that category and user.
        Uri uri = DatabaseContract.CategoryStates.buildCategoryStateCategoryIdUri(categoryId);
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        CategoryState categoryState = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                categoryState = new CategoryState(cursor);
            }
            cursor.close();
        }
        return categoryState;
    }

    /** Loads the flashcard state for the given flashcard and category id */
    @NonNull
    private static FlashcardState loadFlashcardState(@NonNull Context context, int flashcardId, int categoryId) {
        // Delegates with a null user.
        return loadFlashcardState(context, null, flashcardId, categoryId);
    }

    /** Loads the flashcard state for the given flashcard and category id */
    @NonNull
    private static FlashcardState loadFlashcardState (@NonNull Context context, UserAsset user, int flashcardId, int categoryId) {
        // Init new FlashcardState object
        FlashcardState flashcardState = new FlashcardState();
        // Starts from a default state with the unanswered status for this flashcard and category,
        // so the method never returns null. A stored row, if one exists, replaces that default
        // completely. Answer ids are then loaded for whichever object is kept, keyed by that
        // object's id.
        flashcardState.setFlashcardId(flashcardId);
        flashcardState.setCategoryId(categoryId);
        flashcardState.setFlashcardStatusId(FlashcardStatus.getInstance(context).unanswered);

        // Check if our flashcard state can be created with data from database
        Uri uri = DatabaseContract.FlashcardStates.buildFlashcardStateUri(String.valueOf(flashcardId), String.valueOf(categoryId));
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Create flashcard state with data from cursor
                flashcardState = new FlashcardState(cursor);
            }
            cursor.close();
        }

        // Add answer ids for state
        loadAnswerIds(context.getContentResolver(), user, flashcardState);

        return flashcardState;
    }

    /** Loads the answer ids for the given flashcard_state_answers table */
    private static void loadAnswerIds (@NonNull ContentResolver contentResolver, @NonNull FlashcardState flashcardState) {
        // Delegates with a null user, so answer rows are read without an override.
        loadAnswerIds(contentResolver, null, flashcardState);
    }

    /** Loads the answer ids for the given flashcard_state_answers table */
    @VisibleForTesting
    static void loadAnswerIds (@NonNull ContentResolver contentResolver, @Nullable UserAsset user, @NonNull FlashcardState flashcardState) {
        // Looks up answer rows by the state's own id, so it only finds rows saved under the id
        // that the state currently holds. The array is sized from getCount() and filled in cursor
        // order. When the query gives no cursor, the state's existing answer ids are left
        // untouched.
        Uri uri = DatabaseContract.FlashcardStatesAnswers.buildFlashcardStateDirUri(String.valueOf(flashcardState.getId()));
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            int[] answerIds = new int[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                answerIds[i] = cursor.getInt(cursor.getColumnIndex("answer_id"));
                i++;
            }
            flashcardState.setAnswerIds(answerIds);
            cursor.close();
        }
    }

    /** Loads all data for the given flashcard id and category id */
    @Nullable
    public static FlashcardAsset loadFlashcard(@NonNull Context context, int flashcardId, int categoryId, boolean withState) {
        // Delegates with a null user.
        return loadFlashcard(context, null, flashcardId, categoryId, withState);
    }

    /** Loads all data for the given flashcard id and category id */
    @Nullable
    @VisibleForTesting
    public static FlashcardAsset loadFlashcard(@NonNull Context context, UserAsset user, int flashcardId, int categoryId, boolean withState) {
        // Loads the bare flashcard first and returns null at once when it is missing. Otherwise it
        // fills in answers, optional state, case, images, mnemonics, attachments and exhibits, one
        // query each. State is loaded only when withState is set and categoryId is above 0,
        // because state rows are keyed by both flashcard and category. With categoryId 0 the
        // flashcard gets no state.
        FlashcardAsset flashcardAsset = loadFlashcard(context, user, flashcardId, categoryId);
        if(flashcardAsset != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String flashcardIdStr = String.valueOf(flashcardId);
            ArrayList<AnswerAsset> answerAssets = loadAnswers(contentResolver, flashcardIdStr);
            flashcardAsset.setAnswers(answerAssets);
            if (withState && categoryId > 0) {
                // Get state
                FlashcardState flashcardState = loadFlashcardState(context, user, flashcardId, categoryId);
                // The answers are attached before this, so the restore call that follows works on
                // a flashcard that carries both its answers and its state.
                flashcardAsset.setFlashcardState(flashcardState);

                // Restore user click selections from state
                Utils.restoreAnswerSelectionFromState(flashcardAsset);
            }

            // Get case
            CaseAsset caseAsset = null;
            // The case is queried with whatever case id the flashcard holds, without a check.
            // setCase receives null when no case row matches.
            int caseId = flashcardAsset.getCaseId();
            Cursor cursor = contentResolver.query(DatabaseContract.Cases.buildCaseUri(String.valueOf(caseId)), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    caseAsset = new CaseAsset(cursor);
                }
                cursor.close();
            }
            flashcardAsset.setCase(caseAsset);

            // Get images
            flashcardAsset.setImages(loadImages(contentResolver, flashcardId));

            // Get mnemonics
            ArrayList<MnemonicAsset> mnemonicAssets = new ArrayList<>();
            Uri uri = DatabaseContract.Flashcards.buildMnemonicsDirUri(flashcardIdStr);
            // Mnemonics are sorted by number. moveToFirst followed by do-while visits the same
            // rows as a while loop on moveToNext does for a fresh cursor, and both leave the list
            // empty when there are zero rows.
            cursor = contentResolver.query(uri, null, null, null, "number");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MnemonicAsset mnemonicAsset = new MnemonicAsset(cursor);
                        mnemonicAssets.add(mnemonicAsset);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            flashcardAsset.setMnemonics(mnemonicAssets);

            // Get attachments
            ArrayList<AttachmentAsset> attachmentAssets = new ArrayList<>();
            uri = DatabaseContract.Flashcards.buildAttachmentsDirUri(flashcardIdStr);
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AttachmentAsset attachmentAsset = new AttachmentAsset(cursor);
                    attachmentAssets.add(attachmentAsset);
                }
                cursor.close();
            }
            flashcardAsset.setAttachments(attachmentAssets);

            // Get exhibit
            flashcardAsset.setExhibits(loadExhibits(contentResolver, flashcardAsset.getExhibitId()));
        }
        return flashcardAsset;
    }


    /** Loads all data for the given flashcard id and category id */
    @Nullable
    public static FlashcardAsset loadFlashcard(@NonNull Context context, int flashcardId, int categoryId) {
        // Delegates with a null user, so the flashcard row is read without an override.
        return loadFlashcard(context, null, flashcardId, categoryId);
    }

    /** Loads all data for the given flashcard id and category id */
    @Nullable
    public static FlashcardAsset loadFlashcard(@NonNull Context context, UserAsset user, int flashcardId, int categoryId) {
        // Get flashcard
        FlashcardAsset flashcardAsset = null;
        // Reads only the flashcard row and stamps it with the category id passed in, because a
        // flashcard can be linked to several categories through the link table. No answers, state
        // or media are attached here.
        Uri uri = DatabaseContract.Flashcards.buildFlashcardUri(String.valueOf(flashcardId));
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                flashcardAsset = new FlashcardAsset(cursor);
                flashcardAsset.setCategoryId(categoryId);
            }
            cursor.close();
        }
        return flashcardAsset;
    }

    /** Loads the exhibit for the given exhibit id */
    @NonNull
    public static ArrayList<ExhibitAsset> loadExhibits(@NonNull ContentResolver contentResolver, int exhibitId) {
        // Uses the exhibit list URI for the id and sorts the rows by number. loadExhibit below
        // uses the item URI instead and returns a single row.
        ArrayList<ExhibitAsset> exhibitAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Exhibits.buildExhibitUri(String.valueOf(exhibitId));
        Cursor cursor = contentResolver.query(uri, null, null, null, "number");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                exhibitAssets.add(new ExhibitAsset(cursor));
            }
            cursor.close();
        }
        return exhibitAssets;
    }

    /** Loads the exhibit with the given id */
    @Nullable
    public static ExhibitAsset loadExhibit(@NonNull ContentResolver contentResolver, int exhibitId) {
        ExhibitAsset exhibitAsset = null;
        Uri uri = DatabaseContract.Exhibits.buildExhibitItemUri(String.valueOf(exhibitId));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exhibitAsset = new ExhibitAsset(cursor);
            }
            cursor.close();
        }
        return exhibitAsset;
    }

    /** Loads all answers for the given flashcard */
    public static ArrayList<AnswerAsset> loadAnswers (@NonNull ContentResolver contentResolver, @NonNull String flashcardId) {
        ArrayList<AnswerAsset> answerAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Flashcards.buildAnswersDirUri(flashcardId);
        // Sorts by sort_order and then RANDOM(). Answers with equal sort_order come back in a new
        // random order on each call, while distinct sort_order values keep their order. Example:
        // orders 1, 2, 2 always put the first answer first and shuffle the other two.
        Cursor cursor = contentResolver.query(uri, null, null, null, "sort_order, RANDOM()");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AnswerAsset answerAsset = new AnswerAsset(cursor);
                    answerAssets.add(answerAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return answerAssets;
    }

    /** Loads the flashcards for the given category id */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcards(@NonNull Context context, int categoryId, boolean withState) {
        // Every row is stamped with the requested category id. With withState, each flashcard
        // triggers one state query and one answer-id query, so a category of n flashcards costs 2n
        // extra queries.
        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Categories.buildFlashcardsDirUri(String.valueOf(categoryId));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                flashcardAsset.setCategoryId(categoryId);
                if (withState) {
                    FlashcardState flashcardState = AssetHelper.loadFlashcardState(context, flashcardAsset.getId(), categoryId);
                    flashcardAsset.setFlashcardState(flashcardState);
                }
                flashcardAssets.add(flashcardAsset);
            }
            cursor.close();
        }
        return flashcardAssets;
    }

    /** Loads the user quiz with its flashcards for the given user quiz id */
    @Nullable
    public static UserQuizAsset loadCustomQuizWithFlashcards(@NonNull Context context, int userQuizId, boolean withState) {
        // Reads the quiz row first and loads its flashcards only if that row exists. Each
        // flashcard takes the quiz's category id instead of a category of its own, and its state
        // is looked up under that id. Rows are appended to the list returned by
        // getFlashcardAssets(), so that list must already exist and accept adds.
        UserQuizAsset userQuizAsset = null;
        String userQuizIdStr = String.valueOf(userQuizId);
        Cursor quizCursor = context.getContentResolver().query(
                DatabaseContract.UserQuiz.buildUserQuizUri(userQuizIdStr),
                UserQuizAsset.PROJECTION,
                null,
                null,
                null);
        if (quizCursor != null) {
            if (quizCursor.moveToFirst()) {
                userQuizAsset = new UserQuizAsset(quizCursor);
            }
            quizCursor.close();
        }

        if (userQuizAsset != null) {
            Cursor cursor = context.getContentResolver().query(
                    DatabaseContract.UserQuiz.buildFlashcardsDirUri(userQuizIdStr),
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                    flashcardAsset.setCategoryId(userQuizAsset.getCategoryId());
                    if (withState) {
                        FlashcardState flashcardState = AssetHelper.loadFlashcardState(context, flashcardAsset.getId(), userQuizAsset.getCategoryId());
                        flashcardAsset.setFlashcardState(flashcardState);
                    }
                    userQuizAsset.getFlashcardAssets().add(flashcardAsset);
                }
                cursor.close();
            }
        }
        return userQuizAsset;
    }

    /** Loads all data for the given category and all sub-categories of the category */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForCategoryRecursive(@NonNull ContentResolver contentResolver, int categoryId) {
        // Rows come from the recursive flashcards URI for the category. Unlike loadFlashcards, no
        // category id is stamped on them and no state is loaded.
        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Categories.buildCategoryRecursiveFlashcardsUri(String.valueOf(categoryId));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                flashcardAssets.add(flashcardAsset);
            }
            cursor.close();
        }
        return flashcardAssets;
    }

    /** Loads the flashcards for the given mnemonic id */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForMnemonicId(@NonNull ContentResolver contentResolver, @NonNull MnemonicAsset mnemonicAsset) {
        // Projects only the distinct flashcard_id column, so each result is a bare FlashcardAsset
        // that holds just its id and the mnemonic's category id. Callers that need the full
        // flashcard must load it separately.
        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        String[] projection = {
                DatabaseContractHelper.formatQueryDistinctParameter("flashcards_mnemonics.flashcard_id")
        };
        Uri uri = DatabaseContract.Flashcards.buildFlashcardsMnemonicId(String.valueOf(mnemonicAsset.getId()));
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FlashcardAsset flashcardAsset = new FlashcardAsset();
                flashcardAsset.setId(cursor.getInt(cursor.getColumnIndex("flashcard_id")));
                flashcardAsset.setCategoryId(mnemonicAsset.getCategoryId());
                flashcardAssets.add(flashcardAsset);
            }
            cursor.close();
        }
        return flashcardAssets;
    }

    /** Loads the flashcards for the given category id that match the flashcard status correct state */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForCategoryWithFlashcardStateCorrect(@NonNull Context context, int categoryId, boolean correct) {
        // The correct flag is encoded in the URI. DISTINCT applies to the whole projected row, so
        // identical rows from the query come back once. Each flashcard is stamped with the given
        // category id.
        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {
                "DISTINCT flashcards.id",
                "flashcards.v2_flashcard_id",
                "flashcards.question",
                "flashcards.rationale",
                "flashcards.case_id",
                "flashcards.case_order"
        };
        Uri uri = DatabaseContract.Categories.buildFlashcardsDirCorrectUri(String.valueOf(categoryId), correct);
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                flashcardAsset.setCategoryId(categoryId);
                flashcardAssets.add(flashcardAsset);
            }
            cursor.close();
        }
        return flashcardAssets;
    }

    /** Loads the flashcards for the given category id that match the flashcard status id */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForCategoryWithFlashcardStatusId(@NonNull Context context, @NonNull String categoryId, @NonNull String flashcardStatusId, boolean findUnanswered) {
        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Integer.valueOf throws NumberFormatException before any query runs when categoryId is
        // not a decimal integer. findUnanswered picks the unanswered URI and also sets each
        // result's status id to the unanswered value, so results from that path always carry that
        // status whatever the row held.
        int categoryIdInt = Integer.valueOf(categoryId);
        String[] projection = {
                "DISTINCT flashcards.id",
                "flashcards.v2_flashcard_id",
                "flashcards.question",
                "flashcards.rationale",
                "flashcards.case_id",
                "flashcards.case_order"
        };
        Uri uri;
        if (findUnanswered) {
            uri = DatabaseContract.Categories.buildFlashcardsDirStateUnansweredUri(categoryId, flashcardStatusId);
        } else {
            uri = DatabaseContract.Categories.buildFlashcardsDirStateUri(categoryId, flashcardStatusId);
        }
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                    if (findUnanswered) {
                        flashcardAsset.setFlashcardStatusId(FlashcardStatus.getInstance(context).unanswered);
                    }
                    flashcardAsset.setCategoryId(categoryIdInt);
                    flashcardAssets.add(flashcardAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return flashcardAssets;
    }

    /** Loads the flashcards with the saved status for the given category id */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForCategoryWithSavedStatusId(@NonNull ContentResolver contentResolver, @NonNull String categoryId) {
        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        // Follows the same parse rule as above. Rows come from the saved-status URI and are
        // stamped with the parsed category id.
        int categoryIdInt = Integer.valueOf(categoryId);
        String[] projection = {
                "DISTINCT flashcards.id",
                "flashcards.v2_flashcard_id",
                "flashcards.question",
                "flashcards.rationale",
                "flashcards.case_id",
                "flashcards.case_order"
        };
        Uri uri = DatabaseContract.Categories.buildFlashcardsDirSavedStatusUri(categoryId);
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                    flashcardAsset.setCategoryId(categoryIdInt);
                    flashcardAssets.add(flashcardAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return flashcardAssets;
    }

    /** Returns the flashcards matching the given status id */
    @NonNull
    public static ArrayList<FlashcardAsset> filterFlashcards(@NonNull ArrayList<FlashcardAsset> flashcardAssets, int statusId) {
        // Works only on states already attached to the flashcards and runs no query. A flashcard
        // with no state passes only when statusId is 0; otherwise its state's status id must equal
        // statusId. Example: for status 2, a stateless card is dropped and a card with status 2 is
        // kept.
        Debug.v("statusId: %d", statusId);
        ArrayList<FlashcardAsset> flashcardAssetsFiltered = new ArrayList<>();
        for (FlashcardAsset flashcardAsset : flashcardAssets) {
            FlashcardState flashcardState = flashcardAsset.getFlashcardState();
            if (flashcardState == null) {
                // When state is null it only matches status id 0
                if (statusId == 0) {
                    flashcardAssetsFiltered.add(flashcardAsset);
                }
            } else if (statusId == flashcardState.getFlashcardStatusId()) {
                flashcardAssetsFiltered.add(flashcardAsset);
            }
        }
        return flashcardAssetsFiltered;
    }

    /** Returns the saved flashcards */
    @NonNull
    public static ArrayList<FlashcardAsset> filterSavedFlashcards(@NonNull ArrayList<FlashcardAsset> flashcardAssets) {
        // Keeps only flashcards whose attached state is bookmarked. Stateless flashcards never
        // pass, and no query is run.
        ArrayList<FlashcardAsset> flashcardAssetsFiltered = new ArrayList<>();
        for (FlashcardAsset flashcardAsset : flashcardAssets) {
            FlashcardState flashcardState = flashcardAsset.getFlashcardState();
            if (flashcardState != null && flashcardState.getBookmarked()) {
                flashcardAssetsFiltered.add(flashcardAsset);
            }
        }
        return flashcardAssetsFiltered;
    }

    /** Returns the flashcards without state or with status id 0, or flashcards matching the given status id */
    @NonNull
    public static ArrayList<FlashcardAsset> filterUnansweredFlashcards(@NonNull ArrayList<FlashcardAsset> flashcardAssets, int statusId) {
        // A flashcard passes when it has no state, when its status equals statusId, or when its
        // status is FlashcardStatus.INVALID_STATUS; all three count as unanswered here. Input
        // order is kept.
        ArrayList<FlashcardAsset> flashcardAssetsFiltered = new ArrayList<>();
        for (FlashcardAsset flashcardAsset : flashcardAssets) {
            FlashcardState flashcardState = flashcardAsset.getFlashcardState();
            if (flashcardState == null || flashcardState.getFlashcardStatusId() == statusId
                    || flashcardState.getFlashcardStatusId() == FlashcardStatus.INVALID_STATUS) {
                flashcardAssetsFiltered.add(flashcardAsset);
            }
        }
        return flashcardAssetsFiltered;
    }

    /** Loads the case for the given case id */
    @Nullable
    public static CaseAsset loadCase(@NonNull ContentResolver contentResolver, @NonNull String caseId) {
        // Images are queried only after the case row is found, so a missing case returns null with
        // no second query. A found case always gets an image list, which is empty when the case
        // has no images.
        Uri uri = DatabaseContract.Cases.buildCaseUri(caseId);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        CaseAsset caseAsset = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                caseAsset = new CaseAsset(cursor);
            }
            cursor.close();
        }

        if(caseAsset != null) {
            ArrayList<ImageAsset> imageAssets = new ArrayList<>();
            uri = DatabaseContract.Cases.buildImagesDirUri(caseId);
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ImageAsset imageAsset = new ImageAsset(cursor);
                        imageAssets.add(imageAsset);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            caseAsset.setImages(imageAssets);
        }

        return caseAsset;
    }

    /** Loads all data for the given mnemonic id */
    @Nullable
    public static MnemonicAsset loadMnemonic(@NonNull ContentResolver contentResolver, @NonNull String mnemonicId) {
        // Images and subtopics are loaded only for a mnemonic that was found. Subtopics are sorted
        // by number, and both lists are set even when they are empty.
        Uri uri = DatabaseContract.Mnemonics.buildMnemonicUri(mnemonicId);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        MnemonicAsset mnemonicAsset = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mnemonicAsset = new MnemonicAsset(cursor);
            }
            cursor.close();
        }

        if(mnemonicAsset != null) {
            // Get mnemonic images
            ArrayList<ImageAsset> imageAssets = new ArrayList<>();
            uri = DatabaseContract.Mnemonics.buildImagesDirUri(mnemonicId);
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ImageAsset imageAsset = new ImageAsset(cursor);
                        imageAssets.add(imageAsset);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            mnemonicAsset.setImages(imageAssets);

            // Get mnemonic subtopics
            ArrayList<MnemonicSubtopicAsset> mnemonicSubtopicAssets = new ArrayList<>();
            uri = DatabaseContract.MnemonicSubtopics.buildMnemonicUri(mnemonicId);
            cursor = contentResolver.query(uri, null, null, null, "number");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MnemonicSubtopicAsset mnemonicSubtopicAsset = new MnemonicSubtopicAsset(cursor);
                    mnemonicSubtopicAssets.add(mnemonicSubtopicAsset);
                }
                cursor.close();
            }
            mnemonicAsset.setMnemonicSubtopics(mnemonicSubtopicAssets);
        }
        return mnemonicAsset;
    }

    /** Loads the mnemonics for the given category id */
    @NonNull
    public static ArrayList<MnemonicAsset> loadMnemonics(@NonNull ContentResolver contentResolver, @NonNull String categoryId) {
        // parseInt throws NumberFormatException for a non-numeric id before the query runs. Each
        // mnemonic gets the parsed category id, and rows come back sorted by number.
        Debug.v(categoryId);
        ArrayList<MnemonicAsset> mnemonicAssets = new ArrayList<>();
        int categoryIdInt;
        categoryIdInt = Integer.parseInt(categoryId);
        Uri uri = DatabaseContract.Categories.buildMnemonicsDirUri(categoryId);
        Cursor cursor = contentResolver.query(uri, null, null, null, "number");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MnemonicAsset mnemonicAsset = new MnemonicAsset(cursor);
                    mnemonicAsset.setCategoryId(categoryIdInt);
                    mnemonicAssets.add(mnemonicAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mnemonicAssets;
    }

    /** Loads all images */
    @NonNull
    public static ArrayList<ImageAsset> loadImages(@NonNull ContentResolver contentResolver) {
        // Reads every image row with no filter and in the provider's default order.
        ArrayList<ImageAsset> imageAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(DatabaseContract.Images.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ImageAsset imageAsset = new ImageAsset(cursor);
                    imageAssets.add(imageAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return imageAssets;
    }

    /** Loads the images for the given flashcard id */
    @NonNull
    public static ArrayList<ImageAsset> loadImages(@NonNull ContentResolver contentResolver, int flashcardId) {
        // Reads the images linked to one flashcard through that flashcard's images URI, and
        // returns an empty list when there are none.
        ArrayList<ImageAsset> imageAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Flashcards.buildImagesDirUri(String.valueOf(flashcardId));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageAsset imageAsset = new ImageAsset(cursor);
                imageAssets.add(imageAsset);
            }
            cursor.close();
        }
        return imageAssets;
    }

    /** Loads the image for the given image id */
    @Nullable
    public static ImageAsset loadImage(@NonNull ContentResolver contentResolver, @NonNull int imageId) {
        // Looks up a single image by id in the URI path, and returns null when no row exists.
        ImageAsset imageAsset = null;
        Uri uri = DatabaseContract.Images.buildImageUri(String.valueOf(imageId));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imageAsset = new ImageAsset(cursor);
            }
            cursor.close();
        }
        return imageAsset;
    }

    /** Loads the first product var asset by product var type id */
    @Nullable
    public static ProductVarAsset loadProductVar(@NonNull ContentResolver contentResolver, @NonNull String productVarType) {
        // Takes only the first row from the type's URI. A row whose product var type id is 0 or
        // less counts as no match, so null is returned in that case too.
        Uri uri = DatabaseContract.ProductVarTypes.buildProductVarDirUri(productVarType);
        ProductVarAsset productVarAsset = null;
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                productVarAsset = new ProductVarAsset(cursor);
                if (productVarAsset.getProductVarTypeId() <= 0) {
                    productVarAsset = null;
                }
            }
            cursor.close();
        }
        return productVarAsset;
    }

    /** Loads the web page with the given id */
    @Nullable
    public static WebPageAsset loadWebPage(@NonNull ContentResolver contentResolver, @NonNull String webPageId) {
        // Looks up a web page by the id in the URI path, and returns null when no row comes back.
        Uri uri = DatabaseContract.WebPages.buildWebPageUri(webPageId);
        WebPageAsset webPageAsset = null;
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                webPageAsset = new WebPageAsset(cursor);
            }
            cursor.close();
        }
        return webPageAsset;
    }

    /** Loads the web pages for the given category id */
    @NonNull
    public static ArrayList<WebPageAsset> loadWebPages(@NonNull ContentResolver contentResolver, @NonNull String categoryId) {
        ArrayList<WebPageAsset> webPageAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Categories.buildWebPagesDirUri(categoryId);
        // parseInt runs after the URI is built but before the query, so a non-numeric id throws
        // before any provider call. Each page is stamped with the parsed category id.
        int categoryIdInt = Integer.parseInt(categoryId);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    WebPageAsset webPageAsset = new WebPageAsset(cursor);
                    webPageAsset.setCategoryId(categoryIdInt);
                    webPageAssets.add(webPageAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return webPageAssets;
    }

    /** Loads the exam strategy for the given exam strategy id */
    @Nullable
    public static ExamStrategyAsset loadExamStrategy(@NonNull ContentResolver contentResolver, @NonNull String examStrategyId) {
        // Reads one exam strategy by the id in the URI, and returns null when it is missing.
        ExamStrategyAsset examStrategyAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.ExamStrategies.buildExamStrategyUri(examStrategyId),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                examStrategyAsset = new ExamStrategyAsset(cursor);
            }
            cursor.close();
        }
        return examStrategyAsset;
    }

    /** Loads all exam strategies */
    @NonNull
    public static ArrayList<ExamStrategyAsset> loadExamStrategies(@NonNull ContentResolver contentResolver) {
        // Reads all exam strategy rows in the provider's default order.
        ArrayList<ExamStrategyAsset> examStrategyAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.ExamStrategies.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ExamStrategyAsset examStrategyAsset = new ExamStrategyAsset(cursor);
                    examStrategyAssets.add(examStrategyAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return examStrategyAssets;
    }

    /** Loads the study strategy for the given study strategy id */
    @Nullable
    public static StudyStrategyAsset loadStudyStrategy(@NonNull ContentResolver contentResolver, @NonNull String studyStrategyId) {
        // Reads one study strategy by the id in the URI, and returns null when it is missing.
        StudyStrategyAsset studyStrategyAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.StudyStrategies.buildStudyStrategyUri(studyStrategyId),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                studyStrategyAsset = new StudyStrategyAsset(cursor);
            }
            cursor.close();
        }
        return studyStrategyAsset;
    }

    /** Loads all study strategies */
    @NonNull
    public static ArrayList<StudyStrategyAsset> loadStudyStrategies(@NonNull ContentResolver contentResolver) {
        // Reads all study strategy rows in the provider's default order.
        ArrayList<StudyStrategyAsset> studyStrategyAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.StudyStrategies.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    StudyStrategyAsset studyStrategyAsset = new StudyStrategyAsset(cursor);
                    studyStrategyAssets.add(studyStrategyAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return studyStrategyAssets;
    }

    /** Loads set of distinct category ids of the purchase orders owned */
    public static HashSet<Integer> loadPurchaseOrderCategoriesOwned(@NonNull ContentResolver contentResolver) {
        // Reads column index 0 of each row, so the projection's first column must be the category
        // id. The HashSet drops repeated ids, and an empty set means nothing is owned or no cursor
        // came back.
        HashSet<Integer> categoryIds = new HashSet<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED_CATEGORY_IDS,
                PurchaseOrderAsset.PROJECTION_CATEGORY_ID_DISTINCT,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                categoryIds.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return categoryIds;
    }

    /** Loads set of distinct navigation item ids of the purchase orders owned */
    public static HashSet<Integer> loadPurchaseOrderNavigationItemsOwned(@NonNull ContentResolver contentResolver) {
        // Same pattern as the category-id set: column 0 holds the navigation item id, and repeats
        // are collapsed by the set.
        HashSet<Integer> navigationItemIds = new HashSet<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED_NAVIGATION_ITEM_IDS,
                PurchaseOrderAsset.PROJECTION_NAVIGATION_ITEM_ID_DISTINCT,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                navigationItemIds.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return navigationItemIds;
    }

    /** Loads set of distinct attachments ids of the purchase orders owned */
    public static HashSet<Integer> loadPurchaseOrderAttachmentsOwned(@NonNull ContentResolver contentResolver) {
        // Same pattern: column 0 of the projection is taken as the attachment id and collected
        // into a set.
        HashSet<Integer> attachmentIds = new HashSet<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED_ATTACHMENTS_IDS,
                PurchaseOrderAsset.PROJECTION_ATTACHMENT_ID_DISTINCT,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                attachmentIds.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return attachmentIds;
    }

    /** Returns set of distinct monograph ids of the purchase orders owned */
    public static HashSet<Integer> loadPurchaseOrderMonographsOwned(@NonNull ContentResolver contentResolver) {
        // Same pattern: column 0 of the projection is taken as the monograph id and collected into
        // a set.
        HashSet<Integer> monographIds = new HashSet<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED_MONOGRAPH_IDS,
                PurchaseOrderAsset.PROJECTION_MONOGRAPH_ID_DISTINCT,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                monographIds.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return monographIds;
    }

    /** Returns purchase order with the given id */
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrder(@NonNull ContentResolver contentResolver, int purchaseOrderId) {
        // Looks up an order by the id in the URI path, and returns null when no row exists.
        PurchaseOrderAsset purchaseOrderAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.buildPurchaseOrderUri(String.valueOf(purchaseOrderId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                purchaseOrderAsset = new PurchaseOrderAsset(cursor);
            }
            cursor.close();
        }
        return purchaseOrderAsset;
    }

    /** Returns purchase order with the given google product id */
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrder(@NonNull ContentResolver contentResolver, @NonNull String googleProductId) {
        // Matches the product id column through a selection arg. If several orders share the id,
        // the first row wins.
        PurchaseOrderAsset purchaseOrderAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.CONTENT_URI,
                null,
                "google_product_id=?",
                new String[]{
                        googleProductId
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                purchaseOrderAsset = new PurchaseOrderAsset(cursor);
            }
            cursor.close();
        }
        return purchaseOrderAsset;
    }

    /** Returns the list of owned purchase orders of the given type */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersOwned(@NonNull ContentResolver contentResolver, @Nullable String purchaseOrderTypeName, boolean includeExpired, boolean includePurchaseReceipt, boolean withCategoryIds, boolean withNavigationItemIds, boolean withAttachmentIds) {
        // Delegates with a null user, so the owned URI is used without an override.
        Debug.v();
        return loadPurchaseOrdersOwned(contentResolver, null, purchaseOrderTypeName, includeExpired, includePurchaseReceipt, withCategoryIds, withNavigationItemIds, withAttachmentIds);
    }

    /** Returns the list of owned purchase orders of the given type */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersOwned(@NonNull ContentResolver contentResolver, @Nullable UserAsset user, @Nullable String purchaseOrderTypeName, boolean includeExpired, boolean includePurchaseReceipt, boolean withCategoryIds, boolean withNavigationItemIds, boolean withAttachmentIds) {
        // A null or empty type name means no type filter. includeExpired switches to the URI that
        // also returns expired orders, and the user override is then applied to whichever URI was
        // picked. The receipt is built from the same cursor row as the order. Each with-ids flag
        // adds one query per order, and rows are sorted by sort_order.
        Debug.v();
        ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();
        Cursor cursor;
        String selection = null;
        String[] selectionArgs = null;

        if (!TextUtils.isEmpty(purchaseOrderTypeName)) {
            selection = "purchase_order_types.name=?";
            selectionArgs = new String[]{purchaseOrderTypeName};
        }

        Uri uri = DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED;
        if (includeExpired) {
            uri = DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED_INCLUDE_EXPIRED;
        }
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        cursor = contentResolver.query(uri, null, selection, selectionArgs, "sort_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset purchaseOrderAsset = new PurchaseOrderAsset(cursor);
                if (includePurchaseReceipt) {
                    purchaseOrderAsset.setPurchaseReceipt(new PurchaseReceiptAsset(cursor));
                }
                if (withCategoryIds) {
                    int[] categoryIds = loadPurchaseOrderCategoryIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setCategoryIds(categoryIds);
                }
                if (withNavigationItemIds) {
                    int[] navigationItemIds = loadPurchaseOrderNavigationItemIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setNavigationItemIds(navigationItemIds);
                }
                if (withAttachmentIds) {
                    int[] attachmentIds = loadPurchaseOrderAttachmentIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setAttachmentIds(attachmentIds);
                }
                purchaseOrderAssets.add(purchaseOrderAsset);
            }
            cursor.close();
        }
        return purchaseOrderAssets;
    }

    /** Returns the list of all purchase orders */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrders(@NonNull ContentResolver contentResolver) {
        Debug.v();
        // Reads every purchase order with no filter and in the provider's default order.
        Cursor cursor = contentResolver.query(DatabaseContract.PurchaseOrders.CONTENT_URI, null, null, null, null);
        ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                purchaseOrderAssets.add(new PurchaseOrderAsset(cursor));
            }
            cursor.close();
        }
        return purchaseOrderAssets;
    }

    /** Returns the free purchase order */
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrderFree(@NonNull ContentResolver contentResolver) {
        Debug.v();
        PurchaseOrderAsset purchaseOrderAsset = null;
        // Filters on is_free equal to 1 and returns only the first match, or null when there is no
        // free order.
        String selection = "purchase_orders.is_free=?";
        String[] selectionArgs = {
                "1"
        };
        Cursor cursor = contentResolver.query(DatabaseContract.PurchaseOrders.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                purchaseOrderAsset = new PurchaseOrderAsset(cursor);
            }
            cursor.close();
        }
        return purchaseOrderAsset;
    }

    /** Returns the highest-level purchase orders owned of the given category type name*/
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrderHighestOwned(@NonNull ContentResolver contentResolver, @Nullable UserAsset user, @NonNull String categoryType) {
        // The sort clause carries LIMIT 1 after sort_order DESC, so at most one row comes back:
        // the owned non-trial order of that type with the largest sort_order. The result is null
        // when the user owns none.
        PurchaseOrderAsset purchaseOrderAsset = null;
        String selection = "purchase_order_types.name=?";
        String[] selectionArgs = {
                categoryType
        };
        Uri uri = DatabaseContract.PurchaseOrders.PURCHASE_ORDERS_OWNED_EXCLUDE_TRIAL;
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(uri,
                null,
                selection,
                selectionArgs, "sort_order DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                purchaseOrderAsset = new PurchaseOrderAsset(cursor);
            }
            cursor.close();
        }
        return purchaseOrderAsset;
    }

    /** Returns the highest-level purchase order available by owned subscription purchase order */
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrderHighestAvailable(@NonNull ContentResolver contentResolver, @NonNull UserAsset user, @NonNull String categoryType) {
        PurchaseOrderAsset purchaseOrderAssetAvailable = null;
        // Works in two steps. It first finds the highest owned order, then takes the order with
        // the largest sort_order among those whose parent_id is that order's id. Null means
        // nothing is owned or the owned order has no child. Example: owned order 4 with children
        // of sort_order 10 and 20 yields the child with 20.
        PurchaseOrderAsset purchaseOrderAssetOwned = loadPurchaseOrderHighestOwned(contentResolver, user, categoryType);
        if (purchaseOrderAssetOwned != null) {
            Cursor cursor = contentResolver.query(
                    DatabaseContract.PurchaseOrders.CONTENT_URI,
                    null,
                    "parent_id=?",
                    new String[]{
                            String.valueOf(purchaseOrderAssetOwned.getId())
                    },
                    "sort_order DESC LIMIT 1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    purchaseOrderAssetAvailable = new PurchaseOrderAsset(cursor);
                }
                cursor.close();
            }
        }
        return purchaseOrderAssetAvailable;
    }

    /** Returns the list of purchase orders available for the given category type name expanded by the given highest owned */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersAvailable(@NonNull ContentResolver contentResolver, @NonNull String categoryTypeName, @NonNull PurchaseOrderAsset highestOwned, boolean withCategoryIds, boolean withAttachmentIds) {
        // Returns the children of highestOwned that also match the type name, ascending by
        // sort_order. The owned order itself is not in the list, and each flag adds one query per
        // result.
        Debug.v();
        ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.CONTENT_URI,
                null,
                "parent_id=? AND purchase_order_types.name=?",
                new String[]{
                        String.valueOf(highestOwned.getId()),
                        categoryTypeName
                },
                "sort_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset purchaseOrderAsset = new PurchaseOrderAsset(cursor);
                if (withCategoryIds) {
                    int[] categoryIds = loadPurchaseOrderCategoryIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setCategoryIds(categoryIds);
                }
                if (withAttachmentIds) {
                    int[] attachmentIds = loadPurchaseOrderAttachmentIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setAttachmentIds(attachmentIds);
                }
                purchaseOrderAssets.add(purchaseOrderAsset);
            }
            cursor.close();
        }
        return purchaseOrderAssets;

    }

    /** Returns the list of purchase orders available for the given upgrade screen */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersUpgradeScreen(@NonNull ContentResolver contentResolver, @NonNull String categoryType) {
        // Delegates with a null user.
        return loadPurchaseOrdersUpgradeScreen(contentResolver, null, categoryType);
    }

    /** Returns the list of purchase orders available for the given upgrade screen */
    @NonNull
    @VisibleForTesting
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersUpgradeScreen(@NonNull ContentResolver contentResolver, @Nullable UserAsset user, @NonNull String categoryType) {
        ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();
        // The list is the highest owned order followed by its available children in ascending
        // sort_order. It is empty when nothing of that type is owned. Children are loaded without
        // category or attachment ids.
        PurchaseOrderAsset highestOwnedPo = loadPurchaseOrderHighestOwned(contentResolver, user, categoryType);
        Debug.v("highestOwnedPo: %s", highestOwnedPo);
        if (highestOwnedPo != null) {
            purchaseOrderAssets.add(highestOwnedPo);
            purchaseOrderAssets.addAll(loadPurchaseOrdersAvailable(contentResolver, categoryType, highestOwnedPo, false, false));
        }
        return purchaseOrderAssets;
    }

    /** Load all purchase orders including owned */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadAllPurchaseOrders(@NonNull ContentResolver contentResolver, @Nullable String purchaseOrderTypeName) {
        // Delegates with both id flags off, so no extra queries run per order.
        return loadAllPurchaseOrders(contentResolver, purchaseOrderTypeName, false, false);
    }

    /** Load all purchase orders including owned */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadAllPurchaseOrders(@NonNull ContentResolver contentResolver, @Nullable String purchaseOrderTypeName, boolean withCategoryIds, boolean withAttachmentIds) {
        // Applies the same optional type filter as the owned loader, but over all orders, sorted
        // by sort_order ascending.
        ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(purchaseOrderTypeName)) {
            selection = "purchase_order_types.name=?";
            selectionArgs = new String[]{purchaseOrderTypeName};
        }
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "sort_order ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset purchaseOrderAsset = new PurchaseOrderAsset(cursor);
                if (withCategoryIds) {
                    int[] categoryIds = loadPurchaseOrderCategoryIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setCategoryIds(categoryIds);
                }
                if (withAttachmentIds) {
                    int[] attachmentIds = loadPurchaseOrderAttachmentIds(contentResolver, purchaseOrderAsset.getId());
                    purchaseOrderAsset.setAttachmentIds(attachmentIds);
                }
                purchaseOrderAssets.add(purchaseOrderAsset);
            }
            cursor.close();
        }
        return purchaseOrderAssets;
    }

    /** Load the array of category ids for the given purchase order id */
    @NonNull
    private static int[] loadPurchaseOrderCategoryIds(@NonNull ContentResolver contentResolver, int purchaseOrderId) {
        // Starts with an empty array, so a missing cursor still returns a non-null result. The
        // array is sized by getCount() and filled at each row's getPosition(), so cursor positions
        // 0 to count-1 map directly to slots. Example: three rows give an array of three ids in
        // cursor order.
        int[] categoryIds = new int[]{};
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.buildCategoriesDirUri(String.valueOf(purchaseOrderId)),
                new String[]{
                        "category_id"
                },
                null,
                null,
                null);
        if (cursor != null) {
            categoryIds = new int[cursor.getCount()];
            while (cursor.moveToNext()) {
                categoryIds[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("category_id"));
            }
            cursor.close();
        }
        return categoryIds;
    }

    /** Load the array of navigation item ids for the given purchase order id */
    @NonNull
    private static int[] loadPurchaseOrderNavigationItemIds(@NonNull ContentResolver contentResolver, int purchaseOrderId) {
        // Works like the category id loader: the array is sized by row count and filled by cursor
        // position from the navigation_item_id column.
        int[] navigationItemIds = new int[]{};
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.buildNavigationItemsDirUri(String.valueOf(purchaseOrderId)),
                new String[]{
                        "navigation_item_id"
                },
                null,
                null,
                null);
        if (cursor != null) {
            navigationItemIds = new int[cursor.getCount()];
            while (cursor.moveToNext()) {
                navigationItemIds[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("navigation_item_id"));
            }
            cursor.close();
        }
        return navigationItemIds;
    }

    /** Load the array of attachment ids for the given purchase order id */
    @NonNull
    private static int[] loadPurchaseOrderAttachmentIds(@NonNull ContentResolver contentResolver, int purchaseOrderId) {
        // Unlike the two loaders above, this one reads all columns and takes attachment_id by
        // name. The array is filled by cursor position in the same way.
        int[] attachmentIds = new int[]{};
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrders.buildAttachmentsDirUri(String.valueOf(purchaseOrderId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            attachmentIds = new int[cursor.getCount()];
            while (cursor.moveToNext()) {
                attachmentIds[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("attachment_id"));
            }
            cursor.close();
        }
        return attachmentIds;
    }

    /** Returns the purchase order type with the given name */
    @Nullable
    public static PurchaseOrderTypeAsset loadPurchaseOrderType(@NonNull ContentResolver contentResolver, @NonNull String purchaseOrderTypeName) {
        // Matches the type name exactly and keeps the first row, or returns null.
        PurchaseOrderTypeAsset purchaseOrderTypeAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.PurchaseOrderTypes.CONTENT_URI,
                null,
                "purchase_order_types.name=?",
                new String[]{
                        purchaseOrderTypeName
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                purchaseOrderTypeAsset = new PurchaseOrderTypeAsset(cursor);
            }
            cursor.close();
        }
        return purchaseOrderTypeAsset;
    }

    /** Update the flashcard state with the given flashcard status id and saves to user database */
    public static void updateFlashcardState(
            @NonNull Context context,
            @NonNull FlashcardAsset flashcardAsset,
            @Nullable Integer flashcardStatusId,
            @Nullable Boolean flashcardStateCorrect,
            @Nullable int[] answerIds,
            @Nullable String rawAnswerDataEntry,
            @Nullable String imageUrl,
            @Nullable Integer timeInSeconds,
            @Nullable Boolean flashcardStateBookmarked) {
        // Each nullable argument means the field is left unchanged when it is null. Only the
        // non-null arguments are written to the state before the save task starts. Example:
        // passing only bookmarked true changes the bookmark and keeps the status, answers and
        // time.
        Debug.v("flashcard_status_id: %d, correct: %s, answer_ids: %s, raw_data_entry: %s, imageUrl: %s, time_in_seconds: %d, bookmarked: %b",
                flashcardStatusId, flashcardStateCorrect, Arrays.toString(answerIds), rawAnswerDataEntry, imageUrl, timeInSeconds, flashcardStateBookmarked);

        // NOTE: Create state if not exists
        FlashcardState flashcardState = flashcardAsset.getFlashcardState();
        // When no state is attached, a fresh unanswered state is built, attached and saved right
        // away. The updates below are then applied to that same object, and a second save task
        // starts at the end.
        if (flashcardState == null) {
            resetFlashcardState(context, flashcardAsset, true);
            flashcardState = flashcardAsset.getFlashcardState();
        }

        if (flashcardStatusId != null) {
            flashcardState.setFlashcardStatusId(flashcardStatusId);
        }
        if (flashcardStateCorrect != null) {
            flashcardState.setCorrect(flashcardStateCorrect);
        }
        if (answerIds != null) {
            flashcardState.setAnswerIds(answerIds);
        }
        if (rawAnswerDataEntry != null) {
            flashcardState.setRawAnswerData(rawAnswerDataEntry);
        }
        if (imageUrl != null) {
            // Setting an image URL also flags the image for upload. A null URL leaves both fields
            // alone, so this path never clears the upload flag.
            flashcardState.setImageUrl(imageUrl);
            flashcardState.setImageToUpload(true);
        }
        if (timeInSeconds != null) {
            flashcardState.setTimeInSeconds(timeInSeconds);
        }
        if (flashcardStateBookmarked != null) {
            flashcardState.setBookmarked(flashcardStateBookmarked);
        }
        // The write is handed to AssetFactory's state task; this method does not touch the
        // provider itself.
        AssetFactory.getInstance(context).startStateTask(flashcardState);
    }

    /** Update the category state with the given category status id, number of flashcards completed, and longest streak */
    public static void updateCategoryState(
            @NonNull Context context,
            @NonNull CategoryAsset categoryAsset,
            @Nullable Integer categoryStatusId,
            @Nullable Integer number,
            @Nullable Integer longestStreak) {
        // The current state is read from the provider by category id instead of being taken from
        // the asset, so a state held only in memory on the asset is not used. When no state is
        // stored, resetCategoryState creates a not-started state, attaches it to the asset and
        // starts its save before the update below is applied.
        Debug.v("category_status_id: %d, number: %d, longest_streak: %d", categoryStatusId, number, longestStreak);

        // NOTE: Create state if not exists
        CategoryState categoryState = AssetHelper.loadCategoryState(context.getContentResolver(), String.valueOf(categoryAsset.getId()));
        if (categoryState == null) {
            resetCategoryState(context, categoryAsset, true);
            categoryState = categoryAsset.getCategoryState();
        }

        updateCategoryState(context, categoryState, categoryStatusId, number, longestStreak);
    }

    /** Update the category state with the given category status id, number of flashcards completed, and longest streak */
    public static void updateCategoryState (
            @NonNull Context context,
            @NonNull CategoryState categoryState,
            @Nullable Integer categoryStatusId,
            @Nullable Integer number,
            @Nullable Integer longestStreak) {
        // Stamps mobile-created-at with the current time on every update, then writes each
        // non-null field. A null argument leaves that field unchanged.
        Debug.v("category_status_id: %d, number: %d, longest_streak: %d", categoryStatusId, number, longestStreak);
        categoryState.setMobileCreatedAt(System.currentTimeMillis());
        if (categoryStatusId != null) {
            categoryState.setCategoryStatusId(categoryStatusId);
        }
        if (number != null) {
            categoryState.setNumber(number);
        }
        // The longest streak only grows. With 7 stored, passing 5 keeps 7 and passing 9 stores 9.
        if (longestStreak != null && categoryState.getLongestStreak() < longestStreak) {
            categoryState.setLongestStreak(longestStreak);
        }
        AssetFactory.getInstance(context).startStateTask(categoryState);
    }

    /** Update the app state with the given longest streak of all categories flashcards */
    public static void updateUserState (
            @NonNull Context context,
            @NonNull int longestStreak) {
        // Builds a new UserState on each call instead of loading one, so only the streak and the
        // current time are set on it before the save task receives it.
        Debug.v("longest_streak: %d", longestStreak);
        UserState userState = new UserState();
        userState.setMobileCreatedAt(System.currentTimeMillis());
        userState.setLongestStreak(longestStreak);

        AssetFactory.getInstance(context).startStateTask(userState);
    }

    /** Loads all data for the given bookmark assets */
    @Nullable
    public static <T extends Syncable> BookmarkState updateBookmarkState (@NonNull Context context, @NonNull T bookmarkAsset, @Nullable T contextAsset, boolean bookmarked) {
        // Builds the bookmark from the two assets' type annotations and ids, and starts a save
        // only when that succeeds. When the bookmarked asset's class has no AssetType annotation,
        // null is returned and nothing is saved.
        Debug.v("bookmarkableAsset: %s, contextAsset: %s", bookmarkAsset, contextAsset);

        BookmarkState bookmarkState = AssetHelper.createBookmarkState(bookmarkAsset, contextAsset, bookmarked);
        if (bookmarkState != null) {
            AssetFactory.getInstance(context).startStateTask(bookmarkState);
        }

        return bookmarkState;
    }

    /** Loads all data for the given bookmark assets */
    @Nullable
    public static <T extends Syncable> BookmarkState loadBookmarkState (@NonNull Context context, @NonNull T bookmarkAsset, @Nullable T contextAsset) {
        // Creates a probe state with bookmarked set to true, then looks for a stored row with the
        // same bookmarkable id and type and the same context id and type. A found row replaces the
        // probe. When no row is found the probe itself is returned, so a non-null result alone
        // does not show that a bookmark is stored.
        Debug.v("bookmarkableAsset: %s, contextAsset: %s", bookmarkAsset, contextAsset);

        // Init bookmark
        BookmarkState bookmarkState = AssetHelper.createBookmarkState(bookmarkAsset, contextAsset, true);
        // A null type is compared as the empty string, and a missing context becomes id 0 with
        // type empty. Bookmarks made without a context therefore match only other context-free
        // bookmarks. Example: a bookmarkable id 12 of type t gives bookmarkable_id = 12 AND
        // bookmarkable_type='t' AND context_id = 0 AND context_type=''.
        if (bookmarkState != null) {
            // Setup selection
            String selection = "bookmarkable_id = " + bookmarkState.getBookmarkableId()
                    + " AND " + "bookmarkable_type" + "=" + (bookmarkState.getBookmarkableType() == null ? "''" : "'" + bookmarkState.getBookmarkableType() + "'")
                    + " AND " + "context_id" + " = " + bookmarkState.getContextId()
                    + " AND " + "context_type" + "=" +  (bookmarkState.getContextType() == null ? "''" : "'" + bookmarkState.getContextType() + "'");
            Debug.v("selection: %s", selection);

            // Find matching state
            Cursor cursor = context.getContentResolver().query(
                    bookmarkState.getDatabaseUri(),
                    BookmarkState.PROJECTION,
                    selection,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookmarkState = new BookmarkState(cursor);
                }
                cursor.close();
            }
        }
        return bookmarkState;
    }

    /** Returns the bookmarkable types of monographs that match the given query text */
    public static ArrayList<SyncableInfo> loadBookmarkedTypesMonograph(@NonNull Context context, @Nullable String query, @NonNull HashSet<Integer> ownedMonographIds) {
        // A null or empty query is replaced by "%" before it goes into the URI. Rows are sorted by
        // generic name ignoring case, and each result is marked purchased when its monograph id is
        // in ownedMonographIds.
        ArrayList<SyncableInfo> monographSyncableInfos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.Bookmarks.buildBookmarkableTypeMonograph(TextUtils.isEmpty(query) ? "%" : query),
                null,
                null,
                null,
                "generic_name COLLATE NOCASE");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MonographAsset monographAsset = new MonographAsset(cursor);
                SyncableInfo monographSyncableInfo = new SyncableInfo(monographAsset);
                monographSyncableInfo.setPurchased(ownedMonographIds.contains(monographAsset.getId()));
                monographSyncableInfos.add(monographSyncableInfo);
            }
            cursor.close();
        }
        return monographSyncableInfos;
    }

    /** Creates a bookmark state for the given object id and object type, or null */
    @Nullable
    public static <T extends Syncable> BookmarkState createBookmarkState (@NonNull T bookmark, @Nullable T context, boolean bookmarked) {
        // The type string comes from the AssetType annotation on the runtime class, so an
        // unannotated bookmark class gives null. A null or unannotated context leaves contextId at
        // 0 and contextType at null.
        BookmarkState bookmarkState = null;

        AssetType assetType = bookmark.getClass().getAnnotation(AssetType.class);
        if (assetType != null) {
            // Init assets
            String bookmarkType = assetType.type();
            int bookmarkId = bookmark.getId();

            String contextType = null;
            int contextId = 0;
            if (context != null) {
                AssetType contextAssetType = context.getClass().getAnnotation(AssetType.class);
                if (contextAssetType != null) {
                    // Init asset
                    contextType = contextAssetType.type();
                    contextId = context.getId();
                }
            }

            // Init bookmark state
            bookmarkState = new BookmarkState(bookmarkId, bookmarkType, contextId, contextType, bookmarked);
            Debug.v("bookmarkState: %s", bookmarkState);
        }

        return bookmarkState;
    }


    /**
     * Always applies the override for the given user, so user must be non-null. unsyncedOnly
     * limits the rows to synced equal to 0; otherwise every bookmark for that user is returned.
     */
    public static ArrayList<BookmarkState> loadBookmarkStates (@NonNull ContentResolver contentResolver, @NonNull UserAsset user, boolean unsyncedOnly) {
        ArrayList<BookmarkState> bookmarkStates = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;
        if (unsyncedOnly) {
            selection = "bookmarks.synced=?";
            selectionArgs = new String[]{"0"};
        }

        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.Bookmarks.CONTENT_URI, String.valueOf(user.getId())),
                null,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BookmarkState bookmarkState = new BookmarkState(cursor);
                bookmarkStates.add(bookmarkState);
            }
            cursor.close();
        }
        return bookmarkStates;
    }

    /**
     * Works like the bookmark loader: the user override is always applied, and unsyncedOnly keeps
     * only the rows whose synced column is 0.
     */
    public static ArrayList<NoteState> loadNoteStates (@NonNull ContentResolver contentResolver, @NonNull UserAsset user, boolean unsyncedOnly) {
        ArrayList<NoteState> noteStates = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;
        if (unsyncedOnly) {
            selection = "notes.synced=?";
            selectionArgs = new String[]{"0"};
        }
        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.Notes.CONTENT_URI, String.valueOf(user.getId())),
                null,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NoteState noteState = new NoteState(cursor);
                noteStates.add(noteState);
            }
            cursor.close();
        }
        return noteStates;
    }

    /** Loads the note state for the given assets */
    @Nullable
    public static <T extends Syncable> NoteState loadNoteState(@NonNull Context context, @NonNull T notableAsset, @Nullable T contextAsset) {
        // Builds a probe note from the assets and queries for a stored, non-deleted note with the
        // same notable and context ids and types. Unlike loadBookmarkState, it returns null, not
        // the probe, when nothing matches or when the notable class has no AssetType annotation.
        // The probe's body is never used for matching.
        Debug.v("notableAsset: %s, contextAsset: %s", notableAsset, contextAsset);

        NoteState noteState = null;

        // Init note
        NoteState findNoteState = AssetHelper.createNoteState(notableAsset, contextAsset, null);
        // deleted=0 leaves deleted notes out. Null types are compared as the empty string, as in
        // the bookmark lookup.
        if (findNoteState != null) {
            // Setup selection
            String selection = "notable_id = " + findNoteState.getNotableId()
                    + " AND " + "deleted" + "=" + "0"
                    + " AND " + "notable_type" + "=" + (findNoteState.getNotableType() == null ? "''" : "'" + findNoteState.getNotableType() + "'")
                    + " AND " + "context_id" + " = " + findNoteState.getContextId()
                    + " AND " + "context_type" + "=" + (findNoteState.getContextType() == null ? "''" : "'" + findNoteState.getContextType() + "'");
            Debug.v("selection: %s", selection);

            // Find matching state
            Cursor cursor = context.getContentResolver().query(
                    findNoteState.getDatabaseUri(),
                    NoteState.PROJECTION,
                    selection,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    noteState = new NoteState(cursor);
                }
                cursor.close();
            }
        }

        return noteState;
    }

    /** Creates a note state for the given object id and object type, or null */
    @Nullable
    public static <T extends Syncable> NoteState createNoteState (@NonNull T notable, @Nullable T context, @NonNull String body) {
        // Follows the same annotation rules as createBookmarkState. One call to currentTimeMillis
        // fills both time positions of the constructor, so both hold the same value, and the final
        // flag is passed as false.
        NoteState noteState = null;

        AssetType assetType = notable.getClass().getAnnotation(AssetType.class);
        if (assetType != null) {
            // Init assets
            String notableType = assetType.type();
            int notableId = notable.getId();

            String contextType = null;
            int contextId = 0;
            if (context != null) {
                AssetType contextAssetType = context.getClass().getAnnotation(AssetType.class);
                if (contextAssetType != null) {
                    // Init asset
                    contextType = contextAssetType.type();
                    contextId = context.getId();
                }
            }

            // Init time
            long timeNow = System.currentTimeMillis();

            // Init note state
            noteState = new NoteState(notableId, notableType, contextId, contextType, body, timeNow, timeNow, false);
            Debug.v("noteState: %s", noteState);
        }

        return noteState;
    }

    /**
     * Replaces the flashcard's state with a new unanswered one for the same flashcard and
     * category, clears correct and the raw answer, sets a fresh timestamp and unselects every
     * answer. getAnswers() must not be null, or the loop throws NullPointerException. With
     * saveState false the reset stays in memory only.
     */
    public static void resetFlashcardState(@NonNull Context context, @NonNull FlashcardAsset flashcard, boolean saveState) {
        Debug.v();
        FlashcardState flashcardState = new FlashcardState();
        flashcardState.setFlashcardId(flashcard.getId());
        flashcardState.setCategoryId(flashcard.getCategoryId());
        flashcardState.setFlashcardStatusId(FlashcardStatus.getInstance(context).unanswered);
        flashcardState.setCorrect(null);
        flashcardState.setRawAnswerData(null);
        flashcardState.setMobileCreatedAt(System.currentTimeMillis());

        flashcard.setFlashcardState(flashcardState);

        // Reset user clicked answers
        for (AnswerAsset answer : flashcard.getAnswers()) {
            answer.setSelected(false);
        }

        if (saveState) {
            AssetFactory.getInstance(context).startStateTask(flashcardState);
        }
    }

    /**
     * Builds a new default state through createCategoryState and attaches it. Any state object
     * already on the category is replaced, not changed.
     */
    public static void resetCategoryState(@NonNull Context context, @NonNull CategoryAsset category, boolean saveState) {
        Debug.v();
        CategoryState categoryState = createCategoryState(context, category.getId(), saveState);
        category.setCategoryState(categoryState);
    }

    /**
     * Resets the given object in place to not started, a zero number and a zero streak with the
     * current time. It returns the same object, so callers can use the result directly.
     */
    public static CategoryState resetCategoryState(@NonNull Context context, @NonNull CategoryState categoryState, boolean saveState) {
        Debug.v();
        categoryState.setCategoryStatusId(CategoryStatus.getInstance(context).notStarted);
        categoryState.setNumber(0);
        categoryState.setLongestStreak(0);
        categoryState.setMobileCreatedAt(System.currentTimeMillis());

        if (saveState) {
            AssetFactory.getInstance(context).startStateTask(categoryState);
        }
        return categoryState;
    }

    /**
     * Sets only the category id before the reset fills in the defaults, so the new state matches a
     * freshly reset one. saveState is passed straight through.
     */
    public static CategoryState createCategoryState(@NonNull Context context, int categoryId, boolean saveState) {
        Debug.v();
        CategoryState categoryState = new CategoryState();
        categoryState.setCategoryId(categoryId);
        resetCategoryState(context, categoryState, saveState);
        return categoryState;
    }

    /**
     * Always applies the user override. The unsynced filter uses the unqualified synced column.
     */
    public static ArrayList<PurchaseReceiptAsset> loadPurchaseReceipts (@NonNull ContentResolver contentResolver, @NonNull UserAsset user, boolean unsyncedOnly) {
        ArrayList<PurchaseReceiptAsset> purchaseReceipts = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;
        if (unsyncedOnly) {
            selection = "synced=?";
            selectionArgs = new String[]{"0"};
        }

        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.PurchaseReceipts.CONTENT_URI, String.valueOf(user.getId())),
                null,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseReceiptAsset purchaseReceipt = new PurchaseReceiptAsset(cursor);
                purchaseReceipts.add(purchaseReceipt);
            }
            cursor.close();
        }
        return purchaseReceipts;
    }

    /**
     * Builds the where clause from two flags. unsyncedOnly adds synced=0, and withAttachedImage
     * adds image_id>0 AND image_to_upload=0, joined by AND when both are set. With neither flag
     * the selection is the empty string. Answer ids are attached through the two-argument
     * loadAnswerIds, which passes no user.
     */
    public static ArrayList<FlashcardState> loadFlashcardStates (@NonNull ContentResolver contentResolver, @NonNull UserAsset user, boolean unsyncedOnly, boolean withAttachedImage) {
        ArrayList<FlashcardState> flashCardStates = new ArrayList<>();

        StringBuilder selection = new StringBuilder();
        if (unsyncedOnly) {
            selection.append("synced");
            selection.append("=0");
        }
        if (withAttachedImage) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("image_id");
            selection.append(">0 AND ");
            selection.append("image_to_upload");
            selection.append("=0");
        }

        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.FlashcardStates.CONTENT_URI, String.valueOf(user.getId())),
                null,
                selection.toString(),
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FlashcardState flashcardState = new FlashcardState(cursor);
                loadAnswerIds(contentResolver, flashcardState);
                flashCardStates.add(flashcardState);
            }
            cursor.close();
        }
        return flashCardStates;
    }

    /**
     * Matches states with a stored image id or a pending upload. When before is above 0, it also
     * keeps only states whose mobile_created_at is at or before that time. Example: before 1000
     * gives (image_id>0 OR image_to_upload=1) AND mobile_created_at<=1000, and before 0 drops the
     * time test. Answer ids are not loaded here.
     */
    public static ArrayList<FlashcardState> loadFlashcardStatesWithLocalImagesToReset(@NonNull ContentResolver contentResolver, @Nullable String userId, long before) {
        ArrayList<FlashcardState> flashCardStates = new ArrayList<>();

        // Find flashcard states with local images that were created before given time
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        selection.append("image_id");
        selection.append(">0 OR ");
        selection.append("image_to_upload");
        selection.append("=1)");
        if (before > 0) {
            selection.append(" AND ");
            selection.append("mobile_created_at");
            selection.append("<=");
            selection.append(before);
        }
        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.FlashcardStates.CONTENT_URI, userId),
                null,
                selection.toString(),
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FlashcardState flashcardState = new FlashcardState(cursor);
                flashCardStates.add(flashcardState);
            }
            cursor.close();
        }
        return flashCardStates;
    }

    /**
     * Always applies the user override. unsyncedOnly keeps only category states whose synced
     * column is 0.
     */
    public static ArrayList<CategoryState> loadCategoryStates (@NonNull ContentResolver contentResolver, @NonNull UserAsset user, boolean unsyncedOnly) {
        ArrayList<CategoryState> categoryStates = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;
        if (unsyncedOnly) {
            selection = "category_states.synced=?";
            selectionArgs = new String[]{"0"};
        }

        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.CategoryStates.CONTENT_URI, String.valueOf(user.getId())),
                null,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryState categoryState = new CategoryState(cursor);
                categoryStates.add(categoryState);
            }
            cursor.close();
        }
        return categoryStates;
    }

    /**
     * Always applies the user override. unsyncedOnly keeps only rows whose synced column is 0.
     */
    public static ArrayList<UserState> loadUserStates (@NonNull ContentResolver contentResolver, @NonNull UserAsset user, boolean unsyncedOnly) {
        ArrayList<UserState> userStates = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;
        if (unsyncedOnly) {
            selection = "synced=?";
            selectionArgs = new String[]{"0"};
        }

        Cursor cursor = contentResolver.query(
                DatabaseContractHelper.addOverrideUserId(DatabaseContract.UserStates.CONTENT_URI, String.valueOf(user.getId())),
                null,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UserState userState = new UserState(cursor);
                userStates.add(userState);
            }
            cursor.close();
        }
        return userStates;
    }

    @Nullable
    public static UserAsset loadUser(@NonNull Context context, int userId) {
        // Reads the user row by the id in the URI and logs the result, which is null when no row
        // exists.
        Debug.v(userId);
        UserAsset userAsset = null;
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.User.buildUserIdUri(String.valueOf(userId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userAsset = new UserAsset(cursor);
            }
            cursor.close();
        }
        Debug.v(userAsset);
        return userAsset;
    }

    /**
     * Upserts in two steps: it updates the row at the user's id URI, and inserts the same values
     * on that URI only when no row was updated. Example: a first save updates 0 rows and inserts,
     * and later saves update 1 row and skip the insert.
     */
    public static void saveUser(@NonNull Context context, @NonNull UserAsset userAsset) {
        Debug.v(userAsset);

        // Attempt to update existing record before creating new
        Uri uri = DatabaseContract.User.buildUserIdUri(String.valueOf(userAsset.getId()));
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = userAsset.getContentValues();
        int rowsUpdated = contentResolver.update(uri, contentValues, null, null);
        Debug.v("updated rows: %d", rowsUpdated);
        if (rowsUpdated == 0) {
            contentResolver.insert(uri, contentValues);
        }
    }

    /**
     * Uses the first user state row, read through the override when a user is given and from the
     * default URI otherwise. Returns 0 when there is no row.
     */
    public static int getLongestStreak(@NonNull Context context, @Nullable UserAsset user) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = DatabaseContract.UserStates.CONTENT_URI;
        Cursor cursor = contentResolver.query(
                user != null ? DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId())) : uri,
                null, null, null, null);
        UserState userState = null;
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                userState = new UserState(cursor);
            }
            cursor.close();
        }

        int longestStreak = userState != null ? userState.getLongestStreak() : 0;
        Debug.v(longestStreak);
        return longestStreak;
    }

    /** Loads all navigation item icon assets */
    @NonNull
    public static ArrayList<NavigationIconAsset> loadNavigationIcons(@NonNull ContentResolver contentResolver) {
        // Reads every navigation icon row in the provider's order.
        ArrayList<NavigationIconAsset> navigationIconAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationIcons.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NavigationIconAsset navigationItemAsset = new NavigationIconAsset(cursor);
                    navigationIconAssets.add(navigationItemAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return navigationIconAssets;
    }

    /** Loads the navigation icon asset with the given name */
    @Nullable
    public static NavigationIconAsset loadNavigationIcon(@NonNull ContentResolver contentResolver, @NonNull String name) {
        // Looks up an icon by the name in the URI path, and returns null when it is missing.
        NavigationIconAsset navigationIconAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationIcons.buildNavigationIconUri(name),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                navigationIconAsset = new NavigationIconAsset(cursor);
            }
            cursor.close();
        }
        return navigationIconAsset;
    }

    /** Loads all supported navigation item assets */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItems(@NonNull ContentResolver contentResolver) {
        // Reads the items in sort_order and drops those whose destination
        // NavigationDestination.isSupported rejects.
        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationItems.CONTENT_URI,
                null,
                null,
                null,
                "sort_order");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset(cursor);
                    if (NavigationDestination.isSupported(navigationItemAsset.getNavigationDestination())) {
                        navigationItemAssets.add(navigationItemAsset);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return navigationItemAssets;
    }

    /** Loads the navigation items inside navigation group, except those with an excluded destination, and serializes ownership */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItemsByGroupIdWithOwnership(Context context, int groupId, @Nullable List<Integer> exclusion, @Nullable String... excludedDestinations) {
        // Filters in two stages. The group query drops unsupported destinations and the ids in
        // exclusion, then this loop drops items whose destination is in excludedDestinations.
        // Every item's purchase flag is set from the owned navigation item ids, except that items
        // with the destination "fdb" are always marked purchased. A null varargs array excludes no
        // destination.
        ArrayList<NavigationItemAsset> supportedNavigationItemAssets = new ArrayList<>();
        Set excludedNavigationDestinations = new HashSet<>();
        if (excludedDestinations != null) {
            excludedNavigationDestinations.addAll(Arrays.asList(excludedDestinations));
        }

        ArrayList<NavigationItemAsset> navigationItemAssets = loadNavigationItemsByGroupId(context.getContentResolver(), groupId, exclusion);
        PurchaseOrderHelper.Data ownedData = PurchaseOrderHelper.getPurchaseNavigationItemData(context);
        for (NavigationItemAsset navigationItemAsset : navigationItemAssets) {
            //Serialize ownership
            navigationItemAsset.setPurchased(ownedData.purchasedNavigationItemIds.contains(navigationItemAsset.getId()));
            //FDB is always available
            if ("fdb".equals(navigationItemAsset.getNavigationDestination())) {
                navigationItemAsset.setPurchased(true);
            }
            // Ownership is set before this check, but excluded items are not added to the result.
            if (!excludedNavigationDestinations.contains(navigationItemAsset.getNavigationDestination()) ) {
                supportedNavigationItemAssets.add(navigationItemAsset);
            }
        }
        return supportedNavigationItemAssets;
    }

    /** Loads the navigation group for the given navigation group id */
    @Nullable
    public static NavigationGroupAsset loadNavigationGroup(@NonNull ContentResolver contentResolver, int groupId) {
        // Looks up a group by the id in the URI, and returns null when it is missing.
        NavigationGroupAsset navigationGroupAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationGroups.buildNavigationGroupUri(String.valueOf(groupId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                navigationGroupAsset = new NavigationGroupAsset(cursor);
            }
            cursor.close();
        }
        return navigationGroupAsset;
    }

    /** Loads the navigation group for the given navigation group name */
    @Nullable
    public static NavigationGroupAsset loadNavigationGroupByName(@NonNull ContentResolver contentResolver, @NonNull String name) {
        // Matches the group name exactly and keeps the first row.
        NavigationGroupAsset navigationGroupAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationGroups.CONTENT_URI,
                null,
                "name=?",
                new String[] {name},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                navigationGroupAsset = new NavigationGroupAsset(cursor);
            }
            cursor.close();
        }
        return navigationGroupAsset;
    }

    /** Loads supported navigation items inside navigation group */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItemsByGroupId(@NonNull ContentResolver contentResolver, int groupId, @Nullable List<Integer> exclusion) {
        // An item is kept only if its destination is supported and, when exclusion is given, its
        // id is not in that list. Rows come back in sort_order.
        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationItems.CONTENT_URI,
                null,
                "navigation_group_id=?",
                new String[] {String.valueOf(groupId)},
                "sort_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset(cursor);
                if (NavigationDestination.isSupported(navigationItemAsset.getNavigationDestination()) && (exclusion == null || !exclusion.contains(navigationItemAsset.getId()))) {
                    navigationItemAssets.add(navigationItemAsset);
                }
            }
            cursor.close();
        }
        return navigationItemAssets;
    }

    /** Loads the supported navigation item for the given navigation item id */
    @Nullable
    public static NavigationItemAsset loadNavigationItem(@NonNull ContentResolver contentResolver, @NonNull String uriNavigationItemId) {
        // Returns null both when no row exists and when the row's destination is unsupported, so
        // the two cases give the same result.
        NavigationItemAsset navigationItemAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationItems.buildNavigationItemUri(uriNavigationItemId),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                NavigationItemAsset navigationItemAssetTemp = new NavigationItemAsset(cursor);
                if (NavigationDestination.isSupported(navigationItemAssetTemp.getNavigationDestination())) {
                    navigationItemAsset = navigationItemAssetTemp;
                }
            }
            cursor.close();
        }
        return navigationItemAsset;
    }

    /** Loads supported navigation items that match the given navigation item destination and resource id */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItems(@NonNull ContentResolver contentResolver, @NonNull String uriNavigationItemDestination, int uriNavigationItemResourceId) {
        // A resourceId of 0 or less means no resource filter. Example: destination d with id 9
        // gives navigation_destination=? AND resource_id=? with args d and 9, while id 0 matches
        // only the destination.
        String selection = "navigation_destination=?";
        String[] selectionArgs = {
                uriNavigationItemDestination
        };
        if (uriNavigationItemResourceId > 0) {
            selection += " AND resource_id=?";
            selectionArgs = new String[] {uriNavigationItemDestination, String.valueOf(uriNavigationItemResourceId)};
        }
        return loadNavigationItems(contentResolver, selection, selectionArgs);
    }

    /** Loads supported navigation items that match the given navigation item destinations */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItems(@NonNull ContentResolver contentResolver, @NonNull String ... uriNavigationItemDestinations) {
        // Each destination adds one term in parentheses, joined by OR, with one arg in the same
        // order. Example: a and b give (navigation_destination=?) OR (navigation_destination=?)
        // with args a and b. No destinations give an empty selection and empty args.
        StringBuilder selection = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>();
        for (String uriNavigationItemDestination : uriNavigationItemDestinations) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append("(").append("navigation_destination=?").append(")");
            selectionArgs.add(uriNavigationItemDestination);
        }
        return loadNavigationItems(contentResolver, selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /** Loads supported navigation items that match the given selection and selection args */
    @NonNull
    private static ArrayList<NavigationItemAsset> loadNavigationItems(@NonNull ContentResolver contentResolver, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Shared by both overloads above. It applies the isSupported filter and passes no sort, so
        // rows keep the provider's default order.
        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.NavigationItems.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset(cursor);
                if (NavigationDestination.isSupported(navigationItemAsset.getNavigationDestination())) {
                    navigationItemAssets.add(navigationItemAsset);
                }
            }
            cursor.close();
        }
        return navigationItemAssets;
    }

    /** Loads all sync history items */
    @NonNull
    public static ArrayList<SyncHistoryItem> loadSyncHistoryItems(@NonNull ContentResolver contentResolver, ArrayList<Class<? extends Syncable>> syncables) {
        // Runs one lookup per class. Priority items are inserted at index 0, so they come before
        // all others but in reverse of their input order. Example: A (priority), B, C (priority)
        // give C, A, B.
        ArrayList<SyncHistoryItem> syncHistoryItems = new ArrayList<>();
        for (Class<? extends Syncable> asset : syncables) {
            SyncHistoryItem syncHistoryItem = AssetHelper.loadSyncHistoryItem(contentResolver, asset);

            // Insert priority items first so they are loaded first
            if (syncHistoryItem.priority) {
                syncHistoryItems.add(0, syncHistoryItem);
            } else {
                syncHistoryItems.add(syncHistoryItem);
            }
        }
        return syncHistoryItems;
    }

    /** Returns a SyncHistoryItem for the given class or with defaults */
    @NonNull
    public static SyncHistoryItem loadSyncHistoryItem(@NonNull ContentResolver contentResolver, Class<? extends Syncable> clazz) {
        // Keyed by the class's simple name, which is matched against asset_uri. When no row
        // matches, a default item named after the class is returned, so the result is never null.
        String className = clazz.getSimpleName();
        SyncHistoryItem syncHistoryItem = new SyncHistoryItem(className);
        Cursor cursor = contentResolver.query(
                DatabaseContract.SyncHistory.CONTENT_URI,
                null,
                "asset_uri=?",
                new String[] {
                        className
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                syncHistoryItem = new SyncHistoryItem(cursor);
            }
            cursor.close();
        }
        return syncHistoryItem;
    }

    /** Returns a AttachmentAsset with the given attachment id */
    @Nullable
    public static AttachmentAsset loadAttachment(@NonNull ContentResolver contentResolver, int attachmentId) {
        // Looks up an attachment by the id in the URI with the attachment projection, and returns
        // null when it is missing.
        AttachmentAsset attachmentAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.Attachments.buildAttachmentUri(String.valueOf(attachmentId)),
                AttachmentAsset.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                attachmentAsset = new AttachmentAsset(cursor);
            }
            cursor.close();
        }
        return attachmentAsset;
    }

    /** Returns a list of all AttachmentAssets */
    @NonNull
    public static ArrayList<AttachmentAsset> loadAttachments(@NonNull ContentResolver contentResolver) {
        // Reads every attachment with the attachment projection.
        ArrayList<AttachmentAsset> attachmentAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.Attachments.CONTENT_URI,
                AttachmentAsset.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AttachmentAsset attachmentAsset = new AttachmentAsset(cursor);
                    attachmentAssets.add(attachmentAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return attachmentAssets;
    }

    /** Returns a list of all AttachmentAssets for a specific category type id */
    @NonNull
    public static ArrayList<AttachmentAsset> loadAttachmentsForCategoryTypeId(@NonNull ContentResolver contentResolver, int categoryTypeId) {
        // Reads the attachments linked to one category type through the type's URI.
        ArrayList<AttachmentAsset> attachmentAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.Attachments.buildAttachmentCategoryTypeUri(String.valueOf(categoryTypeId)),
                AttachmentAsset.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AttachmentAsset attachmentAsset = new AttachmentAsset(cursor);
                    attachmentAssets.add(attachmentAsset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return attachmentAssets;
    }

    /** Returns a list of the supported AttachmentAssets for the given categories */
    @NonNull
    public static ArrayList<AttachmentAsset> loadSupportedAttachmentsForCategories(@NonNull ContentResolver contentResolver, @NonNull int[] categoryIds) {
        // Runs one query per category id and keeps only attachments whose content type MediaHelper
        // accepts. An attachment linked to several of the categories appears once per category,
        // and the order follows the input ids.
        ArrayList<AttachmentAsset> attachmentAssets = new ArrayList<>();
        for (int categoryId : categoryIds) {
            Cursor cursor = contentResolver.query(
                    DatabaseContract.Categories.buildAttachmentsDirUri(String.valueOf(categoryId)),
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AttachmentAsset attachmentAsset = new AttachmentAsset(cursor);
                    if (MediaHelper.isCategoriesSupportedMediaType(attachmentAsset.getContentContentType())) {
                        attachmentAssets.add(attachmentAsset);
                    }
                }
                cursor.close();
            }
        }
        return attachmentAssets;
    }

    @NonNull
    public static ArrayList<CategoryAsset> loadQuizzes(@NonNull ContentResolver contentResolver, @NonNull CategoryTypeAsset categoryTypeAsset) {
        // Puts the type id in the quizzes URI and wraps each row as a CategoryAsset with no state
        // attached.
        ArrayList<CategoryAsset> categoryAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Categories.buildQuizzesUri(String.valueOf(categoryTypeAsset.getId()));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryAsset categoryAsset = new CategoryAsset(cursor);
                categoryAssets.add(categoryAsset);
            }
            cursor.close();
        }
        return categoryAssets;
    }

    @NonNull
    public static ArrayList<CrossSellAsset> loadCrossSellAssets(@NonNull ContentResolver contentResolver) {
        // Reads every cross-sell row with no filter.
        ArrayList<CrossSellAsset> crossSellAssets = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.CrossSells.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CrossSellAsset crossSellAsset = new CrossSellAsset(cursor);
                crossSellAssets.add(crossSellAsset);
            }
            cursor.close();
        }
        return crossSellAssets;
    }

    /** Loads the hotspot for the given flashcard id */
    @Nullable
    public static HotspotAsset loadHotspot(@NonNull ContentResolver contentResolver, int flashcardId) {
        // Matches the flashcard id against the column named in the selection, and keeps the first
        // row.
        HotspotAsset hotspotAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.Hotspots.CONTENT_URI,
                null,
                "v3_flashcard_id=?",
                new String[] {
                        String.valueOf(flashcardId)
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hotspotAsset = new HotspotAsset(cursor);
            }
            cursor.close();
        }
        return hotspotAsset;
    }

    /** Loads the theme object for the given theme id */
    public static ThemeAsset loadThemeAsset(@NonNull ContentResolver contentResolver, int themeId) {
        // Looks up a theme by the id in the URI, and returns null when it is missing.
        ThemeAsset themeAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.Themes.buildThemeUri(String.valueOf(themeId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                themeAsset = new ThemeAsset(cursor);
            }
            cursor.close();
        }
        return themeAsset;
    }

    /** Returns the user quiz for the given quiz id */
    @Nullable
    public static UserQuizAsset loadUserQuiz(@NonNull ContentResolver contentResolver, int quizId) {
        // Queries by quiz id with no user override. saveState relies on a null result here to tell
        // an ordinary category id from a user quiz id.
        UserQuizAsset userQuizAsset = null;
        String quizIdStr = String.valueOf(quizId);
        Cursor quizCursor = contentResolver.query(
                DatabaseContract.UserQuiz.buildUserQuizUri(quizIdStr),
                UserQuizAsset.PROJECTION,
                null,
                null,
                null);
        if (quizCursor != null) {
            if (quizCursor.moveToFirst()) {
                userQuizAsset = new UserQuizAsset(quizCursor);
            }
            quizCursor.close();
        }
        return userQuizAsset;
    }

    /** Returns the user quizzes joined with their states */
    @NonNull
    public static ArrayList<UserQuizAsset> loadUserQuizzesWithStates(@NonNull Context context, boolean includeFlashcardIds) {
        // Delegates with a null user.
        return loadUserQuizzesWithStates(context, null, includeFlashcardIds);
    }

    /** Returns the user quizzes joined with their states */
    @NonNull
    @VisibleForTesting
    public static ArrayList<UserQuizAsset> loadUserQuizzesWithStates(@NonNull Context context, UserAsset user, boolean includeFlashcardIds) {
        // Reads the quizzes joined with their category states. includeFlashcardIds adds one
        // flashcard-id query per quiz.
        ArrayList<UserQuizAsset> userQuizAssets = new ArrayList<>();
        Uri uri = DatabaseContract.UserQuiz.CONTENT_URI_JOIN_CATEGORY_STATE_URI;
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = context.getContentResolver().query(
                uri,
                UserQuizAsset.PROJECTION_JOIN_CATEGORY_STATE,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UserQuizAsset userQuizAsset = new UserQuizAsset(cursor);
                if (includeFlashcardIds) {
                    userQuizAsset.setFlashcardIds(loadUserQuizFlashcardIds(context.getContentResolver(), userQuizAsset.getId()));
                }
                userQuizAssets.add(userQuizAsset);
            }
            cursor.close();
        }
        return userQuizAssets;
    }

    /** Returns the flashcard ids of the given user quiz */
    @NonNull
    public static int[] loadUserQuizFlashcardIds(@NonNull ContentResolver contentResolver, int userQuizId) {
        // Fills an array sized by getCount() at each row's position. The array is empty when the
        // cursor is null or the quiz has no flashcards.
        int[] userQuizFlashcardIds = new int[]{};
        Cursor cursor = contentResolver.query(
                DatabaseContract.UserQuiz.buildFlashcardsDirUri(String.valueOf(userQuizId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            userQuizFlashcardIds = new int[cursor.getCount()];
            while (cursor.moveToNext()) {
                userQuizFlashcardIds[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("flashcard_id"));
            }
            cursor.close();
        }
        return userQuizFlashcardIds;
    }

    /** Returns the user quizzes that have not been synced yet */
    @NonNull
    public static ArrayList<UserQuizAsset> loadUnsyncedUserQuizzes(@NonNull ContentResolver contentResolver, @Nullable UserAsset user) {
        // Always attaches flashcard ids, which costs one extra query per unsynced quiz.
        ArrayList<UserQuizAsset> userQuizAssets = new ArrayList<>();
        Uri uri = DatabaseContract.UserQuiz.CONTENT_URI_UNSYNCED;
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(
                uri,
                UserQuizAsset.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UserQuizAsset userQuizAsset = new UserQuizAsset(cursor);
                userQuizAsset.setFlashcardIds(loadUserQuizFlashcardIds(contentResolver, userQuizAsset.getId()));
                userQuizAssets.add(userQuizAsset);
            }
            cursor.close();
        }
        return userQuizAssets;
    }

    /** Returns the deleted user quizzes */
    @NonNull
    public static ArrayList<UserQuizAsset> loadDeletedUserQuizzes(@NonNull ContentResolver contentResolver, @Nullable UserAsset user) {
        // Loads only the quiz rows; no flashcard ids are attached.
        ArrayList<UserQuizAsset> userQuizAssets = new ArrayList<>();
        Uri uri = DatabaseContract.UserQuiz.CONTENT_URI_DELETED;
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(
                uri,
                UserQuizAsset.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UserQuizAsset userQuizAsset = new UserQuizAsset(cursor);
                userQuizAssets.add(userQuizAsset);
            }
            cursor.close();
        }
        return userQuizAssets;
    }

    /** Returns mnemonics that match the given query text and category id */
    @NonNull
    public static ArrayList<Listable> searchMnemonics(@NonNull ContentResolver contentResolver, int categoryId, @Nullable CharSequence query) {
        // A null or empty query is replaced by "%" for the URI. Rows are sorted by mnemonic number
        // and then by title ignoring case, and each is wrapped as a SyncableInfo.
        ArrayList<Listable> mnemonicSyncableInfos = new ArrayList<>();
        String sortOrder = "mnemonics.number, mnemonics.title COLLATE NOCASE";
        Cursor cursor = contentResolver.query(
                DatabaseContract.MnemonicsFts.buildMnemonicFtsWithCategoriesUri(TextUtils.isEmpty(query) ? "%" : String.valueOf(query), String.valueOf(categoryId)),
                MnemonicAsset.PROJECTION_FTS,
                null,
                null,
                sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MnemonicAsset mnemonicAsset = new MnemonicAsset(cursor);
                SyncableInfo mnemonicSyncableInfo = new SyncableInfo(mnemonicAsset);
                mnemonicSyncableInfos.add(mnemonicSyncableInfo);
            }
            cursor.close();
        }
        return mnemonicSyncableInfos;
    }

    /** Returns flashcards that match the given query text and category id */
    @NonNull
    public static ArrayList<Listable> searchFlashcards(@NonNull ContentResolver contentResolver, int categoryId, @Nullable CharSequence query) {
        // Uses the same "%" rule as the mnemonic search. No sort order is passed, so rows keep the
        // provider's order.
        ArrayList<Listable> flashcardSyncableInfos = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.FlashcardsFts.buildFlashcardFtsWithCategoriesUri(TextUtils.isEmpty(query) ? "%" : String.valueOf(query), String.valueOf(categoryId)),
                FlashcardAsset.PROJECTION_FTS,
                null,
                null,
                null);
        if (cursor != null) { while (cursor.moveToNext()) {
                FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
                SyncableInfo flashcardSyncableInfo = new SyncableInfo(flashcardAsset);
                flashcardSyncableInfos.add(flashcardSyncableInfo);
            }
            cursor.close();
        }
        return flashcardSyncableInfos;
    }

    /** Returns the category infos that match the given category type ids, parent category id and query text */
    @NonNull
    public static ArrayList<CategoryInfo> searchCategories(@NonNull ContentResolver contentResolver, @NonNull HashSet<Integer> categoryTypeIds, @Nullable Integer categoryId, @Nullable CharSequence query, @NonNull HashSet<Integer> ownedCategoryIds) {
        // Builds its own where clause: an OR group over the type ids, then AND a parent category
        // test when categoryId is set. The length check is > 1 because the opening parenthesis is
        // already there before the first term. Example: types {3, 4} and categoryId 9 give
        // (categories.category_type_id=? OR categories.category_type_id=?) AND
        // categories.parent_category_id=?, with the HashSet deciding the order of 3 and 4. With no
        // types and no id the selection is empty.
        ArrayList<CategoryInfo> categoryInfoAssets = new ArrayList<>();
        Uri uri = DatabaseContract.CategoriesFts.buildCategoriesFts(TextUtils.isEmpty(query) ? null : String.valueOf(query));
        StringBuilder selection = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>();
        if (categoryTypeIds.size() != 0) {
            selection.append("(");
            for (Integer categoryTypeId: categoryTypeIds) {
                if (selection.length() > 1) {
                    selection.append(" OR ");
                }
                selection.append("categories.category_type_id").append("=?");
                selectionArgs.add(categoryTypeId.toString());
            }
            selection.append(")");
        }
        if (categoryId != null) {
            if (categoryTypeIds.size() != 0) {
                selection.append(" AND ");
            }
            selection.append("categories.parent_category_id").append("=?");
            selectionArgs.add(categoryId.toString());
        }
        Cursor cursor = contentResolver.query(
                uri,
                CategoryAsset.PROJECTION_SUBCATEGORIES,
                selection.toString(),
                selectionArgs.toArray(new String[selectionArgs.size()]),
                "categories.name COLLATE NOCASE");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfoAsset = new CategoryInfo(cursor);
                categoryInfoAsset.setPurchased(ownedCategoryIds.contains(categoryInfoAsset.getModel().getId()));
                categoryInfoAssets.add(categoryInfoAsset);
            }
            cursor.close();
        }

        return categoryInfoAssets;
    }

    /** Returns all monographs that match the given query */
    @NonNull
    public static ArrayList<SyncableInfo> searchMonographs(@NonNull ContentResolver contentResolver, @Nullable CharSequence query, @NonNull HashSet<Integer> ownedMonographIds) {
        // A null or empty query becomes "%". Each monograph is marked purchased when its id is
        // owned, and rows are sorted by generic name ignoring case.
        ArrayList<SyncableInfo> monographSyncableInfos = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                DatabaseContract.MonographsFts.buildMonographsFts(TextUtils.isEmpty(query) ? "%" : String.valueOf(query)),
                MonographAsset.PROJECTION_SIMPLE,
                null,
                null,
                "generic_name COLLATE NOCASE");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MonographAsset monographAsset = new MonographAsset(cursor);
                SyncableInfo monographSyncableInfo = new SyncableInfo(monographAsset);
                monographSyncableInfo.setPurchased(ownedMonographIds.contains(monographAsset.getId()));
                monographSyncableInfos.add(monographSyncableInfo);
            }
            cursor.close();
        }
        return monographSyncableInfos;
    }

    /** Returns all monograph drug names that match the given query and category id */
    @NonNull
    public static ArrayList<MonographDrugNameInfo> searchMonographsDrugNames(@NonNull ContentResolver contentResolver, @Nullable CharSequence query, int categoryId, @NonNull HashSet<Integer> ownedMonographIds) {
        ArrayList<MonographDrugNameInfo> monographDrugNameInfos = new ArrayList<>();
        // A categoryId of 0 means no category filter. A null or empty query passes null to the URI
        // builder, unlike the "%" used by the other searches. The purchase flag comes from the
        // drug name's monograph id.
        Uri uri = DatabaseContract.MonographDrugNamesFts.buildMonographDrugNamesFts(TextUtils.isEmpty(query) ? null : String.valueOf(query));
        String selection = null;
        String[] selectionArgs = null;
        if (categoryId != 0) {
            selection = "category_id=?";
            selectionArgs = new String[] {
                    String.valueOf(categoryId)
            };
        }
        Cursor cursor = contentResolver.query(uri, MonographDrugName.PROJECTION, selection, selectionArgs, "name COLLATE NOCASE");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MonographDrugName monographDrugName = new MonographDrugName(cursor);
                MonographDrugNameInfo monographDrugNameInfo = new MonographDrugNameInfo(monographDrugName);
                monographDrugNameInfo.setPurchased(ownedMonographIds.contains(monographDrugName.getMonograph().getId()));
                monographDrugNameInfos.add(monographDrugNameInfo);
            }
            cursor.close();
        }
        return monographDrugNameInfos;
    }

    /** Returns SyncableInfo list for monographs by given ids with preserved order */
    public static ArrayList<SyncableInfo> loadMonographsWithOrder(@NonNull ContentResolver contentResolver, SparseIntArray ids, @NonNull HashSet<Integer> ownedMonographIds) {
        // ids maps each monograph id to its wanted position. The IN list is built from the keys,
        // rows arrive in any order, and each is stored in a SparseArray at its position; valueAt
        // then yields ascending positions. Example: {17→0, 4→1} queries id IN (4,17) and returns
        // 17 then 4. A requested id with no row leaves no gap. Null or empty ids return an empty
        // list without a query.
        Debug.v();
        if (ids == null || ids.size() == 0) {
            return new ArrayList<>(0);
        }
        int size = ids.size();
        ArrayList<SyncableInfo> monographSyncableInfos = new ArrayList<>(size);
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < size; i ++) {
            // Keys are joined with commas and no trailing comma. They are ints, so the list holds
            // only digits and minus signs.
            selection.append(ids.keyAt(i));
            if (i != size - 1) {
                selection.append(",");
            }
        }
        Cursor cursor = contentResolver.query(
                DatabaseContract.Monographs.CONTENT_URI,
                MonographAsset.PROJECTION_SIMPLE,
                "id IN (" + selection.toString() + ")",
                null,
                null);
        if (cursor != null) {
            //SparseArray is HashMap like structure, which better for preserving order and keep simple
            SparseArray<SyncableInfo> monographs = new SparseArray<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MonographAsset monographAsset = new MonographAsset(cursor);
                //Get index from sparse array and add to sparse array at that index
                int index = ids.get(monographAsset.getId());
                SyncableInfo monographSyncableInfo = new SyncableInfo(monographAsset);
                monographSyncableInfo.setPurchased(ownedMonographIds.contains(monographAsset.getId()));
                monographs.put(index, monographSyncableInfo);
            }
            cursor.close();
            //Finally - create list from sparse array
            for (int index=0; index < monographs.size(); index++) {
                monographSyncableInfos.add(monographs.valueAt(index));
            }
        }
        return monographSyncableInfos;
    }

    /** Returns SyncableInfo list for categories by given ids with preserved order and category types  */
    public static ArrayList<Listable> loadCategoriesWithOrder(Context context, SparseIntArray ids, @Nullable HashSet<Integer> categoryTypeIds, @NonNull HashSet<Integer> ownedCategoryIds) {
        // Uses the same ordering scheme as loadMonographsWithOrder, with one extra filter. When
        // categoryTypeIds is non-null, rows whose category type is not in it are skipped before
        // placement, and the remaining items close up in position order. Example: {5→0, 8→1, 2→2}
        // with category 8 filtered out returns 5 then 2.
        Debug.v();
        if (ids == null || ids.size() == 0) {
            return new ArrayList<>(0);
        }
        int size = ids.size();
        ArrayList<Listable> categoryInfoAssets = new ArrayList<>(size);
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < size; i ++) {
            selection.append(ids.keyAt(i));
            if (i != size - 1) {
                selection.append(",");
            }
        }
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.Categories.CATEGORIES_SUBCATEGORIES,
                CategoryAsset.PROJECTION_SUBCATEGORIES,
                "categories.id IN (" + selection.toString() + ")",
                null,
                null);
        if (cursor != null) {
            //SparseArray is HashMap like structure, which better for preserving order and keep simple
            SparseArray<Listable> categories = new SparseArray<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfoAsset = new CategoryInfo(cursor);
                //Filter
                if ( categoryTypeIds != null && !categoryTypeIds.contains(categoryInfoAsset.getAssetAsCategory().getCategoryTypeId())) {
                    continue;
                }
                int categoryId = categoryInfoAsset.getModel().getId();
                categoryInfoAsset.setPurchased(ownedCategoryIds.contains(categoryId));

                //Get index from sparse array and add to sparse array at that index
                int index = ids.get(categoryId);
                categories.put(index, categoryInfoAsset);
            }
            cursor.close();
            //Finally - create list from sparse array
            for (int index=0; index < categories.size(); index++) {
                categoryInfoAssets.add(categories.valueAt(index));
            }
        }

        return categoryInfoAssets;
    }

    /** Returns monographs that match the given id */
    @Nullable
    public static MonographAsset loadMonograph(@NonNull ContentResolver contentResolver, int monographId) {
        // Looks up a monograph by the id in the URI, and returns null when it is missing.
        MonographAsset monographAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.Monographs.buildMonographUri(String.valueOf(monographId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                monographAsset = new MonographAsset(cursor);
            }
            cursor.close();
        }
        return monographAsset;
    }

    /** Loads the annotation for the given id */
    @Nullable
    public static AnnotationAsset loadAnnotation(@NonNull ContentResolver contentResolver, int annotationId) {
        // Looks up an annotation by the id in the URI, and returns null when it is missing.
        AnnotationAsset annotationAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.Annotations.buildAnnotationUri(String.valueOf(annotationId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                annotationAsset = new AnnotationAsset(cursor);
            }
            cursor.close();
        }
        return annotationAsset;
    }

    /** Returns the list of available certifications */
    @NonNull
    public static ArrayList<CertificationAsset> loadAvailableCertifications(@NonNull ContentResolver contentResolver) {
        // Delegates with a null user.
        return loadAvailableCertifications(contentResolver, null);
    }

    /** Returns the list of available certifications */
    @NonNull
    @VisibleForTesting
    public static ArrayList<CertificationAsset> loadAvailableCertifications(@NonNull ContentResolver contentResolver, UserAsset user) {
        // Reads the available certifications through the override when a user is given.
        ArrayList<CertificationAsset> certificationAssets = new ArrayList<>();
        Uri uri = DatabaseContract.Certifications.CONTENT_URI_AVAILABLE;
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(
                uri,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CertificationAsset certificationAsset = new CertificationAsset(cursor);
                certificationAssets.add(certificationAsset);
            }
            cursor.close();
        }
        return certificationAssets;
    }

    /** Returns the certification with the given id */
    @Nullable
    public static CertificationAsset loadCertification(@NonNull ContentResolver contentResolver, int certificationId) {
        // Looks up a certification by the id in the URI, and returns null when it is missing.
        CertificationAsset certificationAssets = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.Certifications.buildCertificationUri(String.valueOf(certificationId)),
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                certificationAssets = new CertificationAsset(cursor);
            }
            cursor.close();
        }
        return certificationAssets;
    }

    /** Returns the list of owned certifications and questions for those certifications */
    @NonNull
    public static ArrayList<UserCertificationAsset> loadUserCertifications(@NonNull ContentResolver contentResolver, boolean includeQuestions, boolean includeState) {
        // Delegates with a null user.
        return loadUserCertifications(contentResolver, null, includeQuestions, includeState);
    }

    /** Returns the list of owned certifications and questions for those certifications */
    @NonNull
    @VisibleForTesting
    public static ArrayList<UserCertificationAsset> loadUserCertifications(@NonNull ContentResolver contentResolver, @Nullable UserAsset user, boolean includeQuestions, boolean includeState) {
        // Questions are loaded before the state step because setCertificationStateData counts
        // whatever questions list the asset holds at that moment. With includeState but not
        // includeQuestions, the state is derived from the list the asset already holds. The
        // questions query uses the user certification id and its certification's category id.
        ArrayList<UserCertificationAsset> userCertificationAssets = new ArrayList<>();
        Uri uri = DatabaseContract.UserCertifications.CONTENT_URI;
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }

        Cursor cursor = contentResolver.query(
                uri,
                UserCertificationAsset.PROJECTION_JOIN_CERTIFICATIONS,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                UserCertificationAsset userCertificationAsset = new UserCertificationAsset(cursor);
                if (includeQuestions) {
                    ArrayList<CertificationFlashcardAsset> certificationFlashcardAssets = loadCertificationFlashcards(contentResolver, user, userCertificationAsset.getId(), userCertificationAsset.getCertificationAsset().getCategoryId());
                    userCertificationAsset.setQuestionsDelivered(certificationFlashcardAssets);
                }
                if (includeState) {
                    setCertificationStateData(userCertificationAsset);
                }
                userCertificationAssets.add(userCertificationAsset);
            }
            cursor.close();
        }
        return userCertificationAssets;
    }

    /** Returns the user certification that matches the given user certification id */
    @Nullable
    public static UserCertificationAsset loadUserCertification(@NonNull ContentResolver contentResolver, int userCertificationId, boolean includeQuestions, boolean includeState) {
        return loadUserCertification(contentResolver, null, userCertificationId, includeQuestions, includeState);
    }

    /** Returns the user certification that matches the given user certification id */
    @Nullable
    @VisibleForTesting
    public static UserCertificationAsset loadUserCertification(@NonNull ContentResolver contentResolver, @Nullable UserAsset user, int userCertificationId, boolean includeQuestions, boolean includeState) {
        // Reads one user certification joined with its certification. On request it adds the
        // questions and then the derived state, in that order for the same reason as the list
        // loader.
        UserCertificationAsset userCertificationAsset = null;
        Cursor cursor = contentResolver.query(
                DatabaseContract.UserCertifications.buildUserCertificationUri(String.valueOf(userCertificationId)),
                UserCertificationAsset.PROJECTION_JOIN_CERTIFICATIONS,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userCertificationAsset = new UserCertificationAsset(cursor);
                if (includeQuestions) {
                    ArrayList<CertificationFlashcardAsset> certificationFlashcardAssets = loadCertificationFlashcards(contentResolver, user, userCertificationId, userCertificationAsset.getCertificationAsset().getCategoryId());
                    userCertificationAsset.setQuestionsDelivered(certificationFlashcardAssets);
                }
                if (includeState) {
                    setCertificationStateData(userCertificationAsset);
                }
            }
            cursor.close();
        }
        return userCertificationAsset;
    }

    /** Setup the state data for the given certification asset */
    private static void setCertificationStateData(@NonNull UserCertificationAsset userCertificationAsset) {
        // Splits the delivered questions by getCorrect(): null means still available, anything
        // else means answered, and true also adds a credit. Completed takes precedence over the
        // other states; otherwise no answers means not started. Example: 5 questions, 2 unanswered
        // and 3 answered of which 2 are correct, with a minimum of 2, give earned 2, answered 3,
        // available 2 and state 3.
        Debug.v();
        // Setup user certification state data
        CertificationAsset certificationAsset = userCertificationAsset.getCertificationAsset();
        ArrayList<CertificationFlashcardAsset> availableQuestions = new ArrayList<>();
        int numberOfAnsweredQuestions = 0;
        int numberOfCorrectQuestions = 0;
        for (CertificationFlashcardAsset question : userCertificationAsset.getQuestionsDelivered()) {
            if (question.getCorrect() == null) {
                availableQuestions.add(question);
            } else {
                numberOfAnsweredQuestions++;
                if (question.getCorrect()) {
                    numberOfCorrectQuestions++;
                }
            }
        }

        // A non-zero earned time marks the certification completed even when the delivered list
        // holds too few correct answers.
        boolean completed = userCertificationAsset.getCertificationEarnedAt() != 0
                || numberOfCorrectQuestions >= certificationAsset.getMinimumCreditsRequired();
        boolean notStarted = numberOfAnsweredQuestions == 0;

        // 1: not started, 2: in progress, 3: completed
        int uiCertificationState;
        if (completed) {
            uiCertificationState = 3;
        } else if (notStarted) {
            uiCertificationState = 1;
        } else {
            uiCertificationState = 2;
        }

        userCertificationAsset.setNumberOfEarnedCredits(numberOfCorrectQuestions);
        userCertificationAsset.setNumberOfAnsweredQuestions(numberOfAnsweredQuestions);
        userCertificationAsset.setAvailableQuestions(availableQuestions);
        userCertificationAsset.setUserCertificationState(uiCertificationState);
    }

    /** Returns the list of certification questions that match the given user certification id */
    @NonNull
    @VisibleForTesting
    public static ArrayList<CertificationFlashcardAsset> loadCertificationFlashcards(@NonNull ContentResolver contentResolver, @Nullable UserAsset user, int userCertificationId, int certificationCategoryId) {
        // The URI carries both the user certification id and the certification's category id. Each
        // row is read with the projection that joins flashcard state, and the user override is
        // applied when a user is given.
        ArrayList<CertificationFlashcardAsset> certificationFlashcardAssets = new ArrayList<>();
        Uri uri = DatabaseContract.CertificationFlashcards.buildCertificationFlashcardDirUri(String.valueOf(userCertificationId), String.valueOf(certificationCategoryId));
        if (user != null) {
            uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        }
        Cursor cursor = contentResolver.query(
                uri,
                CertificationFlashcardAsset.PROJECTION_JOIN_FLASHCARD_STATE,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CertificationFlashcardAsset certificationFlashcardAsset = new CertificationFlashcardAsset(cursor);
                certificationFlashcardAssets.add(certificationFlashcardAsset);
            }
            cursor.close();
        }
        return certificationFlashcardAssets;
    }

}
