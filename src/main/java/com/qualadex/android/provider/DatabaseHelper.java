/*
 * Keeps the app's local SQLite database: the constructor copies a bundled prebuilt database into
 * place when no file exists, onCreate lays down the full current schema on an empty database, and
 * onUpgrade carries an older database forward by falling through one step per version. Private
 * builders issue the CREATE TABLE, index, FTS4 and trigger statements, some in older shapes so
 * migrations pass through intermediate versions. Migrations also reset rows in sync_history, can
 * flag priority sync through shared preferences and a local broadcast, and finish with
 * SyncUtils.syncContent. Nested interfaces hold shared table names, join expressions, qualified
 * columns and REFERENCES fragments.
 */
package com.qualadex.android.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.qualadex.android.Debug;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationIconAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.ProductVarTypeAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseOrderTypeAsset;
import com.qualadex.android.sync.SyncUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The base class opens lazily. The first getReadableDatabase or getWritableDatabase call compares
 * the file's stored version with DB_VERSION and calls onCreate for 0, onUpgrade for a lower value,
 * or neither, all inside one transaction, and then calls onOpen. The seed copy in the constructor
 * has therefore finished before this helper first opens the file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Names both the file in the app's database directory and the seed inside assets, so the copy
     * finds its source under the same name. Renaming it changes both paths at once.
     */
    public static final String DB_NAME = "data.db";
    /**
     * Assets subfolder that holds the seed database; it is joined with a slash and DB_NAME to form
     * the asset path the constructor opens.
     */
    public static final String ASSETS_DATABASES = "databases";
    /**
     * Compared with the user_version stored in the file. An upgrade from version n runs every case
     * of onUpgrade from n through 48, so moving this value to 50 needs a case 49 step for
     * databases now stored at 49.
     */
    private static final int DB_VERSION = 49;

    /**
     * Held for the migration helpers, which write default shared preferences and send local
     * broadcasts while onUpgrade runs, well after the constructor has returned.
     */
    private Context mContext;

    public static void deleteDatabase(Context context) {
        Debug.v();
        // Context.deleteDatabase removes the file together with its journal files. The next
        // construction of this helper then finds no file and copies the seed again, so the
        // database returns to its bundled contents and stored version.
        context.deleteDatabase(DB_NAME);
    }

    public DatabaseHelper(Context context) {
        // No cursor factory is given, so default cursors are used. The super constructor opens
        // nothing, which lets the file check below run before the first open.
        super(context, DB_NAME, null, DB_VERSION);

        Debug.v();

        mContext = context;

        // Seed the database with the bundled asset if it doesn't exist yet.
        String dbPath = context.getDatabasePath(DB_NAME).getPath();
        // The path comes from the platform for DB_NAME, so it is the same file the base class
        // later opens.
        File dbFile = new File(dbPath);
        // Only a missing file starts the copy. A file already present, even an older seed or an
        // earlier install's data, is kept as it is and brought forward by onUpgrade when it is
        // opened.
        if (!dbFile.exists()) {
            Debug.v("Setting up database from seeded file.");

            try {
                // Create the file and its parent directories.
                dbFile.getParentFile().mkdirs();
                // mkdirs covers a fresh install whose databases directory does not exist yet, and
                // createNewFile leaves an empty file that the output stream below writes over.
                // Their boolean results are not checked; if the file cannot be made, createNewFile
                // or the stream throws and the catch below takes over.
                dbFile.createNewFile();

                // Open the asset file and stream it to the database file location.
                InputStream ins = context.getAssets().open(ASSETS_DATABASES + "/" + DB_NAME);
                try {
                    OutputStream outs = new FileOutputStream(dbFile);
                    try {
                        // Copies in 1024-byte chunks: a 5000-byte seed takes four full reads and
                        // one of 904 bytes, after which read returns -1 and the loop ends. read
                        // returns 0 only for an empty buffer, so the greater-than test stops
                        // exactly at end of stream.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = ins.read(buf)) > 0) {
                            outs.write(buf, 0, len);
                        }
                        outs.flush();
                    } finally {
                        // Each stream is closed in its own finally, output first, so the asset
                        // stream is released even when opening or writing the output throws.
                        outs.close();
                    }
                } finally {
                    ins.close();
                }

                // Reached only after both streams closed without error; the first open then reads
                // the copied file's own stored version and picks onCreate, onUpgrade or neither
                // from it.
                Debug.v("Database has been copied from assets.");
            } catch (Exception e) {
                // Any failure, including an absent asset, is only logged, and the constructor
                // still returns. The partly written file is removed, so the first open creates an
                // empty database at version 0 and onCreate builds the schema in it. Because that
                // file then exists, later constructions do not try the copy again.
                Debug.e("Database copy error: " + e);
                dbFile.delete();
            }
        }
    }

    /**
     * @see SQLiteOpenHelper#onOpen(SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        Debug.v();

        if (!db.isReadOnly()) {
            // Enable trigger recursion.
            db.execSQL("PRAGMA recursive_triggers = true");
        }
    }

    /**
     * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Debug.v();

        // Runs only on a database whose stored version is 0, such as the empty file left when the
        // seed copy fails. Every statement uses plain CREATE, so an object that already exists
        // would throw and roll back the whole call. Content tables key rows by server id with
        // UNIQUE (id) ON CONFLICT REPLACE: inserting id 7 a second time replaces that row instead
        // of failing.
        db.execSQL("CREATE TABLE " + Tables.FLASHCARDS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "v2_flashcard_id INTEGER," +
                "question TEXT," +
                "rationale TEXT," +
                "case_id INTEGER," +
                "case_order INTEGER," +
                "question_type TEXT," +
                "blank_text_columns INTEGER," +
                "published INTEGER," +
                "exhibit_id INTEGER," +
                "seconds_per_question_delta INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // parent_category_id points back into this same table, forming a tree that
        // CATEGORIES_JOIN_CATEGORIES reads one level down, and category_type_id points into
        // category_types.
        db.execSQL("CREATE TABLE " + Tables.CATEGORIES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "number INTEGER," +
                "parent_category_id INTEGER," +
                "category_type_id INTEGER," +
                "randomize_answers INTEGER," +
                "scratchpad_enabled INTEGER," +
                "large_image_url TEXT," +
                "small_image_url TEXT," +
                "published INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Singular and plural display names sit beside the internal name.
        // categories.category_type_id points here, and CATEGORY_TYPES_JOIN_NAVIGATION_DESTINATION
        // matches navigation_items.resource_id against this id.
        db.execSQL("CREATE TABLE " + Tables.CATEGORY_TYPES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "display_name_singular TEXT," +
                "display_name_plural TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Link tables use their own autoincrement _id and a UNIQUE pair of the two ids with
        // REPLACE, so linking flashcard 7 to category 3 twice leaves one row under a new _id.
        // SQLite checks REFERENCES clauses only when foreign keys are turned on for the
        // connection, which onOpen does not do; removing link rows on delete is left to the
        // triggers.
        db.execSQL("CREATE TABLE " + Tables.FLASHCARDS_CATEGORIES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                FlashcardsCategories.FLASHCARD_ID + " INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                FlashcardsCategories.CATEGORY_ID + " INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                "UNIQUE (" + FlashcardsCategories.FLASHCARD_ID + "," + FlashcardsCategories.CATEGORY_ID + ") ON CONFLICT REPLACE" +
                ")");

        // flashcards.case_id points here and flashcards.case_order places a flashcard within its
        // case; case_delete removes only the cases_images links when a case goes.
        db.execSQL("CREATE TABLE " + Tables.CASES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "content TEXT," +
                "raw_content TEXT," +
                "button_text TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Image rows shared by cases, mnemonics, flashcards and flashcard states. The delete
        // triggers remove link rows that point here but never the images themselves.
        db.execSQL("CREATE TABLE " + Tables.IMAGES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "number INTEGER," +
                "url TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Unlike the other content tables this one resolves conflicts by name, not id: inserting a
        // row named x when one exists replaces it and, with AUTOINCREMENT, gives it a new higher
        // id, so the name is the stable key while the id can change.
        db.execSQL("CREATE TABLE " + Tables.MATHML_IMAGES +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "content TEXT," +
                "url_content TEXT," +
                "UNIQUE (name) ON CONFLICT REPLACE" +
                ")");

        // Same link pattern as flashcards_categories; index_case_image_case_id below serves both
        // case_delete and lookups of a case's images.
        db.execSQL("CREATE TABLE " + Tables.CASES_IMAGES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                CasesImages.CASE_ID + " INTEGER NOT NULL " + References.CASE_ID + "," +
                CasesImages.IMAGE_ID + " INTEGER NOT NULL " + References.IMAGE_ID + "," +
                "UNIQUE (" + CasesImages.CASE_ID + "," + CasesImages.IMAGE_ID + ") ON CONFLICT REPLACE" +
                ")");

        // mnemonic_subtopics points back here through mnemonic_id, and mnemonics_fts indexes this
        // table's title and raw_content.
        db.execSQL("CREATE TABLE " + Tables.MNEMONICS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "number INTEGER," +
                "mnemonic_type_id INTEGER," +
                "title TEXT," +
                "text TEXT," +
                "raw_content TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Links flashcards to mnemonics; flashcard_delete clears these rows by flashcard_id, and
        // the index below is on that column.
        db.execSQL("CREATE TABLE " + Tables.FLASHCARDS_MNEMONICS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                FlashcardsMnemonics.FLASHCARD_ID + " INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                FlashcardsMnemonics.MNEMONIC_ID + " INTEGER NOT NULL " + References.MNEMONIC_ID + "," +
                "UNIQUE (" + FlashcardsMnemonics.FLASHCARD_ID + "," + FlashcardsMnemonics.MNEMONIC_ID + ") ON CONFLICT REPLACE" +
                ")");

        // Links categories to mnemonics; mnemonic_delete clears these rows by mnemonic_id, while
        // the index below is on category_id.
        db.execSQL("CREATE TABLE " + Tables.CATEGORIES_MNEMONICS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                CategoriesMnemonics.CATEGORY_ID + " INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                CategoriesMnemonics.MNEMONIC_ID + " INTEGER NOT NULL " + References.MNEMONIC_ID + "," +
                "UNIQUE (" + CategoriesMnemonics.CATEGORY_ID + "," + CategoriesMnemonics.MNEMONIC_ID + ") ON CONFLICT REPLACE" +
                ")");

        // Links mnemonics to images; mnemonic_delete also clears these rows, using the mnemonic_id
        // index created below.
        db.execSQL("CREATE TABLE " + Tables.MNEMONICS_IMAGES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                MnemonicsImages.MNEMONIC_ID + " INTEGER NOT NULL " + References.MNEMONIC_ID + "," +
                MnemonicsImages.IMAGE_ID + " INTEGER NOT NULL " + References.IMAGE_ID + "," +
                "UNIQUE (" + MnemonicsImages.MNEMONIC_ID + "," + MnemonicsImages.IMAGE_ID + ") ON CONFLICT REPLACE" +
                ")");

        // Only the table is made here; its asset_uri index comes later through
        // createSyncHistoryIndex, a split that lets case 14 rebuild the two in order.
        createSyncHistoryTable(db);

        // Links flashcards to images; cleared by flashcard_delete and indexed on flashcard_id
        // below.
        db.execSQL("CREATE TABLE " + Tables.FLASHCARDS_IMAGES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                FlashcardsImages.FLASHCARD_ID + " INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                FlashcardsImages.IMAGE_ID + " INTEGER NOT NULL " + References.IMAGE_ID + "," +
                "UNIQUE (" + FlashcardsImages.FLASHCARD_ID + "," + FlashcardsImages.IMAGE_ID + ") ON CONFLICT REPLACE" +
                ")");

        // Values are reached through their type: PRODUCT_VAR_TYPES_JOIN_PRODUCT_VARS joins on
        // product_var_type_id, and product_var_types carries an index on key as well as on id.
        db.execSQL("CREATE TABLE " + Tables.PRODUCT_VARS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "product_var_type_id INTEGER," +
                "value TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // key gets its own index below next to the id index, for lookups by key.
        db.execSQL("CREATE TABLE " + Tables.PRODUCT_VAR_TYPES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "key TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Joined to themes and purchase_order_types through
        // APP_JOIN_THEME_JOIN_PURCHASE_ORDER_TYPE. On migrated databases default_trial_duration,
        // last_forced_mobile_data_reset_at, theme_id and purchase_order_type_id arrive through
        // cases 1, 5, 35 and 36 instead.
        db.execSQL("CREATE TABLE " + Tables.APP +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "product_name TEXT," +
                "product_email TEXT," +
                "product_phone TEXT," +
                "product_website TEXT," +
                "google_play_link TEXT," +
                "facebook_link TEXT," +
                "twitter_link TEXT," +
                "default_trial_duration INTEGER," +
                "last_forced_mobile_data_reset_at INTEGER," +
                "purchase_order_type_id INTEGER " + References.PURCHASE_ORDER_TYPE_ID + "," +
                "theme_id INTEGER " + References.THEME_ID + "," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Web page bodies linked to categories through categories_web_pages; webpage_delete clears
        // those links when a page goes.
        db.execSQL("CREATE TABLE " + Tables.WEB_PAGES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "content TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Cleared by webpage_delete on web_page_id, while the index below is on category_id for
        // listing a category's pages.
        db.execSQL("CREATE TABLE " + Tables.CATEGORIES_WEB_PAGES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                CategoriesWebPages.CATEGORY_ID + " INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                CategoriesWebPages.WEB_PAGE_ID + " INTEGER NOT NULL " + References.WEB_PAGE_ID + "," +
                "UNIQUE (" + CategoriesWebPages.CATEGORY_ID + "," + CategoriesWebPages.WEB_PAGE_ID + ") ON CONFLICT REPLACE" +
                ")");

        // exam_strategies and study_strategies share one shape, content beside raw_content, and
        // each is indexed only by id below.
        db.execSQL("CREATE TABLE " + Tables.EXAM_STRATEGIES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "content TEXT," +
                "raw_content TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        db.execSQL("CREATE TABLE " + Tables.STUDY_STRATEGIES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "content TEXT," +
                "raw_content TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Statuses referenced by category_states.category_status_id through
        // References.CATEGORY_STATUS_ID.
        db.execSQL("CREATE TABLE " + Tables.CATEGORY_STATUSES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Statuses referenced by flashcard_states.flashcard_status_id through
        // References.FLASHCARD_STATUS_ID.
        db.execSQL("CREATE TABLE " + Tables.FLASHCARD_STATUSES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        // Tables built by helper methods are shared with onUpgrade, so the fresh schema and the
        // migrated one come from the same statements. Where a table changed shape, this method
        // calls the newest builder, for example createNavigationItemsTableV2 rather than V1.
        createAnswersTableWithIndex(db);
        createNavigationIconsTable(db);
        createNavigationIconsIndex(db);
        // V2 already includes active_name, active_navigation_icon_id and theme_color_key, which
        // databases that went through V1 gain only at cases 27 and 44.
        createNavigationItemsTableV2(db);
        createNavigationItemsIndex(db);
        createNavigationGroupsTable(db);
        createNavigationGroupsIndex(db);
        createHotspotsTableWithIndex(db);
        createExhibitsTableWithIndex(db);
        createMnemonicSubtopicsTableWithIndex(db);
        createMonographsTableWithIndex(db);
        createMonographDrugNamesTableWithIndex(db);
        createMonographCategoriesTableWithIndex(db);
        createAnnotationsTableWithIndex(db);

        // FTS tables come after their content tables. Each is an fts4 external-content table that
        // reads text from the named table by rowid instead of storing its own copy.
        createFtsTableMnemonics(db);
        createFtsTableFlashcards(db);
        createFtsTableCategories(db);
        createFtsTableMonographs(db);
        createFtsTableMonographDrugNames(db);

        // Plain indexes for the tables created inline above; helper-built tables make their own.
        // Index names share one namespace across the database, and CREATE INDEX without IF NOT
        // EXISTS fails on a name already in use.
        db.execSQL("CREATE INDEX index_flashcard_id ON flashcards (id)");
        db.execSQL("CREATE INDEX index_category_id ON categories (id)");
        db.execSQL("CREATE INDEX index_category_mnemonic_category_id ON categories_mnemonics (category_id)");
        db.execSQL("CREATE INDEX index_category_web_page_category_id ON categories_web_pages (category_id)");
        db.execSQL("CREATE INDEX index_flashcard_category_category_id ON flashcards_categories (category_id)");
        db.execSQL("CREATE INDEX index_flashcard_category_flashcard_id ON flashcards_categories (flashcard_id)");
        db.execSQL("CREATE INDEX index_flashcard_image_flashcard_id ON flashcards_images (flashcard_id)");
        db.execSQL("CREATE INDEX index_flashcard_mnemonic_flashcard_id ON flashcards_mnemonics (flashcard_id)");
        db.execSQL("CREATE INDEX index_category_type_id ON category_types (id)");
        db.execSQL("CREATE INDEX index_case_id ON cases (id)");
        db.execSQL("CREATE INDEX index_case_image_case_id ON cases_images (case_id)");
        db.execSQL("CREATE INDEX index_image_id ON images (id)");
        db.execSQL("CREATE INDEX index_mathml_image_name ON mathml_images (name)");
        db.execSQL("CREATE INDEX index_mnemonic_id ON mnemonics (id)");
        db.execSQL("CREATE INDEX index_mnemonic_image_mnemonic_id ON mnemonics_images (mnemonic_id)");
        db.execSQL("CREATE INDEX index_product_var_id ON product_vars (id)");
        db.execSQL("CREATE INDEX index_product_var_type_id ON product_var_types (id)");
        db.execSQL("CREATE INDEX index_product_var_type_key ON product_var_types (key)");
        db.execSQL("CREATE INDEX index_web_page_id ON web_pages (id)");
        db.execSQL("CREATE INDEX index_exam_strategy_id ON exam_strategies (id)");
        db.execSQL("CREATE INDEX index_study_strategy_id ON study_strategies (id)");
        // The purchase order builders are split so onUpgrade can run them separately.
        // createPurchaseOrderIndex also indexes purchase_orders_categories, so it has to run after
        // both tables exist, as it does here.
        createPurchaseOrderTable(db);
        createPurchaseOrdersCategoriesTable(db);
        createPurchaseOrdersNavigationItemsTable(db);
        createPurchaseOrdersNavigationItemsIndex(db);
        createPurchaseOrderTypesTable(db);
        createPurchaseOrderIndex(db);
        createPurchaseOrderTypesIndex(db);
        createThemeTableWithIndex(db);
        // Pairs with the createSyncHistoryTable call made earlier in this method.
        createSyncHistoryIndex(db);
        createAttachmentsTableWithIndex(db);
        createAttachmentsCategoriesTableWithIndex(db);
        createPurchaseOrdersAttachmentsTableWithIndex(db);
        createFlashcardsAttachmentsTableWithIndex(db);
        createCrossSellsTableWithIndex(db);
        // createUserTableWithIndex is the current user shape, including previewer and
        // ab_test_opt_out; the DBVersion34 variant is used only by the migration at case 33.
        createUserTableWithIndex(db);
        createCertificationsTableWithIndex(db);
        createCertificationFlashcardsTableWithIndex(db);
        createUserQuizzesTableWithIndex(db);
        createUserQuizzesFlashcardsTableWithIndex(db);
        createBookmarksTableWithIndex(db);
        createNotesTableWithIndex(db);
        // The DBVersion34 builders for receipts and sync_user_history are also the current shapes,
        // both keyed by user_id.
        createPurchaseReceiptStateTableWithIndexDBVersion34(db);
        // The version 38 flashcard state tables are the current ones;
        // createAnswerStatesTableWithIndex and createFlashcardStatesTableWithIndexAndTrigger are
        // not called from this method.
        createFlashcardStatesTableWithIndexDBVersion38(db);
        createFlashcardStatesAnswersTableWithIndexDBVersion38(db);
        createCategoryStatesTableWithIndex(db);
        createUserStatesTableWithIndex(db);
        createSyncUserHistoryTableWithIndexDBVersion34(db);
        createUserCertificationsTableWithIndex(db);

        // Triggers come last: CREATE TRIGGER needs the table it is attached to, and every watched
        // table exists by now.
        createFlashcardDeleteTrigger(db);
        createCaseDeleteTrigger(db);
        createMnemonicDeleteTrigger(db);
        createWebPageDeleteTrigger(db);
        createPurchaseOrderDeleteTrigger(db);
        // Uses the version 38 trigger body, which clears flashcard_states_answers, matching the
        // flashcard state tables created above.
        createFlashcardStateDeleteTriggerDBVersion38(db);
        createUserQuizDeleteTrigger(db);
        createUserCertificationsDeleteTrigger(db);
    }

    /**
     * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Debug.v("oldVersion: %d, newVersion: %d", oldVersion, newVersion);

        // Cases have no break: control enters at the stored version and falls through every later
        // case. An upgrade from 45 runs the steps of 45, 46, 47 and 48, then syncContent. Empty
        // cases such as 2, 3, 16 and 42 share the next case's work. The base class runs this
        // inside one transaction, so a throwing statement rolls back every schema step and keeps
        // the stored version, but preference commits and broadcasts made on the way stay.
        switch (oldVersion) {
            // addColumnIfNotExists lets a step run on a table that already holds the column; steps
            // overlap because later rebuilds, such as the user table at case 33, bring these
            // columns with them.
            case 1:
                /**
                 * Add new fields for trial mode:
                 *
                 * - user.trial_mode INTEGER
                 * - user.trial_starts_at INTEGER
                 * - user.trial_expires_at INTEGER
                 * - app.default_trial_duration INTEGER
                 */
                addColumnIfNotExists(db, Tables.USER, "trial_mode", "INTEGER");
                addColumnIfNotExists(db, Tables.USER, "trial_starts_at", "INTEGER");
                addColumnIfNotExists(db, Tables.USER, "trial_expires_at", "INTEGER");
                addColumnIfNotExists(db, Tables.APP, "default_trial_duration", "INTEGER");
            case 2:
            case 3:
            case 4:
                // Databases stored at 2, 3 or 4 all start here.
                addColumnIfNotExists(db, Tables.ANSWERS, "v2_answer_id", "INTEGER");
            case 5:
                // Two unrelated tables gain columns in this step: app and mathml_images.
                addColumnIfNotExists(db, Tables.APP, "last_forced_mobile_data_reset_at", "INTEGER");
                addColumnIfNotExists(db, Tables.MATHML_IMAGES, "url_content", "TEXT");
            case 6:
                addColumnIfNotExists(db, Tables.FLASHCARDS, "question_type", "TEXT");
                addColumnIfNotExists(db, Tables.FLASHCARDS, "blank_text_columns", "INTEGER");

                // Deletes the sync_history row whose asset_uri is the last path segment of the
                // flashcards content URI, so no stored sync timestamp remains for that asset once
                // its new columns exist.
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Flashcards.CONTENT_URI.getLastPathSegment() + "';");

                // flashcard_states gains raw_answer_data here; the table is dropped and rebuilt at
                // case 33 and again at case 37, where the column is part of the table definition.
                addColumnIfNotExists(db, Tables.FLASHCARD_STATES, "raw_answer_data", "TEXT");
            case 7:
                // Add constraint deletion triggers.
                createFlashcardDeleteTrigger(db);
                createCaseDeleteTrigger(db);
                createMnemonicDeleteTrigger(db);
                createWebPageDeleteTrigger(db);

                // Sync rows for all four tables that just got triggers are cleared; a database
                // starting below 7 also had the flashcards row cleared by case 6, so the second
                // delete finds nothing and does no harm.
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Flashcards.CONTENT_URI.getLastPathSegment() + "';");
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Cases.CONTENT_URI.getLastPathSegment() + "';");
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Mnemonics.CONTENT_URI.getLastPathSegment() + "';");
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.WebPages.CONTENT_URI.getLastPathSegment() + "';");
            case 8:
                // user gains the two name columns; the user table rebuilt at case 33 includes
                // both.
                addColumnIfNotExists(db, Tables.USER, "first_name", "TEXT");
                addColumnIfNotExists(db, Tables.USER, "last_name", "TEXT");
            case 9:
                // The receipts table is dropped and rebuilt at case 12, so these columns last only
                // until then on a database passing through; the later builders define them in the
                // table itself.
                addColumnIfNotExists(db, Tables.PURCHASE_RECEIPTS, "purchased_price", "INTEGER");
                addColumnIfNotExists(db, Tables.PURCHASE_RECEIPTS, "purchased_currency", "TEXT");
                addColumnIfNotExists(db, Tables.PURCHASE_RECEIPTS, "purchased_at", "INTEGER");
            case 10:
                // cases gains button_text, then its sync row is removed in the same way as after
                // the other column additions.
                addColumnIfNotExists(db, Tables.CASES, "button_text", "TEXT");

                // Resync cases.
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Cases.CONTENT_URI.getLastPathSegment() + "';");
            case 11:
                // Resync flashcards.
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Flashcards.CONTENT_URI.getLastPathSegment() + "';");
            case 12:
                // Delete purchase order and receipt tables
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.PURCHASE_ORDERS + "'");
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.PURCHASE_RECEIPTS + "'");

                // Create purchase order and receipts table
                createPurchaseOrderTable(db);
                createPurchaseReceiptStateTableWithIndexDBVersion15(db);
                createPurchaseOrdersCategoriesTable(db);
                createPurchaseOrderDeleteTrigger(db);
                // createPurchaseOrderIndex also indexes purchase_orders_categories, which is why
                // it runs after createPurchaseOrdersCategoriesTable above.
                createPurchaseOrderIndex(db);
                createPurchaseOrderTypesTable(db);
                createPurchaseOrderTypesIndex(db);

                // Resync purchase orders
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.PurchaseOrders.CONTENT_URI.getLastPathSegment() + "';");
            case 13:
                /**
                 * Add fields and sync model data for:
                 *
                 * 1) Add "published" column to Flashcards and Categories tables.
                 * 2) Resync Flashcards, Categories, Answers Model
                 */
                addColumnIfNotExists(db, Tables.FLASHCARDS, "published", "INTEGER DEFAULT 1");
                addColumnIfNotExists(db, Tables.CATEGORIES, "published", "INTEGER DEFAULT 1");
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Answers.CONTENT_URI.getLastPathSegment() + "';");
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Flashcards.CONTENT_URI.getLastPathSegment() + "';");
                db.execSQL("DELETE FROM " + Tables.SYNC_HISTORY + " WHERE asset_uri='" +
                        DatabaseContract.Categories.CONTENT_URI.getLastPathSegment() + "';");
            case 14:
                /**
                 * Add new tables and request sync for:
                 *
                 * navigation_icons
                 * navigation_groups
                 * navigation_items
                 * purchase_orders_navigation_items
                 *
                 */
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.PURCHASE_RECEIPTS + "'");
                createPurchaseReceiptStateTableWithIndexDBVersion15(db);

                createNavigationIconsTable(db);
                createNavigationIconsIndex(db);
                // Uses the V1 navigation_items shape; theme_color_key and the two active_ columns
                // are added later at cases 27 and 44, so the migrated table ends up with the V2
                // columns.
                createNavigationItemsTableV1(db);
                createNavigationItemsIndex(db);
                createNavigationGroupsTable(db);
                createNavigationGroupsIndex(db);
                createPurchaseOrdersNavigationItemsTable(db);
                createPurchaseOrdersNavigationItemsIndex(db);

                // Reset full sync on migration
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.SYNC_HISTORY + "'");
                // The drop just above clears every stored sync timestamp, not only the navigation
                // ones. Table and index are rebuilt before the requestModelSync calls insert into
                // them, and that order has to stay.
                createSyncHistoryTable(db);
                createSyncHistoryIndex(db);
                // Each priority request also commits the SYNC_PRIORITY_ASSETS preference and sends
                // a broadcast, so these five calls send five broadcasts.
                requestModelSync(db, NavigationItemAsset.class, true);
                requestModelSync(db, NavigationIconAsset.class, true);
                requestModelSync(db, NavigationGroupAsset.class, true);
                requestModelSync(db, PurchaseOrderAsset.class, true);
                requestModelSync(db, PurchaseOrderTypeAsset.class, true);
            case 15:
                /**
                 * Add new table sync_user_history (same as sync_history) with an additional "account_name" column.
                 */
                createSyncUserHistoryTableWithIndexDBVersion16(db);
            case 16:
            case 17:
                /**
                 * Add new field "sign_in_count" to User.
                 * Request sync for:
                 * product_vars
                 * product_var_types
                 */
                addColumnIfNotExists(db, Tables.USER, "sign_in_count", "INTEGER");
                // IF EXISTS lets the drop pass on databases that never had event_history.
                db.execSQL("DROP TABLE IF EXISTS 'event_history'");

                requestModelSync(db, ProductVarTypeAsset.class, true);
                requestModelSync(db, ProductVarAsset.class, true);
            case 18:
                // Recreate purchase orders table
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.PURCHASE_ORDERS + "'");
                createPurchaseOrderTable(db);
                // Index statements are written inline instead of calling createPurchaseOrderIndex,
                // which would also try to create the two purchase_orders_categories indexes that
                // already exist since case 12 and fail. The drop above removed the old
                // purchase_orders indexes and trigger, so these names and purchase_orders_delete
                // can be created again.
                db.execSQL("CREATE INDEX index_purchase_order_id ON purchase_orders (id)");
                db.execSQL("CREATE INDEX index_purchase_order_google_product_id ON purchase_orders (google_product_id)");
                createPurchaseOrderDeleteTrigger(db);
                // Resync purchase orders
                requestModelSync(db, PurchaseOrderAsset.class, true);
            case 19:
                // flashcard_states gains image_id and image_to_upload, the latter filled with 0
                // for existing rows by its default; CategoryAsset sync is then reset with
                // priority.
                addColumnIfNotExists(db, Tables.CATEGORIES, "scratchpad_enabled", "INTEGER");
                addColumnIfNotExists(db, Tables.FLASHCARD_STATES, "image_id", "INTEGER");
                addColumnIfNotExists(db, Tables.FLASHCARD_STATES, "image_to_upload", "INTEGER DEFAULT 0");
                requestModelSync(db, CategoryAsset.class, true);
            case 20:
                db.execSQL("DROP TABLE IF EXISTS 'opened'");
            case 21:
                // Create new attachment related tables
                createAttachmentsTableWithIndex(db);
                // The four attachment tables are created with the same builders onCreate uses,
                // each with its own indexes.
                createAttachmentsCategoriesTableWithIndex(db);
                createPurchaseOrdersAttachmentsTableWithIndex(db);
                // flashcard_delete is dropped and rebuilt once flashcards_attachments exists, and
                // the rebuilt body clears that table among its link tables. Without the drop,
                // CREATE TRIGGER would fail on the existing name.
                createFlashcardsAttachmentsTableWithIndex(db);

                // Delete old flashcard_delete trigger
                db.execSQL("DROP TRIGGER IF EXISTS '" + Triggers.FLASHCARD_DELETE + "'");

                // Reset flashcard_delete trigger
                createFlashcardDeleteTrigger(db);
            case 22:
                // Add raw_rationale
                addColumnIfNotExists(db, Tables.ANSWERS, "raw_rationale", "TEXT");

                // Non-priority request: the row is written without the priority column, so a
                // replaced row falls back to priority 0 by the column default.
                requestModelSync(db, AnswerAsset.class, false);
            case 23:
                // The drops at cases 20, 23, 24 and 31 remove tables that no builder in this class
                // creates; IF EXISTS lets each pass when the table is absent.
                db.execSQL("DROP TABLE IF EXISTS 'logger'");
            case 24:
                db.execSQL("DROP TABLE IF EXISTS 'menus'");
            case 25:
                // New table for cross sell app information
                createCrossSellsTableWithIndex(db);
            case 26:
                // hotspots, and in the following steps exhibits and mnemonic_subtopics, are
                // created in the same shape onCreate uses, so no later step patches them.
                createHotspotsTableWithIndex(db);
            case 27:
                // theme_color_key is one of the V2 navigation_items columns missing from V1; the
                // priority request writes the sync row and broadcasts.
                addColumnIfNotExists(db, Tables.NAVIGATION_ITEMS, "theme_color_key", "TEXT");
                requestModelSync(db, NavigationItemAsset.class, true);
            case 28:
                createExhibitsTableWithIndex(db);
                // flashcards gains exhibit_id, matched against exhibits.exhibit_id from the table
                // created on the line above.
                addColumnIfNotExists(db, Tables.FLASHCARDS, "exhibit_id", "INTEGER");

                requestModelSync(db, FlashcardAsset.class, false);
            case 29:
                createMnemonicSubtopicsTableWithIndex(db);
            case 30:
                // Second non-priority AnswerAsset request after case 22; both write the same
                // sync_history row, so one row remains.
                addColumnIfNotExists(db, Tables.ANSWERS, "correct_order", "INTEGER");

                requestModelSync(db, AnswerAsset.class, false);
            case 31:
                /**
                 * Clean up standards tables.
                 * 1) drop standards table.
                 * 2) drop flashcards_partner_integration_standards table.
                 * 3) drop flashcards_test_alignment_standards table.
                 */

                db.execSQL("DROP TABLE IF EXISTS 'standards'");
                db.execSQL("DROP TABLE IF EXISTS 'flashcards_partner_integration_standards'");
                db.execSQL("DROP TABLE IF EXISTS 'flashcards_test_alignment_standards'");
            case 32:
                // Recreate flashcard_delete trigger.
                db.execSQL("DROP TRIGGER IF EXISTS '" + Triggers.FLASHCARD_DELETE + "'");
                // Same drop-then-create pair as case 21, since the trigger builder has no IF NOT
                // EXISTS; databases that passed case 21 rebuild the trigger a second time with the
                // same body.
                createFlashcardDeleteTrigger(db);
            // Discards user, receipt, sync and progress rows and rebuilds those tables keyed by
            // user_id through updateTablesForUniqueUserIdDBVersion34.
            case 33:
                // Recreate user related tables keyed by user_id
                updateTablesForUniqueUserIdDBVersion34(db);
            case 34:
                // user_quizzes_flashcards references user_quizzes(_id), and the trigger created
                // here clears those rows when a quiz is deleted.
                createUserQuizzesTableWithIndex(db);
                createUserQuizzesFlashcardsTableWithIndex(db);
                createUserQuizDeleteTrigger(db);
            case 35:
                // themes is created before app gains theme_id, whose type string carries the
                // REFERENCES themes(id) clause.
                createThemeTableWithIndex(db);

                // Add new fields for account theming
                addColumnIfNotExists(db, Tables.APP, "theme_id", "INTEGER " + References.THEME_ID);

                // Resync App to ensure proper theme_id.
                requestModelSync(db, AppAsset.class, true);
            // AppAsset priority sync is requested again right after case 35 did the same. Both
            // write one sync_history row, so upgrading from 35 or earlier leaves one row but sends
            // two broadcasts.
            case 36:
                // Add purchase_order_type_id to app
                addColumnIfNotExists(db, Tables.APP, "purchase_order_type_id", "INTEGER");

                // Resync App to ensure proper purchase_order_type_id
                requestModelSync(db, AppAsset.class, true);
            // The old trigger is dropped by name before the tables. flashcard_states is then
            // rebuilt in its version 38 shape with flashcard_states_answers beside it, so all
            // answer progress held in the old tables is discarded.
            case 37:
                // Delete old flashcard_states trigger
                db.execSQL("DROP TRIGGER IF EXISTS '" + Triggers.FLASHCARD_STATES_DELETE + "'");

                // Delete old answer_statuses, answer_states and flashcard_states tables
                db.execSQL("DROP TABLE IF EXISTS 'answer_statuses'");
                db.execSQL("DROP TABLE IF EXISTS 'answer_states'");
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.FLASHCARD_STATES + "'");

                // Create new flashcard_states and flashcard_states_answers tables and trigger
                createFlashcardStatesTableWithIndexDBVersion38(db);
                createFlashcardStatesAnswersTableWithIndexDBVersion38(db);
                createFlashcardStateDeleteTriggerDBVersion38(db);
            // mnemonics_fts is dropped so the IF NOT EXISTS create below builds it fresh rather
            // than keeping an existing definition; flashcards_fts is only created if absent.
            case 38:
                // Delete old mnemonic_fts table
                db.execSQL("DROP TABLE IF EXISTS '" + Tables.MNEMONICS_FTS + "'");

                // Create new mnemonic_fts and flashcard_fts table
                createFtsTableMnemonics(db);
                createFtsTableFlashcards(db);
            case 39:
                // previewer joins the user table rebuilt at case 33, whose shape lacked it.
                addColumnIfNotExists(db, Tables.USER, "previewer", "INTEGER");
            case 40:
                // user_certifications is created before ase_flashcards, whose
                // user_certification_id references it, and before the trigger that deletes from
                // ase_flashcards when a user certification goes.
                createCertificationsTableWithIndex(db);
                createUserCertificationsTableWithIndex(db);
                createCertificationFlashcardsTableWithIndex(db);

                /* Create user certifications delete trigger */
                createUserCertificationsDeleteTrigger(db);
            case 41:
                // seconds_per_question_delta arrives together with a non-priority flashcard
                // resync.
                addColumnIfNotExists(db, Tables.FLASHCARDS, "seconds_per_question_delta", "INTEGER");

                requestModelSync(db, FlashcardAsset.class, false);
            case 42:
            case 43:
                // Databases at 42 and 43 both land here. categories_fts is created after the image
                // columns are added, and CategoryAsset is requested without priority.
                addColumnIfNotExists(db, Tables.CATEGORIES, "large_image_url", "TEXT");
                addColumnIfNotExists(db, Tables.CATEGORIES, "small_image_url", "TEXT");

                createFtsTableCategories(db);
                requestModelSync(db, CategoryAsset.class, false);

                // Add bookmark and monograph related tables
                createBookmarksTableWithIndex(db);
                // Monograph content tables come before their FTS tables, which read generic_name,
                // trade_names and name from them.
                createMonographsTableWithIndex(db);
                createMonographDrugNamesTableWithIndex(db);
                createMonographCategoriesTableWithIndex(db);

                createFtsTableMonographs(db);
                createFtsTableMonographDrugNames(db);
            case 44:
                // Add active name and active icon to navigation items
                addColumnIfNotExists(db, Tables.NAVIGATION_ITEMS, "active_name", "TEXT");
                // After this step a table built by createNavigationItemsTableV1 has every V2
                // column, though theme_color_key, active_name and active_navigation_icon_id sit at
                // the end instead of in the V2 order.
                addColumnIfNotExists(db, Tables.NAVIGATION_ITEMS, "active_navigation_icon_id", "INTEGER");
                requestModelSync(db, NavigationItemAsset.class, false);
            // The user table gains ab_test_opt_out; after this, a case 33 table differs from
            // createUserTableWithIndex only by its three content_preview columns.
            case 45:
                // Add new AB test flag opt out for AB test experiment.
                addColumnIfNotExists(db, Tables.USER, "ab_test_opt_out", "INTEGER");
            case 46:
                // annotations is created and its asset requested without priority.
                createAnnotationsTableWithIndex(db);
                requestModelSync(db, AnnotationAsset.class, false);
            // Only user_certifications gains a column here; tables built by onCreate already
            // include it.
            case 47:
                // Add next_questions_delivery_date to user_certifications table
                addColumnIfNotExists(db, Tables.USER_CERTIFICATIONS, "next_questions_delivery_date", "INTEGER");
            case 48:
                // Last step: the current version is 49, so this case handles databases stored at
                // 48.
                createNotesTableWithIndex(db);
        }

        // Runs after every upgrade whatever the starting version, once all cases have run, and
        // still inside the upgrade transaction that commits after onUpgrade returns.
        SyncUtils.syncContent();
    }

    /**
     * Reads the table's column names with a LIMIT 0 query, which returns no rows but a full column
     * list; ALTER TABLE runs only when getColumnIndex reports the name missing. Table, column and
     * type are pasted into the SQL text, so columnType may carry a DEFAULT or REFERENCES clause. A
     * missing table makes rawQuery throw, which aborts the upgrade.
     */
    private void addColumnIfNotExists(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String columnName, @NonNull String columnType) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(columnName);
            cursor.close();
            // Example: on a user table without trial_mode, index is -1 and ALTER TABLE user ADD
            // COLUMN trial_mode INTEGER runs; a second call finds the column and does nothing.
            if (index == -1) {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    private void sendUpgradingAssetBroadcast() {
        // commit writes the flag synchronously, so it is already stored when the broadcast goes
        // out on the next line. LocalBroadcastManager delivers only to receivers in this app's
        // process.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("SYNC_PRIORITY_ASSETS", true).commit();
        Intent intent = new Intent("SYNC_PRIORITY_ASSETS");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    // Resets the sync timestamp of the given asset so it is fetched again, optionally with priority.
    private void requestModelSync(SQLiteDatabase db, Class<? extends BaseAsset> assetClass, boolean priority) {
        // Empty strings keep the column and value lists at two entries when priority is off.
        String priorityColumn = "";
        String priorityValue = "";
        if (priority) {
            sendUpgradingAssetBroadcast();
            priorityColumn = ",priority";
            priorityValue = ", 1";
        }
        // asset_uri is the asset class's simple name: AppAsset with priority gives INSERT OR
        // REPLACE INTO sync_history (asset_uri,updated_at,priority) VALUES ('AppAsset', 0, 1).
        // REPLACE deletes any existing row for that asset first, so without priority the new row
        // takes the column default of 0.
        db.execSQL("INSERT OR REPLACE INTO " + Tables.SYNC_HISTORY + " (asset_uri,updated_at" + priorityColumn + ") VALUES ('"
                + assetClass.getSimpleName() + "', 0" + priorityValue + ");");
    }

    @SuppressLint("ApplySharedPref")
    private void updateTablesForUniqueUserIdDBVersion34(SQLiteDatabase db) {
        // The active-user preference is removed with commit before any table is touched. The drops
        // are plain DROP TABLE, so all seven tables must exist for the migration to continue;
        // their rows are lost and the tables come back empty in user_id-keyed shapes.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("prefs_active_user").commit();
        db.execSQL("DROP TABLE user");
        db.execSQL("DROP TABLE sync_user_history");
        db.execSQL("DROP TABLE user_states");
        db.execSQL("DROP TABLE purchase_receipts");
        db.execSQL("DROP TABLE answer_states");
        db.execSQL("DROP TABLE flashcard_states");
        db.execSQL("DROP TABLE category_states");
        // answer_states and flashcard_states come back in their pre-38 shapes and are replaced
        // again at case 37; the other five are the current shapes or are patched by later cases.
        createUserTableWithIndexDBVersion34(db);
        createSyncUserHistoryTableWithIndexDBVersion34(db);
        createUserStatesTableWithIndex(db);
        createPurchaseReceiptStateTableWithIndexDBVersion34(db);
        createAnswerStatesTableWithIndex(db);
        createFlashcardStatesTableWithIndexAndTrigger(db);
        createCategoryStatesTableWithIndex(db);
    }

    /**
     * Names and FROM expressions shared with queries. The joined entries are whole FROM clauses,
     * so a query using one reads several tables and has to qualify ambiguous columns, which is
     * what Qualified provides.
     */
    public interface Tables {
        String ANNOTATIONS = "annotations";
        String ANSWERS = "answers";
        String APP = "app";
        /**
         * LEFT OUTER JOINs keep the app row even when theme_id or purchase_order_type_id is null
         * or unmatched; the joined columns are then null.
         */
        String APP_JOIN_THEME_JOIN_PURCHASE_ORDER_TYPE = "app LEFT OUTER JOIN themes ON app.theme_id=themes.id LEFT OUTER JOIN purchase_order_types ON app.purchase_order_type_id=purchase_order_types.id";
        String ATTACHMENTS = "attachments";
        String ATTACHMENTS_CATEGORIES = "attachments_categories";
        String ATTACHMENTS_CATEGORIES_JOIN_ATTACHMENTS = ATTACHMENTS_CATEGORIES + " LEFT OUTER JOIN attachments ON attachments_categories.attachment_id=attachments.id";
        String ATTACHMENTS_CATEGORIES_JOIN_ATTACHMENTS_JOIN_CATEGORIES = ATTACHMENTS_CATEGORIES_JOIN_ATTACHMENTS + " LEFT OUTER JOIN categories ON attachments_categories.category_id=categories.id";
        String BOOKMARKS = "bookmarks";
        String CASES = "cases";
        String CASES_IMAGES = "cases_images";
        String CASES_IMAGES_JOIN_IMAGES = "cases_images LEFT OUTER JOIN images ON cases_images.image_id=images.id";
        String CATEGORIES = "categories";
        /**
         * Alias given to the second copy of categories in CATEGORIES_JOIN_CATEGORIES;
         * Qualified.CATEGORIES_CHILD_PARENT_CATEGORY_ID uses it.
         */
        String CATEGORIES_CHILD = "categories_child";
        String CATEGORIES_FTS = "categories_fts";
        /**
         * Self-join: each category row is paired with each direct child, so a category with three
         * children yields three rows and one with none yields a single row with child columns
         * null.
         */
        String CATEGORIES_JOIN_CATEGORIES = "categories LEFT OUTER JOIN categories AS categories_child ON categories.id=categories_child.parent_category_id";
        String CATEGORIES_JOIN_CATEGORIES_MNEMONICS_JOIN_MNEMONICS = "categories LEFT OUTER JOIN categories_mnemonics ON categories.id=categories_mnemonics.category_id LEFT OUTER JOIN mnemonics ON categories_mnemonics.mnemonic_id=mnemonics.id";
        String CATEGORIES_JOIN_FLASHCARDS_CATEGORIES_JOIN_FLASHCARDS = "categories LEFT OUTER JOIN flashcards_categories ON categories.id=flashcards_categories.category_id LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id";
        String CATEGORIES_MNEMONICS = "categories_mnemonics";
        String CATEGORIES_MNEMONICS_JOIN_CATEGORIES = "categories_mnemonics LEFT OUTER JOIN categories ON categories_mnemonics.category_id=categories.id";
        String CATEGORIES_MNEMONICS_JOIN_MNEMONICS = "categories_mnemonics LEFT OUTER JOIN mnemonics ON categories_mnemonics.mnemonic_id=mnemonics.id";
        String CATEGORIES_WEB_PAGES = "categories_web_pages";
        String CATEGORIES_WEB_PAGES_JOIN_CATEGORIES = "categories_web_pages LEFT OUTER JOIN categories ON categories_web_pages.category_id=categories.id";
        String CATEGORIES_WEB_PAGES_JOIN_WEB_PAGES = "categories_web_pages LEFT OUTER JOIN web_pages ON categories_web_pages.web_page_id=web_pages.id";
        String CATEGORY_STATES = "category_states";
        String CATEGORY_STATES_JOIN_CATEGORY = "category_states LEFT OUTER JOIN categories ON category_states.category_id=categories.id LEFT OUTER JOIN user_quizzes ON category_states.category_id=user_quizzes.category_id";
        String CATEGORY_STATUSES = "category_statuses";
        String CATEGORY_TYPES = "category_types";
        String CATEGORY_TYPES_JOIN_CATEGORIES_JOIN_CATEGORIES_MNEMONICS_JOIN_MNEMONICS = "category_types LEFT OUTER JOIN categories ON category_types.id=categories.category_type_id LEFT OUTER JOIN categories_mnemonics ON categories.id=categories_mnemonics.category_id LEFT OUTER JOIN mnemonics ON categories_mnemonics.mnemonic_id=mnemonics.id";
        /**
         * Matches navigation items whose resource_id equals the category type's id, keeping types
         * with no such item.
         */
        String CATEGORY_TYPES_JOIN_NAVIGATION_DESTINATION = "category_types LEFT OUTER JOIN navigation_items ON category_types.id=navigation_items.resource_id";
        String CERTIFICATIONS = "certifications";
        /**
         * The table behind this constant is named ase_flashcards, and raw SQL in this class uses
         * that name directly.
         */
        String CERTIFICATION_FLASHCARDS = "ase_flashcards";
        /**
         * Holds two ? placeholders in the join condition, for category_id then user_id. Because
         * they appear in the FROM text, their arguments must come before any WHERE arguments in
         * the selection-args array.
         */
        String CERTIFICATION_FLASHCARDS_JOIN_FLASHCARDS_JOIN_FLASHCARD_STATES = "ase_flashcards LEFT OUTER JOIN flashcards ON ase_flashcards.id=flashcards.id LEFT OUTER JOIN flashcard_states ON ase_flashcards.id=flashcard_states.flashcard_id AND flashcard_states.category_id=? AND flashcard_states.user_id=?";
        String CROSS_SELLS = "cross_sells";
        String EXAM_STRATEGIES = "exam_strategies";
        String EXHIBITS = "exhibits";
        String FLASHCARDS = "flashcards";
        String FLASHCARDS_ATTACHMENTS = "flashcards_attachments";
        String FLASHCARDS_ATTACHMENTS_JOIN_ATTACHMENTS = FLASHCARDS_ATTACHMENTS + " LEFT OUTER JOIN attachments ON flashcards_attachments.attachment_id=attachments.id";
        String FLASHCARDS_CATEGORIES = "flashcards_categories";
        String FLASHCARDS_CATEGORIES_JOIN_CATEGORIES = "flashcards_categories LEFT OUTER JOIN categories ON flashcards_categories.category_id=categories.id";
        String FLASHCARDS_CATEGORIES_JOIN_FLASHCARDS = "flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id";
        /**
         * flashcard_states is joined on flashcard_id only, so a flashcard with several state rows
         * appears once per state row.
         */
        String FLASHCARDS_CATEGORIES_JOIN_FLASHCARDS_JOIN_FLASHCARD_STATES = "flashcards_categories LEFT OUTER JOIN flashcards ON flashcards_categories.flashcard_id=flashcards.id LEFT OUTER JOIN flashcard_states ON flashcards_categories.flashcard_id=flashcard_states.flashcard_id";
        String FLASHCARDS_FTS = "flashcards_fts";
        String FLASHCARDS_IMAGES = "flashcards_images";
        String FLASHCARDS_IMAGES_JOIN_IMAGES = "flashcards_images LEFT OUTER JOIN images ON flashcards_images.image_id=images.id";
        String FLASHCARDS_MNEMONICS = "flashcards_mnemonics";
        String FLASHCARDS_MNEMONICS_JOIN_MNEMONICS = "flashcards_mnemonics LEFT OUTER JOIN mnemonics ON flashcards_mnemonics.mnemonic_id=mnemonics.id";
        String FLASHCARD_STATES = "flashcard_states";
        String FLASHCARD_STATES_ANSWERS = "flashcard_states_answers";
        String FLASHCARD_STATES_JOIN_IMAGES = "flashcard_states LEFT OUTER JOIN images ON flashcard_states.image_id=images.id";
        String FLASHCARD_STATES_JOIN_IMAGES_JOIN_FLASHCARD = "flashcard_states LEFT OUTER JOIN images ON flashcard_states.image_id=images.id LEFT OUTER JOIN flashcards ON flashcard_states.flashcard_id=flashcards.id";
        String FLASHCARD_STATUSES = "flashcard_statuses";
        String HOTSPOTS = "hotspots";
        String IMAGES = "images";
        String MATHML_IMAGES = "mathml_images";
        String MNEMONICS = "mnemonics";
        String MNEMONICS_FTS = "mnemonics_fts";
        String MNEMONICS_IMAGES = "mnemonics_images";
        String MNEMONICS_IMAGES_JOIN_IMAGES = "mnemonics_images LEFT OUTER JOIN images ON mnemonics_images.image_id=images.id";
        String MNEMONIC_SUBTOPICS = "mnemonic_subtopics";
        String MONOGRAPHS = "monographs";
        String MONOGRAPHS_CATEGORIES = "monographs_categories";
        String MONOGRAPHS_FTS = "monographs_fts";
        String MONOGRAPH_DRUG_NAMES = "monograph_drug_names";
        String MONOGRAPH_DRUG_NAMES_FTS = "monograph_drug_names_fts";
        /**
         * Links each drug name to the categories of its monograph through monographs_categories; a
         * name whose monograph is in two categories appears twice.
         */
        String MONOGRAPH_DRUG_NAMES_JOIN_MONOGRAPHS_CATEGORIES = "monograph_drug_names LEFT OUTER JOIN monographs_categories ON monograph_drug_names.monograph_id=monographs_categories.monograph_id";
        String NAVIGATION_GROUPS = "navigation_groups";
        String NAVIGATION_ICONS = "navigation_icons";
        String NAVIGATION_ITEMS = "navigation_items";
        String NOTES = "notes";
        String PRODUCT_VARS = "product_vars";
        String PRODUCT_VAR_TYPES = "product_var_types";
        String PRODUCT_VAR_TYPES_JOIN_PRODUCT_VARS = "product_var_types LEFT OUTER JOIN product_vars ON product_var_types.id=product_vars.product_var_type_id";
        String PURCHASE_ORDERS = "purchase_orders";
        String PURCHASE_ORDERS_ATTACHMENTS = "purchase_orders_attachments";
        String PURCHASE_ORDERS_CATEGORIES = "purchase_orders_categories";
        String PURCHASE_ORDERS_JOIN_PURCHASE_ORDER_TYPE = "purchase_orders LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id";
        String PURCHASE_ORDERS_NAVIGATION_ITEMS = "purchase_orders_navigation_items";
        String PURCHASE_ORDERS_NAVIGATION_ITEMS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDER_TYPE = "purchase_orders_navigation_items LEFT OUTER JOIN purchase_orders ON purchase_orders_navigation_items.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id";
        /**
         * Four tables in one FROM clause: each navigation item link row brings its order, the
         * order's type and every receipt for that order, so an order with two receipts doubles the
         * rows.
         */
        String PURCHASE_ORDERS_NAVIGATION_ITEMS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDER_TYPE_JOIN_PURCHASE_RECEIPTS = "purchase_orders_navigation_items LEFT OUTER JOIN purchase_orders ON purchase_orders_navigation_items.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id LEFT OUTER JOIN purchase_receipts ON purchase_orders.id=purchase_receipts.purchase_order_id";
        String PURCHASE_ORDER_TYPES = "purchase_order_types";
        String PURCHASE_RECEIPTS = "purchase_receipts";
        String PURCHASE_RECEIPTS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDERS_ATTACHMENTS = "purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_attachments ON purchase_orders.id=purchase_orders_attachments.purchase_order_id";
        String PURCHASE_RECEIPTS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDERS_CATEGORIES = "purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_categories ON purchase_orders.id=purchase_orders_categories.purchase_order_id";
        /**
         * Walks from a receipt through its order and the order's categories to the monographs
         * filed under those categories, one row per reachable monograph.
         */
        String PURCHASE_RECEIPTS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDERS_CATEGORIES_JOIN_MONOGRAPHS_CATEGORIES_JOIN_MONOGRAPHS = "purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_categories ON purchase_orders.id=purchase_orders_categories.purchase_order_id LEFT OUTER JOIN monographs_categories ON purchase_orders_categories.category_id=monographs_categories.category_id LEFT OUTER JOIN monographs ON monographs_categories.monograph_id=monographs.id";
        String PURCHASE_RECEIPTS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDERS_NAVIGATION_ITEMS = "purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_orders_navigation_items ON purchase_orders.id=purchase_orders_navigation_items.purchase_order_id";
        String PURCHASE_RECEIPTS_JOIN_PURCHASE_ORDERS_JOIN_PURCHASE_ORDER_TYPE = "purchase_receipts LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id";
        String STUDY_STRATEGIES = "study_strategies";
        String SYNC_HISTORY = "sync_history";
        String SYNC_USER_HISTORY = "sync_user_history";
        String THEMES = "themes";
        String USER = "user";
        String USER_CERTIFICATIONS = "user_certifications";
        String USER_CERTIFICATIONS_JOIN_CERTIFICATIONS = "user_certifications LEFT OUTER JOIN certifications ON user_certifications.certification_id=certifications.id";
        String USER_QUIZZES = "user_quizzes";
        String USER_QUIZZES_FLASHCARDS = "user_quizzes_flashcards";
        String USER_QUIZZES_FLASHCARDS_JOIN_FLASHCARDS = "user_quizzes_flashcards LEFT OUTER JOIN flashcards ON user_quizzes_flashcards.flashcard_id=flashcards.id";
        String USER_QUIZZES_JOIN_CATEGORY_STATES = "user_quizzes LEFT OUTER JOIN category_states ON user_quizzes.category_id=category_states.category_id";
        String USER_STATES = "user_states";
        String WEB_PAGES = "web_pages";
    }

    /**
     * Trigger names shared by the CREATE TRIGGER builders and the DROP TRIGGER steps of onUpgrade,
     * which drop by name before rebuilding.
     */
    private interface Triggers {
        String FLASHCARD_DELETE = "flashcard_delete";
        String CASE_DELETE = "case_delete";
        String MNEMONIC_DELETE = "mnemonic_delete";
        String WEBPAGE_DELETE = "webpage_delete";
        String FLASHCARD_STATES_DELETE = "flashcard_states_delete";
        String PURCHASE_ORDERS_DELETE = "purchase_orders_delete";
        String USER_QUIZZES_DELETE = "user_quizzes_delete";
        String USER_CERTIFICATIONS_DELETE = "user_certifications_delete";
    }

    /**
     * Table-prefixed column names for trigger bodies and joined queries, where a bare flashcard_id
     * could match more than one table; most are assembled from the Tables names and the link-table
     * column interfaces.
     */
    private interface Qualified {
        String CASES_IMAGES_CASE_ID = Tables.CASES_IMAGES + "." + CasesImages.CASE_ID;
        String CASES_IMAGES_IMAGE_ID = Tables.CASES_IMAGES + "." + CasesImages.IMAGE_ID;
        /**
         * Uses the categories_child alias, so it works only with CATEGORIES_JOIN_CATEGORIES in the
         * FROM clause.
         */
        String CATEGORIES_CHILD_PARENT_CATEGORY_ID = "categories_child.parent_category_id";
        String CATEGORIES_ID = "categories.id";
        String CATEGORIES_MNEMONICS_CATEGORY_ID = Tables.CATEGORIES_MNEMONICS + "." + CategoriesMnemonics.CATEGORY_ID;
        String CATEGORIES_MNEMONICS_MNEMONIC_ID = Tables.CATEGORIES_MNEMONICS + "." + CategoriesMnemonics.MNEMONIC_ID;
        String CATEGORIES_WEB_PAGES_CATEGORY_ID = Tables.CATEGORIES_WEB_PAGES + "." + CategoriesWebPages.CATEGORY_ID;
        String CATEGORIES_WEB_PAGES_WEB_PAGE_ID = Tables.CATEGORIES_WEB_PAGES + "." + CategoriesWebPages.WEB_PAGE_ID;
        String CATEGORY_STATES_CATEGORY_ID = "category_states.category_id";
        String CATEGORY_TYPES_ID = "category_types.id";
        String CERTIFICATIONS_ID = "certifications.id";
        String CERTIFICATION_FLASHCARDS_ID = "ase_flashcards.id";
        String CERTIFICATION_FLASHCARDS_USER_CERTIFICATION_ID = "ase_flashcards.user_certification_id";
        String FLASHCARDS_ATTACHMENTS_ATTACHMENT_ID = Tables.FLASHCARDS_ATTACHMENTS + "." + FlashcardsAttachments.ATTACHMENT_ID;
        String FLASHCARDS_ATTACHMENTS_FLASHCARD_ID = Tables.FLASHCARDS_ATTACHMENTS + "." + FlashcardsAttachments.FLASHCARD_ID;
        String FLASHCARDS_CATEGORIES_CATEGORY_ID = Tables.FLASHCARDS_CATEGORIES + "." + FlashcardsCategories.CATEGORY_ID;
        String FLASHCARDS_CATEGORIES_FLASHCARD_ID = Tables.FLASHCARDS_CATEGORIES + "." + FlashcardsCategories.FLASHCARD_ID;
        String FLASHCARDS_ID = "flashcards.id";
        String FLASHCARDS_IMAGES_FLASHCARD_ID = Tables.FLASHCARDS_IMAGES + "." + FlashcardsImages.FLASHCARD_ID;
        String FLASHCARDS_IMAGES_IMAGE_ID = Tables.FLASHCARDS_IMAGES + "." + FlashcardsImages.IMAGE_ID;
        String FLASHCARDS_MNEMONICS_FLASHCARD_ID = Tables.FLASHCARDS_MNEMONICS + "." + FlashcardsMnemonics.FLASHCARD_ID;
        String FLASHCARDS_MNEMONICS_MNEMONIC_ID = Tables.FLASHCARDS_MNEMONICS + "." + FlashcardsMnemonics.MNEMONIC_ID;
        String FLASHCARD_STATES_FLASHCARD_ID = "flashcard_states.flashcard_id";
        String FLASHCARD_STATES_CATEGORY_ID = "flashcard_states.category_id";
        String FLASHCARD_STATES_IMAGE_ID = "flashcard_states.image_id";
        String FLASHCARD_STATES_USER_ID = "flashcard_states.user_id";
        String FLASHCARD_STATES_ANSWERS_FLASHCARD_STATE_ID = Tables.FLASHCARD_STATES_ANSWERS + "." + FlashcardStatesAnswers.FLASHCARD_STATE_ID;
        String MNEMONICS_IMAGES_IMAGE_ID = Tables.MNEMONICS_IMAGES + "." + MnemonicsImages.IMAGE_ID;
        String MNEMONICS_IMAGES_MNEMONIC_ID = Tables.MNEMONICS_IMAGES + "." + MnemonicsImages.MNEMONIC_ID;
        String MONOGRAPH_CATEGORIES_MONOGRAPH_ID = Tables.MONOGRAPHS_CATEGORIES + "." + MonographsCategories.MONOGRAPH_ID;
        String MONOGRAPH_DRUG_NAMES_MONOGRAPH_ID = "monograph_drug_names.monograph_id";
        String PRODUCT_VAR_TYPES_ID = "product_var_types.id";
        String PURCHASE_ORDERS_CATEGORIES_CATEGORY_ID = Tables.PURCHASE_ORDERS_CATEGORIES + "." + PurchaseOrdersCategories.CATEGORY_ID;
        String PURCHASE_ORDERS_CATEGORIES_PURCHASE_ORDER_ID = Tables.PURCHASE_ORDERS_CATEGORIES + "." + PurchaseOrdersCategories.PURCHASE_ORDER_ID;
        String PURCHASE_ORDERS_PURCHASE_ODER_TYPE_ID = "purchase_orders.purchase_order_type_id";
        String PURCHASE_ORDERS_ID = "purchase_orders.id";
        String PURCHASE_ORDERS_NAVIGATION_ITEMS_PURCHASE_ORDER_ID = Tables.PURCHASE_ORDERS_NAVIGATION_ITEMS + "." + PurchaseOrdersNavigationItems.PURCHASE_ORDER_ID;
        String PURCHASE_RECEIPTS_PURCHASE_ORDER_ID = "purchase_receipts.purchase_order_id";
        String USER_QUIZZES_FLASHCARDS_FLASHCARD_ID = Tables.USER_QUIZZES_FLASHCARDS + "." + UserQuizzesFlashcards.FLASHCARD_ID;
        String USER_QUIZZES_FLASHCARDS_USER_QUIZ_ID = Tables.USER_QUIZZES_FLASHCARDS + "." + UserQuizzesFlashcards.USER_QUIZ_ID;
        String USER_CERTIFICATIONS_CERTIFICATION_ID = "user_certifications.certification_id";
    }

    /**
     * Fragments appended after a column's type in CREATE TABLE text, giving for example
     * flashcard_id INTEGER NOT NULL REFERENCES flashcards(id).
     */
    private interface References {
        String ANSWER_ID = "REFERENCES answers(id)";
        String ATTACHMENTS_ID = "REFERENCES attachments(id)";
        String CASE_ID = "REFERENCES cases(id)";
        String CATEGORY_ID = "REFERENCES categories(id)";
        String CATEGORY_STATUS_ID = "REFERENCES category_statuses(id)";
        String CERTIFICATION_ID = "REFERENCES certifications(id)";
        String FLASHCARD_ID = "REFERENCES flashcards(id)";
        /**
         * Points at _id because flashcard_states is keyed by its own autoincrement _id, not by a
         * server id.
         */
        String FLASHCARD_STATE_ID = "REFERENCES flashcard_states(_id)";
        String FLASHCARD_STATUS_ID = "REFERENCES flashcard_statuses(id)";
        String IMAGE_ID = "REFERENCES images(id)";
        String MNEMONIC_ID = "REFERENCES mnemonics(id)";
        String NAVIGATION_ITEM_ID = "REFERENCES navigation_items(id)";
        String PURCHASE_ORDER_ID = "REFERENCES purchase_orders(id)";
        String PURCHASE_ORDER_TYPE_ID = "REFERENCES purchase_order_types(id)";
        String THEME_ID = "REFERENCES themes(id)";
        String USER_CERTIFICATION_ID = "REFERENCES user_certifications(id)";
        /**
         * Points at _id, the local key of user_quizzes, matching the old._id used by
         * user_quizzes_delete.
         */
        String USER_QUIZ_ID = "REFERENCES user_quizzes(_id)";
        String WEB_PAGE_ID = "REFERENCES web_pages(id)";
    }

    /**
     * Answers hang off flashcards through flashcard_id, with sort_order beside them; the second
     * index serves listing one flashcard's answers. The column list already holds v2_answer_id,
     * raw_rationale and correct_order, which migrated databases gain at cases 4, 22 and 30.
     */
    private void createAnswersTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.ANSWERS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "flashcard_id INTEGER," +
                "v2_answer_id INTEGER," +
                "text TEXT," +
                "raw_content TEXT," +
                "correct INTEGER," +
                "sort_order INTEGER," +
                "raw_rationale TEXT," +
                "correct_order INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_answer_id ON answers (id)");
        db.execSQL("CREATE INDEX index_answer_flashcard_id ON answers (flashcard_id)");
    }

    /**
     * Attachment metadata with file name, type, size and several URLs; joined from
     * attachments_categories and flashcards_attachments by attachment_id.
     */
    private void createAttachmentsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.ATTACHMENTS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "content_file_name TEXT," +
                "content_content_type TEXT," +
                "content_file_size INTEGER," +
                "content_updated_at TEXT," +
                "content_meta TEXT," +
                "created_at INTEGER," +
                "updated_at INTEGER," +
                "url TEXT," +
                "small_image_url TEXT," +
                "large_image_url TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_attachments_id ON attachments (id)");
    }

    /**
     * Links purchase orders to attachments, indexed from both sides; purchase_orders_delete does
     * not list this table among the ones it clears.
     */
    private void createPurchaseOrdersAttachmentsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_ORDERS_ATTACHMENTS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PurchaseOrdersAttachments.PURCHASE_ORDER_ID + " INTEGER NOT NULL " + References.PURCHASE_ORDER_ID + "," +
                PurchaseOrdersAttachments.ATTACHMENT_ID + " INTEGER NOT NULL " + References.ATTACHMENTS_ID + "," +
                "UNIQUE (" + PurchaseOrdersAttachments.PURCHASE_ORDER_ID + "," + PurchaseOrdersAttachments.ATTACHMENT_ID + ") ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_purchase_orders_attachments_purchase_order_id ON purchase_orders_attachments (purchase_order_id)");
        db.execSQL("CREATE INDEX index_purchase_orders_attachments_attachment_id ON purchase_orders_attachments (attachment_id)");
    }

    /**
     * Links flashcards to attachments; flashcard_delete clears these rows, and only flashcard_id
     * is indexed.
     */
    private void createFlashcardsAttachmentsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.FLASHCARDS_ATTACHMENTS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                FlashcardsAttachments.FLASHCARD_ID + " INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                FlashcardsAttachments.ATTACHMENT_ID + " INTEGER NOT NULL " + References.ATTACHMENTS_ID + "," +
                "UNIQUE (" + FlashcardsAttachments.FLASHCARD_ID + "," + FlashcardsAttachments.ATTACHMENT_ID + ") ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_flashcard_attachment_flashcard_id ON flashcards_attachments (flashcard_id)");
    }

    /**
     * Links attachments to categories, indexed from both sides for the two join constants that
     * start from this table.
     */
    private void createAttachmentsCategoriesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.ATTACHMENTS_CATEGORIES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                AttachmentsCategories.ATTACHMENT_ID + " INTEGER NOT NULL " + References.ATTACHMENTS_ID + "," +
                AttachmentsCategories.CATEGORY_ID + " INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                "UNIQUE (" + AttachmentsCategories.ATTACHMENT_ID + "," + AttachmentsCategories.CATEGORY_ID + ") ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_attachments_categories_attachment_id ON attachments_categories (attachment_id)");
        db.execSQL("CREATE INDEX index_attachments_categories_category_id ON attachments_categories (category_id)");
    }

    /**
     * Keyed only by a local autoincrement _id, with no server id; the UNIQUE on _id matters only
     * for an insert that names an existing _id, which then replaces it.
     */
    private void createCrossSellsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.CROSS_SELLS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cta_link TEXT," +
                "app_icon_url TEXT," +
                "app_promotional_image_url TEXT," +
                "UNIQUE (_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_cross_sells__id ON cross_sells (_id)");
    }

    /**
     * Coordinates x1, y1, x2, y2 and width are stored with an image_id and a v3_flashcard_id; both
     * link columns are indexed for lookups from either side.
     */
    private void createHotspotsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.HOTSPOTS +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "v3_flashcard_id INTEGER," +
                "image_id INTEGER," +
                "x1 INTEGER," +
                "y1 INTEGER," +
                "x2 INTEGER," +
                "y2 INTEGER," +
                "width INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_hotspot_id ON hotspots (id)");
        db.execSQL("CREATE INDEX index_hotspot_v3_flashcard_id ON hotspots (v3_flashcard_id)");
        db.execSQL("CREATE INDEX index_hotspot_image_id ON hotspots (image_id)");
    }

    /**
     * Subtopics point at their mnemonic through mnemonic_id, indexed for listing one mnemonic's
     * subtopics.
     */
    private void createMnemonicSubtopicsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.MNEMONIC_SUBTOPICS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "number INTEGER," +
                "title TEXT," +
                "raw_content TEXT," +
                "mnemonic_id INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");

        db.execSQL("CREATE INDEX index_mnemonic_subtopics_id ON mnemonic_subtopics (id)");
        db.execSQL("CREATE INDEX index_mnemonic_subtopics_mnemonic_id ON mnemonic_subtopics (mnemonic_id)");
    }

    /**
     * Each row is one exhibit item keyed by exhibit_item_id; items sharing exhibit_id belong
     * together, and flashcards.exhibit_id is matched against that column, which has its own index.
     */
    private void createExhibitsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.EXHIBITS +
                " (" +
                "exhibit_item_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "exhibit_deleted INTEGER," +
                "exhibit_id INTEGER," +
                "title TEXT," +
                "content TEXT," +
                "raw_content TEXT," +
                "number INTEGER," +
                "exhibit_item_deleted INTEGER," +
                "UNIQUE (exhibit_item_id) ON CONFLICT REPLACE" +
                ")");

        db.execSQL("CREATE INDEX index_exhibit_exhibit_id ON exhibits (exhibit_id)");
        db.execSQL("CREATE INDEX index_exhibit_exhibit_item_id ON exhibits (exhibit_item_id)");
    }

    /**
     * UNIQUE (category_id,user_id) uses IGNORE, not REPLACE: a second insert for the same category
     * and user is dropped silently and the first row keeps its _id, so its user_quizzes_flashcards
     * links and trigger stay untouched.
     */
    private void createUserQuizzesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.USER_QUIZZES +
                " (" +
                "_id INTEGER PRIMARY KEY," +
                "quiz_id INTEGER DEFAULT 0," +
                "quiz_name TEXT," +
                "category_id INTEGER," +
                "review_after_finish INTEGER DEFAULT 0," +
                "user_id INTEGER," +
                "synced INTEGER DEFAULT 0," +
                "deleted INTEGER DEFAULT 0," +
                "UNIQUE (category_id,user_id) ON CONFLICT IGNORE" +
                ")");

        db.execSQL("CREATE INDEX index_user_quizzes__id ON user_quizzes (_id)");
        db.execSQL("CREATE INDEX index_user_quizzes_user_id_synced ON user_quizzes (user_id,synced)");
        db.execSQL("CREATE INDEX index_index_user_quizzes__id_user_id_deleted ON user_quizzes (user_id,deleted)");
    }

    /**
     * Links quizzes to flashcards through user_quiz_id, which refers to user_quizzes._id;
     * user_quizzes_delete clears these rows.
     */
    private void createUserQuizzesFlashcardsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.USER_QUIZZES_FLASHCARDS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                UserQuizzesFlashcards.FLASHCARD_ID + " INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                UserQuizzesFlashcards.USER_QUIZ_ID + " INTEGER NOT NULL " + References.USER_QUIZ_ID + "," +
                "UNIQUE (" + UserQuizzesFlashcards.FLASHCARD_ID + "," + UserQuizzesFlashcards.USER_QUIZ_ID + ") ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_user_quizzes_flashcards_user_quiz_id ON user_quizzes_flashcards (user_quiz_id)");
        db.execSQL("CREATE INDEX index_user_quizzes_flashcards_flashcard_id ON user_quizzes_flashcards (flashcard_id)");
    }

    /**
     * Referenced by app.theme_id, and read through APP_JOIN_THEME_JOIN_PURCHASE_ORDER_TYPE.
     */
    private void createThemeTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.THEMES + " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT, " +
                "content_css TEXT, " +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_theme_id ON themes (id)");
    }

    /**
     * Certification rules kept per row, looked up by id or by certificate_number, both indexed;
     * user_certifications refers here through certification_id.
     */
    private void createCertificationsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.CERTIFICATIONS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "category_id INTEGER," +
                "certificate_number TEXT," +
                "maximum_questions INTEGER," +
                "minimum_credits_required INTEGER," +
                "questions_per_period INTEGER," +
                "lock_out_period INTEGER," +
                "days_in_period INTEGER," +
                "remedial_delay INTEGER," +
                "description_html TEXT," +
                "seconds_per_question INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_certifications_id ON certifications (id)");
        db.execSQL("CREATE INDEX index_certifications_certificate_number ON certifications (certificate_number)");
    }

    /**
     * Here id holds a flashcard id (REFERENCES flashcards(id)), not a row id, and the pair (id,
     * user_certification_id) is unique with REPLACE. user_certifications_delete removes rows by
     * user_certification_id, which leads the second index.
     */
    private void createCertificationFlashcardsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.CERTIFICATION_FLASHCARDS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                "user_certification_id INTEGER NOT NULL " + References.USER_CERTIFICATION_ID + "," +
                "question_type TEXT," +
                "delivery_date INTEGER," +
                "UNIQUE (id,user_certification_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_content_type_id_id ON ase_flashcards (id)");
        db.execSQL("CREATE INDEX index_content_type_id_user_certification_id_id ON ase_flashcards (user_certification_id,id)");
    }

    /**
     * generic_name and trade_names carry their own indexes and feed monographs_fts.
     */
    private void createMonographsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.MONOGRAPHS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "publisher_id TEXT," +
                "description TEXT," +
                "publisher_last_updated_at INTEGER," +
                "updated_at INTEGER," +
                "data_attributes TEXT," +
                "generic_name TEXT," +
                "trade_names TEXT," +
                "lrc_rating TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_monograph_generic_name ON monographs (generic_name)");
        db.execSQL("CREATE INDEX index_monograph_trade_names ON monographs (trade_names)");
    }

    /**
     * Unique by name with REPLACE and an AUTOINCREMENT id: re-inserting an existing name replaces
     * the row and gives it a new id.
     */
    private void createMonographDrugNamesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.MONOGRAPH_DRUG_NAMES +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "monograph_id INTEGER," +
                "UNIQUE (name) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_monograph_drug_name_name ON monograph_drug_names (name)");
    }

    /**
     * Unlike the other link tables both ids are nullable and carry no REFERENCES clause; the pair
     * is unique with REPLACE.
     */
    private void createMonographCategoriesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.MONOGRAPHS_CATEGORIES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                MonographsCategories.MONOGRAPH_ID + " INTEGER," +
                MonographsCategories.CATEGORY_ID + " INTEGER," +
                "UNIQUE (" + MonographsCategories.MONOGRAPH_ID + "," + MonographsCategories.CATEGORY_ID + ") ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_monograph_category_category_id ON monographs_categories (category_id)");
        db.execSQL("CREATE INDEX index_monograph_category_monograph_id_category_id ON monographs_categories (monograph_id,category_id)");
    }

    /**
     * Used only by the case 33 migration. Compared with createUserTableWithIndex it has the three
     * content_preview columns and lacks previewer and ab_test_opt_out, which cases 39 and 45 add
     * afterwards.
     */
    private void createUserTableWithIndexDBVersion34(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.USER +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "email TEXT," +
                "first_name TEXT," +
                "last_name TEXT," +
                "authentication_token TEXT," +
                "reset_password_token TEXT," +
                "longest_streak INTEGER," +
                "last_reset_at INTEGER," +
                "content_preview_object_type TEXT," +
                "content_preview_object_id INTEGER," +
                "previous_content_preview_object_id INTEGER," +
                "tester INTEGER," +
                "trial_mode INTEGER," +
                "trial_starts_at INTEGER," +
                "trial_expires_at INTEGER," +
                "sign_in_count INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_user_id ON user (id)");
    }

    /**
     * Current user shape used by onCreate, one row per id through UNIQUE (id) REPLACE.
     */
    private void createUserTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.USER +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "email TEXT," +
                "first_name TEXT," +
                "last_name TEXT," +
                "authentication_token TEXT," +
                "reset_password_token TEXT," +
                "longest_streak INTEGER," +
                "last_reset_at INTEGER," +
                "tester INTEGER," +
                "previewer INTEGER," +
                "trial_mode INTEGER," +
                "trial_starts_at INTEGER," +
                "trial_expires_at INTEGER," +
                "sign_in_count INTEGER," +
                "ab_test_opt_out INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_user_id ON user (id)");
    }

    /**
     * A receipt is identified by purchase order, platform receipt and account name: saving the
     * same receipt for the same account replaces the row. Only cases 12 and 14 build this shape.
     */
    private void createPurchaseReceiptStateTableWithIndexDBVersion15(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_RECEIPTS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "purchase_order_id TEXT," +
                "platform TEXT," +
                "platform_receipt TEXT," +
                "payment_method TEXT," +
                "purchased_price INTEGER," +
                "purchased_currency TEXT," +
                "purchased_at INTEGER," +
                "mobile_created_at INTEGER," +
                "account_name TEXT," +
                "synced INTEGER DEFAULT 0," +
                "trial_mode INTEGER," +
                "starts_at INTEGER," +
                "expires_at INTEGER," +
                "subscription_data TEXT," +
                "UNIQUE (purchase_order_id,platform_receipt,account_name) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_purchase_receipt__id ON purchase_receipts (_id)");
        db.execSQL("CREATE INDEX index_purchase_receipt_starts_at_expires_at_trial_mode ON purchase_receipts (starts_at, expires_at, trial_mode)");
    }

    /**
     * Same columns as the version 15 table with user_id instead of account_name in the unique key.
     * The index names match that table, so the old table has to be dropped first, which drops its
     * indexes; case 33 does this.
     */
    private void createPurchaseReceiptStateTableWithIndexDBVersion34(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_RECEIPTS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "purchase_order_id TEXT," +
                "platform TEXT," +
                "platform_receipt TEXT," +
                "payment_method TEXT," +
                "purchased_price INTEGER," +
                "purchased_currency TEXT," +
                "purchased_at INTEGER," +
                "mobile_created_at INTEGER," +
                "user_id INTEGER," +
                "synced INTEGER DEFAULT 0," +
                "trial_mode INTEGER," +
                "starts_at INTEGER," +
                "expires_at INTEGER," +
                "subscription_data TEXT," +
                "UNIQUE (purchase_order_id,platform_receipt,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_purchase_receipt__id ON purchase_receipts (_id)");
        db.execSQL("CREATE INDEX index_purchase_receipt_starts_at_expires_at_trial_mode ON purchase_receipts (starts_at, expires_at, trial_mode)");
    }

    /**
     * Built only by the case 33 migration and dropped again at case 37; rows are unique per
     * flashcard state, answer and user.
     */
    private void createAnswerStatesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE answer_states" +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "flashcard_state_id INTEGER NOT NULL " + References.FLASHCARD_STATE_ID + "," +
                "answer_id INTEGER NOT NULL " + References.ANSWER_ID + "," +
                "mobile_created_at INTEGER, " +
                "user_id INTEGER, " +
                "UNIQUE (flashcard_state_id, answer_id, user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_answer_state__id_user_id ON answer_states (_id, user_id)");
        db.execSQL("CREATE INDEX index_answer_state_flashcard_state_id ON answer_states (flashcard_state_id)");
    }

    /**
     * Pre-38 shape with answer_status_id, built only at case 33. Dropping flashcard_states there
     * also dropped its old trigger, which is why the trigger can be created again at the end
     * without a DROP TRIGGER.
     */
    private void createFlashcardStatesTableWithIndexAndTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.FLASHCARD_STATES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "flashcard_id INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                "category_id INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                "flashcard_status_id INTEGER NOT NULL " + References.FLASHCARD_STATUS_ID + "," +
                "answer_status_id INTEGER NOT NULL REFERENCES answer_statuses(id)," +
                "raw_answer_data TEXT, " +
                "image_id INTEGER, " +
                "image_to_upload INTEGER DEFAULT 0, " +
                "bookmarked INTEGER, " +
                "time_in_seconds INTEGER, " +
                "mobile_created_at INTEGER, " +
                "user_id INTEGER, " +
                "synced INTEGER DEFAULT 0, " +
                "UNIQUE (flashcard_id,category_id,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_flashcard_state__id ON flashcard_states (_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_user_id ON flashcard_states (user_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_flashcard_status_id_user_id ON flashcard_states (flashcard_status_id, user_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_category_id_user_id_bookmarked ON flashcard_states (category_id, user_id, bookmarked)");
        db.execSQL("CREATE INDEX index_flashcard_state_category_id_flashcard_status_id_user_id ON flashcard_states (category_id, flashcard_status_id, user_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_flashcard_id_category_id_user_id ON flashcard_states (flashcard_id, category_id, user_id)");

        createFlashcardStateDeleteTrigger(db);
    }

    /**
     * Progress rows are unique per flashcard, category and user with REPLACE: saving flashcard 7
     * in category 3 again replaces the row under a new _id, and with recursive triggers on, the
     * old row's flashcard_states_answers rows are cleared by the delete trigger.
     */
    private void createFlashcardStatesTableWithIndexDBVersion38(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.FLASHCARD_STATES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "flashcard_id INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                "category_id INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                "flashcard_status_id INTEGER NOT NULL " + References.FLASHCARD_STATUS_ID + "," +
                "raw_answer_data TEXT, " +
                "image_id INTEGER, " +
                "image_to_upload INTEGER DEFAULT 0, " +
                "bookmarked INTEGER, " +
                "time_in_seconds INTEGER, " +
                "mobile_created_at INTEGER, " +
                "correct INTEGER, " +
                "user_id INTEGER, " +
                "synced INTEGER DEFAULT 0, " +
                "UNIQUE (flashcard_id,category_id,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_flashcard_state__id ON flashcard_states (_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_user_id ON flashcard_states (user_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_flashcard_status_id_user_id ON flashcard_states (flashcard_status_id, user_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_category_id_user_id_bookmarked ON flashcard_states (category_id, user_id, bookmarked)");
        db.execSQL("CREATE INDEX index_flashcard_state_category_id_flashcard_status_id_user_id ON flashcard_states (category_id, flashcard_status_id, user_id)");
        db.execSQL("CREATE INDEX index_flashcard_state_flashcard_id_category_id_user_id ON flashcard_states (flashcard_id, category_id, user_id)");
    }

    /**
     * Each row ties one chosen answer to a flashcard state through flashcard_state_id; the unique
     * key is only _id, so nothing stops the same answer from being recorded twice for one state.
     */
    private void createFlashcardStatesAnswersTableWithIndexDBVersion38(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.FLASHCARD_STATES_ANSWERS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                FlashcardStatesAnswers.FLASHCARD_STATE_ID + " INTEGER NOT NULL " + References.FLASHCARD_ID + "," +
                FlashcardStatesAnswers.ANSWER_ID + " INTEGER NOT NULL " + References.ANSWER_ID + "," +
                "UNIQUE (_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_flashcard_states_answers_flashcard_state_id ON flashcard_states_answers (flashcard_state_id)");
        db.execSQL("CREATE INDEX index_flashcard_states_answers_answer_id ON flashcard_states_answers (answer_id)");
    }

    /**
     * One row per category and user with REPLACE; status and category ids are NOT NULL and synced
     * starts at 0.
     */
    private void createCategoryStatesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.CATEGORY_STATES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_status_id INTEGER NOT NULL " + References.CATEGORY_STATUS_ID + "," +
                "category_id INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                "number INTEGER, " +
                "longest_streak INTEGER, " +
                "mobile_created_at INTEGER, " +
                "user_id INTEGER, " +
                "synced INTEGER DEFAULT 0, " +
                "UNIQUE (category_id,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_category_state__id ON category_states (_id)");
        db.execSQL("CREATE INDEX index_category_state_user_id ON category_states (user_id)");
        db.execSQL("CREATE INDEX index_category_state_category_id_user_id ON category_states (category_id, user_id)");
    }

    /**
     * One row per user through UNIQUE (user_id) REPLACE, so each save overwrites that user's
     * streak row.
     */
    private void createUserStatesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.USER_STATES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "longest_streak INTEGER, " +
                "mobile_created_at INTEGER, " +
                "user_id INTEGER, " +
                "synced INTEGER DEFAULT 0, " +
                "UNIQUE (user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_user_state__id ON user_states (_id)");
        db.execSQL("CREATE INDEX index_user_state_user_id ON user_states (user_id)");
    }

    /**
     * id is the row's key, but the unique rule is per certification and user, so a second row for
     * the same pair with another id replaces the first and fires user_certifications_delete on the
     * old id when recursive triggers are on.
     */
    private void createUserCertificationsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.USER_CERTIFICATIONS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "user_id INTEGER," +
                "certification_id INTEGER NOT NULL " + References.CERTIFICATION_ID + "," +
                "starts_at INTEGER," +
                "paused_at INTEGER," +
                "expires_at INTEGER," +
                "certification_earned_at INTEGER," +
                "credits_earned INTEGER," +
                "cycle_starts_at INTEGER," +
                "cycle_ends_at INTEGER," +
                "next_questions_delivery_date INTEGER," +
                "UNIQUE (certification_id,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_user_certifications_id ON user_certifications (id)");
        db.execSQL("CREATE INDEX index_user_certifications_user_id ON user_certifications (user_id)");
        db.execSQL("CREATE INDEX index_user_certifications_certification_id ON user_certifications (certification_id)");
    }

    /**
     * A bookmark is identified by a type and id for the bookmarked item plus a type and id for its
     * context, per user; the deleted and synced flags default to 0, and each identifying column is
     * indexed together with user_id.
     */
    private void createBookmarksTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.BOOKMARKS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "bookmarkable_id INTEGER NOT NULL, " +
                "bookmarkable_type TEXT NOT NULL," +
                "context_id INTEGER NOT NULL, " +
                "context_type TEXT NOT NULL," +
                "mobile_created_at INTEGER, " +
                "deleted INTEGER DEFAULT 0, " +
                "user_id INTEGER, " +
                "synced INTEGER DEFAULT 0, " +
                "UNIQUE (bookmarkable_id,bookmarkable_type,context_id,context_type,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_bookmarks__id ON bookmarks (_id)");
        db.execSQL("CREATE INDEX index_bookmarks_user_id ON bookmarks (user_id)");
        db.execSQL("CREATE INDEX index_bookmarks_bookmarkable_id_user_id ON bookmarks (bookmarkable_id, user_id)");
        db.execSQL("CREATE INDEX index_bookmarks_bookmarkable_type_user_id ON bookmarks (bookmarkable_type, user_id)");
        db.execSQL("CREATE INDEX index_bookmarks_context_id_user_id ON bookmarks (context_id, user_id)");
        db.execSQL("CREATE INDEX index_bookmarks_context_type_user_id ON bookmarks (context_type, user_id)");
    }

    /**
     * Same identity scheme as bookmarks, with content and timestamps added; saving a note for the
     * same item, context and user replaces the previous row.
     */
    private void createNotesTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.NOTES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notable_id INTEGER NOT NULL, " +
                "notable_type TEXT NOT NULL," +
                "context_id INTEGER NOT NULL, " +
                "context_type TEXT NOT NULL," +
                "content TEXT," +
                "created_at INTEGER, " +
                "updated_at INTEGER, " +
                "deleted INTEGER DEFAULT 0, " +
                "user_id INTEGER, " +
                "synced INTEGER DEFAULT 0, " +
                "UNIQUE (notable_id,notable_type,context_id,context_type,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_notes__id ON notes (_id)");
        db.execSQL("CREATE INDEX index_notes_user_id ON notes (user_id)");
        db.execSQL("CREATE INDEX index_notes_notable_id_user_id ON notes (notable_id, user_id)");
        db.execSQL("CREATE INDEX index_notes_notable_type_user_id ON notes (notable_type, user_id)");
        db.execSQL("CREATE INDEX index_notes_context_id_user_id ON notes (context_id, user_id)");
        db.execSQL("CREATE INDEX index_notes_context_type_user_id ON notes (context_type, user_id)");
    }

    /**
     * Account-name shape built only at case 15; case 33 drops it and builds the user_id shape,
     * whose index has a different name, so the two never clash.
     */
    private void createSyncUserHistoryTableWithIndexDBVersion16(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.SYNC_USER_HISTORY +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "asset_uri TEXT," +
                "updated_at INTEGER DEFAULT 0," +
                "account_name TEXT," +
                "UNIQUE (asset_uri,account_name) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX content_sync_user_history_asset_uri_account_name ON sync_user_history (asset_uri, account_name)");
    }

    /**
     * Current shape: one sync timestamp per asset and user, with updated_at defaulting to 0.
     */
    private void createSyncUserHistoryTableWithIndexDBVersion34(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.SYNC_USER_HISTORY +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "asset_uri TEXT," +
                "updated_at INTEGER DEFAULT 0," +
                "user_id INTEGER," +
                "UNIQUE (asset_uri,user_id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_sync_user_history_asset_uri_user_id ON sync_user_history (asset_uri, user_id)");
    }

    /**
     * One row per asset_uri; updated_at and priority default to 0, the same values
     * requestModelSync writes for a non-priority request.
     */
    private void createSyncHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.SYNC_HISTORY +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "asset_uri TEXT," +
                "updated_at INTEGER DEFAULT 0," +
                "priority INTEGER DEFAULT 0," +
                "UNIQUE (asset_uri) ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Kept apart from the table builder so case 14 can recreate table and index separately, in
     * that order.
     */
    private void createSyncHistoryIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_sync_history_asset_uri ON sync_history (asset_uri)");
    }

    /**
     * The navigation tables have separate index helpers, so onCreate and case 14 call table and
     * index builders in pairs.
     */
    private void createNavigationIconsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.NAVIGATION_ICONS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "filename TEXT," +
                "url TEXT," +
                "created_at INTEGER," +
                "updated_at INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
    }

    private void createNavigationGroupsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.NAVIGATION_GROUPS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "created_at INTEGER," +
                "updated_at INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Older navigation_items shape without active_name, active_navigation_icon_id and
     * theme_color_key, used only at case 14.
     */
    private void createNavigationItemsTableV1(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.NAVIGATION_ITEMS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "navigation_icon_id INTEGER," +
                "resource_id INTEGER," +
                "navigation_destination TEXT," +
                "navigation_group_id INTEGER," +
                "sort_order INTEGER," +
                "created_at INTEGER," +
                "updated_at INTEGER," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Current navigation_items shape used by onCreate, holding every column the V1 table gains
     * through cases 27 and 44.
     */
    private void createNavigationItemsTableV2(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.NAVIGATION_ITEMS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "active_name TEXT," +
                "navigation_icon_id INTEGER," +
                "active_navigation_icon_id INTEGER," +
                "resource_id INTEGER," +
                "navigation_destination TEXT," +
                "navigation_group_id INTEGER," +
                "sort_order INTEGER," +
                "created_at INTEGER," +
                "updated_at INTEGER," +
                "theme_color_key TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
    }

    private void createNavigationIconsIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_navigation_icon_id ON navigation_icons (id)");
    }

    private void createNavigationItemsIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_navigation_item_id ON navigation_items (id)");
    }

    private void createNavigationGroupsIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_navigation_group_id ON navigation_groups (id)");
    }

    /**
     * Indexes both sides of the link so purchase_orders_delete and the navigation join constants
     * can find rows by purchase order or by navigation item.
     */
    private void createPurchaseOrdersNavigationItemsIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_purchase_orders_navigation_items_purchase_order_id ON purchase_orders_navigation_items (purchase_order_id)");
        db.execSQL("CREATE INDEX index_purchase_orders_navigation_items_navigation_item_id ON purchase_orders_navigation_items (navigation_item_id)");
    }

    /**
     * Spans two tables, so purchase_orders and purchase_orders_categories must both exist; it
     * fails if any of the four index names is already taken.
     */
    private void createPurchaseOrderIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_purchase_order_id ON purchase_orders (id)");
        db.execSQL("CREATE INDEX index_purchase_order_google_product_id ON purchase_orders (google_product_id)");
        db.execSQL("CREATE INDEX index_purchase_orders_categories_category_id ON purchase_orders_categories (category_id)");
        db.execSQL("CREATE INDEX index_purchase_orders_categories_purchase_order_id ON purchase_orders_categories (purchase_order_id)");
    }

    /**
     * Links purchase orders to categories; purchase_orders_delete clears these rows by
     * purchase_order_id.
     */
    private void createPurchaseOrdersCategoriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_ORDERS_CATEGORIES +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PurchaseOrdersCategories.PURCHASE_ORDER_ID + " INTEGER NOT NULL " + References.PURCHASE_ORDER_ID + "," +
                PurchaseOrdersCategories.CATEGORY_ID + " INTEGER NOT NULL " + References.CATEGORY_ID + "," +
                "UNIQUE (" + PurchaseOrdersCategories.PURCHASE_ORDER_ID + "," + PurchaseOrdersCategories.CATEGORY_ID + ") ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Links purchase orders to navigation items; purchase_orders_delete also clears these rows.
     */
    private void createPurchaseOrdersNavigationItemsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_ORDERS_NAVIGATION_ITEMS +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PurchaseOrdersNavigationItems.PURCHASE_ORDER_ID + " INTEGER NOT NULL " + References.PURCHASE_ORDER_ID + "," +
                PurchaseOrdersNavigationItems.NAVIGATION_ITEM_ID + " INTEGER NOT NULL " + References.NAVIGATION_ITEM_ID + "," +
                "UNIQUE (" + PurchaseOrdersNavigationItems.PURCHASE_ORDER_ID + "," + PurchaseOrdersNavigationItems.NAVIGATION_ITEM_ID + ") ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Types are joined from purchase_orders and app through purchase_order_type_id, and indexed by
     * id and by name.
     */
    private void createPurchaseOrderTypesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_ORDER_TYPES +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Background color is stored as integer red, green and blue parts with a REAL alpha; is_free
     * defaults to 0, and google_product_id gets an index in createPurchaseOrderIndex.
     */
    private void createPurchaseOrderTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.PURCHASE_ORDERS +
                " (" +
                "id INTEGER PRIMARY KEY," +
                "app_id INTEGER," +
                "name TEXT," +
                "description TEXT," +
                "google_product_id TEXT," +
                "amazon_product_id TEXT," +
                "sort_order INTEGER," +
                "tagline TEXT," +
                "background_color_red INTEGER," +
                "background_color_green INTEGER," +
                "background_color_blue INTEGER," +
                "background_color_alpha REAL," +
                "number_of_questions INTEGER," +
                "number_of_quizzes INTEGER," +
                "purchase_order_type_id INTEGER," +
                "parent_id INTEGER," +
                "is_free INTEGER DEFAULT 0," +
                "tagline_html TEXT," +
                "description_html TEXT," +
                "upgrade_image_url TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
    }

    private void createPurchaseOrderTypesIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_purchase_order_type_id ON purchase_order_types (id)");
        db.execSQL("CREATE INDEX index_purchase_order_type_name ON purchase_order_types (name)");
    }

    /**
     * Only an autoincrement id and a body; re-inserting an existing id replaces its body.
     */
    private void createAnnotationsTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.ANNOTATIONS +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "body TEXT, " +
                "UNIQUE (id) ON CONFLICT REPLACE" +
                ")");
        db.execSQL("CREATE INDEX index_annotation_id ON annotations (id)");
    }

    /**
     * External content: the FTS table stores only its index and reads title and raw_content from
     * mnemonics by rowid. Writes to mnemonics do not update it, so its index changes only through
     * statements on mnemonics_fts. IF NOT EXISTS lets a repeated call pass.
     */
    private void createFtsTableMnemonics(SQLiteDatabase db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + Tables.MNEMONICS_FTS + " USING fts4 ( content='" + Tables.MNEMONICS + "', " +
                "title, raw_content)");
    }

    /**
     * Indexes question and rationale of flashcards under the same external-content rules as
     * mnemonics_fts.
     */
    private void createFtsTableFlashcards(SQLiteDatabase db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + Tables.FLASHCARDS_FTS + " USING fts4 ( content='" + Tables.FLASHCARDS + "', " +
                "question, rationale)");
    }

    /**
     * Indexes only the name column of categories; created at case 43 on migrated databases.
     */
    private void createFtsTableCategories(SQLiteDatabase db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + Tables.CATEGORIES_FTS + " USING fts4 ( content='" + Tables.CATEGORIES + "', " +
                "name)");
    }

    /**
     * Indexes generic_name and trade_names, the same two monograph columns that have plain
     * indexes.
     */
    private void createFtsTableMonographs(SQLiteDatabase db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + Tables.MONOGRAPHS_FTS + " USING fts4 ( content='" + Tables.MONOGRAPHS + "'," +
                "generic_name, trade_names)");
    }

    /**
     * Indexes drug names, whose rowid changes when a name is re-inserted because of that table's
     * REPLACE rule.
     */
    private void createFtsTableMonographDrugNames(SQLiteDatabase db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + Tables.MONOGRAPH_DRUG_NAMES_FTS + " USING fts4 ( content='" + Tables.MONOGRAPH_DRUG_NAMES + "'," +
                "name)");
    }

    /**
     * After a flashcard row is deleted, removes its rows from four link tables by old.id. Deleting
     * flashcard 12 drops its category, image, mnemonic and attachment links, while the categories,
     * images, mnemonics and attachments themselves stay.
     */
    private void createFlashcardDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.FLASHCARD_DELETE +
                " AFTER DELETE ON " + Tables.FLASHCARDS +
                " BEGIN" +
                " DELETE FROM " + Tables.FLASHCARDS_CATEGORIES + " WHERE " + Qualified.FLASHCARDS_CATEGORIES_FLASHCARD_ID + "=old.id;" +
                " DELETE FROM " + Tables.FLASHCARDS_IMAGES + " WHERE " + Qualified.FLASHCARDS_IMAGES_FLASHCARD_ID + "=old.id;" +
                " DELETE FROM " + Tables.FLASHCARDS_MNEMONICS + " WHERE " + Qualified.FLASHCARDS_MNEMONICS_FLASHCARD_ID + "=old.id;" +
                " DELETE FROM " + Tables.FLASHCARDS_ATTACHMENTS + " WHERE " + Qualified.FLASHCARDS_ATTACHMENTS_FLASHCARD_ID + "=old.id;" +
                " END;");
    }

    /**
     * Removes a deleted case's image links by old.id; images stay.
     */
    private void createCaseDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.CASE_DELETE +
                " AFTER DELETE ON " + Tables.CASES +
                " BEGIN" +
                " DELETE FROM " + Tables.CASES_IMAGES + " WHERE " + Qualified.CASES_IMAGES_CASE_ID + "=old.id;" +
                " END;");
    }

    /**
     * Removes a deleted mnemonic's category links and image links by old.id.
     */
    private void createMnemonicDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.MNEMONIC_DELETE +
                " AFTER DELETE ON " + Tables.MNEMONICS +
                " BEGIN" +
                " DELETE FROM " + Tables.CATEGORIES_MNEMONICS + " WHERE " + Qualified.CATEGORIES_MNEMONICS_MNEMONIC_ID + "=old.id;" +
                " DELETE FROM " + Tables.MNEMONICS_IMAGES + " WHERE " + Qualified.MNEMONICS_IMAGES_MNEMONIC_ID + "=old.id;" +
                " END;");
    }

    /**
     * Removes a deleted web page's category links by old.id.
     */
    private void createWebPageDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.WEBPAGE_DELETE +
                " AFTER DELETE ON " + Tables.WEB_PAGES +
                " BEGIN" +
                " DELETE FROM " + Tables.CATEGORIES_WEB_PAGES + " WHERE " + Qualified.CATEGORIES_WEB_PAGES_WEB_PAGE_ID + "=old.id;" +
                " END;");
    }

    /**
     * Pre-38 body that deletes from answer_states by old._id; created only through
     * createFlashcardStatesTableWithIndexAndTrigger and dropped at case 37.
     */
    private void createFlashcardStateDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.FLASHCARD_STATES_DELETE +
                " AFTER DELETE ON " + Tables.FLASHCARD_STATES +
                " BEGIN" +
                " DELETE FROM answer_states WHERE answer_states.flashcard_state_id=old._id;" +
                " END;");
    }

    /**
     * Current body: deletes flashcard_states_answers rows whose flashcard_state_id equals the
     * removed state's _id.
     */
    private void createFlashcardStateDeleteTriggerDBVersion38(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.FLASHCARD_STATES_DELETE +
                " AFTER DELETE ON " + Tables.FLASHCARD_STATES +
                " BEGIN" +
                " DELETE FROM " + Tables.FLASHCARD_STATES_ANSWERS + " WHERE " + Qualified.FLASHCARD_STATES_ANSWERS_FLASHCARD_STATE_ID + "=old._id;" +
                " END;");
    }

    /**
     * Removes a deleted purchase order's category links and navigation item links by old.id.
     */
    private void createPurchaseOrderDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.PURCHASE_ORDERS_DELETE +
                " AFTER DELETE ON " + Tables.PURCHASE_ORDERS +
                " BEGIN" +
                " DELETE FROM " + Tables.PURCHASE_ORDERS_CATEGORIES + " WHERE " + Qualified.PURCHASE_ORDERS_CATEGORIES_PURCHASE_ORDER_ID + "=old.id;" +
                " DELETE FROM " + Tables.PURCHASE_ORDERS_NAVIGATION_ITEMS + " WHERE " + Qualified.PURCHASE_ORDERS_NAVIGATION_ITEMS_PURCHASE_ORDER_ID + "=old.id;" +
                " END;");
    }

    /**
     * Removes a deleted quiz's flashcard links by old._id, the quiz's local key.
     */
    private void createUserQuizDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.USER_QUIZZES_DELETE +
                " AFTER DELETE ON " + Tables.USER_QUIZZES +
                " BEGIN" +
                " DELETE FROM " + Tables.USER_QUIZZES_FLASHCARDS + " WHERE " + Qualified.USER_QUIZZES_FLASHCARDS_USER_QUIZ_ID + "=old._id;" +
                " END;");
    }

    /**
     * Removes the ase_flashcards rows of a deleted user certification by old.id.
     */
    private void createUserCertificationsDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER " + Triggers.USER_CERTIFICATIONS_DELETE +
                " AFTER DELETE ON " + Tables.USER_CERTIFICATIONS +
                " BEGIN" +
                " DELETE FROM " + Tables.CERTIFICATION_FLASHCARDS + " WHERE " + Qualified.CERTIFICATION_FLASHCARDS_USER_CERTIFICATION_ID + "=old.id;" +
                " END;");
    }

    /**
     * docid is the FTS4 name for a row's id, which for these external-content tables equals the
     * rowid of the matching row in the content table.
     */
    public interface BaseFtsColumns {
        String DOCID = "docid";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table monographs categories.
     */
    public interface MonographsCategories {
        /**
         * Neither column is NOT NULL here, unlike the other link interfaces; together they form
         * the unique pair of monographs_categories.
         */
        String MONOGRAPH_ID = "monograph_id";
        String CATEGORY_ID = "category_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table attachments categories.
     */
    public interface AttachmentsCategories {
        /**
         * Paired with CATEGORY_ID as the unique key of attachments_categories, so one attachment
         * is linked to a category at most once.
         */
        String ATTACHMENT_ID = "attachment_id";
        String CATEGORY_ID = "category_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table purchase orders attachments.
     */
    public interface PurchaseOrdersAttachments {
        /**
         * Referenced by References.PURCHASE_ORDER_ID in the table built by
         * createPurchaseOrdersAttachmentsTableWithIndex.
         */
        String PURCHASE_ORDER_ID = "purchase_order_id";
        String ATTACHMENT_ID = "attachment_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table purchase order navigation items.
     */
    public interface PurchaseOrdersNavigationItems {
        /**
         * Also the column purchase_orders_delete filters on through
         * Qualified.PURCHASE_ORDERS_NAVIGATION_ITEMS_PURCHASE_ORDER_ID.
         */
        String PURCHASE_ORDER_ID = "purchase_order_id";
        String NAVIGATION_ITEM_ID = "navigation_item_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table purchase order categories.
     */
    public interface PurchaseOrdersCategories {
        /**
         * Also the column purchase_orders_delete filters on through
         * Qualified.PURCHASE_ORDERS_CATEGORIES_PURCHASE_ORDER_ID.
         */
        String PURCHASE_ORDER_ID = "purchase_order_id";
        String CATEGORY_ID = "category_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table mnemonics images.
     */
    public interface MnemonicsImages {
        /**
         * Matched against old.id by mnemonic_delete through
         * Qualified.MNEMONICS_IMAGES_MNEMONIC_ID.
         */
        String MNEMONIC_ID = "mnemonic_id";
        String IMAGE_ID = "image_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table categories web_pages.
     */
    public interface CategoriesWebPages {
        String CATEGORY_ID = "category_id";
        /**
         * Matched against old.id by webpage_delete through
         * Qualified.CATEGORIES_WEB_PAGES_WEB_PAGE_ID.
         */
        String WEB_PAGE_ID = "web_page_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table categories mnemonics.
     */
    public interface CategoriesMnemonics {

        String CATEGORY_ID = "category_id";

        /**
         * Matched against old.id by mnemonic_delete through
         * Qualified.CATEGORIES_MNEMONICS_MNEMONIC_ID.
         */
        String MNEMONIC_ID = "mnemonic_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table cases images.
     */
    public interface CasesImages {

        /**
         * Matched against old.id by case_delete through Qualified.CASES_IMAGES_CASE_ID.
         */
        String CASE_ID = "case_id";

        String IMAGE_ID = "image_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table flashcards attachments.
     */
    public interface FlashcardsAttachments {

        /**
         * Matched against old.id by flashcard_delete through
         * Qualified.FLASHCARDS_ATTACHMENTS_FLASHCARD_ID.
         */
        String FLASHCARD_ID = "flashcard_id";

        String ATTACHMENT_ID = "attachment_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table flashcards mnemonics.
     */
    public interface FlashcardsMnemonics {

        /**
         * Matched against old.id by flashcard_delete, and indexed by
         * index_flashcard_mnemonic_flashcard_id.
         */
        String FLASHCARD_ID = "flashcard_id";

        String MNEMONIC_ID = "mnemonic_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table flashcards images.
     */
    public interface FlashcardsImages {

        /**
         * Matched against old.id by flashcard_delete, and indexed by
         * index_flashcard_image_flashcard_id.
         */
        String FLASHCARD_ID = "flashcard_id";

        String IMAGE_ID = "image_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table flashcards categories.
     */
    public interface FlashcardsCategories {

        /**
         * Matched against old.id by flashcard_delete, and indexed on its own and beside
         * category_id.
         */
        String FLASHCARD_ID = "flashcard_id";

        String CATEGORY_ID = "category_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table user quizzes flashcards.
     */
    public interface UserQuizzesFlashcards {
        String FLASHCARD_ID = "flashcard_id";
        /**
         * Matched against old._id by user_quizzes_delete, since quizzes are keyed by their local
         * _id.
         */
        String USER_QUIZ_ID = "user_quiz_id";
    }

    /**
     * Columns for the {@link android.content.ContentProvider} table flashcard_states answers.
     */
    public interface FlashcardStatesAnswers {

        /**
         * Holds a flashcard_states _id, matched against old._id by the version 38 flashcard state
         * delete trigger.
         */
        String FLASHCARD_STATE_ID = "flashcard_state_id";

        String ANSWER_ID = "answer_id";
    }
}
