package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;

/**
 * Super class for a flashcard Fragment.
 */
public abstract class SuperFlashcardFragment extends BaseFragment {

    /**
     * Class members.
     */
    protected CategoryAsset mCategoryAsset;
    /**
     * Both are null when arguments are missing, and subclasses must allow for that.
     */
    protected FlashcardAsset mFlashcardAsset;

    /**
     * Keys.
     */
    protected static final String KEY_FLASHCARD =
            "key_flashcard";
    /**
     * Subclasses' newInstance methods store their arguments under these keys.
     */
    protected static final String KEY_CATEGORY =
            "key_category";

    /**
     * Android framework lifecycle method.
     * Called once when the fragment is created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        setHasOptionsMenu(false);

        // Get parcelable data from creating intent.
        Bundle args = getArguments();
        if (args != null) {
            mFlashcardAsset = args.getParcelable(KEY_FLASHCARD);
            mCategoryAsset = args.getParcelable(KEY_CATEGORY);
        }

        Debug.v("Flashcard asset: %s", mFlashcardAsset);
        Debug.v("Category asset: %s", mCategoryAsset);
    }

    /**
     * Replaces question and answer Assets showing in card.
     *
     * @param flashcardAsset
     */
    public void setQuestion(FlashcardAsset flashcardAsset) {
        Debug.v();
        mFlashcardAsset = flashcardAsset;
        // Update codes 101 (flashcard) and 102 (category) are what subclasses switch on in
        // updateView.
        updateView(FlashcardContainerFragment.LOADER_FLASHCARD);
    }

    /**
     * Sets the Category asset associated with the Flashcard.
     *
     * @param categoryAsset
     */
    public void setCategory(CategoryAsset categoryAsset) {
        Debug.v(categoryAsset);
        mCategoryAsset = categoryAsset;
        updateView(FlashcardContainerFragment.LOADER_CATEGORY);
    }

    /**
     * Set "tag as" buttons.
     */
    protected void renderTagButtons() {
        Debug.v();
        // Requires mView to be inflated with these three ids. All clicks route to this fragment's
        // onClick.
        View categoryRate = mView.findViewById(R.id.btn_green);
        categoryRate.setOnClickListener(this);
        categoryRate = mView.findViewById(R.id.btn_yellow);
        categoryRate.setOnClickListener(this);
        categoryRate = mView.findViewById(R.id.btn_red);
        categoryRate.setOnClickListener(this);
    }

}
