/*
 * Builds, off the main thread, the list of flashcards for one mnemonic that the user may study,
 * plus one study-now state. Purchase data gives two lists of category ids, purchased and
 * available. Each flashcard's categories are checked against them in order. A card matching a
 * purchased category is kept, with that category set on it; a card matching only an available
 * category is dropped but raises a flag. The two flags then pick the state, and the result stays
 * on the loader.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.MnemonicAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader to return the flashcards that are applicable to a particular {@link MnemonicAsset}.
 */
public class MnemonicFlashcardsLoader extends AsyncTaskLoader<MnemonicFlashcardsLoader.MnemonicFlashcardsData> {

    // Data

    private MnemonicAsset mMnemonicAsset;

    /**
     * Holds the result. It is assigned as soon as loading begins, so from then on onStartLoading
     * skips forceLoad.
     */
    private MnemonicFlashcardsData mMnemonicFlashcardsData;

    /**
     * Loader to return a {@link MnemonicFlashcardsData} object with the applicable flashcards for the {@link
     * MnemonicAsset} given.
     *
     * @param context        {@link android.content.Context}.
     * @param mnemonicAsset {@link MnemonicAsset}.
     */
    public MnemonicFlashcardsLoader(@NonNull Context context, MnemonicAsset mnemonicAsset) {
        super(context);

        mMnemonicAsset = mnemonicAsset;
    }

    @Override
    protected void onStartLoading() {
        if (mMnemonicFlashcardsData == null) {
            forceLoad();
        }
    }

    @Override
    public MnemonicFlashcardsData loadInBackground() {
        Context context = getContext();
        mMnemonicFlashcardsData = new MnemonicFlashcardsData();

        // Ids already handled, so a flashcard listed twice for the mnemonic is examined once; each
        // contains call scans the whole list.
        ArrayList<Integer> allFlashcardIds = new ArrayList<>();
        List<Integer> purchasedCategoryIds = new ArrayList<>();
        List<Integer> availableCategoryIds = new ArrayList<>();

        PurchaseOrderHelper.Data purchaseCategoryData = PurchaseOrderHelper.getPurchaseCategoryData(context);

        purchasedCategoryIds.addAll(purchaseCategoryData.purchasedCategoryIds);
        availableCategoryIds.addAll(purchaseCategoryData.availableCategoryIds);

        boolean hasPurchasedContent = false;
        boolean hasFreeOrPreviewContent = false;

        Debug.v("Loading flashcards for mnemonic: %s", mMnemonicAsset);
        // With no mnemonic the list stays empty and the state stays STUDY_START_NOT_ALLOWED.
        if (mMnemonicAsset != null) {
            ArrayList<FlashcardAsset> allFlashcards = AssetHelper.loadFlashcardsForMnemonicId(context.getContentResolver(), mMnemonicAsset);

            for (FlashcardAsset flashcardAsset : allFlashcards) {
                Debug.v("Flashcard (id: %s, asset: %s)", flashcardAsset.getId(), flashcardAsset);

                if (!allFlashcardIds.contains(flashcardAsset.getId())) {
                    ArrayList<Integer> categoryIds = AssetHelper.loadCategoryIdsForFlashcard(context.getContentResolver(), flashcardAsset.getId());
                    Debug.v("Category Ids: %s", categoryIds);

                    // The first category found in either list decides, and the loop stops there.
                    // With categories [5, 7], purchased [7] and available [5], id 5 matches
                    // available first, so the card is not added and only the free-or-preview flag
                    // is set. A category in both lists counts as purchased, because that check
                    // comes first.
                    for (int categoryId : categoryIds) {
                        if (purchasedCategoryIds.contains(categoryId)) {
                            flashcardAsset.setCategoryId(categoryId);
                            mMnemonicFlashcardsData.flashcardAssets.add(flashcardAsset);
                            hasPurchasedContent = true;
                            break;
                        } else if (availableCategoryIds.contains(categoryId)) {
                            hasFreeOrPreviewContent = true;
                            break;
                        }
                    }

                    // Recorded whether or not the card was added, so a repeat is never looked at
                    // again.
                    allFlashcardIds.add(flashcardAsset.getId());
                }
            }
        }

        // A single purchased card outranks any number of free or preview ones; with neither,
        // studyNowState keeps its default.
        if (hasPurchasedContent) {
            mMnemonicFlashcardsData.studyNowState = MnemonicFlashcardsData.STUDY_START_NOW;
        } else if (hasFreeOrPreviewContent) {
            mMnemonicFlashcardsData.studyNowState = MnemonicFlashcardsData.STUDY_START_FREE_OR_PREVIEW;
        }

        return mMnemonicFlashcardsData;
    }

    // Data

    public static class MnemonicFlashcardsData {

        public static final int STUDY_START_NOT_ALLOWED = 0;

        public static final int STUDY_START_NOW = 1;

        public static final int STUDY_START_FREE_OR_PREVIEW = 2;

        public ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();

        public int studyNowState = STUDY_START_NOT_ALLOWED;

    }

}
