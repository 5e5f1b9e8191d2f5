package com.qualadex.android;

import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;

/**
 * Lets the pages of a pager move the pager on, back and report what happened to their card.
 */
public interface PagerNavigationCallbacks {
    /**
     * Moves on to the next card; the last card ends the pager.
     */
    void modelNext();

    /**
     * Moves back to the previous card.
     */
    void modelPrevious();

    /**
     * The card at index was answered and turned to its back.
     */
    void flashcardFlip(int index, FlashcardAsset flashcardAsset, CategoryAsset categoryAsset);

    /**
     * The card at index was tagged with the given flashcard status id.
     */
    void flashcardColor(int index, int statusId);

    /**
     * The back of the current card was read and the user moves on.
     */
    void flashcardReviewed(CategoryAsset categoryAsset);

    void enableSwiping();

    void disableSwiping();
}
