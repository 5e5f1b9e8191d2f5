/*
 * Exposes the app's SQLite data through Android's content provider interface, turning each content
 * URI into a table or join, a filter and often a per-user scope. mUriMatcher maps a URI to a
 * DatabaseUriEnum constant. query runs three hand-written recursive statements directly and sends
 * every other match through buildExpandedSelection, whose joins and published-or-previewer filters
 * shape cursor data. update and delete use the plainer buildSimpleSelection, and insert writes by
 * the enum's table or through dedicated per-user cases. Changes notify observers unless the URI
 * marks a sync-adapter call, and applyBatch wraps many operations in one transaction.
 */
package com.qualadex.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.MonographAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;

/**
 * Holds two pieces of state, the database helper and the URI matcher, both created in onCreate, so
 * no other provider method may run before it. The helper can be replaced while the provider lives,
 * when deleteDatabase rebuilds the store, so methods fetch it from the field on every call instead
 * of caching a database object.
 */
@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class DatabaseProvider extends ContentProvider {

    /**
     * Source of readable and writable database handles for every operation; replaced by a new
     * instance after the database file is deleted, so code must not keep an older reference across
     * a delete of the base URI.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * Resolves incoming URIs to DatabaseUriEnum constants and, in buildExpandedSelection, turns a
     * numeric match code back into its constant.
     */
    private DatabaseProviderUriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        // Only constructs the helper; each operation later asks it for a readable or writable
        // database.
        mOpenHelper = new DatabaseHelper(getContext());
        mUriMatcher = new DatabaseProviderUriMatcher();
        // Returning true tells the platform the provider loaded and can take calls.
        return true;
    }

    /**
     * Wipes the whole store: the current helper is closed first so no connection stays open on the
     * file being deleted, the file is removed through DatabaseHelper, and a fresh helper is put in
     * the field so the next operation works against a new database instead of the removed one.
     * Called only from delete when the URI equals the base content URI.
     */
    private void deleteDatabase() {
        Debug.v("Deleting and recreating database.");
        mOpenHelper.close();
        DatabaseHelper.deleteDatabase(getContext());
        // Without this replacement the field would still point at the closed helper, and later
        // queries and writes would go through it.
        mOpenHelper = new DatabaseHelper(getContext());
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // The MIME type comes straight from the matched enum constant; no database access is
        // needed.
        final DatabaseUriEnum match = mUriMatcher.matchUri(uri);
        return match.contentType;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every branch below reads from this one handle, including the raw recursive statements.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor;

        // The first three matches run complete SQL through rawQuery and ignore projection,
        // selection, selectionArgs and sortOrder; all other matches go to the default branch and
        // the builder. Cursors from the three raw statements get no notification URI, so they are
        // not told about later changes.
        final DatabaseUriEnum match = mUriMatcher.matchUri(uri);
        String query;
        switch (match) {
            case CATEGORIES_STATS_CATEGORY_ID:
                // The category id is parsed from the URI; the user id is needed twice, once to
                // join that user's category_states rows and once for the previewer check.
                String categoryIdStats = DatabaseContract.Categories.getCategoryStatsIdUri(uri);
                String userIdStats = getCurrentUserId(uri);
                // The recursive part starts from the categories whose parent_category_id IS the
                // given id and repeatedly adds their children, so the whole subtree below the
                // category is returned but not the category itself. Example: category 5 has
                // children 7 and 8, and 7 has child 9; the seed yields 7 and 8, the recursion adds
                // 9, giving rows 7, 8 and 9 ordered by number. Each row carries that user's state
                // columns, or NULLs through the LEFT OUTER JOIN when no state exists, and rows
                // survive only if published or the user is a previewer.
                query = "WITH RECURSIVE categoriesCTE(id) AS ( SELECT categories.id FROM categories WHERE categories.parent_category_id IS ? UNION ALL SELECT categories.id FROM categories, categoriesCTE WHERE categories.parent_category_id=categoriesCTE.id ) SELECT categories.id, categories.parent_category_id, categories.name, categories.number, categories.category_type_id, category_states.category_status_id AS category_state_status_id, category_states.number AS category_state_number, category_states.longest_streak AS category_state_longest_streak FROM categoriesCTE LEFT OUTER JOIN categories ON categoriesCTE.id=categories.id LEFT OUTER JOIN category_states ON categories.id=category_states.category_id AND category_states.user_id=? WHERE (categories.published IS 1 OR (SELECT previewer FROM user WHERE id=?) IS 1) ORDER BY categories.number ASC";
                // Argument order follows the placeholders: the parent id for the seed, the user id
                // for the category_states join, the user id again for the previewer subquery.
                cursor = db.rawQuery(query, new String[]{categoryIdStats, userIdStats, userIdStats});
                break;
            case CATEGORIES_RECURSIVE_FLASHCARDS_CATEGORY_ID:
                // Like the stats query, but this one flattens the subtree into flashcard rows, one
                // per flashcard linked to any category in it.
                String categoryIdRecursiveFlashcards = DatabaseContract.Categories.getCategoryRecursiveFlashcardsIdUri(uri);
                String userIdRecursiveFlashcards = getCurrentUserId(uri);
                // Here the seed matches categories.id itself, so the starting category is included
                // along with every descendant. A category without linked flashcards still yields a
                // joined row with NULL flashcard columns; flashcards.published is then NULL, NULL
                // IS 1 is false, so that row is kept only for a previewer. Example: for a
                // non-previewer, category 5 with flashcards 10 and 11 (both published) and a child
                // 7 with none gives rows (10, 5) and (11, 5) only.
                query = "WITH RECURSIVE categoriesCTE(id) AS ( SELECT categories.id FROM categories WHERE categories.id IS ? UNION ALL SELECT categories.id FROM categories, categoriesCTE WHERE categories.parent_category_id=categoriesCTE.id ) SELECT flashcards.id AS id, categories.id AS category_id, flashcards.case_id AS case_id FROM categoriesCTE LEFT OUTER JOIN categories ON categoriesCTE.id=categories.id LEFT OUTER JOIN flashcards_categories ON categories.id=flashcards_categories.category_id LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id WHERE (categories.published IS 1 OR (SELECT previewer FROM user WHERE id=?) IS 1) AND (flashcards.published IS 1 OR (SELECT previewer FROM user WHERE id=?) IS 1)";
                // The user id is bound twice, once for the category filter and once for the
                // flashcard filter, matching the two previewer subqueries.
                cursor = db.rawQuery(query, new String[]{categoryIdRecursiveFlashcards, userIdRecursiveFlashcards, userIdRecursiveFlashcards});
                break;
            case CATEGORIES_QUIZZES_CATEGORY_TYPE_ID:
                // Returns quiz categories of one category type for the current user, chosen by
                // position in the tree rather than by recursion.
                String categoryTypeIdTopLevelCategories = DatabaseContract.Categories.getQuizzesCategoryTypeId(uri);
                String userIdQuizzes = getCurrentUserId(uri);
                // Keeps only categories that have a parent but no children of their own. Example:
                // root 1 (parent NULL), child 2 (parent 1), grandchild 3 (parent 2): 1 is dropped
                // as a root, 2 as the parent of 3, and 3 is kept. The IS NOT NULL in the first
                // subquery matters: in SQL, x NOT IN a list that contains NULL is never true, so
                // without it every row would be filtered out.
                query = "SELECT * FROM categories WHERE id NOT IN (SELECT parent_category_id FROM categories WHERE parent_category_id IS NOT NULL) AND id NOT IN (SELECT id FROM categories WHERE parent_category_id IS NULL) AND category_type_id = ? AND (categories.published IS 1 OR (SELECT previewer FROM user WHERE id=?) IS 1)";
                cursor = db.rawQuery(query, new String[]{categoryTypeIdTopLevelCategories, userIdQuizzes});
                break;
            default:
                // Only the numeric code is passed; buildExpandedSelection resolves it back to the
                // enum and throws UnsupportedOperationException when no constant matches.
                final SelectionBuilder builder = buildExpandedSelection(uri, match.code);
                // Whether the query uses SELECT DISTINCT is read from the URI by
                // DatabaseContractHelper, so callers choose it per request.
                final boolean distinct = DatabaseContractHelper.isQueryDistinct(uri);
                // Default column lists apply only when the caller passed a null projection; an
                // explicit projection is always left as given.
                switch (match) {
                    case PURCHASE_ORDERS:
                    case PURCHASE_ORDER_ID:
                    case NAVIGATION_ITEMS_ID_PURCHASE_ORDERS:
                        if (projection == null) {
                            projection = PurchaseOrderAsset.PROJECTION;
                        }
                        break;
                    // The owned variants read through purchase_receipts, so they take the
                    // projection that also covers receipt columns.
                    case PURCHASE_ORDERS_OWNED:
                    case PURCHASE_ORDERS_OWNED_EXCLUDE_TRIAL:
                    case PURCHASE_ORDERS_OWNED_INCLUDE_EXPIRED:
                    case NAVIGATION_ITEMS_ID_PURCHASE_ORDERS_OWNED:
                        if (projection == null) {
                            projection = PurchaseOrderAsset.PROJECTION_JOIN_RECEIPT;
                        }
                        break;
                    case FLASHCARD_STATES:
                    case FLASHCARD_STATE_FLASHCARD_ID_CATEGORY_ID:
                        if (projection == null) {
                            projection = FlashcardState.PROJECTION;
                        }
                        break;
                    case CATEGORY_STATES:
                        if (projection == null) {
                            projection = CategoryState.PROJECTION;
                        }
                        break;
                    default:
                        break;
                }
                // The caller's selection and arguments are added to the filters the builder
                // already holds from buildExpandedSelection, so a caller can narrow results but
                // never widen the per-user or published scope.
                cursor = builder.where(selection, selectionArgs)
                        .query(db, distinct, projection, sortOrder, null);
                // Registering the URI lets observers of it re-query after notifyChange; the
                // context check avoids a crash when getContext returns null.
                Context context = getContext();
                if (context != null) {
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                }
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // A writable handle is opened first, as both the generic write and the per-user cases
        // below need it.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final DatabaseUriEnum matchingUriEnum = mUriMatcher.matchUri(uri);
        // Generic write for any constant that names a table. CONFLICT_REPLACE makes it an upsert:
        // a row that collides on a unique or primary key is removed and the new values take its
        // place, so inserting the same id twice leaves one row with the latest values.
        if (matchingUriEnum.table != null) {
            db.insertWithOnConflict(matchingUriEnum.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            notifyChange(uri);
        }
        // From here the switch mostly picks the URI to hand back, built from a key the caller put
        // in values such as "id" or "category_id"; getAsString returns null when that key is
        // absent. Constants not listed end in the default branch and throw.
        switch (matchingUriEnum) {
            case PURCHASE_ORDERS:
                return DatabaseContract.PurchaseOrders.CONTENT_URI;
            case NAVIGATION_ITEMS_ID_PURCHASE_ORDERS:
                return DatabaseContract.NavigationItems.buildPurchaseOrderDirUri(values.getAsString("id"));
            // Per-user write: user_id is set from getCurrentUserId so callers cannot store rows
            // for another user unless the URI overrides it, the row goes straight into
            // category_states, and the returned URI uses the row id that insertWithOnConflict
            // reports. Example: a new rowid of 42 gives buildCategoryStateUri("42"); a failed
            // insert reports -1, which would give "-1".
            case CATEGORY_STATES: {
                values.put("user_id", getCurrentUserId(uri));
                long id = db.insertWithOnConflict("category_states", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange(uri);
                return DatabaseContract.CategoryStates.buildCategoryStateUri(String.valueOf(id));
            }
            // Same per-user pattern as category states: user_id is stamped, the row is upserted
            // into flashcard_states, and the URI carries the returned row id.
            case FLASHCARD_STATES: {
                values.put("user_id", getCurrentUserId(uri));
                long id = db.insertWithOnConflict("flashcard_states", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange(uri);
                return DatabaseContract.FlashcardStates.buildFlashcardStateUri(String.valueOf(id));
            }
            case FLASHCARDS:
                return DatabaseContract.Flashcards.buildFlashcardUri(values.getAsString("id"));
            case FLASHCARDS_ID_CATEGORIES:
                return DatabaseContract.Categories.buildCategoryUri(values.getAsString("category_id"));
            case FLASHCARDS_ID_IMAGES:
                return DatabaseContract.Images.buildImageUri(values.getAsString("image_id"));
            case FLASHCARDS_ID_MNEMONICS:
                return DatabaseContract.Mnemonics.buildMnemonicUri(values.getAsString("mnemonic_id"));
            case FLASHCARDS_ID_ATTACHMENTS:
                return DatabaseContract.Attachments.buildAttachmentUri(values.getAsString("attachment_id"));
            case CATEGORIES:
                return DatabaseContract.Categories.buildCategoryUri(values.getAsString("id"));
            case CATEGORIES_ID_FLASHCARDS:
                return DatabaseContract.Categories.buildCategoryUri(values.getAsString("category_id"));
            case CATEGORIES_ID_MNEMONICS:
                return DatabaseContract.Mnemonics.buildMnemonicUri(values.getAsString("mnemonic_id"));
            case CATEGORIES_ID_WEB_PAGES:
                return DatabaseContract.WebPages.buildWebPageUri(values.getAsString("web_page_id"));
            case CATEGORIES_ID_ATTACHMENTS:
                return DatabaseContract.Attachments.buildAttachmentUri(values.getAsString("attachment_id"));
            case CATEGORY_TYPES:
                return DatabaseContract.CategoryTypes.buildCategoryTypeUri(values.getAsString("id"));
            case ANSWERS:
                return DatabaseContract.Answers.buildAnswerUri(values.getAsString("id"));
            case IMAGES:
                return DatabaseContract.Images.buildImageUri(values.getAsString("id"));
            case MATHML_IMAGES:
                return DatabaseContract.MathmlImages.buildMathmlImageUri(values.getAsString("name"));
            // Both sync-history forms answer with the same URI, keyed by the "id" in the values.
            case SYNC_HISTORY_ASSET_URI:
            case SYNC_HISTORY:
                return DatabaseContract.SyncHistory.buildSyncHistoryUri(values.getAsString("id"));
            case SYNC_USER_HISTORY_ASSET_URI:
            case SYNC_USER_HISTORY:
                return DatabaseContract.SyncUserHistory.buildSyncUserHistoryUri(values.getAsString("id"));
            case CASES:
                return DatabaseContract.Cases.buildCaseUri(values.getAsString("id"));
            case CASES_ID_IMAGES:
                return DatabaseContract.Images.buildImageUri(values.getAsString("image_id"));
            case MNEMONICS:
                return DatabaseContract.Mnemonics.buildMnemonicUri(values.getAsString("id"));
            case MNEMONICS_ID_IMAGES:
                return DatabaseContract.Images.buildImageUri(values.getAsString("image_id"));
            case PRODUCT_VAR_TYPES:
                return DatabaseContract.ProductVarTypes.buildProductVarTypeUri(values.getAsString("key"));
            case PRODUCT_VARS:
                return DatabaseContract.ProductVars.buildProductVarUri(values.getAsString("id"));
            case PRODUCT_VAR_TYPES_KEY_PRODUCT_VARS:
                return DatabaseContract.ProductVarTypes.buildProductVarDirUri(values.getAsString("key"));
            case APP:
                return DatabaseContract.App.CONTENT_URI;
            case WEB_PAGES:
                return DatabaseContract.WebPages.buildWebPageUri(values.getAsString("id"));
            case EXAM_STRATEGIES:
                return DatabaseContract.ExamStrategies.buildExamStrategyUri(values.getAsString("id"));
            case STUDY_STRATEGIES:
                return DatabaseContract.StudyStrategies.buildStudyStrategyUri(values.getAsString("id"));
            case PURCHASE_ORDER_ID_CATEGORIES:
                return DatabaseContract.PurchaseOrders.buildCategoriesDirUri(values.getAsString("category_id"));
            case PURCHASE_ORDER_ID_NAVIGATION_ITEMS:
                return DatabaseContract.PurchaseOrders.buildNavigationItemsDirUri(values.getAsString("navigation_item_id"));
            case PURCHASE_ORDER_ID_ATTACHMENTS:
                return DatabaseContract.PurchaseOrders.buildAttachmentsDirUri(values.getAsString("attachment_id"));
            case PURCHASE_ORDER_TYPES:
                return DatabaseContract.PurchaseOrderTypes.buildPurchaseOrderTypeUri(values.getAsString("id"));
            case CATEGORY_STATUSES:
                return DatabaseContract.CategoryStatuses.CONTENT_URI;
            case FLASHCARD_STATUSES:
                return DatabaseContract.FlashcardStatuses.CONTENT_URI;
            case USER:
            case USER_ID:
                return DatabaseContract.User.CONTENT_URI;
            // Per-user write into purchase_receipts; the URI is built from the returned row id,
            // not from any id supplied in values.
            case PURCHASE_RECEIPTS: {
                values.put("user_id", getCurrentUserId(uri));
                long id = db.insertWithOnConflict("purchase_receipts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange(uri);
                return DatabaseContract.PurchaseReceipts.buildPurchaseReceiptUri(String.valueOf(id));
            }
            // Per-user write into user_states, with the same row-id URI rule as the cases above.
            case USER_STATES: {
                values.put("user_id", getCurrentUserId(uri));
                long id = db.insertWithOnConflict("user_states", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange(uri);
                return DatabaseContract.UserStates.buildUserStateUri(String.valueOf(id));
            }
            case FLASHCARD_STATES_ANSWERS:
                // String.valueOf turns a missing flashcard_state_id into the text "null" rather
                // than a null reference before the URI is built.
                return DatabaseContract.FlashcardStatesAnswers.buildFlashcardStateDirUri(String.valueOf(values.getAsString("flashcard_state_id")));
            case NAVIGATION_ICONS:
                return DatabaseContract.NavigationIcons.CONTENT_URI;
            case NAVIGATION_ICONS_ID:
                return DatabaseContract.NavigationIcons.buildNavigationIconUri(values.getAsString("id"));
            case NAVIGATION_GROUPS:
                return DatabaseContract.NavigationGroups.CONTENT_URI;
            case NAVIGATION_GROUPS_ID:
                return DatabaseContract.NavigationGroups.buildNavigationGroupUri(values.getAsString("id"));
            case NAVIGATION_ITEMS:
                return DatabaseContract.NavigationItems.CONTENT_URI;
            case NAVIGATION_ITEMS_ID:
                return DatabaseContract.NavigationItems.buildNavigationItemUri(values.getAsString("id"));
            case ATTACHMENTS:
                return DatabaseContract.Attachments.CONTENT_URI;
            case ATTACHMENTS_ID:
                return DatabaseContract.Attachments.buildAttachmentUri(values.getAsString("id"));
            case CROSS_SELLS:
                return DatabaseContract.CrossSells.buildCrossSellUri(values.getAsString("_id"));
            case HOTSPOTS:
                return DatabaseContract.Hotspots.buildHotspotUri(values.getAsString("id"));
            case MNEMONIC_SUBTOPICS:
                return DatabaseContract.MnemonicSubtopics.buildMnemonicSubtopicUri(values.getAsString("id"));
            case EXHIBITS:
                return DatabaseContract.Exhibits.buildExhibitItemUri(values.getAsString("exhibit_item_id"));
            // Unlike the other per-user cases this uses CONFLICT_IGNORE: when a row with the same
            // key already exists it is kept unchanged and the new values are dropped. The URI is
            // built from the "_id" supplied in values rather than from a returned row id, so it
            // names the supplied id even when the insert was ignored.
            case USER_QUIZZES:
                values.put("user_id", getCurrentUserId(uri));
                db.insertWithOnConflict("user_quizzes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                notifyChange(uri);
                return DatabaseContract.UserQuiz.buildUserQuizUri(values.getAsString("_id"));
            case USER_QUIZZES_FLASHCARDS:
                return DatabaseContract.UserQuizzesFlashcards.buildUserQuizUri(values.getAsString("user_quiz_id"));
            case THEMES:
                return DatabaseContract.Themes.CONTENT_URI;
            case THEMES_ID:
                return DatabaseContract.Themes.buildThemeUri(values.getAsString("id"));
            case CERTIFICATIONS:
                return DatabaseContract.Certifications.buildCertificationUri(values.getAsString("id"));
            case USER_CERTIFICATIONS:
                return DatabaseContract.UserCertifications.buildUserCertificationUri(values.getAsString("id"));
            // Certification flashcard URIs need two parts, the user certification id and the
            // flashcard id, both read from values.
            case CERTIFICATION_FLASHCARDS:
                return DatabaseContract.CertificationFlashcards.buildCertificationFlashcardUri(
                        values.getAsString("user_certification_id"),
                        values.getAsString("id"));
            // Per-user write into bookmarks with user_id stamped; the URI uses the returned row
            // id.
            case BOOKMARKS: {
                values.put("user_id", getCurrentUserId(uri));
                long id = db.insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange(uri);
                return DatabaseContract.Bookmarks.buildBookmarksUri(String.valueOf(id));
            }
            // Per-user write into notes, same pattern as bookmarks.
            case NOTES: {
                values.put("user_id", getCurrentUserId(uri));
                long id = db.insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange(uri);
                return DatabaseContract.Notes.buildNoteUri(String.valueOf(id));
            }
            case MONOGRAPHS:
                return DatabaseContract.Monographs.buildMonographUri(values.getAsString("id"));
            case MONOGRAPH_DRUG_NAMES:
                return DatabaseContract.MonographDrugNames.buildMonographDrugNameUri(values.getAsString("name"));
            case MONOGRAPHS_CATEGORIES:
                return DatabaseContract.MonographsCategories.buildMonographUri(values.getAsString("monograph_id"));
            case ANNOTATIONS:
                return DatabaseContract.Annotations.buildAnnotationUri(values.getAsString("id"));
            // Any other constant is rejected with UnsupportedOperationException naming the URI.
            default:
                throw new UnsupportedOperationException("Unknown insert uri: " + uri);
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates use the simple selection, one table without joins, so the values map straight
        // onto that table's columns.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        // The builder's own key filter is combined with the caller's selection; the return value
        // is the number of rows changed, which may be 0.
        int updated = builder.where(selection, selectionArgs).update(db, values);
        // Observers are notified even when no row changed, unless the URI marks a sync-adapter
        // call.
        notifyChange(uri);
        return updated;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Deleting the base content URI resets the whole database instead of deleting rows;
        // selection and arguments are ignored and 1 is returned as a fixed count, whatever the
        // number of rows lost.
        if (uri.equals(DatabaseContract.BASE_CONTENT_URI)) {
            deleteDatabase();
            notifyChange(uri);
            return 1;
        } else {
            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Any other URI deletes rows from a single table, chosen and keyed by
            // buildSimpleSelection and narrowed by the caller's selection.
            final SelectionBuilder builder = buildSimpleSelection(uri);
            int deleted = builder.where(selection, selectionArgs).delete(db);
            notifyChange(uri);
            return deleted;
        }
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // All operations run inside one transaction on the writable database. Each operation calls
        // back into this provider's insert, update or delete, which fetch the database from the
        // helper again; with a SQLiteOpenHelper that is the same open database, so those writes
        // join this transaction.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                // Passing results and the index lets an operation use back-references to values
                // produced by earlier operations in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Success is marked only after every operation returned; if any throws, this line is
            // skipped, endTransaction rolls everything back, and the exception reaches the caller.
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs on both paths, so the transaction is always closed, committed or rolled back.
            db.endTransaction();
        }
    }

    /**
     * Sync-adapter writes are not broadcast, which keeps a bulk sync from triggering a re-query
     * for every row; other writes notify observers of the exact URI with no observer excluded.
     */
    private void notifyChange(Uri uri) {
        if (!DatabaseContractHelper.isUriCalledFromSyncAdapter(uri)) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    /**
     * Returns the user ID overridden in the content URI if set,
     * otherwise the active user's ID.
     *
     * @param uri The content URI
     * @return The user ID as a string
     */
    private String getCurrentUserId(Uri uri) {
        // A user id embedded in the URI wins; only when none is present does the active user from
        // UserHelper apply, so sync or admin code can act for a specific user.
        String userId = DatabaseContractHelper.getOverrideUserId(uri);
        if (userId == null) {
            userId = String.valueOf(UserHelper.getActiveUser(getContext()));
        }
        return userId;
    }

    /**
     * Escapes single quotes so the search text can be placed inside a quoted SQL string literal.
     *
     * @param query The search query to be escaped
     * @return The escaped search query, or null if the query is null
     */
    private String sanitizeQuery(@Nullable String query) {
        if (query != null) {
            // Each single quote is doubled so the text can sit inside a quoted SQL literal, e.g.
            // Crohn's becomes Crohn''s. Percent and underscore are left as they are, so inside the
            // LIKE patterns below they still match any run of characters or any single character.
            query = query.replace("'", "''");
        }
        return query;
    }

    /**
     * Build a simple {@link SelectionBuilder} to match the requested
     * {@link Uri}. Used by {@link #update} and {@link #delete} operations.
     *
     * @param uri The {@link Uri} to lookup
     * @return a new SelectionBuilder instance
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        // Maps a URI to exactly one table, without joins or published filters, because update and
        // delete can only target a single table. Key parts from the URI become where clauses, and
        // per-user matches add a user_id condition.
        final SelectionBuilder builder = new SelectionBuilder();
        final DatabaseUriEnum matchingUriEnum = mUriMatcher.matchUri(uri);
        switch (matchingUriEnum) {
            case CATEGORY_STATES:
                return builder.table("category_states");
            case FLASHCARD_STATES:
                return builder.table("flashcard_states");
            // A flashcard state is located by flashcard, category and current user together;
            // without the user clause an update would also hit other users' states for the same
            // pair.
            case FLASHCARD_STATE_FLASHCARD_ID_CATEGORY_ID: {
                final String userId = getCurrentUserId(uri);
                final String flashcardId = DatabaseContract.FlashcardStates.getFlashcardId(uri);
                final String categoryId = DatabaseContract.FlashcardStates.getCategoryId(uri);
                return builder.table("flashcard_states")
                        .where("flashcard_id=? AND category_id=?", flashcardId, categoryId)
                        .where("user_id=?", userId);
            }
            // Whole-table matches: the constant's own table name is used and only the caller's
            // selection limits which rows change, so a delete with a null selection clears the
            // table.
            case PURCHASE_ORDERS:
            case FLASHCARDS:
            case CATEGORIES:
            case CATEGORY_TYPES:
            case ANSWERS:
            case IMAGES:
            case MATHML_IMAGES:
            case CASES:
            case MNEMONICS:
            case PRODUCT_VAR_TYPES:
            case PRODUCT_VARS:
            case APP:
            case WEB_PAGES:
            case EXAM_STRATEGIES:
            case STUDY_STRATEGIES:
            case PURCHASE_ORDER_TYPES:
            case CATEGORY_STATUSES:
            case FLASHCARD_STATUSES:
            case USER:
            case NAVIGATION_ICONS:
            case NAVIGATION_GROUPS:
            case NAVIGATION_ITEMS:
            case ATTACHMENTS:
            case CROSS_SELLS:
            case HOTSPOTS:
            case MNEMONIC_SUBTOPICS:
            case EXHIBITS:
            case THEMES:
            case CERTIFICATIONS:
            case CERTIFICATION_FLASHCARDS:
            case MONOGRAPHS:
            case MONOGRAPH_DRUG_NAMES:
            case MONOGRAPHS_CATEGORIES:
            case ANNOTATIONS:
            case PURCHASE_ORDERS_CATEGORIES:
            case PURCHASE_ORDERS_NAVIGATION_ITEMS:
            case PURCHASE_ORDERS_ATTACHMENTS:
            case FLASHCARDS_CATEGORIES:
            case FLASHCARDS_IMAGES:
            case FLASHCARDS_MNEMONICS:
            case FLASHCARDS_ATTACHMENTS:
            case CASES_IMAGES:
            case CATEGORIES_MNEMONICS:
            case CATEGORIES_WEB_PAGES:
            case MNEMONICS_IMAGES:
            case ATTACHMENTS_CATEGORIES:
                return builder.table(matchingUriEnum.table);
            // Single-row matches by primary key follow from here: the id is parsed from the URI
            // and bound as the only argument.
            case PURCHASE_ORDER_ID: {
                final String purchaseOrderId = DatabaseContract.PurchaseOrders.getPurchaseOrderId(uri);
                return builder.table("purchase_orders")
                        .where("id=?", purchaseOrderId);
            }
            // Link-table matches remove or update every link row for one flashcard, e.g. all
            // category links of flashcard 10, not the linked categories themselves.
            case FLASHCARDS_ID_CATEGORIES: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_categories")
                        .where("flashcard_id=?", flashcardId);
            }
            case FLASHCARDS_ID_IMAGES: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_images")
                        .where("flashcard_id=?", flashcardId);
            }
            case FLASHCARDS_ID_MNEMONICS: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_mnemonics")
                        .where("flashcard_id=?", flashcardId);
            }
            case FLASHCARDS_ID_ATTACHMENTS: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_attachments")
                        .where("flashcard_id=?", flashcardId);
            }
            case CATEGORIES_ID_MNEMONICS: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("categories_mnemonics")
                        .where("category_id=?", categoryId);
            }
            case CATEGORIES_ID_WEB_PAGES: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("categories_web_pages")
                        .where("category_id=?", categoryId);
            }
            // Category attachments live in the attachments_categories link table, so the category
            // id filters that table.
            case CATEGORIES_ID_ATTACHMENTS: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("attachments_categories")
                        .where("category_id=?", categoryId);
            }
            // Sync history rows are keyed by the asset URI they record; the user variant below
            // also binds the current user, so one user's history never touches another's.
            case SYNC_HISTORY_ASSET_URI: {
                final String assetUri = DatabaseContract.SyncHistory.getAssetUri(uri);
                return builder.table("sync_history")
                        .where("asset_uri=?", assetUri);
            }
            case SYNC_USER_HISTORY_ASSET_URI: {
                final String userId = getCurrentUserId(uri);
                final String assetUri = DatabaseContract.SyncUserHistory.getAssetUri(uri);
                return builder.table("sync_user_history")
                        .where("asset_uri=?", assetUri)
                        .where("user_id=?", userId);
            }
            case CASES_ID_IMAGES: {
                final String caseId = DatabaseContract.Cases.getCaseId(uri);
                return builder.table("cases_images")
                        .where("case_id=?", caseId);
            }
            case MNEMONICS_ID_IMAGES: {
                final String mnemonicId = DatabaseContract.Mnemonics.getMnemonicId(uri);
                return builder.table("mnemonics_images")
                        .where("mnemonic_id=?", mnemonicId);
            }
            case USER_ID: {
                final String userId = DatabaseContract.User.getUserId(uri);
                return builder.table("user")
                        .where("id=?", userId);
            }
            case PURCHASE_RECEIPTS:
                return builder.table("purchase_receipts");
            case USER_STATES:
                return builder.table("user_states");
            case FLASHCARD_STATES_ANSWERS:
                return builder.table("flashcard_states_answers");
            case NAVIGATION_ICONS_ID: {
                final String navigationIconId = DatabaseContract.NavigationIcons.getNavigationIconId(uri);
                return builder.table("navigation_icons")
                        .where("id=?", navigationIconId);
            }
            case NAVIGATION_GROUPS_ID: {
                final String navigationGroupId = DatabaseContract.NavigationGroups.getNavigationGroupId(uri);
                return builder.table("navigation_groups")
                        .where("id=?", navigationGroupId);
            }
            case NAVIGATION_ITEMS_ID: {
                final String navigationItemId = DatabaseContract.NavigationItems.getNavigationItemId(uri);
                return builder.table("navigation_items")
                        .where("id=?", navigationItemId);
            }
            case ATTACHMENTS_ID: {
                final String attachmentId = DatabaseContract.Attachments.getAttachmentId(uri);
                return builder.table("attachments")
                        .where("id=?", attachmentId);
            }
            // User quizzes are scoped to the current user for writes; USER_QUIZZES_ALL further
            // down reaches every user's rows.
            case USER_QUIZZES: {
                return builder.table("user_quizzes")
                        .where("user_quizzes.user_id=?", getCurrentUserId(uri));
            }
            case USER_QUIZZES_FLASHCARDS: {
                return builder.table("user_quizzes_flashcards");
            }
            case THEMES_ID: {
                final String themeId = DatabaseContract.Themes.getThemeId(uri);
                return builder.table("themes")
                        .where("id=?", themeId);
            }
            case USER_CERTIFICATIONS:
                return builder.table("user_certifications");
            case BOOKMARKS: {
                return builder.table("bookmarks");
            }
            case NOTES:
                return builder.table("notes");
            case FLASHCARDS_ID: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards")
                        .where("id=?", flashcardId);
            }
            case CATEGORIES_ID: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("categories")
                        .where("id=?", categoryId);
            }
            case CATEGORY_TYPES_ID: {
                final String categoryTypeId = DatabaseContract.CategoryTypes.getCategoryTypeId(uri);
                return builder.table("category_types")
                        .where("id=?", categoryTypeId);
            }
            case ANSWERS_ID: {
                final String answerId = DatabaseContract.Answers.getAnswerId(uri);
                return builder.table("answers")
                        .where("id=?", answerId);
            }
            case CASES_ID: {
                final String caseId = DatabaseContract.Cases.getCaseId(uri);
                return builder.table("cases")
                        .where("id=?", caseId);
            }
            case IMAGES_ID: {
                final String imageId = DatabaseContract.Images.getImageId(uri);
                return builder.table("images")
                        .where("id=?", imageId);
            }
            case MATHML_IMAGES_NAME: {
                final String mathmlImageName = DatabaseContract.MathmlImages.getMathmlImageName(uri);
                return builder.table("mathml_images")
                        .where("name=?", mathmlImageName);
            }
            case MNEMONICS_ID: {
                final String mnemonicId = DatabaseContract.Mnemonics.getMnemonicId(uri);
                return builder.table("mnemonics")
                        .where("id=?", mnemonicId);
            }
            case MNEMONICS_ID_CATEGORIES: {
                final String mnemonicId = DatabaseContract.Mnemonics.getMnemonicId(uri);
                return builder.table("categories_mnemonics")
                        .where("mnemonic_id=?", mnemonicId);
            }
            case PRODUCT_VAR_TYPES_ID: {
                final String productVarTypeId = DatabaseContract.ProductVarTypes.getProductVarTypeId(uri);
                return builder.table("product_var_types")
                        .where("id=?", productVarTypeId);
            }
            case PRODUCT_VARS_ID: {
                final String productVarId = DatabaseContract.ProductVars.getProductVarId(uri);
                return builder.table("product_vars")
                        .where("id=?", productVarId);
            }
            case WEB_PAGES_ID: {
                final String webPageId = DatabaseContract.WebPages.getWebPageId(uri);
                return builder.table("web_pages")
                        .where("id=?", webPageId);
            }
            case WEB_PAGES_ID_CATEGORIES: {
                final String webPageId = DatabaseContract.WebPages.getWebPageId(uri);
                return builder.table("categories_web_pages")
                        .where("web_page_id=?", webPageId);
            }
            case EXAM_STRATEGIES_ID: {
                final String examStrategyId = DatabaseContract.ExamStrategies.getExamStrategyId(uri);
                return builder.table("exam_strategies")
                        .where("id=?", examStrategyId);
            }
            case STUDY_STRATEGIES_ID: {
                final String studyStrategyId = DatabaseContract.StudyStrategies.getStudyStrategyId(uri);
                return builder.table("study_strategies")
                        .where("id=?", studyStrategyId);
            }
            case PURCHASE_ORDER_TYPES_ID: {
                final String purchaseOrderTypeId = DatabaseContract.PurchaseOrderTypes.getPurchaseOrderTypeId(uri);
                return builder.table("purchase_order_types")
                        .where("id=?", purchaseOrderTypeId);
            }
            case PURCHASE_RECEIPT_ID: {
                final String purchaseReceiptId = DatabaseContract.PurchaseReceipts.getPurchaseReceiptId(uri);
                return builder.table("purchase_receipts")
                        .where("_id=?", purchaseReceiptId);
            }
            case FLASHCARD_STATE_ID: {
                final String flashcardStateId = DatabaseContract.FlashcardStates.getFlashcardStateId(uri);
                return builder.table("flashcard_states")
                        .where("_id=?", flashcardStateId);
            }
            // Reset matches clear one user's progress: a delete on FLASHCARD_STATES_RESET for user
            // 7 removes only rows with user_id 7 and leaves other users' states in place.
            case FLASHCARD_STATES_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("flashcard_states")
                        .where("user_id=?", userId);
            }
            case FLASHCARD_STATES_ANSWERS_FLASHCARD_STATE_ID: {
                final String flashcardStateId = DatabaseContract.FlashcardStatesAnswers.getFlashcardStateId(uri);
                return builder.table("flashcard_states_answers")
                        .where("flashcard_state_id=?", flashcardStateId);
            }
            case CATEGORY_STATE_ID: {
                final String categoryStateId = DatabaseContract.CategoryStates.getCategoryStateId(uri);
                return builder.table("category_states")
                        .where("_id=?", categoryStateId);
            }
            // A category state is found by category plus user, since several users can hold a
            // state for the same category.
            case CATEGORY_STATE_CATEGORY_ID: {
                final String userId = getCurrentUserId(uri);
                final String categoryStateCategoryId = DatabaseContract.CategoryStates.getCategoryStateCategoryId(uri);
                return builder.table("category_states")
                        .where("category_id=?", categoryStateCategoryId)
                        .where("user_id=?", userId);
            }
            case CATEGORY_STATES_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("category_states")
                        .where("user_id=?", userId);
            }
            case USER_STATE_ID: {
                final String userStateId = DatabaseContract.UserStates.getUserStateId(uri);
                return builder.table("user_states")
                        .where("_id=?", userStateId);
            }
            case USER_STATES_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("user_states")
                        .where("user_id=?", userId);
            }
            // The link row is identified by both ends, so only the one flashcard-category pairing
            // is affected.
            case FLASHCARDS_CATEGORIES_FLASHCARD_ID_CATEGORY_ID: {
                final String flashcardId = DatabaseContract.FlashcardsCategories.getFlashcardId(uri);
                final String categoryId = DatabaseContract.FlashcardsCategories.getCategoryId(uri);
                return builder.table("flashcards_categories")
                        .where("flashcard_id=?", flashcardId)
                        .where("category_id=?", categoryId);
            }
            case HOTSPOTS_ID: {
                final String hotspotId = DatabaseContract.Hotspots.getHotspotId(uri);
                return builder.table("hotspots")
                        .where("id=?", hotspotId);
            }
            case MNEMONIC_SUBTOPICS_ID: {
                final String mnemonicSubtopicId = DatabaseContract.MnemonicSubtopics.getMnemonicSubtopicId(uri);
                return builder.table("mnemonic_subtopics")
                        .where("id=?", mnemonicSubtopicId);
            }
            // Exhibit writes touch only rows whose exhibit and item deleted flags are both 0, so
            // rows already marked deleted are left as they are.
            case EXHIBITS_EXHIBIT_ITEM_ID: {
                final String exhibitItemId = DatabaseContract.Exhibits.getExhibitItemId(uri);
                return builder.table("exhibits")
                        .where("exhibit_item_id=?", exhibitItemId)
                        .where("exhibit_deleted=?", "0")
                        .where("exhibit_item_deleted=?", "0");
            }
            case EXHIBITS_EXHIBIT_ID: {
                final String exhibitId = DatabaseContract.Exhibits.getExhibitId(uri);
                return builder.table("exhibits")
                        .where("exhibit_id=?", exhibitId)
                        .where("exhibit_deleted=?", "0")
                        .where("exhibit_item_deleted=?", "0");
            }
            case USER_QUIZZES_ALL:
                return builder.table("user_quizzes");
            case USER_QUIZZES_ID: {
                final String userQuizId = DatabaseContract.UserQuiz.getUserQuizId(uri);
                return builder.table("user_quizzes")
                        .where("_id=?", userQuizId);
            }
            case CERTIFICATIONS_ID: {
                final String certificationId = DatabaseContract.Certifications.getCertificationId(uri);
                return builder.table("certifications")
                        .where("id=?", certificationId);
            }
            case USER_CERTIFICATIONS_ID: {
                final String userCertificationId = DatabaseContract.UserCertifications.getUserCertificationId(uri);
                return builder.table("user_certifications")
                        .where("id=?", userCertificationId);
            }
            // The ase_flashcards table is keyed by both the user certification and the flashcard
            // id.
            case CERTIFICATION_FLASHCARDS_USER_CERTIFICATION_ID_CERTIFICATION_FLASHCARD_ID: {
                final String userCertificationId = DatabaseContract.CertificationFlashcards.getUserCertificationId(uri);
                final String certificationFlashcardId = DatabaseContract.CertificationFlashcards.getCertificationFlashcardId(uri);
                return builder.table("ase_flashcards")
                        .where("user_certification_id=?", userCertificationId)
                        .where("id=?", certificationFlashcardId);
            }
            case BOOKMARK_ID: {
                final String bookmarkId = DatabaseContract.Bookmarks.getBookmarkId(uri);
                return builder.table("bookmarks")
                        .where("_id=?", bookmarkId);
            }
            case BOOKMARKS_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("bookmarks")
                        .where("user_id=?", userId);
            }
            case NOTE_ID: {
                final String noteId = DatabaseContract.Notes.getNoteId(uri);
                return builder.table("notes")
                        .where("_id=?", noteId);
            }
            case NOTES_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("notes")
                        .where("user_id=?", userId);
            }
            case MONOGRAPHS_ID: {
                final String monographId = DatabaseContract.Monographs.getMonographId(uri);
                return builder.table("monographs")
                        .where("id=?", monographId);
            }
            case MONOGRAPH_DRUG_NAMES_ID: {
                final String monographDrugName = DatabaseContract.MonographDrugNames.getMonographDrugName(uri);
                return builder.table("monograph_drug_names")
                        .where("name=?", monographDrugName);
            }
            case ANNOTATIONS_ID: {
                final String annotationId = DatabaseContract.Annotations.getAnnotationId(uri);
                return builder.table("annotations")
                        .where("id=?", annotationId);
            }
            // Any other match cannot be updated or deleted and throws with the URI in the message.
            default:
                throw new UnsupportedOperationException("Unknown uri for " + uri);
        }
    }

    /**
     * Build an advanced {@link SelectionBuilder} to match the requested
     * {@link Uri}. This is usually only used by {@link #query}, since it
     * performs table joins useful for {@link Cursor} data.
     *
     * @param uri   The {@link Uri} to query.
     * @param match to query.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        // Builds the read-side selection: joins that pull in related names and URLs, per-user
        // scoping, and the published-or-previewer rule for categories and flashcards.
        final SelectionBuilder builder = new SelectionBuilder();
        final DatabaseUriEnum enumerationMatch = mUriMatcher.matchCode(match);
        // A code with no enum constant is rejected before any SQL is built.
        if (enumerationMatch == null) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        switch (enumerationMatch) {
            case CATEGORY_STATES: {
                final String userId = getCurrentUserId(uri);
                // States are joined to their category and to user_quizzes; mapToTable ties the
                // shared number column to category_states. The second where is the
                // published-or-previewer test OR user_quizzes.deleted = 0, bound as (userId, "0"),
                // so a state of an unpublished category still shows for a non-previewer when a
                // live user quiz exists for it.
                return builder.table("category_states LEFT OUTER JOIN categories ON category_states.category_id=categories.id LEFT OUTER JOIN user_quizzes ON category_states.category_id=user_quizzes.category_id")
                        .mapToTable("number", "category_states")
                        .where("category_states.user_id=?", userId)
                        .where(SelectPublishedModelQuery.SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID + " OR user_quizzes.deleted=?",
                                userId, "0");
            }
            case FLASHCARD_STATES: {
                final String userId = getCurrentUserId(uri);
                // Images are joined for the state's image URL and flashcards for their published
                // flag, so a non-previewer sees only states of published flashcards; mapTo is
                // given the images table, its url column and the alias images_url.
                return builder.table("flashcard_states LEFT OUTER JOIN images ON flashcard_states.image_id=images.id LEFT OUTER JOIN flashcards ON flashcard_states.flashcard_id=flashcards.id")
                        .where("user_id=?", userId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId)
                        .mapTo("images", "url", "images_url");
            }
            case FLASHCARD_STATE_FLASHCARD_ID_CATEGORY_ID: {
                final String userId = getCurrentUserId(uri);
                final String flashcardId = DatabaseContract.FlashcardStates.getFlashcardId(uri);
                final String categoryId = DatabaseContract.FlashcardStates.getCategoryId(uri);
                // Single-state lookup for one flashcard-category pair of the current user, with
                // its image URL under the same alias.
                return builder.table("flashcard_states LEFT OUTER JOIN images ON flashcard_states.image_id=images.id")
                        .where("flashcard_id=? AND category_id=?", flashcardId, categoryId)
                        .where("user_id=?", userId)
                        .mapTo("images", "url", "images_url");
            }
            case PURCHASE_ORDERS: {
                // Orders carry their type's name and id, mapped to purchase_order_type_name and
                // purchase_order_type_id so they do not clash with the order's own columns.
                return builder.table("purchase_orders LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id")
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case PURCHASE_ORDER_ID: {
                final String purchaseOrderId = DatabaseContract.PurchaseOrders.getPurchaseOrderId(uri);
                return builder.table("purchase_orders LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id")
                        .where("purchase_orders.id=?", purchaseOrderId)
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case NAVIGATION_ITEMS_ID_PURCHASE_ORDERS: {
                final String navigationItemId = DatabaseContract.NavigationItems.getNavigationItemId(uri);
                // Starts from the navigation-item link table, so only orders linked to the given
                // navigation item are returned, each with its type columns.
                return builder.table("purchase_orders_navigation_items LEFT OUTER JOIN purchase_orders ON purchase_orders_navigation_items.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id")
                        .where("purchase_orders_navigation_items.navigation_item_id=?", navigationItemId)
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case PURCHASE_ORDERS_OWNED: {
                final String userId = getCurrentUserId(uri);
                final String currentTime = String.valueOf(System.currentTimeMillis());
                // Ownership comes from receipts: a receipt counts when starts_at is not after now
                // and expires_at is either 0, meaning no end, or later than now. Example with now
                // = 1000: starts 500, expires 0 is owned; starts 500, expires 900 is expired;
                // starts 1200 has not begun. Times are milliseconds from System.currentTimeMillis,
                // taken once per query.
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id")
                        .mapToTable("purchase_order_id", "purchase_orders")
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.user_id=?", userId)
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case PURCHASE_ORDERS_OWNED_EXCLUDE_TRIAL: {
                final String userId = getCurrentUserId(uri);
                final String currentTime = String.valueOf(System.currentTimeMillis());
                // Same window as the owned query, with trial_mode = 0 dropping receipts from trial
                // grants.
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id")
                        .mapToTable("purchase_order_id", "purchase_orders")
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.trial_mode=?", "0")
                        .where("purchase_receipts.user_id=?", userId)
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case PURCHASE_ORDERS_OWNED_INCLUDE_EXPIRED: {
                final String userId = getCurrentUserId(uri);
                // Every receipt of the user, active or not, since no time window is applied.
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id")
                        .mapToTable("purchase_order_id", "purchase_orders")
                        .where("purchase_receipts.user_id=?", userId)
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case NAVIGATION_ITEMS_ID_PURCHASE_ORDERS_OWNED: {
                final String currentTime = String.valueOf(System.currentTimeMillis());
                final String userId = getCurrentUserId(uri);
                final String navigationItemId = DatabaseContract.NavigationItems.getNavigationItemId(uri);
                // Receipts are left-joined, but the where clauses on receipt columns discard
                // orders without a matching active receipt of this user, so only owned orders
                // linked to the navigation item remain.
                return builder.table("purchase_orders_navigation_items LEFT OUTER JOIN purchase_orders ON purchase_orders_navigation_items.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id LEFT OUTER JOIN purchase_receipts ON purchase_orders.id=purchase_receipts.purchase_order_id")
                        .where("purchase_orders_navigation_items.navigation_item_id=?", navigationItemId)
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.user_id=?", userId)
                        .mapTo("purchase_order_types", "name", "purchase_order_type_name")
                        .mapTo("purchase_order_types", "id", "purchase_order_type_id");
            }
            case FLASHCARDS: {
                final String userId = getCurrentUserId(uri);
                // Flashcards listed for a non-previewer are limited to published ones; the single
                // argument fills the previewer subquery.
                return builder.table("flashcards")
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case FLASHCARDS_ID_CATEGORIES: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                // Link-table reads join the linked rows and filter by the owning flashcard; the
                // same shape repeats for images, mnemonics and attachments below.
                return builder.table("flashcards_categories LEFT OUTER JOIN categories ON flashcards_categories.category_id=categories.id")
                        .mapToTable("category_id", "categories")
                        .where("flashcards_categories.flashcard_id=?", flashcardId);
            }
            case FLASHCARDS_ID_IMAGES: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_images LEFT OUTER JOIN images ON flashcards_images.image_id=images.id")
                        .mapToTable("image_id", "images")
                        .where("flashcards_images.flashcard_id=?", flashcardId);
            }
            case FLASHCARDS_ID_MNEMONICS: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_mnemonics LEFT OUTER JOIN mnemonics ON flashcards_mnemonics.mnemonic_id=mnemonics.id")
                        .mapToTable("mnemonic_id", "mnemonics")
                        .where("flashcards_mnemonics.flashcard_id=?", flashcardId);
            }
            case FLASHCARDS_ID_ATTACHMENTS: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                return builder.table("flashcards_attachments LEFT OUTER JOIN attachments ON flashcards_attachments.attachment_id=attachments.id")
                        .mapToTable("attachment_id", "attachments")
                        .where("flashcards_attachments.flashcard_id=?", flashcardId);
            }
            case CATEGORIES: {
                final String userId = getCurrentUserId(uri);
                // Categories are filtered by the published-or-previewer rule for the current user.
                return builder.table("categories")
                        .where(SelectPublishedModelQuery.SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_ID_FLASHCARDS: {
                final String userId = getCurrentUserId(uri);
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                // Flashcards of one category, again limited to published ones unless the user is a
                // previewer.
                return builder.table("flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id")
                        .mapToTable("flashcard_id", "flashcards")
                        .where("flashcards_categories.category_id=?", categoryId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_ID_MNEMONICS: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("categories_mnemonics LEFT OUTER JOIN mnemonics ON categories_mnemonics.mnemonic_id=mnemonics.id")
                        .mapToTable("mnemonic_id", "mnemonics")
                        .where("categories_mnemonics.category_id=?", categoryId);
            }
            case CATEGORIES_ID_WEB_PAGES: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("categories_web_pages LEFT OUTER JOIN web_pages ON categories_web_pages.web_page_id=web_pages.id")
                        .mapToTable("web_page_id", "web_pages")
                        .where("categories_web_pages.category_id=?", categoryId);
            }
            case CATEGORIES_ID_ATTACHMENTS: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                // The category filter here is the bare category_id of the attachments_categories
                // link table.
                return builder.table("attachments_categories LEFT OUTER JOIN attachments ON attachments_categories.attachment_id=attachments.id")
                        .where("category_id=?", categoryId);
            }
            // Plain reads of the constant's own table with only the caller's selection applied.
            case CATEGORY_TYPES:
            case ANSWERS:
            case IMAGES:
            case MATHML_IMAGES:
            case SYNC_HISTORY:
            case SYNC_USER_HISTORY:
            case CASES:
            case MNEMONICS:
            case PRODUCT_VAR_TYPES:
            case PRODUCT_VARS:
            case WEB_PAGES:
            case EXAM_STRATEGIES:
            case STUDY_STRATEGIES:
            case PURCHASE_ORDER_TYPES:
            case CATEGORY_STATUSES:
            case FLASHCARD_STATUSES:
            case USER:
            case NAVIGATION_ICONS:
            case NAVIGATION_GROUPS:
            case NAVIGATION_ITEMS:
            case ATTACHMENTS:
            case CROSS_SELLS:
            case HOTSPOTS:
            case MNEMONIC_SUBTOPICS:
            case EXHIBITS:
            case THEMES:
            case CERTIFICATIONS:
            case CERTIFICATION_FLASHCARDS:
            case MONOGRAPHS:
            case MONOGRAPH_DRUG_NAMES:
            case ANNOTATIONS:
            case CATEGORIES_WEB_PAGES:
            case CATEGORY_TYPES_NAVIGATION_DESTINATION:
                return builder.table(enumerationMatch.table);
            case SYNC_HISTORY_ASSET_URI: {
                final String assetUri = DatabaseContract.SyncHistory.getAssetUri(uri);
                return builder.table("sync_history")
                        .where("asset_uri=?", assetUri);
            }
            case SYNC_USER_HISTORY_ASSET_URI: {
                final String userId = getCurrentUserId(uri);
                final String assetUri = DatabaseContract.SyncUserHistory.getAssetUri(uri);
                return builder.table("sync_user_history")
                        .where("asset_uri=?", assetUri)
                        .where("user_id=?", userId);
            }
            case CASES_ID_IMAGES: {
                final String caseId = DatabaseContract.Cases.getCaseId(uri);
                return builder.table("cases_images LEFT OUTER JOIN images ON cases_images.image_id=images.id")
                        .mapToTable("image_id", "images")
                        .where("cases_images.case_id=?", caseId);
            }
            case MNEMONICS_ID_IMAGES: {
                final String mnemonicId = DatabaseContract.Mnemonics.getMnemonicId(uri);
                return builder.table("mnemonics_images LEFT OUTER JOIN images ON mnemonics_images.image_id=images.id")
                        .mapToTable("image_id", "images")
                        .where("mnemonics_images.mnemonic_id=?", mnemonicId);
            }
            case PRODUCT_VAR_TYPES_KEY_PRODUCT_VARS: {
                final String productVarTypeKey = DatabaseContract.ProductVarTypes.getProductVarTypeKey(uri);
                // Variables of a type are found by the type's key; mapToTable ties id to
                // product_vars.
                return builder.table("product_var_types LEFT OUTER JOIN product_vars ON product_var_types.id=product_vars.product_var_type_id")
                        .mapToTable("id", "product_vars")
                        .where("key=?", productVarTypeKey);
            }
            case APP:
                // The app row is read with its theme and purchase order type joined in; no filter
                // is added.
                return builder.table("app LEFT OUTER JOIN themes ON app.theme_id=themes.id LEFT OUTER JOIN purchase_order_types ON app.purchase_order_type_id=purchase_order_types.id");
            case PURCHASE_ORDER_ID_CATEGORIES: {
                final String purchaseOrderId = DatabaseContract.PurchaseOrders.getPurchaseOrderId(uri);
                return builder.table("purchase_orders_categories")
                        .where("purchase_orders_categories.purchase_order_id=?", purchaseOrderId);
            }
            case PURCHASE_ORDER_ID_NAVIGATION_ITEMS: {
                final String purchaseOrderId = DatabaseContract.PurchaseOrders.getPurchaseOrderId(uri);
                return builder.table("purchase_orders_navigation_items")
                        .where("purchase_orders_navigation_items.purchase_order_id=?", purchaseOrderId);
            }
            case PURCHASE_ORDER_ID_ATTACHMENTS: {
                final String purchaseOrderId = DatabaseContract.PurchaseOrders.getPurchaseOrderId(uri);
                return builder.table("purchase_orders_attachments")
                        .where("purchase_orders_attachments.purchase_order_id=?", purchaseOrderId);
            }
            case USER_ID: {
                final String userId = DatabaseContract.User.getUserId(uri);
                return builder.table("user")
                        .where("id=?", userId);
            }
            // Receipts are always read for the current user only.
            case PURCHASE_RECEIPTS: {
                final String userId = getCurrentUserId(uri);
                return builder.table("purchase_receipts")
                        .where("user_id=?", userId);
            }
            case USER_STATES: {
                final String userId = getCurrentUserId(uri);
                return builder.table("user_states")
                        .where("user_id=?", userId);
            }
            case FLASHCARD_STATES_ANSWERS:
                return builder.table("flashcard_states_answers");
            case NAVIGATION_ICONS_ID: {
                final String navigationIconId = DatabaseContract.NavigationIcons.getNavigationIconId(uri);
                return builder.table("navigation_icons")
                        .where("id=?", navigationIconId);
            }
            case NAVIGATION_GROUPS_ID: {
                final String navigationGroupId = DatabaseContract.NavigationGroups.getNavigationGroupId(uri);
                return builder.table("navigation_groups")
                        .where("id=?", navigationGroupId);
            }
            case NAVIGATION_ITEMS_ID: {
                final String navigationItemId = DatabaseContract.NavigationItems.getNavigationItemId(uri);
                return builder.table("navigation_items")
                        .where("id=?", navigationItemId);
            }
            case ATTACHMENTS_ID: {
                final String attachmentId = DatabaseContract.Attachments.getAttachmentId(uri);
                return builder.table("attachments")
                        .where("id=?", attachmentId);
            }
            case USER_QUIZZES: {
                final String userId = getCurrentUserId(uri);
                return builder.table("user_quizzes")
                        .where("user_quizzes.user_id=?", userId);
            }
            case USER_QUIZZES_FLASHCARDS: {
                return builder.table("user_quizzes_flashcards");
            }
            case THEMES_ID: {
                final String themeId = DatabaseContract.Themes.getThemeId(uri);
                return builder.table("themes")
                        .where("id=?", themeId);
            }
            // A user's certifications come with the certification's own columns joined in.
            case USER_CERTIFICATIONS: {
                final String userCertificationUserId = getCurrentUserId(uri);
                return builder.table("user_certifications LEFT OUTER JOIN certifications ON user_certifications.certification_id=certifications.id")
                        .where("user_id=?", userCertificationUserId);
            }
            case BOOKMARKS: {
                final String bookmarksUserId = getCurrentUserId(uri);
                return builder.table("bookmarks")
                        .where("user_id=?", bookmarksUserId);
            }
            case NOTES: {
                final String notesUserId = getCurrentUserId(uri);
                return builder.table("notes")
                        .where("user_id=?", notesUserId);
            }
            case FLASHCARDS_CATEGORIES: {
                final String flashcardUserId = getCurrentUserId(uri);
                // Flashcard-category links joined to flashcards, showing only links whose
                // flashcard passes the published-or-previewer rule.
                return builder.table("flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id")
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, flashcardUserId);
            }
            case CATEGORIES_MNEMONICS: {
                // Walks category types to categories to mnemonic links to mnemonics, with id
                // mapped to mnemonics; no filter is added, so the caller's selection narrows it.
                return builder.table("category_types LEFT OUTER JOIN categories ON category_types.id=categories.category_type_id LEFT OUTER JOIN categories_mnemonics ON categories.id=categories_mnemonics.category_id LEFT OUTER JOIN mnemonics ON categories_mnemonics.mnemonic_id=mnemonics.id")
                        .mapToTable("id", "mnemonics");
            }
            case ATTACHMENTS_CATEGORIES:
                return builder.table("attachments_categories LEFT OUTER JOIN attachments ON attachments_categories.attachment_id=attachments.id");
            case FLASHCARDS_ID: {
                final String userId = getCurrentUserId(uri);
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                // A single flashcard is returned only if published or the user is a previewer, so
                // an unpublished id gives an empty cursor for other users.
                return builder.table("flashcards")
                        .where("id=?", flashcardId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_ID: {
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                return builder.table("categories")
                        .where("id=?", categoryId);
            }
            case CATEGORY_TYPES_ID: {
                final String categoryTypeId = DatabaseContract.CategoryTypes.getCategoryTypeId(uri);
                return builder.table("category_types")
                        .where("id=?", categoryTypeId);
            }
            case ANSWERS_ID: {
                final String answerId = DatabaseContract.Answers.getAnswerId(uri);
                return builder.table("answers")
                        .where("id=?", answerId);
            }
            case CASES_ID: {
                final String caseId = DatabaseContract.Cases.getCaseId(uri);
                return builder.table("cases")
                        .where("id=?", caseId);
            }
            case IMAGES_ID: {
                final String imageId = DatabaseContract.Images.getImageId(uri);
                return builder.table("images")
                        .where("id=?", imageId);
            }
            case MATHML_IMAGES_NAME: {
                final String mathmlImageName = DatabaseContract.MathmlImages.getMathmlImageName(uri);
                return builder.table("mathml_images")
                        .where("name=?", mathmlImageName);
            }
            case MNEMONICS_ID: {
                final String mnemonicId = DatabaseContract.Mnemonics.getMnemonicId(uri);
                return builder.table("mnemonics")
                        .where("id=?", mnemonicId);
            }
            case MNEMONICS_ID_CATEGORIES: {
                final String mnemonicId = DatabaseContract.Mnemonics.getMnemonicId(uri);
                return builder.table("categories_mnemonics LEFT OUTER JOIN categories ON categories_mnemonics.category_id=categories.id")
                        .mapToTable("category_id", "categories")
                        .where("categories_mnemonics.mnemonic_id=?", mnemonicId);
            }
            case PRODUCT_VAR_TYPES_ID: {
                final String productVarTypeId = DatabaseContract.ProductVarTypes.getProductVarTypeId(uri);
                return builder.table("product_var_types")
                        .where("id=?", productVarTypeId);
            }
            case PRODUCT_VARS_ID: {
                final String productVarId = DatabaseContract.ProductVars.getProductVarId(uri);
                return builder.table("product_vars")
                        .where("id=?", productVarId);
            }
            case WEB_PAGES_ID: {
                final String webPageId = DatabaseContract.WebPages.getWebPageId(uri);
                return builder.table("web_pages")
                        .where("id=?", webPageId);
            }
            case WEB_PAGES_ID_CATEGORIES: {
                final String webPageId = DatabaseContract.WebPages.getWebPageId(uri);
                return builder.table("categories_web_pages LEFT OUTER JOIN categories ON categories_web_pages.category_id=categories.id")
                        .mapToTable("category_id", "categories")
                        .where("categories_web_pages.web_page_id=?", webPageId);
            }
            case EXAM_STRATEGIES_ID: {
                final String examStrategyId = DatabaseContract.ExamStrategies.getExamStrategyId(uri);
                return builder.table("exam_strategies")
                        .where("id=?", examStrategyId);
            }
            case STUDY_STRATEGIES_ID: {
                final String studyStrategyId = DatabaseContract.StudyStrategies.getStudyStrategyId(uri);
                return builder.table("study_strategies")
                        .where("id=?", studyStrategyId);
            }
            case PURCHASE_ORDER_TYPES_ID: {
                final String purchaseOrderTypeId = DatabaseContract.PurchaseOrderTypes.getPurchaseOrderTypeId(uri);
                return builder.table("purchase_order_types")
                        .where("id=?", purchaseOrderTypeId);
            }
            case PURCHASE_RECEIPT_ID: {
                final String purchaseReceiptId = DatabaseContract.PurchaseReceipts.getPurchaseReceiptId(uri);
                return builder.table("purchase_receipts")
                        .where("_id=?", purchaseReceiptId);
            }
            case FLASHCARD_STATE_ID: {
                final String userId = getCurrentUserId(uri);
                final String flashcardStateId = DatabaseContract.FlashcardStates.getFlashcardStateId(uri);
                // On the read side a state looked up by _id is also limited to the current user.
                return builder.table("flashcard_states")
                        .where("_id=?", flashcardStateId)
                        .where("user_id=?", userId);
            }
            case FLASHCARD_STATES_ANSWERS_FLASHCARD_STATE_ID: {
                final String flashcardStateId = DatabaseContract.FlashcardStatesAnswers.getFlashcardStateId(uri);
                return builder.table("flashcard_states_answers")
                        .where("flashcard_state_id=?", flashcardStateId);
            }
            case CATEGORY_STATE_ID: {
                final String userId = getCurrentUserId(uri);
                final String categoryStateId = DatabaseContract.CategoryStates.getCategoryStateId(uri);
                return builder.table("category_states")
                        .where("_id=?", categoryStateId)
                        .where("user_id=?", userId);
            }
            case CATEGORY_STATE_CATEGORY_ID: {
                final String userId = getCurrentUserId(uri);
                final String categoryStateCategoryId = DatabaseContract.CategoryStates.getCategoryStateCategoryId(uri);
                return builder.table("category_states")
                        .where("category_id=?", categoryStateCategoryId)
                        .where("user_id=?", userId);
            }
            case USER_STATE_ID: {
                final String userId = getCurrentUserId(uri);
                final String userStateId = DatabaseContract.UserStates.getUserStateId(uri);
                return builder.table("user_states")
                        .where("_id=?", userStateId)
                        .where("user_id=?", userId);
            }
            case FLASHCARDS_CATEGORIES_FLASHCARD_ID_CATEGORY_ID: {
                final String flashcardId = DatabaseContract.FlashcardsCategories.getFlashcardId(uri);
                final String categoryId = DatabaseContract.FlashcardsCategories.getCategoryId(uri);
                return builder.table("flashcards_categories")
                        .where("flashcard_id=?", flashcardId)
                        .where("category_id=?", categoryId);
            }
            case HOTSPOTS_ID: {
                final String hotspotId = DatabaseContract.Hotspots.getHotspotId(uri);
                return builder.table("hotspots")
                        .where("id=?", hotspotId);
            }
            case MNEMONIC_SUBTOPICS_ID: {
                final String mnemonicSubtopicId = DatabaseContract.MnemonicSubtopics.getMnemonicSubtopicId(uri);
                return builder.table("mnemonic_subtopics")
                        .where("id=?", mnemonicSubtopicId);
            }
            case EXHIBITS_EXHIBIT_ITEM_ID: {
                final String exhibitItemId = DatabaseContract.Exhibits.getExhibitItemId(uri);
                return builder.table("exhibits")
                        .where("exhibit_item_id=?", exhibitItemId)
                        .where("exhibit_deleted=?", "0")
                        .where("exhibit_item_deleted=?", "0");
            }
            case EXHIBITS_EXHIBIT_ID: {
                final String exhibitId = DatabaseContract.Exhibits.getExhibitId(uri);
                return builder.table("exhibits")
                        .where("exhibit_id=?", exhibitId)
                        .where("exhibit_deleted=?", "0")
                        .where("exhibit_item_deleted=?", "0");
            }
            // Every user's quizzes, with no user filter.
            case USER_QUIZZES_ALL: {
                return builder.table("user_quizzes");
            }
            case USER_QUIZZES_ID: {
                final String userQuizId = DatabaseContract.UserQuiz.getUserQuizId(uri);
                return builder.table("user_quizzes")
                        .where("user_quizzes._id=?", userQuizId);
            }
            case CERTIFICATIONS_ID: {
                final String certificationId = DatabaseContract.Certifications.getCertificationId(uri);
                return builder.table("certifications")
                        .where("id=?", certificationId);
            }
            case USER_CERTIFICATIONS_ID: {
                final String userCertificationId = DatabaseContract.UserCertifications.getUserCertificationId(uri);
                // One user certification by id, with its certification columns joined.
                return builder.table("user_certifications LEFT OUTER JOIN certifications ON user_certifications.certification_id=certifications.id")
                        .where("user_certifications.id=?", userCertificationId);
            }
            case BOOKMARK_ID: {
                final String bookmarkId = DatabaseContract.Bookmarks.getBookmarkId(uri);
                return builder.table("bookmarks")
                        .where("_id=?", bookmarkId);
            }
            case BOOKMARKS_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("bookmarks")
                        .where("user_id=?", userId);
            }
            case NOTE_ID: {
                final String noteId = DatabaseContract.Notes.getNoteId(uri);
                return builder.table("notes")
                        .where("_id=?", noteId);
            }
            case NOTES_RESET: {
                final String userId = getCurrentUserId(uri);
                return builder.table("notes")
                        .where("user_id=?", userId);
            }
            case MONOGRAPHS_ID: {
                final String monographId = DatabaseContract.Monographs.getMonographId(uri);
                return builder.table("monographs")
                        .where("id=?", monographId);
            }
            case ANNOTATIONS_ID: {
                final String annotationId = DatabaseContract.Annotations.getAnnotationId(uri);
                return builder.table("annotations")
                        .where("id=?", annotationId);
            }
            case PURCHASE_ORDERS_OWNED_CATEGORY_IDS: {
                final String userId = getCurrentUserId(uri);
                final String currentTime = String.valueOf(System.currentTimeMillis());
                // The next four owned matches reuse the active-receipt window and then join
                // through a purchase-order link table, so the caller can read the category,
                // navigation item, attachment or monograph ids the user currently owns.
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_categories ON purchase_orders.id=purchase_orders_categories.purchase_order_id")
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.user_id=?", userId);
            }
            case PURCHASE_ORDERS_OWNED_NAVIGATION_ITEM_IDS: {
                final String userId = getCurrentUserId(uri);
                final String currentTime = String.valueOf(System.currentTimeMillis());
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_navigation_items ON purchase_orders.id=purchase_orders_navigation_items.purchase_order_id")
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.user_id=?", userId);
            }
            case PURCHASE_ORDERS_OWNED_ATTACHMENT_IDS: {
                final String userId = getCurrentUserId(uri);
                final String currentTime = String.valueOf(System.currentTimeMillis());
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_attachments ON purchase_orders.id=purchase_orders_attachments.purchase_order_id")
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.user_id=?", userId);
            }
            case PURCHASE_ORDERS_OWNED_MONOGRAPH_IDS: {
                final String userId = getCurrentUserId(uri);
                final String currentTime = String.valueOf(System.currentTimeMillis());
                // Monographs are reached in two steps: order to categories, then categories to
                // monographs through monographs_categories.
                return builder.table("purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_categories ON purchase_orders.id=purchase_orders_categories.purchase_order_id LEFT OUTER JOIN monographs_categories ON purchase_orders_categories.category_id=monographs_categories.category_id LEFT OUTER JOIN monographs ON monographs_categories.monograph_id=monographs.id")
                        .where("purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=? OR purchase_receipts.expires_at>?)",
                                currentTime, "0", currentTime)
                        .where("purchase_receipts.user_id=?", userId);
            }
            case FLASHCARDS_MNEMONIC_ID: {
                final String flashcardsMnemonicId = DatabaseContract.Flashcards.getFlashcardsMnemonicId(uri);
                // Flashcards linked to one mnemonic, read from the link table only.
                return builder.table("flashcards_mnemonics")
                        .where("flashcards_mnemonics.mnemonic_id=?", flashcardsMnemonicId);
            }
            case CATEGORY_TYPES_NAVIGATION_DESTINATION_TYPE: {
                final String categoryTypesNavigationDestinationType = DatabaseContract.CategoryTypes.getCategoryTypesNavigationDestination(uri);
                // Category types are matched to navigation items through resource_id and filtered
                // by the navigation destination taken from the URI.
                return builder.table("category_types LEFT OUTER JOIN navigation_items ON category_types.id=navigation_items.resource_id")
                        .where("navigation_items.navigation_destination=?", categoryTypesNavigationDestinationType);
            }
            case CATEGORIES_ID_FLASHCARDS_FLASHCARD_STATUS_ID: {
                final String userId = getCurrentUserId(uri);
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                final String flashcardStatusId = DatabaseContract.Categories.getFlashcardStatusId(uri);
                // Flashcards of a category whose state for the current user has the given status
                // id; states are joined by flashcard and then filtered by category, status and
                // user.
                return builder.table("flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id LEFT OUTER JOIN flashcard_states ON flashcards_categories.flashcard_id=flashcard_states.flashcard_id")
                        .mapToTable("flashcard_id", "flashcards")
                        .where("flashcard_states.category_id=?", categoryId)
                        .where("flashcard_states.flashcard_status_id=?", flashcardStatusId)
                        .where("flashcard_states.user_id=?", userId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_ID_FLASHCARDS_FLASHCARD_SAVED_STATUS: {
                final String userId = getCurrentUserId(uri);
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                // Same join as above, keeping flashcards the user has bookmarked in this category,
                // bookmarked = 1.
                return builder.table("flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id LEFT OUTER JOIN flashcard_states ON flashcards_categories.flashcard_id=flashcard_states.flashcard_id")
                        .mapToTable("flashcard_id", "flashcards")
                        .where("flashcard_states.category_id=?", categoryId)
                        .where("flashcard_states.user_id=?", userId)
                        .where("flashcard_states.bookmarked=?", "1")
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_ID_FLASHCARDS_FLASHCARD_STATE_CORRECT: {
                final String userId = getCurrentUserId(uri);
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                final String correct = DatabaseContract.Categories.getFlashcardStateCorrect(uri);
                // Keeps flashcards whose state in this category has the correct value taken from
                // the URI.
                return builder.table("flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id LEFT OUTER JOIN flashcard_states ON flashcards_categories.flashcard_id=flashcard_states.flashcard_id")
                        .mapToTable("flashcard_id", "flashcards")
                        .where("flashcard_states.category_id=?", categoryId)
                        .where("flashcard_states.user_id=?", userId)
                        .where("flashcard_states.correct=?", correct)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_ID_FLASHCARDS_FLASHCARD_STATE_UNANSWERED: {
                final String userId = getCurrentUserId(uri);
                final String categoryId = DatabaseContract.Categories.getCategoryId(uri);
                final String flashcardStatusId = DatabaseContract.Categories.getFlashcardStatusId(uri);
                // A flashcard counts as unanswered when it has no state row at all, or a state
                // with the given status for this user, or no state for this category and user. The
                // four arguments follow the placeholders in order: status id, user id, category
                // id, user id. Example: flashcard 10 with a state only for another category is
                // kept by the third test.
                return builder.table("flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id LEFT OUTER JOIN flashcard_states ON flashcards_categories.flashcard_id=flashcard_states.flashcard_id")
                        .mapToTable("flashcard_id", "flashcards")
                        .where("flashcards_categories.category_id=?", categoryId)
                        .where("(flashcard_states.flashcard_id IS NULL OR (flashcard_states.flashcard_status_id=?"
                                + " AND flashcard_states.user_id=?"
                                + ") OR flashcard_states.flashcard_id NOT IN (SELECT flashcard_states.flashcard_id FROM flashcard_states WHERE flashcard_states.category_id=?"
                                + " AND flashcard_states.user_id=?))",
                                flashcardStatusId, userId, categoryId, userId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case CATEGORIES_SUBCATEGORIES: {
                final String userId = getCurrentUserId(uri);
                // The self-join with the alias categories_child pairs each category with its
                // children; groupBy collapses that to one row per parent category.
                return builder.table("categories LEFT OUTER JOIN categories AS categories_child ON categories.id=categories_child.parent_category_id")
                        .where(SelectPublishedModelQuery.SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID, userId)
                        .groupBy("categories.id");
            }
            case FLASHCARDS_ID_ANSWERS: {
                final String flashcardId = DatabaseContract.Flashcards.getFlashcardId(uri);
                // Answers of one flashcard, by flashcard_id.
                return builder.table("answers")
                        .where("answers.flashcard_id=?", flashcardId);
            }
            case ATTACHMENTS_CATEGORY_TYPE_ID: {
                final String categoryTypeId = DatabaseContract.Attachments.getAttachmentCategoryTypeId(uri);
                // Attachments of all categories of one category type, through the link table and
                // categories.
                return builder.table("attachments_categories LEFT OUTER JOIN attachments ON attachments_categories.attachment_id=attachments.id LEFT OUTER JOIN categories ON attachments_categories.category_id=categories.id")
                        .where("categories.category_type_id=?", categoryTypeId);
            }
            case MNEMONIC_ID: {
                final String mnemonicId = DatabaseContract.MnemonicSubtopics.getMnemonicId(uri);
                // Subtopics of one mnemonic.
                return builder.table("mnemonic_subtopics")
                        .where("mnemonic_id=?", mnemonicId);
            }
            case USER_QUIZZES_CATEGORY_STATES: {
                final String userId = getCurrentUserId(uri);
                // A user's quiz rows that are not marked deleted, each with the category state of
                // its category joined in.
                return builder.table("user_quizzes LEFT OUTER JOIN category_states ON user_quizzes.category_id=category_states.category_id")
                        .where("user_quizzes.user_id=?", userId)
                        .where("deleted=?", "0");
            }
            case USER_QUIZZES_UNSYNCED: {
                final String userId = getCurrentUserId(uri);
                // Quizzes with synced = 0, the current user's rows not yet marked as synced.
                return builder.table("user_quizzes")
                        .where("user_id=?", userId)
                        .where("synced=?", "0");
            }
            case USER_QUIZZES_DELETED: {
                final String userId = getCurrentUserId(uri);
                // Quizzes with deleted = 1 for the current user.
                return builder.table("user_quizzes")
                        .where("user_id=?", userId)
                        .where("deleted=?", "1");
            }
            case USER_QUIZZES_ID_FLASHCARDS: {
                final String userId = getCurrentUserId(uri);
                final String userQuizId = DatabaseContract.UserQuiz.getUserQuizId(uri);
                // Flashcards of one user quiz, with flashcard_id mapped to flashcards and the
                // published-or-previewer rule applied.
                return builder.table("user_quizzes_flashcards LEFT OUTER JOIN flashcards ON user_quizzes_flashcards.flashcard_id=flashcards.id")
                        .mapToTable("flashcard_id", "flashcards")
                        .where("user_quizzes_flashcards.user_quiz_id=?", userQuizId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId);
            }
            case MNEMONICS_FTS_CATEGORY_TYPE_ID: {
                final String userId = getCurrentUserId(uri);
                final String searchCategoryTypeId = DatabaseContract.MnemonicsFts.getCategoryTypeId(uri);
                // The search text is escaped with sanitizeQuery before it is placed inside quoted
                // LIKE patterns.
                final String searchQuery = sanitizeQuery(DatabaseContract.MnemonicsFts.getSearchText(uri));
                SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                sqLiteQueryBuilder.setTables("mnemonics_fts");
                // A docid subquery over mnemonics_fts is built as text. Example: search heart
                // yields SELECT docid FROM mnemonics_fts WHERE title LIKE '%heart%' OR raw_content
                // LIKE '%heart%'. Its docids are then matched against mnemonics.id.
                String query = sqLiteQueryBuilder.buildQuery(new String[]{"docid"},
                        "title LIKE '%" + searchQuery + "%' OR raw_content LIKE '%" + searchQuery + "%'", null, null, null, null);
                // Search hits are limited to mnemonics linked to published categories of the
                // requested category type.
                return builder.table("categories LEFT OUTER JOIN categories_mnemonics ON categories.id=categories_mnemonics.category_id LEFT OUTER JOIN mnemonics ON categories_mnemonics.mnemonic_id=mnemonics.id")
                        .mapToTable("id", "mnemonics")
                        .where("category_type_id=?", searchCategoryTypeId)
                        .where(SelectPublishedModelQuery.SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID, userId)
                        .where("mnemonics.id IN (" + query + ")");
            }
            case FLASHCARDS_FTS_CATEGORY_TYPE_ID: {
                final String userId = getCurrentUserId(uri);
                final String searchCategoryTypeId = DatabaseContract.FlashcardsFts.getCategoryTypeId(uri);
                final String searchQuery = sanitizeQuery(DatabaseContract.FlashcardsFts.getSearchText(uri));
                SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                sqLiteQueryBuilder.setTables("flashcards_fts");
                // Same docid subquery shape over flashcards_fts, matching question or rationale
                // text.
                String query = sqLiteQueryBuilder.buildQuery(new String[]{"docid"},
                        "question LIKE '%" + searchQuery + "%' OR rationale LIKE '%" + searchQuery + "%'", null, null, null, null);
                // A hit must sit in a category of the requested type and pass both published
                // checks, category and flashcard, each binding the user id once.
                return builder.table("categories LEFT OUTER JOIN flashcards_categories ON categories.id=flashcards_categories.category_id LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id")
                        .mapToTable("id", "flashcards")
                        .where("category_type_id=?", searchCategoryTypeId)
                        .where(SelectPublishedModelQuery.SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID, userId)
                        .where(SelectPublishedModelQuery.SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID, userId)
                        .where("flashcards.id IN (" + query + ")");
            }
            case CATEGORIES_FTS: {
                final String userId = getCurrentUserId(uri);
                // Category search escapes the text and then adds the name filter only when the
                // text is not the literal null.
                final String searchQuery = sanitizeQuery(DatabaseContract.CategoriesFts.getSearchText(uri));
                // When the escaped text equals "null", no name filter is added and the query lists
                // every visible category.
                if (!searchQuery.equals("null")) {
                    SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                    sqLiteQueryBuilder.setTables("categories_fts");
                    String query = sqLiteQueryBuilder.buildQuery(new String[]{"docid"},
                            "name LIKE '%" + searchQuery + "%'", null, null, null, null);
                    // The filter is added before the table is set; the table call below is chained
                    // on the same builder object.
                    builder.where("categories.id IN (" + query + ")");
                }
                // Same grouped self-join as CATEGORIES_SUBCATEGORIES, so search results also come
                // one row per category.
                return builder.table("categories LEFT OUTER JOIN categories AS categories_child ON categories.id=categories_child.parent_category_id")
                        .where(SelectPublishedModelQuery.SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID, userId)
                        .groupBy("categories.id");
            }
            case MONOGRAPH_FTS: {
                final String searchTextMonograph = sanitizeQuery(DatabaseContract.MonographsFts.getSearchText(uri));
                SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                sqLiteQueryBuilder.setTables("monographs_fts");
                // Monographs match on generic or trade names through the monographs_fts docid
                // subquery.
                String query = sqLiteQueryBuilder.buildQuery(new String[]{"docid"},
                        "generic_name LIKE '%" + searchTextMonograph + "%' OR trade_names LIKE '%" + searchTextMonograph + "%'", null, null, null, null);
                return builder.table("monographs").where("id IN (" + query + ")");
            }
            case MONOGRAPH_DRUG_NAME_FTS: {
                final String searchTextMonographDrugNameFts = sanitizeQuery(DatabaseContract.MonographDrugNamesFts.getSearchText(uri));
                // The drug-name filter is skipped when the escaped text is the literal null, so
                // all drug names are listed.
                if (!searchTextMonographDrugNameFts.equals("null")) {
                    SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                    sqLiteQueryBuilder.setTables("monograph_drug_names_fts");
                    String queryMonographDrugNameFts = sqLiteQueryBuilder.buildQuery(new String[]{"docid"},
                            "name LIKE '%" + searchTextMonographDrugNameFts + "%'", null, null, null, null);
                    builder.where("monograph_drug_names.id IN (" + queryMonographDrugNameFts + ")");
                }
                // Drug names are joined to monograph categories and grouped by drug-name id, so a
                // drug in several categories appears once.
                return builder.table("monograph_drug_names LEFT OUTER JOIN monographs_categories ON monograph_drug_names.monograph_id=monographs_categories.monograph_id")
                        .groupBy("monograph_drug_names.id");
            }
            case CERTIFICATIONS_AVAILABLE: {
                final String certificationsAvailableUserId = getCurrentUserId(uri);
                // Certifications the current user has not taken yet. Example: with certifications
                // 1, 2 and 3 and a user certification for 2, rows 1 and 3 are returned.
                return builder.table("certifications")
                        .where("id NOT IN (SELECT certification_id FROM user_certifications WHERE user_id=?)", certificationsAvailableUserId);
            }
            case CERTIFICATION_FLASHCARDS_USER_CERTIFICATION_ID_CATEGORY_ID: {
                final String userCertificationId = DatabaseContract.CertificationFlashcards.getUserCertificationId(uri);
                final String categoryId = DatabaseContract.CertificationFlashcards.getCategoryId(uri);
                final String certificationFlashcardUserId = getCurrentUserId(uri);
                // The two arguments given with the table bind the placeholders in the join
                // condition, so flashcard_states is matched to this category and user while
                // flashcards without a state are still kept with NULL state columns.
                return builder.table("ase_flashcards LEFT OUTER JOIN flashcards ON ase_flashcards.id=flashcards.id LEFT OUTER JOIN flashcard_states ON ase_flashcards.id=flashcard_states.flashcard_id AND flashcard_states.category_id=? AND flashcard_states.user_id=?",
                                categoryId, certificationFlashcardUserId)
                        .where("user_certification_id=?", userCertificationId)
                        .where("published=?", "1");
            }
            case BOOKMARKS_BOOKMARKABLE_TYPE_MONOGRAPH: {
                final String userId = getCurrentUserId(uri);
                final String searchQuery = sanitizeQuery(DatabaseContract.Bookmarks.getBookmarkableTypeSearchQuery(uri));
                final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                sqLiteQueryBuilder.setTables("monographs_fts");
                String query = sqLiteQueryBuilder.buildQuery(new String[]{"docid"},
                        "generic_name LIKE '%" + searchQuery + "%' OR trade_names LIKE '%" + searchQuery + "%'", null, null, null, null);
                // A user's non-deleted monograph bookmarks whose monograph matches the search; the
                // bookmarkable type comes from the AssetType annotation on MonographAsset.
                return builder.table("bookmarks LEFT OUTER JOIN monographs ON bookmarks.bookmarkable_id = monographs.id")
                        .where("id IN (" + query + ")")
                        .where("bookmarkable_type=?", MonographAsset.class.getAnnotation(AssetType.class).type())
                        .where("deleted=?", "0")
                        .where("user_id=?", userId);
            }
            // Matches with no read-side mapping are rejected.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Shared filter fragments, each with one placeholder for the user id: a row passes when
     * published IS 1 or that user's previewer flag IS 1. If no user row exists, the subquery gives
     * NULL and NULL IS 1 is false, so only published rows pass.
     */
    private interface SelectPublishedModelQuery {
        String SELECT_CATEGORIES_PUBLISHED_OR_PREVIEWER_USER_ID = "(categories.published IS 1 OR (SELECT previewer FROM user WHERE id=?) IS 1)";
        String SELECT_FLASHCARDS_PUBLISHED_OR_PREVIEWER_USER_ID = "(flashcards.published IS 1 OR (SELECT previewer FROM user WHERE id=?) IS 1)";
    }

    /**
     * Table-qualified column names of the form table.column, for joins where several tables share
     * a bare column name such as id or user_id.
     */
    private interface Qualified {
        String ANSWERS_FLASHCARD_ID = "answers.flashcard_id";
        String CASES_IMAGES_CASE_ID = "cases_images.case_id";
        String CATEGORIES_CATEGORY_TYPE_ID = "categories.category_type_id";
        String CATEGORIES_ID = "categories.id";
        String CATEGORIES_MNEMONICS_CATEGORY_ID = "categories_mnemonics.category_id";
        String CATEGORIES_MNEMONICS_MNEMONIC_ID = "categories_mnemonics.mnemonic_id";
        String CATEGORIES_NAME = "categories.name";
        String CATEGORIES_NUMBER = "categories.number";
        String CATEGORIES_PARENT_CATEGORY_ID = "categories.parent_category_id";
        String CATEGORIES_PUBLISHED = "categories.published";
        String CATEGORIES_WEB_PAGES_CATEGORY_ID = "categories_web_pages.category_id";
        String CATEGORIES_WEB_PAGES_WEB_PAGE_ID = "categories_web_pages.web_page_id";
        String CATEGORY_STATES_CATEGORY_ID = "category_states.category_id";
        String CATEGORY_STATES_CATEGORY_STATUS_ID = "category_states.category_status_id";
        String CATEGORY_STATES_LONGEST_STREAK = "category_states.longest_streak";
        String CATEGORY_STATES_NUMBER = "category_states.number";
        String CATEGORY_STATES_USER_ID = "category_states.user_id";
        String FLASHCARDS_ATTACHMENTS_FLASHCARD_ID = "flashcards_attachments.flashcard_id";
        String FLASHCARDS_CASE_ID = "flashcards.case_id";
        String FLASHCARDS_CATEGORIES_CATEGORY_ID = "flashcards_categories.category_id";
        String FLASHCARDS_CATEGORIES_FLASHCARD_ID = "flashcards_categories.flashcard_id";
        String FLASHCARDS_ID = "flashcards.id";
        String FLASHCARDS_IMAGES_FLASHCARD_ID = "flashcards_images.flashcard_id";
        String FLASHCARDS_MNEMONICS_FLASHCARD_ID = "flashcards_mnemonics.flashcard_id";
        String FLASHCARDS_MNEMONICS_MNEMONIC_ID = "flashcards_mnemonics.mnemonic_id";
        String FLASHCARDS_PUBLISHED = "flashcards.published";
        String FLASHCARDS_STATES_CATEGORY_ID = "flashcard_states.category_id";
        String FLASHCARDS_STATES_CORRECT = "flashcard_states.correct";
        String FLASHCARDS_STATES_FLASHCARD_ID = "flashcard_states.flashcard_id";
        String FLASHCARDS_STATES_FLASHCARD_SAVED_STATUS = "flashcard_states.bookmarked";
        String FLASHCARDS_STATES_FLASHCARD_STATUS_ID = "flashcard_states.flashcard_status_id";
        String FLASHCARDS_STATES_USER_ID = "flashcard_states.user_id";
        String MNEMONICS_IMAGES_MNEMONIC_ID = "mnemonics_images.mnemonic_id";
        String MNEMONIC_ID = "mnemonics.id";
        String MONOGRAPH_DRUG_NAMES_ID = "monograph_drug_names.id";
        String PURCHASE_ORDERS_ATTACHMENTS_PURCHASE_ORDER_ID = "purchase_orders_attachments.purchase_order_id";
        String PURCHASE_ORDERS_CATEGORIES_PURCHASE_ORDER_ID = "purchase_orders_categories.purchase_order_id";
        String PURCHASE_ORDERS_ID = "purchase_orders.id";
        String PURCHASE_ORDERS_NAVIGATION_ITEMS_NAVIGATION_ITEM_ID = "purchase_orders_navigation_items.navigation_item_id";
        String PURCHASE_ORDERS_NAVIGATION_ITEMS_PURCHASE_ORDER_ID = "purchase_orders_navigation_items.purchase_order_id";
        String PURCHASE_RECEIPT_EXPIRES_AT = "purchase_receipts.expires_at";
        String PURCHASE_RECEIPT_STARTS_AT = "purchase_receipts.starts_at";
        String PURCHASE_RECEIPT_TRIAL_MODE = "purchase_receipts.trial_mode";
        String PURCHASE_RECEIPT_USER_ID = "purchase_receipts.user_id";
        String USER_CERTIFICATIONS_ID = "user_certifications.id";
        String USER_QUIZZES_DELETED = "user_quizzes.deleted";
        String USER_QUIZZES_FLASHCARDS_USER_QUIZ_ID = "user_quizzes_flashcards.user_quiz_id";
        String USER_QUIZZES_ID = "user_quizzes._id";
        String USER_QUIZZES_USER_ID = "user_quizzes.user_id";
    }
}
