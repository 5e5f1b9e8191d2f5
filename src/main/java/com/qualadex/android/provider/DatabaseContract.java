/*
 * Declares the contract between a content provider and its callers. It fixes one authority and
 * base URI, the path-segment constants, two MIME-type helpers and column-name interfaces. One
 * nested class per resource joins BaseColumns with a column interface and adds a CONTENT_TYPE_ID,
 * index-name strings prefixed with CONTENT_INDEX_BASE, a CONTENT_URI and static builder and getter
 * methods. Every URI built here starts from BASE_CONTENT_URI plus one PATH_ segment, so the
 * authority never shows up in getPathSegments() and index 0 holds the resource path. Each getter
 * reads a fixed segment position, so it only returns the intended value for URIs shaped by the
 * builder in the same class. Callers must pair them.
 */
package com.qualadex.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only static members and nested types. Nested classes use the outer constants unqualified,
 * so renaming a constant here touches every URI and index name built from it.
 */
public class DatabaseContract {

    public static final String CONTENT_AUTHORITY = "com.qualadex.gmat.provider.DatabaseProvider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    // Paths
    public static final String PATH_APP = "app";
    public static final String PATH_USER = "user";
    /**
     * Each PATH_ value is used as one whole path segment. The string value, not the constant name,
     * is what ends up in the URI.
     */
    public static final String PATH_SYNC_HISTORY = "sync_history";
    public static final String PATH_SYNC_USER_HISTORY = "sync_user_history";
    public static final String PATH_CERTIFICATIONS = "certifications";
    public static final String PATH_CERTIFICATION_FLASHCARDS = "certification_flashcards";
    public static final String PATH_USER_CERTIFICATIONS = "user_certifications";
    /**
     * This value and PATH_USER_CERTIFICATION_ID act as keyword segments that separate the two ids
     * in CertificationFlashcards URIs. They are not resources of their own.
     */
    public static final String PATH_CERTIFICATION_FLASHCARD_ID = "certification_flashcard_id";
    public static final String PATH_USER_CERTIFICATION_ID = "user_certification_id";
    public static final String PATH_THEMES = "themes";
    public static final String PATH_PRODUCT_VARS = "product_vars";
    public static final String PATH_PRODUCT_VAR_TYPES = "product_var_types";
    public static final String PATH_PURCHASE_ORDERS = "purchase_orders";
    public static final String PATH_PURCHASE_ORDER_TYPES = "purchase_order_types";
    public static final String PATH_PURCHASE_RECEIPTS = "purchase_receipts";
    public static final String PATH_NAVIGATION_ITEMS = "navigation_items";
    public static final String PATH_NAVIGATION_GROUPS = "navigation_groups";
    public static final String PATH_NAVIGATION_DESTINATION = "navigation_destination";
    public static final String PATH_NAVIGATION_ICONS = "navigation_icons";
    public static final String PATH_PURCHASE_ORDERS_CATEGORIES = "purchase_orders_categories";
    public static final String PATH_PURCHASE_ORDERS_NAVIGATION_ITEMS = "purchase_orders_navigation_items";
    public static final String PATH_PURCHASE_ORDERS_ATTACHMENTS = "purchase_orders_attachments";
    public static final String PATH_CATEGORIES_FTS = "categories_fts";
    public static final String PATH_MONOGRAPHS_FTS = "monographs_fts";
    public static final String PATH_MONOGRAPH_DRUG_NAMES_FTS = "monograph_drug_names_fts";
    public static final String PATH_USER_STATES = "user_states";
    public static final String PATH_CATEGORY_STATES = "category_states";
    public static final String PATH_IMAGES = "images";
    /**
     * Appended under BASE_CONTENT_URI by MathmlImages, whose getter reads a name rather than a
     * numeric id from the next segment.
     */
    public static final String PATH_MATHML_IMAGES = "mathml_images";
    public static final String PATH_ANNOTATIONS = "annotations";
    public static final String PATH_ANSWERS = "answers";
    public static final String PATH_CASES = "cases";
    public static final String PATH_CASES_IMAGES = "cases_images";
    public static final String PATH_CATEGORIES = "categories";
    public static final String PATH_CATEGORY_TYPES = "category_types";
    public static final String PATH_CATEGORY_STATUSES = "category_statuses";
    public static final String PATH_CATEGORY_STATS = "category_stats";
    /**
     * Used as a keyword inside Categories URIs, placed before the category id rather than after
     * it.
     */
    public static final String PATH_CATEGORY_RECURSIVE_FLASHCARDS = "category_recursive_flashcards";
    /**
     * Appended once to the categories URI to form Categories.CATEGORIES_SUBCATEGORIES.
     */
    public static final String PATH_SUBCATEGORIES = "subcategories";
    public static final String PATH_FLASHCARDS_FTS = "flashcards_fts";
    public static final String PATH_FLASHCARDS = "flashcards";
    public static final String PATH_MNEMONICS_FTS = "mnemonics_fts";
    public static final String PATH_MNEMONICS = "mnemonics";
    public static final String PATH_MNEMONICS_IMAGES = "mnemonics_images";
    public static final String PATH_MNEMONIC_SUBTOPICS = "mnemonic_subtopics";
    public static final String PATH_WEB_PAGES = "web_pages";
    public static final String PATH_MONOGRAPHS = "monographs";
    public static final String PATH_MONOGRAPHS_CATEGORIES = "monographs_categories";
    public static final String PATH_MONOGRAPH_DRUG_NAMES = "monograph_drug_names";
    public static final String PATH_EXHIBITS = "exhibits";
    public static final String PATH_HOTSPOTS = "hotspots";
    /**
     * This value, PATH_RESET and PATH_DELETED are suffix keywords appended after a resource path,
     * for example ".../user_quizzes/unsynced". An id getter that reads index 1 returns the keyword
     * itself on such URIs.
     */
    public static final String PATH_UNSYNCED = "unsynced";
    /**
     * Appended after notes, bookmarks, user_states, category_states and flashcard_states to form
     * their CONTENT_URI_RESET constants.
     */
    public static final String PATH_RESET = "reset";
    public static final String PATH_DELETED = "deleted";
    public static final String PATH_ATTACHMENTS = "attachments";
    /**
     * Only Certifications appends this, giving ".../certifications/available".
     */
    public static final String PATH_AVAILABLE = "available";
    /**
     * A shared keyword segment. CertificationFlashcards, CategoryStates, FlashcardStates and
     * FlashcardsCategories put it directly before a category id value.
     */
    public static final String PATH_CATEGORY_ID = "category_id";
    public static final String PATH_FLASHCARD_STATES = "flashcard_states";
    /**
     * Keyword that Categories.buildFlashcardsDirStateUnansweredUri places before a flashcard id.
     */
    public static final String PATH_FLASHCARD_STATE_UNANSWERED = "flashcard_state_unanswered";
    public static final String PATH_FLASHCARD_SAVED_STATUS = "flashcard_saved_status";
    public static final String PATH_FLASHCARD_STATUSES = "flashcard_statuses";
    /**
     * Keyword that Categories.buildFlashcardsDirStateUri places before a flashcard status id,
     * which then sits at segment index 4.
     */
    public static final String PATH_FLASHCARD_STATUS_ID = "flashcard_status_id";
    public static final String PATH_EXHIBIT_ID = "exhibit_id";
    /**
     * Keyword placed before a flashcard id in FlashcardStates and FlashcardsCategories URIs, which
     * puts that id at index 2.
     */
    public static final String PATH_FLASHCARD_ID = "flashcard_id";
    public static final String PATH_CROSS_SELLS = "cross_sells";
    public static final String PATH_NOTES = "notes";
    public static final String PATH_BOOKMARKS = "bookmarks";
    public static final String PATH_FLASHCARD_STATE = "flashcard_state";
    /**
     * The value is singular, "flashcard_state_correct", and that value is what URIs carry. It is
     * followed by a "1" or "0" segment in Categories.buildFlashcardsDirCorrectUri.
     */
    public static final String PATH_FLASHCARD_STATES_CORRECT = "flashcard_state_correct";
    public static final String PATH_FLASHCARDS_CATEGORIES = "flashcards_categories";
    public static final String PATH_FLASHCARDS_IMAGES = "flashcards_images";
    public static final String PATH_FLASHCARDS_ATTACHMENTS = "flashcards_attachments";
    public static final String PATH_FLASHCARDS_MNEMONICS = "flashcards_mnemonics";
    public static final String PATH_ATTACHMENTS_CATEGORIES = "attachments_categories";
    public static final String PATH_FLASHCARD_STATES_ANSWERS = "flashcard_states_answers";
    /**
     * Appended after ".../purchase_orders" for the owned constant, and after
     * ".../navigation_items/<id>/purchase_orders" for owned navigation-item lookups.
     */
    public static final String PATH_OWNED = "owned";
    public static final String PATH_OWNED_CATEGORY_IDS = "owned_category_ids";
    public static final String PATH_OWNED_ATTACHMENT_IDS = "owned_attachment_ids";
    public static final String PATH_OWNED_NAVIGATION_ITEM_IDS = "owned_navigation_item_ids";
    public static final String PATH_OWNED_MONOGRAPH_IDS = "owned_monograph_ids";
    /**
     * The URI segment is "owned_expired", which differs from the constant name. Anything matching
     * on URI text sees only the value.
     */
    public static final String PATH_OWNED_INCLUDE_EXPIRED = "owned_expired";
    /**
     * The URI segment is "owned_trial". As with PATH_OWNED_INCLUDE_EXPIRED, the string value is
     * what appears in PurchaseOrders.PURCHASE_ORDERS_OWNED_EXCLUDE_TRIAL.
     */
    public static final String PATH_OWNED_EXCLUDE_TRIAL = "owned_trial";
    public static final String PATH_USER_QUIZZES = "user_quizzes";
    public static final String PATH_USER_QUIZZES_FLASHCARDS = "user_quizzes_flashcards";
    /**
     * Appended to ".../user_quizzes" by UserQuiz.buildUserQuizzesAllUri. On that URI
     * UserQuiz.getUserQuizId returns "all".
     */
    public static final String PATH_USER_QUIZZES_ALL = "all";
    public static final String PATH_CATEGORIES_WEB_PAGES = "categories_web_pages";
    public static final String PATH_CATEGORIES_MNEMONICS = "categories_mnemonics";
    /**
     * The value "mnemonic_id" is the keyword in Flashcards.buildFlashcardsMnemonicId, placed
     * before the mnemonic id at index 2.
     */
    public static final String PATH_FLASHCARDS_MNEMONIC_ID = "mnemonic_id";
    public static final String PATH_QUIZZES = "quizzes";
    public static final String PATH_EXAM_STRATEGIES = "exam_strategies";
    public static final String PATH_STUDY_STRATEGIES = "study_strategies";

    /**
     *
     * @param name the name of the content type
     * @return a content type, or null if the name is null
     */
    public static String makeContentType(String name) {
        // Builds a multi-row MIME type in Android's dir form; for example, "flashcard" gives
        // "vnd.android.cursor.dir/vnd.qualadex.flashcard". A null name yields null, rather than the
        // type ending in "null" that string concatenation would produce.
        return name != null ? CONTENT_TYPE_BASE + name : null;
    }

    /**
     *
     * @param name the name of the content item type
     * @return a content item type, or null if the name is null
     */
    public static String makeContentItemType(String name) {
        // Single-row counterpart of makeContentType. "flashcard" gives
        // "vnd.android.cursor.item/vnd.qualadex.flashcard", and null stays null.
        return name != null ? CONTENT_ITEM_TYPE_BASE + name : null;
    }

    /**
     * A compile-time constant, so makeContentType above can read it even though it is declared
     * later in the class. The declaration order here does not affect initialization.
     */
    public static final String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/vnd.qualadex.";

    /**
     * Item counterpart of CONTENT_TYPE_BASE. It differs only in the "item" part of the Android
     * cursor MIME prefix and is read by makeContentItemType.
     */
    public static final String CONTENT_ITEM_TYPE_BASE = "vnd.android.cursor.item/vnd.qualadex.";

    public static final String CONTENT_TYPE_APP_BASE = "qualadex.";

    /**
     * Prefix for every CONTENT_INDEX_ string below. For example, Images.CONTENT_INDEX_ID becomes
     * "index_" + "image" + "_" + "id" = "index_image_id".
     */
    public static final String CONTENT_INDEX_BASE = "index_";

    /**
     * Interface fields are implicitly public static final. A class implementing this interface
     * therefore reads ID and BODY unqualified, as Annotations does when it forms CONTENT_INDEX_ID.
     */
    public interface AnnotationsColumns {

        String ID = "id";

        String BODY = "body";

    }

    /**
     * Shared by MonographDrugNames and MonographDrugNamesFts, so both see the same NAME and
     * MONOGRAPH_ID strings.
     */
    public interface MonographDrugNameColumns {

        String ID = "id";

        String NAME = "name";

        String MONOGRAPH_ID = "monograph_id";
    }

    /**
     * Implemented by both Monographs and MonographsFts. GENERIC_NAME and TRADE_NAMES feed the two
     * Monographs index-name strings.
     */
    public interface MonographsColumns {

        String ID = "id";

        String GENERIC_NAME = "generic_name";

        String TRADE_NAMES = "trade_names";

        String PUBLISHER_LAST_UPDATED_AT = "publisher_last_updated_at";

        String PUBLISHER_ID = "publisher_id";

        String DESCRIPTION = "description";

        String LRC_RATING = "lrc_rating";

        String DATA_ATTRIBUTES = "data_attributes";

        String UPDATED_AT = "updated_at";

    }

    /**
     * ID and USER_CERTIFICATION_ID here are joined into CertificationFlashcards' composite index
     * name.
     */
    public interface CertificationFlashcardsColumns {

        String ID = "id";

        String USER_CERTIFICATION_ID = "user_certification_id";

        String QUESTION_TYPE = "question_type";

        String DELIVERY_DATE = "delivery_date";

    }

    public interface UserCertificationsColumns {

        String ID = "id";

        String CERTIFICATION_ID = "certification_id";

        String USER_ID = "user_id";

        String CREDITS_EARNED = "credits_earned";

        /**
         * The constant name is singular but the stored column string is
         * "next_questions_delivery_date". Code that matches column text must use the value.
         */
        String NEXT_QUESTION_DELIVERY_DATE = "next_questions_delivery_date";

        String PAUSED_AT = "paused_at";

        String CERTIFICATION_EARNED_AT = "certification_earned_at";

        String CYCLE_STARTS_AT = "cycle_starts_at";

        String CYCLE_ENDS_AT = "cycle_ends_at";

        String STARTS_AT = "starts_at";

        String EXPIRES_AT = "expires_at";

    }

    public interface CertificationsColumns {

        String ID = "id";

        String NAME = "name";

        String DESCRIPTION_HTML = "description_html";

        String CATEGORY_ID = "category_id";

        String CERTIFICATE_NUMBER = "certificate_number";

        String QUESTIONS_PER_PERIOD = "questions_per_period";

        String DAYS_IN_PERIOD = "days_in_period";

        String SECONDS_PER_QUESTION = "seconds_per_question";

        String REMEDIAL_DELAY = "remedial_delay";

        String LOCK_OUT_PERIOD = "lock_out_period";

        String MINIMUM_CREDITS_REQUIRED = "minimum_credits_required";

        String MAXIMUM_QUESTIONS = "maximum_questions";

    }

    public interface ThemeColumns {

        String ID = "id";

        String NAME = "name";

        String CONTENT_CSS = "content_css";

    }

    /**
     * Declares no ID. UserQuiz therefore takes ID from BaseStateColumns ("_id"). Adding an ID here
     * would make the simple name ID ambiguous inside UserQuiz, which Java rejects at compile time.
     */
    public interface UserQuizColumns {

        String QUIZ_ID = "quiz_id";

        String CATEGORY_ID = "category_id";

        String QUIZ_NAME = "quiz_name";

        String REVIEW_AFTER_FINISH = "review_after_finish";

    }

    /**
     * Declares no ID and carries two separate identifiers, EXHIBIT_ID and EXHIBIT_ITEM_ID.
     * Exhibits builds one URI shape for each.
     */
    public interface ExhibitColumns {

        String EXHIBIT_ID = "exhibit_id";

        String EXHIBIT_ITEM_ID = "exhibit_item_id";

        String TITLE = "title";

        String NUMBER = "number";

        String RAW_CONTENT = "raw_content";

        String CONTENT = "content";

        String NAME = "name";

        String EXHIBIT_DELETED = "exhibit_deleted";

        String EXHIBIT_ITEM_DELETED = "exhibit_item_deleted";

    }

    /**
     * V3_FLASHCARD_ID, not an ID column, names the flashcard link that
     * Hotspots.CONTENT_INDEX_FLASHCARD_ID is built from.
     */
    public interface HotspotColumns {

        String ID = "id";

        String IMAGE_ID = "image_id";

        String V3_FLASHCARD_ID = "v3_flashcard_id";

        String X1 = "x1";

        String X2 = "x2";

        String Y1 = "y1";

        String Y2 = "y2";

        String WIDTH = "width";

    }

    public interface CrossSellsColumns {

        /**
         * Resolves to BaseColumns._ID ("_id"), unlike the "id" used by most other column
         * interfaces. CrossSells' index name therefore ends in "__id".
         */
        String ID = BaseColumns._ID;

        String APP_PROMOTIONAL_IMAGE_URL = "app_promotional_image_url";

        String APP_ICON_URL = "app_icon_url";

        String CTA_LINK = "cta_link";

    }

    public interface AttachmentsColumns {

        String ID = "id";

        String NAME = "name";

        String CREATED_AT = "created_at";

        String UPDATED_AT = "updated_at";

        String URL = "url";

        String SMALL_IMAGE_URL = "small_image_url";

        String LARGE_IMAGE_URL = "large_image_url";

        String CONTENT_FILE_NAME = "content_file_name";

        String CONTENT_CONTENT_TYPE = "content_content_type";

        String CONTENT_META = "content_meta";

        String CONTENT_FILE_SIZE = "content_file_size";

        String CONTENT_UPDATED_AT = "content_updated_at";

    }

    public interface NavigationItemsColumns {

        String ID = "id";

        String NAME = "name";

        String SORT_ORDER = "sort_order";

        String RESOURCE_ID = "resource_id";

        String NAVIGATION_ICON_ID = "navigation_icon_id";

        String ACTIVE_NAVIGATION_ICON_ID = "active_navigation_icon_id";

        String NAVIGATION_GROUP_ID = "navigation_group_id";

        String THEME_COLOR_KEY = "theme_color_key";

        String CREATED_AT = "created_at";

        String UPDATED_AT = "updated_at";

        String ACTIVE_NAME = "active_name";

        String NAVIGATION_DESTINATION = "navigation_destination";

    }

    public interface NavigationGroupsColumns {

        String ID = "id";

        String NAME = "name";

        String CREATED_AT = "created_at";

        String UPDATED_AT = "updated_at";

    }

    public interface NavigationIconsColumns {

        String ID = "id";

        String FILENAME = "filename";

        String URL = "url";

        String CREATED_AT = "created_at";

        String UPDATED_AT = "updated_at";

    }

    /**
     * Declares no ID, so Notes gets ID as "_id" from BaseStateColumns without an ambiguous-name
     * clash.
     */
    public interface NotesColumns {

        String NOTABLE_TYPE = "notable_type";

        String NOTABLE_ID = "notable_id";

        String CONTEXT_TYPE = "context_type";

        String CONTEXT_ID = "context_id";

        String CONTENT = "content";

        String CREATED_AT = "created_at";

        String UPDATED_AT = "updated_at";

    }

    /**
     * Like NotesColumns, leaves ID to BaseStateColumns, so Bookmarks index names built from ID
     * contain "_id".
     */
    public interface BookmarksColumns {

        String BOOKMARKABLE_TYPE = "bookmarkable_type";

        String BOOKMARKABLE_ID = "bookmarkable_id";

        String CONTEXT_TYPE = "context_type";

        String CONTEXT_ID = "context_id";

    }

    /**
     * Holds a single column. The UserStates class takes ID, USER_ID, SYNCED, MOBILE_CREATED_AT and
     * DELETED from BaseStateColumns.
     */
    public interface UserStatesColumns {

        String LONGEST_STREAK = "longest_streak";

    }

    public interface CategoryStatesColumns {

        String CATEGORY_ID = "category_id";

        String CATEGORY_STATUS_ID = "category_status_id";

        String NUMBER = "number";

        String LONGEST_STREAK = "longest_streak";

    }

    /**
     * Declares no ID. FlashcardStates combines FLASHCARD_ID, CATEGORY_ID, FLASHCARD_STATUS_ID and
     * BOOKMARKED with BaseStateColumns.USER_ID in its multi-column index names.
     */
    public interface FlashcardStatesColumns {

        String FLASHCARD_ID = "flashcard_id";

        String CATEGORY_ID = "category_id";

        String CORRECT = "correct";

        String BOOKMARKED = "bookmarked";

        String FLASHCARD_STATUS_ID = "flashcard_status_id";

        String RAW_ANSWER_DATA = "raw_answer_data";

        String IMAGE_ID = "image_id";

        String TIME_IN_SECONDS = "time_in_seconds";

        String IMAGE_TO_UPLOAD = "image_to_upload";

    }

    /**
     * Mixed into UserQuiz, Notes, Bookmarks, UserStates, CategoryStates, FlashcardStatesAnswers,
     * FlashcardStates and PurchaseReceipts. The column interfaces paired with it must not declare
     * their own ID, or the simple name becomes ambiguous.
     */
    public interface BaseStateColumns {

        /**
         * Aliases BaseColumns._ID, so in every class that mixes this in, ID is "_id" rather than
         * "id".
         */
        String ID = BaseColumns._ID;

        String USER_ID = "user_id";

        String SYNCED = "synced";

        String MOBILE_CREATED_AT = "mobile_created_at";

        String DELETED = "deleted";

    }

    /**
     * Provides ID as "id". The User class does not implement BaseColumns, so no _ID constant is
     * available there.
     */
    public interface UserColumns {

        String ID = "id";

        String FIRST_NAME = "first_name";

        String LAST_NAME = "last_name";

        String EMAIL = "email";

        String AUTHENTICATION_TOKEN = "authentication_token";

        String SIGN_IN_COUNT = "sign_in_count";

        String LONGEST_STREAK = "longest_streak";

        String TESTER = "tester";

        String RESET_PASSWORD_TOKEN = "reset_password_token";

        String AB_TEST_OPT_OUT = "ab_test_opt_out";

        String TRIAL_STARTS_AT = "trial_starts_at";

        String TRIAL_EXPIRES_AT = "trial_expires_at";

        String LAST_RESET_AT = "last_reset_at";

        String TRIAL_MODE = "trial_mode";

        String PREVIEWER = "previewer";

    }

    public interface FlashcardStatusesColumns {

        String ID = "id";

        String NAME = "name";

    }

    public interface CategoryStatusesColumns {

        String ID = "id";

        String NAME = "name";

    }

    /**
     * Has no ID. PurchaseReceipts takes it from BaseStateColumns, and its index name
     * STARTS_AT_EXPIRES_AT_TRIAL_MODE joins three columns declared here.
     */
    public interface PurchaseReceiptsColumns {

        String PURCHASED_AT = "purchased_at";

        String PURCHASED_CURRENCY = "purchased_currency";

        String PURCHASED_PRICE = "purchased_price";

        String STARTS_AT = "starts_at";

        String EXPIRES_AT = "expires_at";

        String PAYMENT_METHOD = "payment_method";

        String TRIAL_MODE = "trial_mode";

        String PURCHASE_ORDER_ID = "purchase_order_id";

        String PLATFORM = "platform";

        String SUBSCRIPTION_DATA = "subscription_data";

        String PLATFORM_RECEIPT = "platform_receipt";

    }

    public interface PurchaseOrderTypesColumns {

        String ID = "id";

        String NAME = "name";

    }

    public interface PurchaseOrdersColumns {

        String ID = "id";

        String NAME = "name";

        String DESCRIPTION = "description";

        String DESCRIPTION_HTML = "description_html";

        String TAGLINE = "tagline";

        String TAGLINE_HTML = "tagline_html";

        String APP_ID = "app_id";

        String PURCHASE_ORDER_TYPE_ID = "purchase_order_type_id";

        String PARENT_ID = "parent_id";

        String NUMBER_OF_QUIZZES = "number_of_quizzes";

        String NUMBER_OF_QUESTIONS = "number_of_questions";

        String GOOGLE_PRODUCT_ID = "google_product_id";

        /**
         * The background colour is split into four component columns (red, green, blue, alpha),
         * declared through BACKGROUND_COLOR_ALPHA below.
         */
        String BACKGROUND_COLOR_RED = "background_color_red";

        String BACKGROUND_COLOR_GREEN = "background_color_green";

        String BACKGROUND_COLOR_BLUE = "background_color_blue";

        String BACKGROUND_COLOR_ALPHA = "background_color_alpha";

        String UPGRADE_IMAGE_URL = "upgrade_image_url";

        String SORT_ORDER = "sort_order";

        String IS_FREE = "is_free";

    }

    public interface StudyStrategiesColumns {

        String ID = "id";

        String CONTENT = "content";

        String RAW_CONTENT = "raw_content";

    }

    public interface ExamStrategiesColumns {

        String ID = "id";

        String CONTENT = "content";

        String RAW_CONTENT = "raw_content";

    }

    public interface WebPagesColumns {

        String ID = "id";

        String TITLE = "title";

        String CONTENT = "content";

    }

    public interface AppColumns {

        String ID = "id";

        String NAME = "name";

        String PRODUCT_NAME = "product_name";

        String FACEBOOK_LINK = "facebook_link";

        String TWITTER_LINK = "twitter_link";

        String GOOGLE_PLAY_LINK = "google_play_link";

        String PRODUCT_WEBSITE = "product_website";

        String PRODUCT_EMAIL = "product_email";

        String PRODUCT_PHONE = "product_phone";

        String THEME_ID = "theme_id";

        String PURCHASE_ORDER_TYPE_ID = "purchase_order_type_id";

        String LAST_FORCED_MOBILE_DATA_RESET_AT = "last_forced_mobile_data_reset_at";

        String DEFAULT_TRIAL_DURATION = "default_trial_duration";

    }

    public interface ProductVarTypesColumns {

        String ID = "id";

        String KEY = "key";

    }

    public interface ProductVarsColumns {

        String ID = "id";

        String PRODUCT_VAR_TYPE_ID = "product_var_type_id";

        String VALUE = "value";

    }

    public interface MnemonicSubtopicsColumns {

        String ID = "id";

        String MNEMONIC_ID = "mnemonic_id";

        String NUMBER = "number";

        String TITLE = "title";

        String RAW_CONTENT = "raw_content";

    }

    public interface MnemonicsColumns {

        String ID = "id";

        String TITLE = "title";

        String NUMBER = "number";

        String TEXT = "text";

        String RAW_CONTENT = "raw_content";

        String MNEMONIC_TYPE_ID = "mnemonic_type_id";

    }

    public interface MathmlImagesColumns {

        String ID = "id";

        String NAME = "name";

        String CONTENT = "content";

        String URL_CONTENT = "url_content";

    }

    public interface ImagesColumns {

        String ID = "id";

        String NUMBER = "number";

        String NAME = "name";

        String URL = "url";

    }

    public interface CasesColumns {

        String ID = "id";

        String BUTTON_TEXT = "button_text";

        String RAW_CONTENT = "raw_content";

        String CONTENT = "content";

    }

    public interface AnswersColumns {

        String ID = "id";

        String TEXT = "text";

        String RAW_CONTENT = "raw_content";

        String RAW_RATIONALE = "raw_rationale";

        String CORRECT = "correct";

        String SORT_ORDER = "sort_order";

        String FLASHCARD_ID = "flashcard_id";

        /**
         * Declared next to SORT_ORDER as a separate column, so display order and correct order are
         * stored independently.
         */
        String CORRECT_ORDER = "correct_order";

        String V2_ANSWER_ID = "v2_answer_id";

    }

    public interface CategoryTypesColumns {

        String NAME = "name";

        String ID = "id";

        String DISPLAY_NAME_SINGULAR = "display_name_singular";

        String DISPLAY_NAME_PLURAL = "display_name_plural";

    }

    public interface CategoriesColumns {

        String NAME = "name";

        String ID = "id";

        String NUMBER = "number";

        String PARENT_CATEGORY_ID = "parent_category_id";

        String CATEGORY_TYPE_ID = "category_type_id";

        String SMALL_IMAGE_URL = "small_image_url";

        String LARGE_IMAGE_URL = "large_image_url";

        String CHILD_ID = "child_id";

        String PUBLISHED = "published";

        String RANDOMIZE_ANSWERS = "randomize_answers";

        String SCRATCHPAD_ENABLED = "scratchpad_enabled";

    }

    /**
     * Implemented by both Flashcards and FlashcardsFts, so both share these column strings.
     */
    public interface FlashcardsColumns {

        String ID = "id";

        String V2_FLASHCARD_ID = "v2_flashcard_id";

        String QUESTION = "question";

        String RATIONALE = "rationale";

        String EXHIBIT_ID = "exhibit_id";

        String CASE_ID = "case_id";

        String PUBLISHED = "published";

        String QUESTION_TYPE = "question_type";

        String SECONDS_PER_QUESTION_DELTA = "seconds_per_question_delta";

        String CASE_ORDER = "case_order";

        String BLANK_TEXT_COLUMNS = "blank_text_columns";

    }

    /**
     * Mirrors SyncHistoryColumns but carries USER_ID instead of PRIORITY. SyncUserHistory's index
     * name pairs ASSET_URI with USER_ID.
     */
    public interface SyncUserHistoryColumns {

        String ID = "id";

        String ASSET_URI = "asset_uri";

        String UPDATED_AT = "updated_at";

        String USER_ID = "user_id";

    }

    public interface SyncHistoryColumns {

        String ID = "id";

        String ASSET_URI = "asset_uri";

        String UPDATED_AT = "updated_at";

        String PRIORITY = "priority";

    }

    /**
     * This table holds annotations.
     */
    public static class Annotations implements BaseColumns, AnnotationsColumns {

        /**
         * Passing this to makeContentType gives "vnd.android.cursor.dir/vnd.qualadex.annotation".
         * makeContentItemType gives the ".item" form of the same name.
         */
        public static final String CONTENT_TYPE_ID = "annotation";

        /**
         * Evaluates to "index_annotation_id". ID is AnnotationsColumns.ID ("id"), because
         * BaseColumns contributes _ID, not ID, so the names do not clash.
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to ".../annotations". buildAnnotationUri and getAnnotationId both assume this
         * single-segment base.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANNOTATIONS).build();

        /**
         * Get the annotation ID from the annotations URI.
         **/
        public static String getAnnotationId(Uri uri) {
            // For ".../annotations/42" the segments are ["annotations", "42"], so this returns
            // "42". On the bare CONTENT_URI the list has one element and get(1) throws
            // IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get annotation URI with the item ID.
         */
        public static Uri buildAnnotationUri(String annotationId) {
            // appendPath percent-encodes the id, so even an id containing "/" stays one segment,
            // and getAnnotationId returns it decoded.
            return CONTENT_URI.buildUpon().appendPath(annotationId).build();
        }

    }

    /**
     *
     * This table holds monograph drug names.
     */
    public static class MonographDrugNames implements BaseColumns, MonographDrugNameColumns {

        /**
         * Singular type name. makeContentType turns it into
         * "vnd.android.cursor.dir/vnd.qualadex.monograph_drug_name".
         */
        public static final String CONTENT_TYPE_ID = "monograph_drug_name";

        /**
         * Evaluates to "index_monograph_drug_name_name": the type id followed by the NAME column
         * value.
         */
        public static final String CONTENT_INDEX_NAME = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MONOGRAPH_DRUG_NAMES).build();

        /**
         * Get the monograph drug name from the monograph drug names URI.
         **/
        public static String getMonographDrugName(Uri uri) {
            // The segment is a drug name, not an id. getPathSegments() decodes it, so a name
            // appended as "a b" comes back as "a b" even though the URI holds "a%20b".
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get monograph drug name URI with the name.
         */
        public static Uri buildMonographDrugNameUri(String monographDrugName) {
            // appendPath encodes spaces and slashes in the name, keeping it to one segment that
            // getMonographDrugName can read at index 1.
            return CONTENT_URI.buildUpon().appendPath(monographDrugName).build();
        }

    }

    /**
     * This table links monographs to categories.
     */
    public static class MonographsCategories implements BaseColumns, DatabaseHelper.MonographsCategories {

        /**
         * Its column constants come from an interface nested in DatabaseHelper rather than one
         * declared in this contract.
         */
        public static final String CONTENT_TYPE_ID = "monograph_category";

        /**
         * Uses a literal suffix instead of a column constant, giving
         * "index_monograph_category_category_id".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_category_id";

        /**
         * Evaluates to "index_monograph_category_monograph_id_category_id".
         */
        public static final String CONTENT_INDEX_MONOGRAPH_ID_CATEGORY_ID =
            CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_monograph_id_category_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MONOGRAPHS_CATEGORIES).build();

        /**
         * Build a get monograph categories URI using the monograph ID.
         */
        public static Uri buildMonographUri(String monographId) {
            // Produces ["monographs_categories", "monograph_id", id], with the monograph id at
            // index 2. This class has no getter to read it back.
            return CONTENT_URI.buildUpon()
                              .appendPath("monograph_id")
                              .appendPath(monographId)
                              .build();
        }

    }

    /**
     * This table holds monographs.
     */
    public static class Monographs implements BaseColumns, MonographsColumns {

        public static final String CONTENT_TYPE_ID = "monograph";

        /**
         * Evaluates to "index_monograph_generic_name".
         */
        public static final String CONTENT_INDEX_GENERIC = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + GENERIC_NAME;

        /**
         * Evaluates to "index_monograph_trade_names".
         */
        public static final String CONTENT_INDEX_TRADES = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + TRADE_NAMES;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MONOGRAPHS).build();

        /**
         * Get the monograph ID from the monographs URI.
         **/
        public static String getMonographId(Uri uri) {
            // Reads index 1, which holds the id only for URIs from buildMonographUri in this
            // class.
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get monographs URI with the monograph ID.
         */
        public static Uri buildMonographUri(String monographId) {
            // Produces ["monographs", id]. It shares its name with
            // MonographsCategories.buildMonographUri but builds a different shape.
            return CONTENT_URI.buildUpon().appendPath(monographId).build();
        }

    }

    /**
     * Full-text search over monograph drug names.
     */
    public static class MonographDrugNamesFts implements BaseColumns, MonographDrugNameColumns {

        /**
         * Search counterpart of MonographDrugNames. It uses the same column interface but a
         * different path, "monograph_drug_names_fts".
         */
        public static final String CONTENT_TYPE_ID = "monograph_drug_name_fts";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MONOGRAPH_DRUG_NAMES_FTS).build();

        /**
         * Get the search query text from the fts content URI.
         **/
        public static String getSearchText(Uri uri) {
            // index 1 is "search query"
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get monograph drug name fts URI with the search query.
         */
        public static Uri buildMonographDrugNamesFts(String searchQuery) {
            // The free-text query is appended with appendPath, so spaces, slashes and "?" are
            // encoded into one segment, and getSearchText returns the original text decoded.
            return CONTENT_URI.buildUpon().appendPath(searchQuery).build();
        }

    }

    /**
     * Full-text search over monographs.
     */
    public static class MonographsFts implements BaseColumns, MonographsColumns {

        /**
         * Search counterpart of Monographs, with path "monographs_fts" and the same column names.
         */
        public static final String CONTENT_TYPE_ID = "monograph_fts";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MONOGRAPHS_FTS).build();

        /**
         * Get the search query text from the fts content URI.
         **/
        public static String getSearchText(Uri uri) {
            // index 1 is "search query"
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get monograph fts URI with the search query.
         */
        public static Uri buildMonographsFts(String searchQuery) {
            // Same encoding behaviour as buildMonographDrugNamesFts: a query such as "beta
            // blocker" becomes a single encoded segment read back at index 1.
            return CONTENT_URI.buildUpon().appendPath(searchQuery).build();
        }

    }

    /**
     * This table holds certification flashcards.
     */
    public static class CertificationFlashcards implements BaseColumns, CertificationFlashcardsColumns {

        /**
         * The value is the literal "content_type_id", so makeContentType gives
         * "vnd.android.cursor.dir/vnd.qualadex.content_type_id", and both index names below start
         * with "index_content_type_id_".
         */
        public static final String CONTENT_TYPE_ID = "content_type_id";

        /**
         * Evaluates to "index_content_type_id_user_certification_id_id".
         */
        public static final String CONTENT_INDEX_USER_CERTIFICATION_ID_FLASHCARD_ID =
            CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + USER_CERTIFICATION_ID + "_" + ID;

        /**
         * Evaluates to "index_content_type_id_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CERTIFICATION_FLASHCARDS).build();

        /**
         * Get the user certification ID from the certification flashcard URI.
         **/
        public static String getUserCertificationId(Uri uri) {
            // Both builders below place the user certification id at index 2, so this works on
            // either shape.
            return uri.getPathSegments().get(2);
        }

        /**
         * Reads index 4. On a buildCertificationFlashcardUri URI that is the flashcard id. On a
         * buildCertificationFlashcardDirUri URI the same position holds a category id.
         */
        public static String getCertificationFlashcardId(Uri uri) {
            return uri.getPathSegments().get(4);
        }

        /**
         * Build a get certification flashcards URI, using the user certification ID and
         * certification flashcard id.
         */
        public static Uri buildCertificationFlashcardUri(String userCertificationId, String certificationFlashcardId) {
            // With ("7", "99") the segments are ["certification_flashcards",
            // "user_certification_id", "7", "certification_flashcard_id", "99"].
            // getUserCertificationId returns "7" and getCertificationFlashcardId returns "99".
            return CONTENT_URI.buildUpon()
                              .appendPath(PATH_USER_CERTIFICATION_ID)
                              .appendPath(userCertificationId)
                              .appendPath(PATH_CERTIFICATION_FLASHCARD_ID)
                              .appendPath(certificationFlashcardId)
                              .build();
        }

        /**
         * Build a get certification flashcards URI, using the user certification ID and
         * category id.
         */
        public static Uri buildCertificationFlashcardDirUri(String userCertificationId, String categoryId) {
            // With ("7", "12") the segments are ["certification_flashcards",
            // "user_certification_id", "7", "category_id", "12"]. Only the keyword at index 3
            // tells this shape apart from the flashcard one.
            return CONTENT_URI.buildUpon()
                              .appendPath(PATH_USER_CERTIFICATION_ID)
                              .appendPath(userCertificationId)
                              .appendPath(PATH_CATEGORY_ID)
                              .appendPath(categoryId)
                              .build();
        }

        /**
         * Get the category ID from the URI.
         **/
        public static String getCategoryId(Uri uri) {
            // Same position as getCertificationFlashcardId. Which meaning applies depends on the
            // keyword at index 3, so the caller must know which builder made the URI.
            return uri.getPathSegments().get(4);
        }

    }

    /**
     * This table holds user certifications.
     */
    public static class UserCertifications implements UserCertificationsColumns {

        /**
         * Does not implement BaseColumns. ID is UserCertificationsColumns.ID ("id"), and there is
         * no _ID constant here.
         */
        public static final String CONTENT_TYPE_ID = "user_certifications";

        /**
         * Evaluates to "index_user_certifications_user_id". The type id is plural here, unlike
         * most classes.
         */
        public static final String CONTENT_INDEX_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + USER_ID;

        public static final String CONTENT_INDEX_CERTIFICATION_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + CERTIFICATION_ID;

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_CERTIFICATIONS).build();

        /**
         * Get the user certification id from the user certifications URI.
         **/
        public static String getUserCertificationId(Uri uri) {
            // index 1 is user certification id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get user certification URI with the user certification ID.
         */
        public static Uri buildUserCertificationUri(String id) {
            // Produces ["user_certifications", id], the shape getUserCertificationId reads.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * Certification definitions, with an extra fixed URI for the "available" listing alongside the
     * usual id builder and getter.
     */
    public static class Certifications implements BaseColumns, CertificationsColumns {

        public static final String CONTENT_TYPE_ID = "certifications";

        /**
         * Evaluates to "index_certifications_certificate_number".
         */
        public static final String CONTENT_INDEX_CERTIFICATE_NUMBER = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + CERTIFICATE_NUMBER;

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CERTIFICATIONS).build();

        /**
         * Evaluates to ".../certifications/available". getCertificationId on this URI returns
         * "available", so callers must tell it apart from a numeric id.
         */
        public static final Uri CONTENT_URI_AVAILABLE = CONTENT_URI.buildUpon().appendPath(PATH_AVAILABLE).build();

        /**
         * Get the certification id from the certifications URI.
         **/
        public static String getCertificationId(Uri uri) {
            // index 1 is certification id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get certifications URI with the certification ID.
         */
        public static Uri buildCertificationUri(String id) {
            // Produces ["certifications", id], with the id at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * Theme rows, each keyed by ID ("id"), with the usual single-id URI builder and getter.
     */
    public static class Themes implements BaseColumns, ThemeColumns {

        public static final String CONTENT_TYPE_ID = "theme";

        /**
         * Evaluates to "index_theme_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_THEMES).build();

        /**
         * Get the Theme id from the theme URI.
         **/
        public static String getThemeId(Uri uri) {
            // index 1 is theme id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get theme URI with the theme ID.
         */
        public static Uri buildThemeUri(String id) {
            // Produces ["themes", id], the shape getThemeId expects.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * This table links user quizzes to flashcards.
     */
    public static class UserQuizzesFlashcards implements BaseColumns, DatabaseHelper.UserQuizzesFlashcards {

        /**
         * Column constants come from DatabaseHelper.UserQuizzesFlashcards, not from this file.
         */
        public static final String CONTENT_TYPE_ID = "user_quizzes_flashcards";

        /**
         * Built from the PATH_ constant rather than CONTENT_TYPE_ID. Both are
         * "user_quizzes_flashcards", so the result is
         * "index_user_quizzes_flashcards_flashcard_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + PATH_USER_QUIZZES_FLASHCARDS + "_flashcard_id";

        public static final String CONTENT_INDEX_USER_QUIZ_ID = CONTENT_INDEX_BASE + PATH_USER_QUIZZES_FLASHCARDS + "_user_quiz_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_QUIZZES_FLASHCARDS).build();

        /**
         * Build a get user quiz flashcards URI with the user quiz ID.
         */
        public static Uri buildUserQuizUri(String id) {
            // Produces ["user_quizzes_flashcards", "user_quiz_id", id], using a literal keyword.
            // No getter here reads the id at index 2.
            return CONTENT_URI.buildUpon().appendPath("user_quiz_id").appendPath(id).build();
        }

    }

    /**
     * This table holds user quizzes.
     */
    public static class UserQuiz implements BaseColumns, BaseStateColumns, UserQuizColumns {

        /**
         * Implements BaseColumns, BaseStateColumns and UserQuizColumns. ID comes only from
         * BaseStateColumns, since the other two declare none.
         */
        public static final String CONTENT_TYPE_ID = "user_quizzes";

        /**
         * ID resolves to "_id", so this evaluates to "index_user_quizzes__id", with a double
         * underscore.
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + PATH_USER_QUIZZES + "_" + ID;

        public static final String CONTENT_INDEX_USER_ID_DELETED =
            CONTENT_INDEX_BASE + "index_" + PATH_USER_QUIZZES + "_" + ID + "_" + USER_ID + "_" + DELETED;

        /**
         * Evaluates to "index_user_quizzes_user_id_synced".
         */
        public static final String CONTENT_INDEX_USER_ID_SYNCED = CONTENT_INDEX_BASE + PATH_USER_QUIZZES + "_" + USER_ID + "_" + SYNCED;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_QUIZZES).build();

        /**
         * Evaluates to ".../user_quizzes/category_states". The second segment is a keyword, not an
         * id.
         */
        public static final Uri CONTENT_URI_JOIN_CATEGORY_STATE_URI = CONTENT_URI.buildUpon()
                                                                                 .appendPath(PATH_CATEGORY_STATES)
                                                                                 .build();

        /**
         * ".../user_quizzes/unsynced". getUserQuizId on it returns "unsynced".
         */
        public static final Uri CONTENT_URI_UNSYNCED = CONTENT_URI.buildUpon().appendPath(PATH_UNSYNCED).build();

        /**
         * ".../user_quizzes/deleted". Same shape as CONTENT_URI_UNSYNCED, with a different
         * keyword.
         */
        public static final Uri CONTENT_URI_DELETED = CONTENT_URI.buildUpon().appendPath(PATH_DELETED).build();

        /**
         * Get the user quiz id from the user quizzes URI.
         **/
        public static String getUserQuizId(Uri uri) {
            // index 1 is user quiz id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get user quizzes URI with the user quiz ID.
         */
        public static Uri buildUserQuizUri(String id) {
            // Produces ["user_quizzes", id]. It shares its name with
            // UserQuizzesFlashcards.buildUserQuizUri, which builds a different path.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a flashcards directory URI.
         */
        public static Uri buildFlashcardsDirUri(String id) {
            // Produces ["user_quizzes", id, "flashcards"]. getUserQuizId still reads the id at
            // index 1 on this shape.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).build();
        }

        /**
         * Build a get all user quizzes URI.
         */
        public static Uri buildUserQuizzesAllUri() {
            // Takes no argument and builds ".../user_quizzes/all" on each call. The keyword sits
            // where an id would, at index 1.
            return CONTENT_URI.buildUpon().appendPath(PATH_USER_QUIZZES_ALL).build();
        }

    }

    /**
     * Implements only ExhibitColumns, so there is neither BaseColumns._ID nor an ID constant. The
     * two identifiers are EXHIBIT_ID and EXHIBIT_ITEM_ID.
     */
    public static class Exhibits implements ExhibitColumns {

        public static final String CONTENT_TYPE_ID = "exhibit";

        /**
         * Evaluates to "index_exhibit_exhibit_id".
         */
        public static final String CONTENT_INDEX_EXHIBIT_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + EXHIBIT_ID;

        /**
         * Evaluates to "index_exhibit_exhibit_item_id".
         */
        public static final String CONTENT_INDEX_EXHIBIT_ITEM_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + EXHIBIT_ITEM_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EXHIBITS).build();

        /**
         * Get the exhibit item ID from the exhibits URI.
         **/
        public static String getExhibitItemId(Uri uri) {
            // index 1 is exhibit item id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get exhibits item URI with the ID.
         */
        public static Uri buildExhibitItemUri(String id) {
            // Produces ["exhibits", id]. The value is an exhibit item id, read back by
            // getExhibitItemId.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Get the exhibit id from the exhibits URI.
         **/
        public static String getExhibitId(Uri uri) {
            // index 2 is exhibit id
            return uri.getPathSegments().get(2);
        }

        /**
         * Build a get exhibits URI with the exhibit ID.
         */
        public static Uri buildExhibitUri(String exhibitId) {
            // Produces ["exhibits", "exhibit_id", exhibitId]. getExhibitId reads index 2.
            // getExhibitItemId on this shape would return the keyword "exhibit_id".
            return CONTENT_URI.buildUpon().appendPath(PATH_EXHIBIT_ID).appendPath(exhibitId).build();
        }

    }

    /**
     * This is a hotspot within an image.
     */
    public static class Hotspots implements BaseColumns, HotspotColumns {

        /**
         * Hotspot rows. The index names below key them by ID, IMAGE_ID and V3_FLASHCARD_ID.
         */
        public static final String CONTENT_TYPE_ID = "hotspot";

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final String CONTENT_INDEX_IMAGE_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + IMAGE_ID;

        /**
         * Evaluates to "index_hotspot_v3_flashcard_id". The constant name says FLASHCARD_ID but
         * the column is the v3 one.
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + V3_FLASHCARD_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_HOTSPOTS).build();

        /**
         * Get the hotspot item ID from the hotspots URI.
         **/
        public static String getHotspotId(Uri uri) {
            // index 1 is hotspot id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get hotspot item URI with the ID.
         */
        public static Uri buildHotspotUri(String id) {
            // Produces ["hotspots", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * This is a cross sell item.
     */
    public static class CrossSells implements BaseColumns, CrossSellsColumns {

        public static final String CONTENT_TYPE_ID = "cross_sells";

        /**
         * ID here is CrossSellsColumns.ID, which is "_id", so this evaluates to
         * "index_cross_sells__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CROSS_SELLS).build();

        /**
         * Get the cross sell item ID from the cross sells URI.
         **/
        public static String getCrossSellId(Uri uri) {
            // index 1 is cross sell id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get cross sell item URI with the ID.
         */
        public static Uri buildCrossSellUri(String id) {
            // Produces ["cross_sells", id], read back at index 1 by getCrossSellId.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * A link resource with only a CONTENT_URI and two index names. Its column constants come from
     * DatabaseHelper, and there are no builders or getters.
     */
    public static class PurchaseOrdersAttachments implements BaseColumns, DatabaseHelper.PurchaseOrdersAttachments {

        public static final String CONTENT_TYPE_ID = "purchase_orders_attachments";

        /**
         * Evaluates to "index_purchase_orders_attachments_purchase_order_id".
         */
        public static final String CONTENT_INDEX_PURCHASE_ORDER_ID = CONTENT_INDEX_BASE + PATH_PURCHASE_ORDERS_ATTACHMENTS
            + "_purchase_order_id";

        public static final String CONTENT_INDEX_ATTACHMENT_ID = CONTENT_INDEX_BASE + PATH_PURCHASE_ORDERS_ATTACHMENTS
            + "_attachment_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASE_ORDERS_ATTACHMENTS).build();

    }

    /**
     * Link resource between purchase orders and categories, shaped like PurchaseOrdersAttachments.
     */
    public static class PurchaseOrdersCategories implements BaseColumns, DatabaseHelper.PurchaseOrdersCategories {

        // Content Types
        public static final String CONTENT_TYPE_ID = "purchase_orders_categories";

        /**
         * Evaluates to "index_purchase_orders_categories_purchase_order_id".
         */
        public static final String CONTENT_INDEX_PURCHASE_ORDER_ID = CONTENT_INDEX_BASE + PATH_PURCHASE_ORDERS_CATEGORIES
            + "_purchase_order_id";

        public static final String CONTENT_INDEX_CATEGORY_ID = CONTENT_INDEX_BASE + PATH_PURCHASE_ORDERS_CATEGORIES
            + "_category_id";

        // URIs
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASE_ORDERS_CATEGORIES).build();

    }

    /**
     * Link resource between attachments and categories. It has index names and a CONTENT_URI only.
     */
    public static class AttachmentsCategories implements BaseColumns, DatabaseHelper.AttachmentsCategories {

        // Content Types
        public static final String CONTENT_TYPE_ID = "attachments_categories";

        /**
         * Evaluates to "index_attachments_categories_attachment_id".
         */
        public static final String CONTENT_INDEX_ATTACHMENT_ID = CONTENT_INDEX_BASE + PATH_ATTACHMENTS_CATEGORIES + "_attachment_id";

        public static final String CONTENT_INDEX_CATEGORY_ID = CONTENT_INDEX_BASE + PATH_ATTACHMENTS_CATEGORIES + "_category_id";

        // URIs
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ATTACHMENTS_CATEGORIES).build();

    }

    public static class Attachments implements BaseColumns, AttachmentsColumns {

        public static final String CONTENT_TYPE_ID = "attachments";

        /**
         * Built from PATH_ATTACHMENTS and ID ("id"): "index_attachments_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + PATH_ATTACHMENTS + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ATTACHMENTS).build();

        /**
         * Get the attachment id from the attachment URI.
         **/
        public static String getAttachmentId(Uri uri) {
            // index 1 is attachment id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get attachment URI with the attachment ID.
         */
        public static Uri buildAttachmentUri(String id) {
            // Produces ["attachments", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Index 2 holds the category type id only on URIs from buildAttachmentCategoryTypeUri. On
         * ["attachments", id] it throws IndexOutOfBoundsException.
         */
        public static String getAttachmentCategoryTypeId(Uri uri) {
            // index 2 is category type id
            return uri.getPathSegments().get(2);
        }

        /**
         * Build a get attachment URI filtered by attachment category type.
         */
        public static Uri buildAttachmentCategoryTypeUri(String attachmentCategoryTypeId) {
            // appendEncodedPath adds "category_types" unencoded. It contains only letters and an
            // underscore, so the result matches appendPath: ["attachments", "category_types",
            // typeId].
            return CONTENT_URI.buildUpon()
                              .appendEncodedPath(PATH_CATEGORY_TYPES)
                              .appendPath(attachmentCategoryTypeId)
                              .build();
        }

    }

    public static class NavigationItems implements BaseColumns, NavigationItemsColumns {

        /**
         * Singular type id "navigation_item", while the path is the plural "navigation_items".
         */
        public static final String CONTENT_TYPE_ID = "navigation_item";

        /**
         * Evaluates to "index_navigation_item_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NAVIGATION_ITEMS).build();

        /**
         * Get the navigation item ID from the navigation items URI.
         **/
        public static String getNavigationItemId(Uri uri) {
            // index 1 is navigation item id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get navigation item URI with the item ID.
         */
        public static Uri buildNavigationItemUri(String id) {
            // Produces ["navigation_items", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a get all purchase orders for a given navigation item URI
         */
        public static Uri buildPurchaseOrderDirUri(String id) {
            // Produces ["navigation_items", id, "purchase_orders"]. The navigation item id stays
            // at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_PURCHASE_ORDERS).build();
        }

        /**
         * Build a get owned purchase orders for a given navigation item URI
         */
        public static Uri buildPurchaseOrderOwnedDirUri(String id) {
            // Starts from buildPurchaseOrderDirUri and appends "owned", giving
            // ["navigation_items", id, "purchase_orders", "owned"]. Any change to that method
            // changes this URI too.
            return buildPurchaseOrderDirUri(id).buildUpon().appendPath(PATH_OWNED).build();
        }

    }

    public static class NavigationGroups implements BaseColumns, NavigationGroupsColumns {

        public static final String CONTENT_TYPE_ID = "navigation_group";

        /**
         * Evaluates to "index_navigation_group_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NAVIGATION_GROUPS).build();

        /**
         * Get the navigation group ID from the navigation groups URI.
         **/
        public static String getNavigationGroupId(Uri uri) {
            // index 1 is navigation group id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get navigation group URI with the item ID.
         */
        public static Uri buildNavigationGroupUri(String id) {
            // Produces ["navigation_groups", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    public static class NavigationIcons implements BaseColumns, NavigationIconsColumns {

        public static final String CONTENT_TYPE_ID = "navigation_icon";

        /**
         * Evaluates to "index_navigation_icon_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NAVIGATION_ICONS).build();

        /**
         * Get the navigation icon ID from the navigation icons URI.
         **/
        public static String getNavigationIconId(Uri uri) {
            // index 1 is navigation icon id
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get navigation icon URI with the item ID.
         */
        public static Uri buildNavigationIconUri(String id) {
            // Produces ["navigation_icons", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * User-owned rows: ID, USER_ID, SYNCED, MOBILE_CREATED_AT and DELETED come from
     * BaseStateColumns, so ID is "_id".
     */
    public static class Notes implements BaseColumns, BaseStateColumns, NotesColumns {

        public static final String CONTENT_TYPE_ID = "notes";

        /**
         * Evaluates to "index_notes__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + PATH_NOTES + "_" + ID;

        /**
         * Evaluates to "index_notes_notable_id_user_id". The per-user index names below all end in
         * USER_ID.
         */
        public static final String CONTENT_INDEX_NOTABLE_ID_USER_ID = CONTENT_INDEX_BASE + PATH_NOTES + "_" + NOTABLE_ID + "_" + USER_ID;

        public static final String CONTENT_INDEX_NOTABLE_TYPE_USER_ID = CONTENT_INDEX_BASE + PATH_NOTES + "_" + NOTABLE_TYPE + "_" + USER_ID;

        public static final String CONTENT_INDEX_USER_ID = CONTENT_INDEX_BASE + PATH_NOTES + "_" + USER_ID;

        public static final String CONTENT_INDEX_CONTEXT_TYPE_USER_ID =
            CONTENT_INDEX_BASE + PATH_NOTES + "_" + CONTEXT_TYPE + "_" + USER_ID;

        public static final String CONTENT_INDEX_CONTEXT_ID_USER_ID = CONTENT_INDEX_BASE + PATH_NOTES + "_" + CONTEXT_ID + "_" + USER_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NOTES).build();

        /**
         * Built from BASE_CONTENT_URI with both segments, giving ".../notes/reset", the same as
         * CONTENT_URI plus "reset". getNoteId on it returns "reset".
         */
        public static final Uri CONTENT_URI_RESET = BASE_CONTENT_URI.buildUpon()
                                                                    .appendPath(PATH_NOTES)
                                                                    .appendPath(PATH_RESET)
                                                                    .build();

        public static Uri buildNoteUri(String id) {
            // Produces ["notes", id], the shape getNoteId reads.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static String getNoteId(Uri uri) {
            // Reads index 1, so it returns an id only for buildNoteUri URIs.
            return uri.getPathSegments().get(1);
        }

    }

    public static class Bookmarks implements BaseColumns, BaseStateColumns, BookmarksColumns {

        public static final String CONTENT_TYPE_ID = "bookmarks";

        /**
         * ID is "_id" from BaseStateColumns: "index_bookmarks__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + PATH_BOOKMARKS + "_" + ID;

        /**
         * Evaluates to "index_bookmarks_bookmarkable_id_user_id".
         */
        public static final String CONTENT_INDEX_BOOKMARKABLE_ID_USER_ID =
            CONTENT_INDEX_BASE + PATH_BOOKMARKS + "_" + BOOKMARKABLE_ID + "_" + USER_ID;

        public static final String CONTENT_INDEX_BOOKMARKABLE_TYPE_USER_ID =
            CONTENT_INDEX_BASE + PATH_BOOKMARKS + "_" + BOOKMARKABLE_TYPE + "_" + USER_ID;

        public static final String CONTENT_INDEX_USER_ID = CONTENT_INDEX_BASE + PATH_BOOKMARKS + "_" + USER_ID;

        public static final String CONTENT_INDEX_CONTEXT_TYPE_USER_ID =
            CONTENT_INDEX_BASE + PATH_BOOKMARKS + "_" + CONTEXT_TYPE + "_" + USER_ID;

        public static final String CONTENT_INDEX_CONTEXT_ID_USER_ID = CONTENT_INDEX_BASE + PATH_BOOKMARKS + "_" + CONTEXT_ID + "_" + USER_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BOOKMARKS).build();

        /**
         * Evaluates to ".../bookmarks/reset". It is assembled the same way as
         * Notes.CONTENT_URI_RESET.
         */
        public static final Uri CONTENT_URI_RESET = BASE_CONTENT_URI.buildUpon()
                                                                    .appendPath(PATH_BOOKMARKS)
                                                                    .appendPath(PATH_RESET)
                                                                    .build();

        public static Uri buildBookmarksUri(String bookmarkId) {
            // Produces ["bookmarks", bookmarkId].
            return CONTENT_URI.buildUpon().appendPath(bookmarkId).build();
        }

        public static String getBookmarkId(Uri uri) {
            // On a buildBookmarkableTypeMonograph URI this returns the keyword "monographs", not
            // an id.
            return uri.getPathSegments().get(1);
        }

        public static Uri buildBookmarkableTypeMonograph(String query) {
            // Produces ["bookmarks", "monographs", query]. The query is encoded into one segment
            // and read back at index 2 by getBookmarkableTypeSearchQuery.
            return CONTENT_URI.buildUpon().appendPath(PATH_MONOGRAPHS).appendPath(query).build();
        }

        public static String getBookmarkableTypeSearchQuery(Uri uri) {
            // Index 2 exists only on the monograph query shape. On ["bookmarks", id] it throws
            // IndexOutOfBoundsException.
            return uri.getPathSegments().get(2);
        }

    }

    public static class UserStates implements BaseColumns, BaseStateColumns, UserStatesColumns {

        public static final String CONTENT_TYPE_ID = "user_state";

        /**
         * ID is "_id": "index_user_state__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to "index_user_state_user_id".
         */
        public static final String CONTENT_INDEX_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + USER_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_STATES).build();

        /**
         * Evaluates to ".../user_states/reset".
         */
        public static final Uri CONTENT_URI_RESET = BASE_CONTENT_URI.buildUpon()
                                                                  .appendPath(PATH_USER_STATES)
                                                                  .appendPath(PATH_RESET)
                                                                  .build();

        public static Uri buildUserStateUri(String id) {
            // Produces ["user_states", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static String getUserStateId(Uri uri) {
            // index 1 is user state id
            return uri.getPathSegments().get(1);
        }

    }

    public static class CategoryStates implements BaseColumns, BaseStateColumns, CategoryStatesColumns {

        public static final String CONTENT_TYPE_ID = "category_state";

        /**
         * Evaluates to "index_category_state__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final String CONTENT_INDEX_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + USER_ID;

        /**
         * Evaluates to "index_category_state_category_id_user_id".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + CATEGORY_ID
            + "_" + USER_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_STATES).build();

        /**
         * Evaluates to ".../category_states/reset".
         */
        public static final Uri CONTENT_URI_RESET = BASE_CONTENT_URI.buildUpon()
                                                                  .appendPath(PATH_CATEGORY_STATES)
                                                                  .appendPath(PATH_RESET)
                                                                  .build();

        public static Uri buildCategoryStateUri(String id) {
            // Produces ["category_states", id], read by getCategoryStateId.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a category state URI using the category ID.
         * @param id Category ID.
         * @return A category state uri for a particular category.
         */
        public static Uri buildCategoryStateCategoryIdUri(String id) {
            // Produces ["category_states", "category_id", id], with the category id at index 2.
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_ID).appendPath(id).build();
        }

        /**
         * Only valid on buildCategoryStateCategoryIdUri URIs. On ["category_states", id] the list
         * has two elements and get(2) throws.
         */
        public static String getCategoryStateCategoryId(Uri uri) {
            // index 2 is category state category id
            return uri.getPathSegments().get(2);
        }

        /**
         * On a category-id URI this returns the keyword "category_id" rather than a state id.
         */
        public static String getCategoryStateId(Uri uri) {
            // index 1 is category state id
            return uri.getPathSegments().get(1);
        }

    }

    /**
     * Implements BaseStateColumns but not BaseColumns. Its other column constants come from
     * DatabaseHelper.FlashcardStatesAnswers.
     */
    public static class FlashcardStatesAnswers implements BaseStateColumns, DatabaseHelper.FlashcardStatesAnswers {

        public static final String CONTENT_TYPE_ID = "flashcard_states_answers";

        /**
         * Evaluates to "index_flashcard_states_answers_flashcard_state_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_STATE_ID = CONTENT_INDEX_BASE + PATH_FLASHCARD_STATES_ANSWERS
            + "_flashcard_state_id";

        /**
         * Evaluates to "index_flashcard_states_answers_answer_id".
         */
        public static final String CONTENT_INDEX_ANSWER_ID = CONTENT_INDEX_BASE + PATH_FLASHCARD_STATES_ANSWERS
            + "_answer_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                                                                 .appendPath(PATH_FLASHCARD_STATES_ANSWERS)
                                                                 .build();

        public static Uri buildFlashcardStateDirUri(String flashcardStateId) {
            // Produces ["flashcard_states_answers", "flashcard_state", id]. The keyword is the
            // singular PATH_FLASHCARD_STATE, and the id sits at index 2.
            return CONTENT_URI.buildUpon()
                              .appendPath(PATH_FLASHCARD_STATE)
                              .appendPath(flashcardStateId)
                              .build();
        }

        public static String getFlashcardStateId(Uri uri) {
            // index 2 is flashcard state id
            return uri.getPathSegments().get(2);
        }

    }

    public static class FlashcardStates implements BaseColumns, BaseStateColumns, FlashcardStatesColumns {

        public static final String CONTENT_TYPE_ID = "flashcard_state";

        /**
         * Evaluates to "index_flashcard_state__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final String CONTENT_INDEX_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + USER_ID;

        /**
         * Evaluates to "index_flashcard_state_flashcard_id_category_id_user_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID_CATEGORY_ID_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_"
            + FLASHCARD_ID + "_" + CATEGORY_ID + "_" + USER_ID;

        /**
         * Evaluates to "index_flashcard_state_category_id_user_id_bookmarked".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID_USER_ID_BOOKMARKED = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_"
            + CATEGORY_ID + "_" + USER_ID + "_" + BOOKMARKED;

        public static final String CONTENT_INDEX_FLASHCARD_STATUS_ID_USER_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_"
            + FLASHCARD_STATUS_ID + "_" + USER_ID;

        /**
         * Evaluates to "index_flashcard_state_category_id_flashcard_status_id_user_id".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID_FLASHCARD_STATUS_ID_USER_ID =
            CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + CATEGORY_ID + "_" + FLASHCARD_STATUS_ID + "_" + USER_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARD_STATES).build();

        /**
         * Evaluates to ".../flashcard_states/reset".
         */
        public static final Uri CONTENT_URI_RESET = BASE_CONTENT_URI.buildUpon()
                                                                    .appendPath(PATH_FLASHCARD_STATES)
                                                                    .appendPath(PATH_RESET)
                                                                    .build();

        public static Uri buildFlashcardStateUri(String id) {
            // One-argument overload. It produces ["flashcard_states", id], read by
            // getFlashcardStateId.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a flashcard state URI using the flashcard ID and category ID.
         * @param flashcardId Flashcard ID.
         * @param categoryId Category ID.
         * @return A flashcard state uri for a particular flashcard.
         */
        public static Uri buildFlashcardStateUri(String flashcardId, String categoryId) {
            // With ("5", "12") the segments are ["flashcard_states", "flashcard_id", "5",
            // "category_id", "12"]. getFlashcardId returns "5" and getCategoryId returns "12".
            return CONTENT_URI.buildUpon()
                              .appendPath(PATH_FLASHCARD_ID)
                              .appendPath(flashcardId)
                              .appendPath(PATH_CATEGORY_ID)
                              .appendPath(categoryId)
                              .build();
        }

        /**
         * On a two-argument URI, index 1 is the keyword "flashcard_id", so this getter suits only
         * the one-argument shape.
         */
        public static String getFlashcardStateId(Uri uri) {
            // index 1 is flashcard state id
            return uri.getPathSegments().get(1);
        }

        /**
         * Index 2 exists only on the two-argument shape. On ["flashcard_states", id] it throws
         * IndexOutOfBoundsException.
         */
        public static String getFlashcardId(Uri uri) {
            // index 2 is flashcard state flashcard id
            return uri.getPathSegments().get(2);
        }

        /**
         * Reads index 4. The two-argument builder fills it with the category id.
         */
        public static String getCategoryId(Uri uri) {
            // index 4 is flashcard state category id
            return uri.getPathSegments().get(4);
        }

    }

    /**
     * Does not implement BaseColumns. ID is "id" from SyncUserHistoryColumns.
     */
    public static class SyncUserHistory implements SyncUserHistoryColumns {

        public static final String CONTENT_TYPE_ID = "sync_user_history";

        /**
         * Evaluates to "index_sync_user_history_asset_uri_user_id".
         */
        public static final String CONTENT_INDEX_ASSET_URI_USER_ID =
            CONTENT_INDEX_BASE + PATH_SYNC_USER_HISTORY + "_" + ASSET_URI + "_" + USER_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SYNC_USER_HISTORY).build();

        /**
         * Index 2 holds the asset value only on URIs from buildSyncUserHistoryAssetUri.
         */
        public static String getAssetUri(Uri uri) {
            // index 2 is asset uri
            return uri.getPathSegments().get(2);
        }

        public static Uri buildSyncUserHistoryUri(String id) {
            // Produces ["sync_user_history", id]. getAssetUri cannot read this shape, because it
            // has only two segments.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildSyncUserHistoryAssetUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(ASSET_URI).appendPath(id).build();
        }

    }

    /**
     * Same URI layout as SyncUserHistory. Its single index name covers ASSET_URI alone, with no
     * user column.
     */
    public static class SyncHistory implements SyncHistoryColumns {

        public static final String CONTENT_TYPE_ID = "sync_history";

        /**
         * Evaluates to "index_sync_history_asset_uri".
         */
        public static final String CONTENT_INDEX_ASSET_URI = CONTENT_INDEX_BASE + PATH_SYNC_HISTORY + "_" + ASSET_URI;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SYNC_HISTORY).build();

        public static String getAssetUri(Uri uri) {
            // index 2 is asset uri
            return uri.getPathSegments().get(2);
        }

        public static Uri buildSyncHistoryUri(String id) {
            // Produces ["sync_history", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildSyncHistoryAssetUri(String id) {
            // Produces ["sync_history", "asset_uri", id]. The asset value is encoded into a single
            // segment, as in SyncUserHistory.
            return CONTENT_URI.buildUpon().appendPath(ASSET_URI).appendPath(id).build();
        }

    }

    /**
     * Implements only UserColumns, so ID is "id" and no _ID constant exists here.
     */
    public static class User implements UserColumns {

        public static final String CONTENT_TYPE_ID = "user";

        /**
         * Evaluates to "index_user_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + PATH_USER + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER).build();

        public static String getUserId(Uri uri) {
            // index 1 is user id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildUserIdUri(String id) {
            // Produces ["user", id], the shape getUserId reads.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * This is simply a class that encapsulates a reused bit of code
     */
    public static class FlashcardStatuses implements BaseColumns, FlashcardStatusesColumns {

        /**
         * Provides only a type id and a CONTENT_URI. There is no per-id builder or getter.
         */
        public static final String CONTENT_TYPE_ID = "flashcard_status";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARD_STATUSES).build();

    }

    /**
     * This is simply a class that encapsulates a reused bit of code
     */
    public static class CategoryStatuses implements BaseColumns, CategoryStatusesColumns {

        /**
         * Same minimal shape as FlashcardStatuses, on path "category_statuses".
         */
        public static final String CONTENT_TYPE_ID = "category_status";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_STATUSES).build();

    }

    /**
     * Does not implement BaseColumns. ID is "_id" through BaseStateColumns.
     */
    public static class PurchaseReceipts implements BaseStateColumns, PurchaseReceiptsColumns {

        public static final String CONTENT_TYPE_ID = "purchase_receipt";

        /**
         * Evaluates to "index_purchase_receipt__id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to "index_purchase_receipt_starts_at_expires_at_trial_mode".
         */
        public static final String CONTENT_INDEX_STARTS_AT_EXPIRES_AT_TRIAL_MODE =
            CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + STARTS_AT + "_" + EXPIRES_AT + "_" + TRIAL_MODE;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASE_RECEIPTS).build();

        public static String getPurchaseReceiptId(Uri uri) {
            // index 1 is purchase receipt id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildPurchaseReceiptUri(String id) {
            // Produces ["purchase_receipts", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * Link resource between purchase orders and navigation items. Its columns come from
     * DatabaseHelper, and it has only index names and a CONTENT_URI.
     */
    public static class PurchaseOrdersNavigationItems implements BaseColumns, DatabaseHelper.PurchaseOrdersNavigationItems {

        // Content Types
        public static final String CONTENT_TYPE_ID = "purchase_orders_navigation_items";

        /**
         * Evaluates to "index_purchase_orders_navigation_items_purchase_order_id".
         */
        public static final String CONTENT_INDEX_PURCHASE_ORDER_ID = CONTENT_INDEX_BASE + PATH_PURCHASE_ORDERS_NAVIGATION_ITEMS
            + "_purchase_order_id";

        public static final String CONTENT_INDEX_NAVIGATION_ITEM_ID = CONTENT_INDEX_BASE + PATH_PURCHASE_ORDERS_NAVIGATION_ITEMS
            + "_navigation_item_id";

        // URIs
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASE_ORDERS_NAVIGATION_ITEMS).build();

    }

    public static class PurchaseOrderTypes implements BaseColumns, PurchaseOrderTypesColumns {

        public static final String CONTENT_TYPE_ID = "purchase_order_type";

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to "index_purchase_order_type_name".
         */
        public static final String CONTENT_INDEX_NAME = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASE_ORDER_TYPES).build();

        public static String getPurchaseOrderTypeId(Uri uri) {
            // index 1 is purchase order type id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildPurchaseOrderTypeUri(String id) {
            // Produces ["purchase_order_types", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    public static class PurchaseOrders implements BaseColumns, PurchaseOrdersColumns {

        public static final String CONTENT_TYPE_ID = "purchase_order";

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to "index_purchase_order_google_product_id".
         */
        public static final String CONTENT_INDEX_GOOGLE_PRODUCT_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_"
            + GOOGLE_PRODUCT_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PURCHASE_ORDERS).build();

        /**
         * Evaluates to ".../purchase_orders/owned". The owned constants below follow the same
         * two-segment pattern with different keywords.
         */
        public static final Uri PURCHASE_ORDERS_OWNED = CONTENT_URI.buildUpon().appendPath(PATH_OWNED).build();

        /**
         * The second segment is "owned_expired", the value of PATH_OWNED_INCLUDE_EXPIRED.
         */
        public static final Uri PURCHASE_ORDERS_OWNED_INCLUDE_EXPIRED = CONTENT_URI.buildUpon()
                                                                                   .appendPath(PATH_OWNED_INCLUDE_EXPIRED)
                                                                                   .build();

        /**
         * The second segment is "owned_trial", the value of PATH_OWNED_EXCLUDE_TRIAL.
         */
        public static final Uri PURCHASE_ORDERS_OWNED_EXCLUDE_TRIAL = CONTENT_URI.buildUpon()
                                                                                 .appendPath(PATH_OWNED_EXCLUDE_TRIAL)
                                                                                 .build();

        public static final Uri PURCHASE_ORDERS_OWNED_CATEGORY_IDS = CONTENT_URI.buildUpon()
                                                                                .appendPath(PATH_OWNED_CATEGORY_IDS)
                                                                                .build();

        public static final Uri PURCHASE_ORDERS_OWNED_NAVIGATION_ITEM_IDS = CONTENT_URI.buildUpon()
                                                                                       .appendPath(PATH_OWNED_NAVIGATION_ITEM_IDS)
                                                                                       .build();

        public static final Uri PURCHASE_ORDERS_OWNED_ATTACHMENTS_IDS = CONTENT_URI.buildUpon()
                                                                                   .appendPath(PATH_OWNED_ATTACHMENT_IDS)
                                                                                   .build();

        public static final Uri PURCHASE_ORDERS_OWNED_MONOGRAPH_IDS = CONTENT_URI.buildUpon()
                                                                                 .appendPath(PATH_OWNED_MONOGRAPH_IDS)
                                                                                 .build();

        /**
         * Reads index 1. On any PURCHASE_ORDERS_OWNED_ constant it returns the keyword, such as
         * "owned_trial", rather than an id.
         */
        public static String getPurchaseOrderId(Uri uri) {
            // index 1 is purchase order id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildPurchaseOrderUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildCategoriesDirUri(String id) {
            // Produces ["purchase_orders", id, "categories"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_CATEGORIES).build();
        }

        public static Uri buildNavigationItemsDirUri(String id) {
            // Produces ["purchase_orders", id, "navigation_items"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_NAVIGATION_ITEMS).build();
        }

        public static Uri buildAttachmentsDirUri(String id) {
            // Produces ["purchase_orders", id, "attachments"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_ATTACHMENTS).build();
        }

    }

    public static class StudyStrategies implements BaseColumns, StudyStrategiesColumns {

        public static final String CONTENT_TYPE_ID = "study_strategy";

        /**
         * Evaluates to "index_study_strategy_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STUDY_STRATEGIES).build();

        public static String getStudyStrategyId(Uri uri) {
            // index 1 is study strategy id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildStudyStrategyUri(String id) {
            // Produces ["study_strategies", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * Mirrors StudyStrategies in columns and URI layout. Only the names and the path
     * "exam_strategies" differ.
     */
    public static class ExamStrategies implements BaseColumns, ExamStrategiesColumns {

        public static final String CONTENT_TYPE_ID = "exam_strategy";

        /**
         * Evaluates to "index_exam_strategy_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EXAM_STRATEGIES).build();

        public static String getExamStrategyId(Uri uri) {
            // index 1 is exam strategy id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildExamStrategyUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    public static class WebPages implements BaseColumns, WebPagesColumns {

        public static final String CONTENT_TYPE_ID = "web_page";

        /**
         * Evaluates to "index_web_page_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_WEB_PAGES).build();

        public static String getWebPageId(Uri uri) {
            // index 1 is web page id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildWebPageUri(String id) {
            // Produces ["web_pages", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildCategoriesDirUri(String id) {
            // Produces ["web_pages", id, "categories"]. getWebPageId still finds the id at index
            // 1.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_CATEGORIES).build();
        }

    }

    /**
     * Only a type id and CONTENT_URI ".../app". There is no index name or per-id URI.
     */
    public static class App implements BaseColumns, AppColumns {

        public static final String CONTENT_TYPE_ID = "app";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_APP).build();

    }

    public static class ProductVarTypes implements BaseColumns, ProductVarTypesColumns {

        public static final String CONTENT_TYPE_ID = "product_var_type";

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to "index_product_var_type_key".
         */
        public static final String CONTENT_INDEX_KEY = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + KEY;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PRODUCT_VAR_TYPES).build();

        public static String getProductVarTypeId(Uri uri) {
            // index 1 is product var type id
            return uri.getPathSegments().get(1);
        }

        /**
         * Reads the same index as getProductVarTypeId. The segment at index 1 is treated as a key
         * or an id depending on which getter the caller picks.
         */
        public static String getProductVarTypeKey(Uri uri) {
            // index 1 is product var type key
            return uri.getPathSegments().get(1);
        }

        public static Uri buildProductVarTypeUri(String id) {
            // Produces ["product_var_types", id]. The same shape carries a key when
            // getProductVarTypeKey is the reader.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a get all product vars for a given product var type URI
         */
        public static Uri buildProductVarDirUri(String id) {
            // Produces ["product_var_types", id, "product_vars"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_PRODUCT_VARS).build();
        }

    }

    public static class ProductVars implements BaseColumns, ProductVarsColumns {

        public static final String CONTENT_TYPE_ID = "product_var";

        /**
         * Evaluates to "index_product_var_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PRODUCT_VARS).build();

        public static String getProductVarId(Uri uri) {
            // index 1 is product var id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildProductVarUri(String id) {
            // Produces ["product_vars", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * Full-text search over flashcards.
     */
    public static class FlashcardsFts implements BaseColumns, FlashcardsColumns {

        /**
         * Search counterpart of Flashcards. Its URIs may carry an optional category-type filter
         * after the query.
         */
        public static final String CONTENT_TYPE_ID = "flashcard_fts";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS_FTS).build();

        /**
         * Index 1 is the query on both the plain and the filtered shape, because the builder
         * appends the query first.
         */
        public static String getSearchText(Uri uri) {
            // index 1 is "search query"
            return uri.getPathSegments().get(1);
        }

        public static String getCategoryTypeId(Uri uri) {
            // On ["flashcards_fts", q, "category_types", t] this returns t. On the plain
            // ["flashcards_fts", q] the last segment is the query itself, so callers must check
            // the shape first.
            return uri.getLastPathSegment();
        }

        /**
         * Build a flashcard fts URI with the search query, filtered by category type.
         */
        public static Uri buildFlashcardFtsWithCategoriesUri(String searchQuery, String categoryTypeId) {
            // With ("heart", "3") the segments are ["flashcards_fts", "heart", "category_types",
            // "3"]. getSearchText returns "heart" and getCategoryTypeId returns "3".
            return CONTENT_URI.buildUpon()
                              .appendPath(searchQuery)
                              .appendPath(PATH_CATEGORY_TYPES)
                              .appendPath(categoryTypeId)
                              .build();
        }

    }

    /**
     * Full-text search over mnemonics.
     */
    public static class MnemonicsFts implements BaseColumns, MnemonicsColumns {

        /**
         * Same layout as FlashcardsFts, on path "mnemonics_fts" with mnemonic columns.
         */
        public static final String CONTENT_TYPE_ID = "mnemonic_fts";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MNEMONICS_FTS).build();

        public static String getSearchText(Uri uri) {
            // index 1 is "search query"
            return uri.getPathSegments().get(1);
        }

        public static String getCategoryTypeId(Uri uri) {
            // As in FlashcardsFts, this returns the query when no category-type segment was
            // appended.
            return uri.getLastPathSegment();
        }

        /**
         * Build a mnemonic fts URI with the search query, filtered by category type.
         */
        public static Uri buildMnemonicFtsWithCategoriesUri(String searchQuery, String categoryTypeId) {
            // With ("abc", "2") the segments are ["mnemonics_fts", "abc", "category_types", "2"].
            return CONTENT_URI.buildUpon()
                              .appendPath(searchQuery)
                              .appendPath(PATH_CATEGORY_TYPES)
                              .appendPath(categoryTypeId)
                              .build();
        }

    }

    /**
     * Full-text search over categories.
     */
    public static class CategoriesFts implements BaseColumns, CategoriesColumns {

        /**
         * Category search. Unlike the flashcard and mnemonic searches, its URI has no
         * category-type filter.
         */
        public static final String CONTENT_TYPE_ID = "category_fts";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORIES_FTS).build();

        public static String getSearchText(Uri uri) {
            // index 1 is "search query"
            return uri.getPathSegments().get(1);
        }

        public static Uri buildCategoriesFts(String searchQuery) {
            // Produces ["categories_fts", query], with the query encoded as one segment.
            return CONTENT_URI.buildUpon().appendPath(searchQuery).build();
        }

    }

    /**
     * This table links mnemonics to images.
     */
    public static class MnemonicsImages implements BaseColumns, DatabaseHelper.MnemonicsImages {

        /**
         * Link resource between mnemonics and images, with a single index name and a CONTENT_URI.
         */
        public static final String CONTENT_TYPE_ID = "mnemonic_image";

        /**
         * Evaluates to "index_mnemonic_image_mnemonic_id".
         */
        public static final String CONTENT_INDEX_MNEMONIC_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_mnemonic_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MNEMONICS_IMAGES).build();

    }

    /**
     *
     * This table holds mnemonic subtopics.
     */
    public static class MnemonicSubtopics implements BaseColumns, MnemonicSubtopicsColumns {

        public static final String CONTENT_TYPE_ID = "mnemonic_subtopics";

        /**
         * Built from the path constant, giving "index_mnemonic_subtopics_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + PATH_MNEMONIC_SUBTOPICS + "_" + ID;

        /**
         * Evaluates to "index_mnemonic_subtopics_mnemonic_id".
         */
        public static final String CONTENT_INDEX_MNEMONIC_ID = CONTENT_INDEX_BASE + PATH_MNEMONIC_SUBTOPICS + "_" + MNEMONIC_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MNEMONIC_SUBTOPICS).build();

        /**
         * Get the mnemonic subtopic ID from the mnemonic subtopics URI.
         **/
        public static String getMnemonicSubtopicId(Uri uri) {
            // On a buildMnemonicUri URI this returns the keyword "mnemonics", not a subtopic id.
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get mnemonic subtopic URI with the subtopic ID.
         */
        public static Uri buildMnemonicSubtopicUri(String id) {
            // Produces ["mnemonic_subtopics", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Get the mnemonic id from the mnemonic subtopics URI.
         **/
        public static String getMnemonicId(Uri uri) {
            // Index 2 exists only on the mnemonic-keyed shape. On ["mnemonic_subtopics", id] it
            // throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(2);
        }

        /**
         * Build a get mnemonic subtopics URI with the mnemonic ID.
         */
        public static Uri buildMnemonicUri(String id) {
            // Produces ["mnemonic_subtopics", "mnemonics", id], putting the mnemonic id at index
            // 2.
            return CONTENT_URI.buildUpon().appendPath(PATH_MNEMONICS).appendPath(id).build();
        }

    }

    /**
     *
     * This table holds mnemonics.
     */
    public static class Mnemonics implements BaseColumns, MnemonicsColumns {

        public static final String CONTENT_TYPE_ID = "mnemonic";

        /**
         * Evaluates to "index_mnemonic_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MNEMONICS).build();

        /**
         * Get the mnemonic item ID from the mnemonics URI.
         **/
        public static String getMnemonicId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get mnemonics URI with the mnemonic ID.
         */
        public static Uri buildMnemonicUri(String id) {
            // Produces ["mnemonics", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a get categories directory URI.
         */
        public static Uri buildCategoriesDirUri(String id) {
            // Produces ["mnemonics", id, "categories"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_CATEGORIES).build();
        }

        /**
         * Build a get images directory URI.
         */
        public static Uri buildImagesDirUri(String id) {
            // Produces ["mnemonics", id, "images"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_IMAGES).build();
        }

    }

    /**
     * This table holds unique mathml URLs.
     */
    public static class MathmlImages implements BaseColumns, MathmlImagesColumns {

        public static final String CONTENT_TYPE_ID = "mathml_image";

        /**
         * Keyed by NAME rather than ID: "index_mathml_image_name".
         */
        public static final String CONTENT_INDEX_NAME = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + NAME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MATHML_IMAGES).build();

        /**
         * Get the mathml Image name from the mathml Image URI.
         **/
        public static String getMathmlImageName(Uri uri) {
            // Returns the decoded image name. Characters that appendPath encoded come back in
            // their original form.
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get mathml Image URI with the mathml image name.
         */
        public static Uri buildMathmlImageUri(String id) {
            // The parameter is named id, but it fills the segment that getMathmlImageName reads as
            // a name: ["mathml_images", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }

    /**
     * This table holds images.
     */
    public static class Images implements BaseColumns, ImagesColumns {

        public static final String CONTENT_TYPE_ID = "image";

        /**
         * Evaluates to "index_image_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_IMAGES).build();

        /**
         * Get the image item ID from the images URI.
         **/
        public static String getImageId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get Images URI with the image ID.
         */
        public static Uri buildImageUri(String id) {
            // Produces ["images", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a get flashcards directory URI.
         */
        public static Uri buildFlashcardsDirUri(String id) {
            // Produces ["images", id, "flashcards"]. getImageId still reads the id at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).build();
        }

    }

    /**
     * This table links cases to images.
     */
    public static class CasesImages implements BaseColumns, DatabaseHelper.CasesImages {

        /**
         * Link resource between cases and images, with one index name and a CONTENT_URI.
         */
        public static final String CONTENT_TYPE_ID = "case_image";

        /**
         * Evaluates to "index_case_image_case_id".
         */
        public static final String CONTENT_INDEX_CASE_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_case_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CASES_IMAGES).build();

    }

    /**
     * This table holds cases.
     */
    public static class Cases implements BaseColumns, CasesColumns {

        public static final String CONTENT_TYPE_ID = "case";

        /**
         * Evaluates to "index_case_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CASES).build();

        /**
         * Get the case item ID from the cases URI.
         **/
        public static String getCaseId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Build a get case URI with the case ID.
         */
        public static Uri buildCaseUri(String id) {
            // Produces ["cases", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a get images directory URI.
         */
        public static Uri buildImagesDirUri(String id) {
            // Produces ["cases", id, "images"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_IMAGES).build();
        }

    }

    /**
     * This is the answers table.
     */
    public static class Answers implements BaseColumns, AnswersColumns {

        public static final String CONTENT_TYPE_ID = "answer";

        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        /**
         * Evaluates to "index_answer_flashcard_id".
         */
        public static final String CONTENT_INDEX_FLASHCARDS_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + FLASHCARD_ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANSWERS).build();

        public static String getAnswerId(Uri uri) {
            // index 1 is answer id
            return uri.getPathSegments().get(1);
        }

        public static Uri buildAnswerUri(String id) {
            // Produces ["answers", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildFlashcardsDirUri(String id) {
            // Produces ["answers", id, "flashcards"], with the answer id at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).build();
        }

    }

    /**
     * This table holds category types.
     */
    public static class CategoryTypes implements BaseColumns, CategoryTypesColumns {

        public static final String CONTENT_TYPE_ID = "category_type";

        /**
         * Evaluates to "index_category_type_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_TYPES).build();

        /**
         * Evaluates to ".../category_types/navigation_destination".
         * buildCategoryTypesNavigationDestination extends this shape with an id.
         */
        public static final Uri CONTENT_NAVIGATION_DESTINATION_URI = CONTENT_URI.buildUpon().appendPath(PATH_NAVIGATION_DESTINATION).build();

        public static String getCategoryTypeId(Uri uri) {
            // On a navigation-destination URI this returns the keyword "navigation_destination".
            return uri.getPathSegments().get(1);
        }

        public static Uri buildCategoryTypeUri(String id) {
            // Produces ["category_types", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildCategoryTypesNavigationDestination(String id) {
            // Produces ["category_types", "navigation_destination", id], read back at index 2.
            return CONTENT_URI.buildUpon().appendPath(PATH_NAVIGATION_DESTINATION).appendPath(id).build();
        }

        public static String getCategoryTypesNavigationDestination(Uri uri) {
            // Index 2 exists only on the navigation-destination shape with an id appended.
            return uri.getPathSegments().get(2);
        }

    }

    /**
     *
     * This table holds categories.
     */
    public static class Categories implements BaseColumns, CategoriesColumns {

        public static final String CONTENT_TYPE_ID = "category";

        /**
         * Evaluates to "index_category_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORIES).build();

        // Subcategories URI, which gets the children of a parent category
        public static final Uri CATEGORIES_SUBCATEGORIES = CONTENT_URI.buildUpon()
                                                                      .appendPath(PATH_SUBCATEGORIES)
                                                                      .build();

        public static String getCategoryId(Uri uri) {
            // Returns the id only for id-first URIs such as ["categories", id, ...]. On
            // keyword-first URIs (stats, recursive flashcards, quizzes, subcategories) it returns
            // the keyword.
            return uri.getPathSegments().get(1);
        }

        public static String getFlashcardStatusId(Uri uri) {
            // Reads index 4, which buildFlashcardsDirStateUri fills with the flashcard status id.
            return uri.getPathSegments().get(4);
        }

        public static Uri buildCategoryUri(String id) {
            // Produces ["categories", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        /**
         * Build a category stats URI using the category ID.
         * @param id Category ID.
         * @return A category stats uri for a particular category.
         */
        public static Uri buildCategoryStatsUri(String id) {
            // Keyword-first: ["categories", "category_stats", id], with the category id at index
            // 2.
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_STATS).appendPath(id).build();
        }

        /**
         * Get the category ID from a category stats URI.
         * @param uri Category stats URI.
         * @return the category ID.
         */
        public static String getCategoryStatsIdUri(Uri uri) {
            // Index 2 holds the id only on the stats shape. On ["categories", id] get(2) throws.
            return uri.getPathSegments().get(2);
        }

        /**
         * Build a recursive flashcards URI using the category ID.
         * @param id Category ID.
         * @return A recursive flashcards uri for a particular category.
         */
        public static Uri buildCategoryRecursiveFlashcardsUri(String id) {
            // Produces ["categories", "category_recursive_flashcards", id]. Like the stats URI, it
            // puts the id at index 2.
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_RECURSIVE_FLASHCARDS).appendPath(id).build();
        }

        /**
         * Get the category ID from a recursive flashcards URI.
         * @param uri Recursive flashcards URI.
         * @return the category ID.
         */
        public static String getCategoryRecursiveFlashcardsIdUri(Uri uri) {
            // Same position as getCategoryStatsIdUri. The keyword at index 1 decides which URI
            // this is.
            return uri.getPathSegments().get(2);
        }

        /**
         * Build a flashcards directory URI using the category ID.
         */
        public static Uri buildFlashcardsDirUri(String id) {
            // Id-first: ["categories", id, "flashcards"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).build();
        }

        /**
         * Build a flashcards directory URI using the category ID and flashcard status ID.
         */
        public static Uri buildFlashcardsDirStateUri(String id, String flashcardStatusId) {
            // With ("12", "3") the segments are ["categories", "12", "flashcards",
            // "flashcard_status_id", "3"]. getCategoryId returns "12" and getFlashcardStatusId
            // returns "3".
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).appendPath(PATH_FLASHCARD_STATUS_ID)
            .appendPath(flashcardStatusId).build();
        }

        public static Uri buildFlashcardsDirStateUnansweredUri(String id, String flashcardId) {
            // Produces ["categories", id, "flashcards", "flashcard_state_unanswered",
            // flashcardId]. The flashcard id lands at index 4, the position getFlashcardStatusId
            // reads.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).appendPath(PATH_FLASHCARD_STATE_UNANSWERED)
            .appendPath(flashcardId).build();
        }

        public static Uri buildFlashcardsDirSavedStatusUri(String id) {
            // Produces four segments, ["categories", id, "flashcards", "flashcard_saved_status"].
            // A getter that reads index 4 throws on this shape.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS).appendPath(PATH_FLASHCARD_SAVED_STATUS)
            .build();
        }

        public static String getFlashcardStateCorrect(Uri uri) {
            // Returns the raw segment, "1" or "0" for URIs from buildFlashcardsDirCorrectUri. It
            // does not convert back to boolean.
            return uri.getPathSegments().get(4);
        }

        public static Uri buildFlashcardsDirCorrectUri(String id, boolean flashcardStateCorrect) {
            // Encodes the boolean as a segment: ("12", true) gives ["categories", "12",
            // "flashcards", "flashcard_state_correct", "1"], and false gives "0".
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_FLASHCARDS)
            .appendPath(PATH_FLASHCARD_STATES_CORRECT).appendPath(flashcardStateCorrect ? "1" : "0")
            .build();
        }

        public static Uri buildMnemonicsDirUri(String id) {
            // Produces ["categories", id, "mnemonics"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_MNEMONICS).build();
        }

        /**
         * Build a web pages directory URI using the category ID.
         */
        public static Uri buildWebPagesDirUri(String id) {
            // Produces ["categories", id, "web_pages"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_WEB_PAGES).build();
        }

        /**
         * Build an attachments directory URI using the category ID.
         */
        public static Uri buildAttachmentsDirUri(String id) {
            // Produces ["categories", id, "attachments"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_ATTACHMENTS).build();
        }

        /**
         * Build a quizzes URI using the category type ID.
         */
        public static Uri buildQuizzesUri(String id) {
            // Keyword-first: ["categories", "quizzes", id]. The id is a category type id, not a
            // category id.
            return CONTENT_URI.buildUpon().appendPath(PATH_QUIZZES).appendPath(id).build();
        }

        /**
         * Index 2 exists only on the quizzes shape. On other keyword-first Categories URIs it
         * returns their id instead.
         */
        public static String getQuizzesCategoryTypeId(Uri uri) {
            // index 2 is category type id
            return uri.getPathSegments().get(2);
        }

    }

    /**
     *
     * This table links categories to mnemonics.
     */
    public static class CategoriesMnemonics implements BaseColumns, DatabaseHelper.CategoriesMnemonics {

        /**
         * Link resource between categories and mnemonics. Its columns come from DatabaseHelper.
         */
        public static final String CONTENT_TYPE_ID = "category_mnemonic";

        /**
         * Evaluates to "index_category_mnemonic_category_id".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_category_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORIES_MNEMONICS).build();

    }

    /**
     *
     * This table links categories to web pages.
     */
    public static class CategoriesWebPages implements BaseColumns, DatabaseHelper.CategoriesWebPages {

        /**
         * Link resource between categories and web pages, with the same minimal layout.
         */
        public static final String CONTENT_TYPE_ID = "category_web_page";

        /**
         * Evaluates to "index_category_web_page_category_id".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_category_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORIES_WEB_PAGES).build();

    }

    /**
     *
     * This table links flashcards to categories.
     */
    public static class FlashcardsCategories implements BaseColumns, DatabaseHelper.FlashcardsCategories {

        // Content Types
        public static final String CONTENT_TYPE_ID = "flashcard_category";

        /**
         * Evaluates to "index_flashcard_category_flashcard_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_flashcard_id";

        /**
         * Evaluates to "index_flashcard_category_category_id".
         */
        public static final String CONTENT_INDEX_CATEGORY_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_category_id";

        // URIs
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS_CATEGORIES).build();

        /**
         * Build a flashcard category URI using the flashcard ID and category ID.
         */
        public static Uri buildFlashcardCategoryUri(String flashcardId, String categoryId) {
            // With ("5", "12") the segments are ["flashcards_categories", "flashcard_id", "5",
            // "category_id", "12"]. This is the same layout as FlashcardStates' two-argument URI
            // under a different base path.
            return CONTENT_URI.buildUpon()
                              .appendPath(PATH_FLASHCARD_ID)
                              .appendPath(flashcardId)
                              .appendPath(PATH_CATEGORY_ID)
                              .appendPath(categoryId)
                              .build();
        }

        public static String getFlashcardId(Uri uri) {
            // Reads index 2, the flashcard id on buildFlashcardCategoryUri URIs.
            return uri.getPathSegments().get(2);
        }

        public static String getCategoryId(Uri uri) {
            // Reads index 4, the category id on buildFlashcardCategoryUri URIs.
            return uri.getPathSegments().get(4);
        }

    }

    /**
     *
     * This table links flashcards to images.
     */
    public static class FlashcardsImages implements BaseColumns, DatabaseHelper.FlashcardsImages {

        /**
         * Link resource between flashcards and images. It has a single flashcard index name.
         */
        public static final String CONTENT_TYPE_ID = "flashcard_image";

        /**
         * Evaluates to "index_flashcard_image_flashcard_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_flashcard_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS_IMAGES).build();

    }

    /**
     *
     * This table links flashcards to attachments.
     */
    public static class FlashcardsAttachments implements BaseColumns, DatabaseHelper.FlashcardsAttachments {

        /**
         * Link resource between flashcards and attachments, laid out like FlashcardsImages.
         */
        public static final String CONTENT_TYPE_ID = "flashcard_attachment";

        /**
         * Evaluates to "index_flashcard_attachment_flashcard_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_flashcard_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS_ATTACHMENTS).build();

    }

    /**
     *
     * This table links flashcards to mnemonics.
     */
    public static class FlashcardsMnemonics implements BaseColumns, DatabaseHelper.FlashcardsMnemonics {

        /**
         * Link resource between flashcards and mnemonics, laid out like FlashcardsImages.
         */
        public static final String CONTENT_TYPE_ID = "flashcard_mnemonic";

        /**
         * Evaluates to "index_flashcard_mnemonic_flashcard_id".
         */
        public static final String CONTENT_INDEX_FLASHCARD_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_flashcard_id";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS_MNEMONICS).build();

    }

    /**
     *
     * This table holds flashcards.
     */
    public static class Flashcards implements BaseColumns, FlashcardsColumns {

        public static final String CONTENT_TYPE_ID = "flashcard";

        /**
         * Evaluates to "index_flashcard_id".
         */
        public static final String CONTENT_INDEX_ID = CONTENT_INDEX_BASE + CONTENT_TYPE_ID + "_" + ID;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS).build();

        public static String getFlashcardId(Uri uri) {
            // Returns the id for id-first URIs. On a buildFlashcardsMnemonicId URI it returns the
            // keyword "mnemonic_id".
            return uri.getPathSegments().get(1);
        }

        public static Uri buildFlashcardUri(String id) {
            // Produces ["flashcards", id].
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

        public static Uri buildCategoriesDirUri(String id) {
            // Produces ["flashcards", id, "categories"]. The four directory builders below share
            // this id-first layout.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_CATEGORIES).build();
        }

        public static Uri buildImagesDirUri(String id) {
            // Produces ["flashcards", id, "images"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_IMAGES).build();
        }

        public static Uri buildMnemonicsDirUri(String id) {
            // Produces ["flashcards", id, "mnemonics"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_MNEMONICS).build();
        }

        public static Uri buildAnswersDirUri(String id) {
            // Produces ["flashcards", id, "answers"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_ANSWERS).build();
        }

        public static Uri buildAttachmentsDirUri(String id) {
            // Produces ["flashcards", id, "attachments"].
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_ATTACHMENTS).build();
        }

        public static Uri buildFlashcardsMnemonicId(String mnemonicId) {
            // Keyword-first: ["flashcards", "mnemonic_id", mnemonicId], with the mnemonic id at
            // index 2.
            return CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS_MNEMONIC_ID).appendPath(mnemonicId).build();
        }

        public static String getFlashcardsMnemonicId(Uri uri) {
            // Index 2 holds the mnemonic id only on buildFlashcardsMnemonicId URIs. On an id-first
            // directory URI it returns the directory keyword, and on ["flashcards", id] it throws.
            return uri.getPathSegments().get(2);
        }

    }

}
