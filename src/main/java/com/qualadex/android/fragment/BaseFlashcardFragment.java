/*
 * Shared base for flashcard pages hosted inside a question container fragment. onCreate reads from
 * the arguments whether previous and next pages exist. updateView pushes mFlashcardAsset or
 * mCategoryAsset into mFlashcardAdapter, depending on which loader id has finished. onClick
 * forwards flip, previous and next taps to the parent fragment.
 */
package com.qualadex.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.FlashcardAdapter;
import com.qualadex.android.ui.RecyclerViewListDivider;

public abstract class BaseFlashcardFragment extends SuperFlashcardFragment {
    /**
     * Not assigned here; subclasses must set it before updateView runs, or a non-null asset leads
     * to a NullPointerException.
     */
    protected FlashcardAdapter mFlashcardAdapter;

    protected RecyclerView mRecyclerView;

    protected boolean bHasPrevious;
    protected boolean bHasNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Missing keys read as false, which means there is no previous or next page.
            bHasPrevious = bundle.getBoolean("key_nav_previous");
            bHasNext = bundle.getBoolean("key_nav_next");
        }
    }

    @Override
    public void updateView(int id) {
        Debug.v(id);

        switch (id) {
            case FlashcardContainerFragment.LOADER_FLASHCARD:
                Debug.v("Updating flashcard: %s", mFlashcardAsset);

                // A null asset leaves the adapter untouched.
                if (mFlashcardAsset != null) {
                    mFlashcardAdapter.updateFlashcard(mFlashcardAsset);
                }

                break;

            case FlashcardContainerFragment.LOADER_CATEGORY:
                Debug.v("Updating category: %s", mCategoryAsset);

                if (mCategoryAsset != null) {
                    mFlashcardAdapter.updateCategory(mCategoryAsset);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        Fragment parent = getParentFragment();

        switch (v.getId()) {
            case R.id.lbl_flip:
                Debug.v("Flip");

                // Flip checks the parent's type first, while previous and next cast without a
                // check, so those two buttons need a QuestionContainerFragment parent.
                if (parent instanceof QuestionContainerFragment) {
                    QuestionContainerFragment flashcardContainerFragment = (QuestionContainerFragment) parent;
                    flashcardContainerFragment.flip();
                }

                // Runs after the flip, and also when the parent is not a question container.
                Utils.hideKeyboard(mContext, v);
                break;

            case R.id.btn_previous:
                Debug.v("Click Previous");

                ((QuestionContainerFragment) parent).previousModel();
                break;

            case R.id.btn_next:
                Debug.v("Click Next");

                ((QuestionContainerFragment) parent).nextModel();
                break;
        }
    }

    class RecyclerViewListDividerFlashcard extends RecyclerViewListDivider {
        RecyclerViewListDividerFlashcard(@NonNull Context context) {
            super(context);
        }

        /**
         * Marks the footer, explanation holder and ordered-response answer row ids as ones to
         * ignore; any other id returns false.
         */
        @Override
        protected boolean isIgnoreViewId(int viewId) {
            return viewId == R.id.footer || viewId == R.id.explanation_holder || viewId == R.id.ordered_response_answer_row;
        }
    }
}
