/*
 * Adds a data loader to the home section fragment. A single loader id is started once the activity
 * exists. onCreateLoader picks the loader class from the navigation destination. When loading
 * finishes, the result is treated as SectionLoaderData: its subtext goes into the header subtitle,
 * and onDataLoaded is called for subclasses to show the items. Loaders with other ids are passed
 * to the parent implementation.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.loader.HomeSectionAttachmentsLoader;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.loader.HomeSectionCertificationsLoader;
import com.qualadex.android.loader.HomeSectionCustomQuizLoader;
import com.qualadex.android.loader.HomeSectionFlashcardCategoriesLoader;
import com.qualadex.android.loader.HomeSectionMnemonicsLoader;
import com.qualadex.android.loader.HomeSectionNavigationGroupLoader;
import com.qualadex.android.loader.HomeSectionUserCertificationsLoader;

/**
 * A fragment to display Home Section with Data Loader.
 */
public abstract class HomeSectionLoaderFragment extends HomeSectionFragment {

    /**
     * Id of the section-data loader; any other id is handled by the parent class.
     */
    private static final int LOADER_DATA = 100;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here, after the view and header exist. initLoader reuses an existing loader with
        // this id instead of restarting it, so results survive configuration changes.
        mLoaderManager.initLoader(LOADER_DATA, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v();

        // Most category and list destinations share the flashcard-categories loader. Destinations
        // with no case here fall through to the parent's onCreateLoader.
        if (id == LOADER_DATA) {
            // Pick the section loader for the navigation destination.
            switch (mNavigationItemAsset.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                case "quiz_categories":
                case "quizzes":
                case "term_categories":
                case "mnemonic_categories":
                case "web_page_categories":
                case "attachment_categories":
                    return new HomeSectionFlashcardCategoriesLoader(mContext, mNavigationItemAsset);
                case "navigation_group":
                    return new HomeSectionNavigationGroupLoader(mContext, mNavigationItemAsset);
                case "attachments":
                    return new HomeSectionAttachmentsLoader(mContext, mNavigationItemAsset);
                case "mnemonics":
                    return new HomeSectionMnemonicsLoader(mContext, mNavigationItemAsset);
                case "custom_quiz":
                    return new HomeSectionCustomQuizLoader(mContext, mNavigationItemAsset);
                case "certifications":
                    return new HomeSectionCertificationsLoader(mContext, mNavigationItemAsset);
                case "user_certifications":
                    return new HomeSectionUserCertificationsLoader(mContext, mNavigationItemAsset);
            }
        }

        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v();

        int id = loader.getId();

        if (id != LOADER_DATA) {
            super.onLoadFinished(loader, data);
        } else {
            // Every loader returned above must deliver SectionLoaderData, or this cast fails.
            HomeSectionBaseLoader.SectionLoaderData results = (HomeSectionBaseLoader.SectionLoaderData) data;

            // The subtitle is filled from the loader's subtext before subclasses see the data.
            if (mSubtitleView != null) {
                mSubtitleView.setText(results.subtext);
            }

            onDataLoaded(results);
        }
    }

    /**
     * Hook for subclasses, called only for the section loader's results. The default only logs.
     */
    protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
        Debug.v();
        // Override in subclass
    }

}
