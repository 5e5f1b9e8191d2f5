/*
 * Defines the string keys that name each screen or content kind the app can navigate to, plus
 * stateless static predicates that classify a key. The is* predicates group related keys, often a
 * category list, a list and a single item, and each compares with constant.equals(destination), so
 * a null argument returns false instead of throwing. The three switch-based methods compare by
 * exact, case-sensitive string match and throw NullPointerException on null because switch on a
 * String dereferences it. The groups overlap, so one key can satisfy several predicates; for
 * example "internal_custom_quiz_item_quiz_style" is true for both isQuiz and isCustomQuiz.
 */
package com.qualadex.android.model;

import android.support.annotation.NonNull;

/**
 * Holds only static members and is abstract, so it cannot be instantiated itself and serves as a
 * namespace for keys and checks.
 */
public abstract class NavigationDestination {

    /**
     * Every predicate and switch below matches these exact values, so changing a value changes
     * what each of them accepts.
     */
    public static final String HOME = "home";
    public static final String HOME_REFERENCE = "home_reference";
    public static final String FLASHCARD_CATEGORIES = "flashcard_categories";
    public static final String FLASHCARDS = "flashcards";
    public static final String FLASHCARD_CATEGORY = "flashcard_category";
    public static final String FLASHCARD_QUICKSTART = "flashcard_quickstart";
    public static final String FLASHCARD = "flashcard";
    public static final String TERM_CATEGORIES = "term_categories";
    public static final String TERMINOLOGY = "terminology";
    public static final String TERM = "term";
    public static final String QUIZ = "quiz";
    public static final String QUIZZES = "quizzes";
    public static final String QUIZ_CATEGORIES = "quiz_categories";
    public static final String MNEMONIC_CATEGORIES = "mnemonic_categories";
    public static final String MNEMONIC = "mnemonic";
    public static final String MNEMONICS = "mnemonics";
    public static final String WEB_PAGE_CATEGORIES = "web_page_categories";
    public static final String WEB_PAGE = "web_page";
    public static final String WEB_PAGES = "web_pages";
    public static final String ATTACHMENT_CATEGORIES = "attachment_categories";
    public static final String ATTACHMENTS = "attachments";
    public static final String ATTACHMENT = "attachment";
    public static final String EXAM_STRATEGIES = "exam_strategies";
    public static final String EXAM_STRATEGY = "exam_strategy";
    public static final String STUDY_STRATEGIES = "study_strategies";
    public static final String STUDY_STRATEGY = "study_strategy";
    public static final String ABOUT = "about";
    public static final String USER_ACCOUNT = "user_account";
    public static final String PROGRESS = "progress";
    public static final String UPGRADE = "upgrade";
    public static final String UPGRADE_SUBSCRIPTION = "upgrade_subscription";
    public static final String CERTIFICATION = "certification";
    public static final String CERTIFICATIONS = "certifications";
    public static final String NAVIGATION_GROUP = "navigation_group";
    /**
     * FDB is accepted by isSupported, while FDB_DRUG carries the internal_ prefix and is not.
     */
    public static final String FDB = "fdb";
    public static final String FDB_DRUG = "internal_fdb_drug";
    public static final String CROSS_SELLS = "cross_sells";
    public static final String PURCHASE_ORDER = "purchase_order";
    public static final String SEARCH = "search";
    public static final String EMAIL = "email";
    public static final String MESSAGES = "messages";
    public static final String BOOKMARKS = "bookmarks";
    public static final String CREATE_BOOKMARK = "create_bookmark";
    public static final String CREATE_NOTE = "create_note";
    public static final String CUSTOM_QUIZ = "custom_quiz";
    public static final String USER_CERTIFICATIONS = "user_certifications";
    public static final String MONOGRAPHS = "monographs";
    public static final String MONOGRAPH = "monograph";
    public static final String MONOGRAPH_CATEGORIES = "monograph_categories";
    public static final String MONOGRAPH_CATEGORY = "monograph_category";
    public static final String WEB_PAGE_OVERLAY = "web_page_overlay";

    /**
     * None of the internal_ keys from here down appear in the isSupported switch, so isSupported
     * returns false for each of them; several still match the is* predicates, such as QUIZ_REVIEW
     * in isQuiz.
     */
    public static final String UNDEFINED = "internal_undefined";
    public static final String DISCUSSION = "internal_discussion";
    public static final String DISCUSSION_REPLY = "internal_discussion_reply";
    public static final String QUIZ_REVIEW = "internal_quiz_review";
    public static final String CARNIVAL_MESSAGE = "internal_carnival_message";
    public static final String LEARN_MORE = "internal_learn_more";
    public static final String SEARCH_TABS = "internal_search_tabs";
    public static final String CUSTOM_QUIZ_BUILDER = "internal_custom_quiz_builder";
    public static final String CUSTOM_QUIZ_ITEM_QUIZ_STYLE = "internal_custom_quiz_item_quiz_style";
    public static final String CUSTOM_QUIZ_ITEM_QUESTIONS_STYLE = "internal_custom_quiz_item_questions_style";
    public static final String CUSTOM_QUIZ_REVIEW = "internal_custom_quiz_review";
    public static final String EXHIBIT = "internal_exhibit";
    public static final String USER_CERTIFICATION = "internal_user_certification";
    public static final String USER_CERTIFICATION_REVIEW = "internal_user_certification_review";
    public static final String LANDING = "internal_landing";
    public static final String MNEMONIC_VIEWPAGER = "internal_mnemonic_viewpager";

    /**
     * Keeps the scheme, host, path and KEY values for deep links together, so callers reach them
     * as Deeplink.scheme, Deeplink.host and so on.
     */
    public final static class Deeplink {
        public final static String scheme = "https";
        public final static String host = "mobile.example";
        public final static String path = "/deeplinks/";
        public final static String KEY = "deeplink";
    }

    /**
     * QUIZ_REVIEW and CUSTOM_QUIZ_ITEM_QUIZ_STYLE also match here, but CUSTOM_QUIZ_REVIEW and
     * CUSTOM_QUIZ do not; "internal_custom_quiz_review" gives false here yet true in isQuizReview
     * and isCustomQuiz.
     */
    public static boolean isQuiz(@NonNull String destination) {
        return QUIZ_CATEGORIES.equals(destination)
                || QUIZZES.equals(destination)
                || QUIZ.equals(destination)
                || QUIZ_REVIEW.equals(destination)
                || CUSTOM_QUIZ_ITEM_QUIZ_STYLE.equals(destination);
    }

    public static boolean isQuizReview(@NonNull String destination) {
        return QUIZ_REVIEW.equals(destination)
                || CUSTOM_QUIZ_REVIEW.equals(destination);
    }

    /**
     * Matches only the three internal custom quiz keys; the plain CUSTOM_QUIZ key and
     * CUSTOM_QUIZ_BUILDER both return false.
     */
    public static boolean isCustomQuiz(@NonNull String destination) {
        return CUSTOM_QUIZ_ITEM_QUIZ_STYLE.equals(destination)
                || CUSTOM_QUIZ_ITEM_QUESTIONS_STYLE.equals(destination)
                || CUSTOM_QUIZ_REVIEW.equals(destination);
    }

    /**
     * Besides the five flashcard keys, CUSTOM_QUIZ_ITEM_QUESTIONS_STYLE and USER_CERTIFICATION
     * also count as flashcards here, so those keys are true in isCustomQuiz or isUserCertification
     * as well.
     */
    public static boolean isFlashcard(@NonNull String destination) {
        return FLASHCARD_CATEGORIES.equals(destination)
                || FLASHCARDS.equals(destination)
                || FLASHCARD.equals(destination)
                || FLASHCARD_QUICKSTART.equals(destination)
                || FLASHCARD_CATEGORY.equals(destination)
                || CUSTOM_QUIZ_ITEM_QUESTIONS_STYLE.equals(destination)
                || USER_CERTIFICATION.equals(destination);
    }

    /**
     * MNEMONIC_VIEWPAGER is internal and rejected by isSupported, but it still counts as a
     * mnemonic here.
     */
    public static boolean isMnemonic(@NonNull String destination) {
        return MNEMONIC_CATEGORIES.equals(destination)
                || MNEMONICS.equals(destination)
                || MNEMONIC.equals(destination)
                || MNEMONIC_VIEWPAGER.equals(destination);
    }

    /**
     * All three keys match here, though isSupported accepts only TERM_CATEGORIES; TERMINOLOGY and
     * TERM return false there.
     */
    public static boolean isTerminology(@NonNull String destination) {
        return TERM_CATEGORIES.equals(destination)
                || TERMINOLOGY.equals(destination)
                || TERM.equals(destination);
    }

    /**
     * WEB_PAGE_OVERLAY is not part of this group, and WEB_PAGES matches here but is rejected by
     * isSupported.
     */
    public static boolean isWebPage(@NonNull String destination) {
        return WEB_PAGE_CATEGORIES.equals(destination)
                || WEB_PAGES.equals(destination)
                || WEB_PAGE.equals(destination);
    }

    public static boolean isExamStrategy(@NonNull String destination) {
        return EXAM_STRATEGIES.equals(destination)
                || EXAM_STRATEGY.equals(destination);
    }

    public static boolean isStudyStrategy(@NonNull String destination) {
        return STUDY_STRATEGIES.equals(destination)
                || STUDY_STRATEGY.equals(destination);
    }

    /**
     * The union of the two strategy checks, so it is true for exactly four keys: EXAM_STRATEGIES,
     * EXAM_STRATEGY, STUDY_STRATEGIES and STUDY_STRATEGY.
     */
    public static boolean isStrategy(@NonNull String destination) {
        return isExamStrategy(destination)
                || isStudyStrategy(destination);
    }

    public static boolean isUpgradeDestination(@NonNull String destination) {
        return UPGRADE.equals(destination)
                || UPGRADE_SUBSCRIPTION.equals(destination);
    }

    /**
     * USER_CERTIFICATION is true here and in isFlashcard; USER_CERTIFICATIONS is the only one of
     * the three that isSupported accepts.
     */
    public static boolean isUserCertification(@NonNull String destination) {
        return USER_CERTIFICATIONS.equals(destination)
                || USER_CERTIFICATION.equals(destination)
                || USER_CERTIFICATION_REVIEW.equals(destination);
    }

    public static boolean isAttachment(@NonNull String destination) {
        return ATTACHMENT_CATEGORIES.equals(destination)
                || ATTACHMENTS.equals(destination)
                || ATTACHMENT.equals(destination);
    }

    /**
     * HOME_REFERENCE counts as home too, so a caller treating the two alike needs no separate
     * check.
     */
    public static boolean isHome(@NonNull String destination) {
        return HOME.equals(destination)
                || HOME_REFERENCE.equals(destination);
    }

    public static boolean isMonograph(@NonNull String destination) {
        return MONOGRAPH_CATEGORIES.equals(destination)
                || MONOGRAPH_CATEGORY.equals(destination)
                || MONOGRAPHS.equals(destination)
                || MONOGRAPH.equals(destination);
    }

    /**
     * Returns true by default, so any unlisted string, including unknown or misspelled keys, is
     * treated as allowed inside a tab; only the four listed keys return false.
     */
    public static boolean isNavigationItemSupportedInsideTab(@NonNull String destination) {
        switch (destination) {
            case UPGRADE:
            case UPGRADE_SUBSCRIPTION:
            case CROSS_SELLS:
            case SEARCH:
                return false;
            default:
                return true;
        }
    }

    /**
     * Also defaults to true for anything not listed; only USER_ACCOUNT, both upgrade keys and
     * MESSAGES return false.
     */
    public static boolean isToolbarNavigationGroupSupported(@NonNull String destination) {
        switch (destination) {
            case USER_ACCOUNT:
            case UPGRADE_SUBSCRIPTION:
            case UPGRADE:
            case MESSAGES:
                return false;
            default:
                return true;
        }
    }

    /**
     * An allow-list with a false default: a key must be named here to pass. Among the non-internal
     * keys, FLASHCARDS, TERMINOLOGY, TERM, WEB_PAGES, EXAM_STRATEGY, STUDY_STRATEGY and
     * CERTIFICATION are absent, so "term" returns false while "term_categories" returns true.
     */
    public static boolean isSupported(@NonNull String destination) {
        switch (destination) {
            case NavigationDestination.HOME:
            case NavigationDestination.HOME_REFERENCE:
            case NavigationDestination.FLASHCARD_CATEGORIES:
            case NavigationDestination.TERM_CATEGORIES:
            case NavigationDestination.QUIZ_CATEGORIES:
            case NavigationDestination.QUIZZES:
            case NavigationDestination.QUIZ:
            case NavigationDestination.MNEMONIC_CATEGORIES:
            case NavigationDestination.MNEMONICS:
            case NavigationDestination.MNEMONIC:
            case NavigationDestination.WEB_PAGE_CATEGORIES:
            case NavigationDestination.WEB_PAGE:
            case NavigationDestination.ATTACHMENT_CATEGORIES:
            case NavigationDestination.ATTACHMENTS:
            case NavigationDestination.ATTACHMENT:
            case NavigationDestination.EXAM_STRATEGIES:
            case NavigationDestination.STUDY_STRATEGIES:
            case NavigationDestination.ABOUT:
            case NavigationDestination.USER_ACCOUNT:
            case NavigationDestination.PROGRESS:
            case NavigationDestination.UPGRADE:
            case NavigationDestination.UPGRADE_SUBSCRIPTION:
            case NavigationDestination.FDB:
            case NavigationDestination.EMAIL:
            case NavigationDestination.NAVIGATION_GROUP:
            case NavigationDestination.PURCHASE_ORDER:
            case NavigationDestination.CROSS_SELLS:
            case NavigationDestination.FLASHCARD_QUICKSTART:
            case NavigationDestination.FLASHCARD_CATEGORY:
            case NavigationDestination.FLASHCARD:
            case NavigationDestination.CUSTOM_QUIZ:
            case NavigationDestination.SEARCH:
            case NavigationDestination.CERTIFICATIONS:
            case NavigationDestination.USER_CERTIFICATIONS:
            case NavigationDestination.MONOGRAPH_CATEGORIES:
            case NavigationDestination.MONOGRAPH_CATEGORY:
            case NavigationDestination.MONOGRAPHS:
            case NavigationDestination.MONOGRAPH:
            case NavigationDestination.MESSAGES:
            case NavigationDestination.BOOKMARKS:
            case NavigationDestination.CREATE_BOOKMARK:
            case NavigationDestination.CREATE_NOTE:
            case NavigationDestination.WEB_PAGE_OVERLAY:
                return true;
            default:
                return false;
        }
    }

}
