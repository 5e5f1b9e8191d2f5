/*
 * Shows a review list of flashcards under an optional category header, picking its loaders from
 * the navigation item's destination string. The category id and navigation item arrive as
 * arguments from newInstance. onActivityCreated starts the loaders and onCreateLoader builds them.
 * onLoadFinished stores their results in mCategoryInfoHolder and mFlashcards, then updateView
 * pushes whatever the finished loader produced into mAdapter. For certification review only
 * answered cards are kept. The toolbar title is reset on each resume, and an analytics event
 * carrying the category id is sent on destroy.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.ReviewAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.CategoriesLoader;
import com.qualadex.android.loader.CustomQuizReviewLoader;
import com.qualadex.android.loader.FlashcardAssetsLoader;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewFragment extends BaseFragment {

    // Loader ids
    public static final int LOADER_CATEGORY = 101;
    public static final int LOADER_FLASHCARDS = 102;
    public static final int LOADER_CUSTOM_QUIZ_REVIEW = 103;

    // Args
    public static final String ARGS_CATEGORY_ID = "args_category_id";

    // Adapter that manages header and list items
    private ReviewAdapter mAdapter;
    /**
     * Read from the arguments in onCreate and left at 0 when there are none. It feeds the
     * flashcard loader, the category loader's item, the shuffle-order restore and the destroy
     * event.
     */
    private int mCategoryId;
    private RecyclerView mRecyclerView;
    /**
     * Header data, set by either the category loader or the custom quiz review loader.
     */
    private CategoryInfoHolder mCategoryInfoHolder;
    /**
     * Replaced on each load; for LOADER_FLASHCARDS it may also be filtered and is then reordered
     * before display.
     */
    private ArrayList<FlashcardAsset> mFlashcards;

    /**
     * All of these fragments store the navigation item under the same key; the category id goes
     * under ARGS_CATEGORY_ID.
     */
    public static ReviewFragment newInstance(@NonNull NavigationItemAsset asset, int categoryId) {
        Debug.v("category id: %d, navigationItemAsset: %s", categoryId, asset);

        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", asset);
        arguments.putInt(ARGS_CATEGORY_ID, categoryId);

        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // Read the selected category id, if any
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCategoryId = arguments.getInt(ARGS_CATEGORY_ID);
        }

        // Initialize list adapter
        mAdapter = new ReviewAdapter(mContext, mNavigationItemAsset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_progress, container, false);
        // initialize the recycler view
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(mContext));
        // The adapter made in onCreate is attached here, so later loader results reach the list
        // through it.
        mRecyclerView.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Start appropriate loaders based on navigation destination
        switch (mNavigationItemAsset.getNavigationDestination()) {
            // Quiz review needs both a header and the cards, so two loaders run and may finish in
            // either order; each updateView call refreshes only its own part. A destination that
            // matches none of these cases starts no loader.
            case "internal_user_certification_review":
                mLoaderManager.initLoader(LOADER_FLASHCARDS, null, this);
                // The item's extra parcelable is cast to CertificationAsset and sent with the
                // screen-view event.
                Analytics.getInstance().trackEvent(R.string.event_viewed_certification_progress_screen,
                        (CertificationAsset) mNavigationItemAsset.getExtraParcelable());
                break;
            case "internal_quiz_review":
                mLoaderManager.initLoader(LOADER_CATEGORY, null, this);
                mLoaderManager.initLoader(LOADER_FLASHCARDS, null, this);
                break;
            case "internal_custom_quiz_review":
                // One loader supplies both header and cards for a custom quiz.
                mLoaderManager.initLoader(LOADER_CUSTOM_QUIZ_REVIEW, null, this);
                break;
        }
    }

    /**
     * Certification review titles the toolbar with the item's name; every other destination uses
     * the quiz results text.
     */
    @Override
    public void onResume() {
        super.onResume();
        // set back the title if it has changed
        setToolbarTitle("internal_user_certification_review".equals(mNavigationItemAsset.getNavigationDestination())
                ? mNavigationItemAsset.getName()
                : getString(R.string.quiz_results));
    }

    /**
     * Sent for every destination, with the category id as text, for example "0" when no id was
     * passed.
     */
    @Override
    public void onDestroy() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(getString(R.string.property_quiz_category_id), String.valueOf(mCategoryId));
        Analytics.getInstance().trackEvent(R.string.event_reviewed_quiz, properties);
        super.onDestroy();
    }

    /**
     * Called from onLoadFinished after the matching field has been stored; does nothing before the
     * adapter exists.
     */
    @Override
    public void updateView(int loaderId) {
        Debug.v();
        if (mAdapter != null) {
            switch (loaderId) {
                case LOADER_CATEGORY: {
                    mAdapter.updateHeader(mCategoryInfoHolder);
                    break;
                }
                case LOADER_FLASHCARDS: {
                    mAdapter.updateFlashcards(mFlashcards);
                    // Describes the list for accessibility using the adapter's count, for example
                    // "List length: 12".
                    mRecyclerView.setContentDescription("List length: " + mAdapter.getItemCount());
                    break;
                }
                case LOADER_CUSTOM_QUIZ_REVIEW: {
                    // Update header and populate flashcards
                    mAdapter.updateHeader(mCategoryInfoHolder);
                    mAdapter.updateFlashcards(mFlashcards);
                    break;
                }
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v();
        switch (id) {
            case LOADER_CATEGORY: {
                // The category id is set on a new NavigationItemAsset built from the fragment's
                // item, so mNavigationItemAsset itself is not given the extra int.
                NavigationItemAsset item = new NavigationItemAsset(mNavigationItemAsset);
                item.setExtraInt(mCategoryId);
                CategoriesLoader loader = new CategoriesLoader(mContext, item, false);
                return loader;
            }
            case LOADER_FLASHCARDS: {
                return new FlashcardAssetsLoader(mContext, mCategoryId);
            }
            case LOADER_CUSTOM_QUIZ_REVIEW: {
                return new CustomQuizReviewLoader(mContext, mNavigationItemAsset);
            }
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int loaderId = loader.getId();
        Debug.v("loaderId: %d, data: %s", loaderId, data);

        // A null result is ignored and the data already shown stays.
        if (data != null) {
            switch (loaderId) {
                case LOADER_CATEGORY: {
                    mCategoryInfoHolder = (CategoryInfoHolder) data;
                    updateView(loaderId);
                    break;
                }
                case LOADER_FLASHCARDS: {
                    mFlashcards = (ArrayList<FlashcardAsset>) data;
                    // Certification review keeps only cards whose state exists and has a correct
                    // value; of three cards where one has no state, two remain.
                    if ("internal_user_certification_review".equals(mNavigationItemAsset.getNavigationDestination())) {
                        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
                        // Remove unanswered flashcards
                        for (FlashcardAsset flashcardAsset : mFlashcards) {
                            if (flashcardAsset.getFlashcardState() != null
                                    && flashcardAsset.getFlashcardState().getCorrect() != null) {
                                flashcardAssets.add(flashcardAsset);
                            }
                        }
                        mFlashcards = flashcardAssets;
                    }

                    // Restore saved flashcards order
                    mFlashcards = Utils.restoreShuffledCardsOrder(mContext, mCategoryId, mFlashcards);
                    // In the certification case the filtered list is the one reordered and shown.
                    updateView(loaderId);
                    break;
                }
                case LOADER_CUSTOM_QUIZ_REVIEW: {
                    // The custom quiz loader returns one holder, so header and cards are both set
                    // before a single updateView.
                    CustomQuizReviewLoader.LoaderData loaderData = (CustomQuizReviewLoader.LoaderData) data;
                    mCategoryInfoHolder = loaderData.categoryInfoHolder;
                    mFlashcards = loaderData.flashcardAssets;

                    updateView(loaderId);
                    break;
                }
                default:
                    // Results from any other loader id go to the base class.
                    super.onLoadFinished(loader, data);
                    break;
            }
        }
    }

    /**
     * Empty body, so clicks reaching this fragment are ignored.
     */
    @Override
    public void onClick(View v) {
        // There is no eligible view in this screen to record on click
    }
}
