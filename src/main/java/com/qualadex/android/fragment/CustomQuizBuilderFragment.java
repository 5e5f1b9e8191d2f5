/*
 * Lets the user pick quiz categories and subcategories from a list and start a custom quiz from
 * them. onCreate creates the list adapter and registers this fragment as its submit-button
 * callback, onCreateView lays out the RecyclerView and a bottom bar holding only the start button,
 * and onActivityCreated starts the loader. onLoadFinished stores the category list and passes it
 * to the adapter through updateView. updateSubmitButtonState enables the start button only when
 * something in that list is selected.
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
import android.widget.Button;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubmitButtonStateCallback;
import com.qualadex.android.adapter.CustomQuizBuilderAdapter;
import com.qualadex.android.loader.CustomQuizBuilderLoader;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

import java.util.ArrayList;

public class CustomQuizBuilderFragment extends BaseFragment implements SubmitButtonStateCallback
{
    /**
     * Loader id handled by this fragment; other ids go to the base class.
     */
    private static final int LOADER_CUSTOM_QUIZZES_BUILDER = 100;

    private CustomQuizBuilderAdapter mAdapter;
    private Button mStartQuizButton;
    /**
     * Starts as an empty list rather than null, so updateSubmitButtonState can run in onCreateView
     * before any data loads and just disables the button.
     */
    private ArrayList<CategoryInfo> mCategoryData = new ArrayList<>();

    public static CustomQuizBuilderFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset)
    {
        Debug.v();

        CustomQuizBuilderFragment fragment = new CustomQuizBuilderFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Set here and again in onResume, so the title is put back whenever the fragment resumes.
        setToolbarTitle(mContext.getString(R.string.custom_quiz_builder));

        mAdapter = new CustomQuizBuilderAdapter(mContext);
        // The adapter reaches back into this fragment through the SubmitButtonStateCallback
        // interface.
        mAdapter.setSubmitButtonStateCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        // Set up the recycler view and its associated adapter for this fragment.
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(mContext));
        recyclerView.setAdapter(mAdapter);

        // The layout's lbl_flip button serves as the start button; onClick matches on the same id.
        mStartQuizButton = (Button) mView.findViewById(R.id.lbl_flip);
        mStartQuizButton.setText(R.string.start_your_quiz);
        mStartQuizButton.setAllCaps(false);
        mStartQuizButton.setOnClickListener(this);
        // mCategoryData is still empty at this point, so this leaves the button disabled.
        updateSubmitButtonState();

        // Show navigation bar without previous and next buttons.
        mView.findViewById(R.id.navigation_buttons).setVisibility(View.VISIBLE);
        // Only the start button stays visible in the navigation bar.
        mView.findViewById(R.id.btn_previous).setVisibility(View.GONE);
        mView.findViewById(R.id.btn_next).setVisibility(View.GONE);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mLoaderManager.initLoader(LOADER_CUSTOM_QUIZZES_BUILDER, null, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setToolbarTitle(mContext.getString(R.string.custom_quiz_builder));
    }

    @Override
    public void updateView(int isLoadingMore)
    {
        Debug.v();

        if (mAdapter != null)
        {
            // Set the data.
            mAdapter.setData(mCategoryData);
        }
    }

    @Override
    public void onClick(View v)
    {
        Debug.v();

        switch (v.getId())
        {
            // Starting the quiz is handed to the adapter along with the clicked view.
            case R.id.lbl_flip:
                // When start quiz button is hit, start the quiz.
                mAdapter.createCustomQuiz(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateSubmitButtonState()
    {
        // Scans categories in order and stops at the first selected category or subcategory; for
        // example, with category A unselected and its second subcategory selected, the inner loop
        // sets selected to true there, and the break checks then skip any remaining subcategories
        // and categories.
        boolean selected = false;
        for (CategoryInfo categoryInfo : mCategoryData)
        {
            if (selected)
            {
                break;
            }

            selected = categoryInfo.selected;

            for (Listable subcategory : categoryInfo.subcategoryInfos)
            {
                if (selected)
                {
                    break;
                }

                // Subcategory entries are cast to CategoryInfo, so every item in subcategoryInfos
                // must be one.
                selected = ((CategoryInfo) subcategory).selected;
            }
        }

        // Enable the button only when a category or subcategory is selected.
        mStartQuizButton.setEnabled(selected);
    }

    @Override
    public void submitAnswers() {
        Debug.v();

        // Let click handler handle starting the quiz directly.
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        Debug.v();

        Loader loader = null;

        switch (id)
        {
            case LOADER_CUSTOM_QUIZZES_BUILDER:
                // The loader receives the navigation item this fragment works with.
                loader = new CustomQuizBuilderLoader(mContext, mNavigationItemAsset);
                break;
            default:
                loader = super.onCreateLoader(id, args);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        Debug.v();

        switch (loader.getId())
        {
            case LOADER_CUSTOM_QUIZZES_BUILDER:
                // Replaces the list that updateSubmitButtonState scans and that updateView hands
                // to the adapter.
                mCategoryData = (ArrayList<CategoryInfo>) data;
                updateView(LOADER_CUSTOM_QUIZZES_BUILDER);
                break;
            default:
                super.onLoadFinished(loader, data);
        }
    }
}
