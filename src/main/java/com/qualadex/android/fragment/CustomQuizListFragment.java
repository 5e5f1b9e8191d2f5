/*
 * Lists the user's custom quizzes with a button to create a quiz and, in edit mode, one to delete
 * quizzes. onCreate reads an optional quiz limit from product vars and creates the adapter.
 * onCreateView hides the list, empty state and both buttons until onLoadFinished stores the loaded
 * quizzes and updateView shows either the list or the empty state. Edit mode lives only in the
 * title of the action_edit menu item, which toggleEditMode flips with the adapter's edit flag, the
 * delete button and the list padding. Creating a quiz checks purchase state, then the quiz limit,
 * before starting the builder activity.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.adapter.CustomQuizAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.loader.CustomQuizLoader;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

import java.util.ArrayList;

public class CustomQuizListFragment extends BaseFragment
{
    /**
     * Loader id handled by this fragment; other ids go to the base class.
     */
    private static final int LOADER_CUSTOM_QUIZZES = 100;

    /**
     * Cap on the number of custom quizzes, kept when no product var overrides it.
     */
    public static final int MAX_NUMBER_OF_QUIZZES_DEFAULT = 25;

    /**
     * Null until the loader delivers; updateView shows nothing while it is null.
     */
    private ArrayList<NavigationItemAsset> mNavigationUserQuizAssets;

    private CustomQuizAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Button mCreateQuizButton;
    private Button mDeleteQuizzesButton;
    private View mEmptyStateView;
    private int mQuizLimit = MAX_NUMBER_OF_QUIZZES_DEFAULT;

    public static CustomQuizListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset)
    {
        Debug.v();

        CustomQuizListFragment fragment = new CustomQuizListFragment();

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

        // Try to load the quiz limit total from product vars.
        ProductVarAsset productVarAsset = AssetHelper.loadProductVar(
                mContext.getContentResolver(), mContext.getString(R.string.custom_quiz_limit));
        if (productVarAsset != null)
        {
            // Only a stored product var under the custom_quiz_limit key changes the limit; the
            // current value of 25 is handed to getValueAsInt alongside it.
            mQuizLimit = productVarAsset.getValueAsInt(mQuizLimit);
        }

        mAdapter = new CustomQuizAdapter(mContext, mNavigationItemAsset);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_custom_quiz_list, container, false);

        mCreateQuizButton = (Button) mView.findViewById(R.id.btn_create_quiz);
        // A zero resource id sets no drawable, so a purchased item shows no lock, while an
        // unpurchased one shows the lock at the end of the button.
        int drawableId = mNavigationItemAsset.isPurchased() ? 0 : R.drawable.icon_lock_card;
        mCreateQuizButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        mCreateQuizButton.setOnClickListener(this);
        // Each view set up here starts hidden and is revealed later by updateView or
        // toggleEditMode, so nothing shows before data loads.
        mCreateQuizButton.setVisibility(View.GONE);

        mEmptyStateView = mView.findViewById(R.id.empty_state);
        mEmptyStateView.setVisibility(View.GONE);

        mDeleteQuizzesButton = (Button) mView.findViewById(R.id.btn_delete_quizzes);
        mDeleteQuizzesButton.setOnClickListener(this);
        mDeleteQuizzesButton.setVisibility(View.GONE);

        // Set up the recycler view and its associated adapter for this fragment.
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mLoaderManager.initLoader(LOADER_CUSTOM_QUIZZES, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Debug.v();

        inflater.inflate(R.menu.menu_custom_quiz, menu);

        // Hide profile button.
        MenuItem menuItem = menu.findItem(R.id.user_account);
        if (menuItem != null)
        {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Set default title (label).
        menuItem = menu.findItem(R.id.action_edit);
        if (menuItem != null)
        {
            // Setting the title to close first makes the following toggleEditMode take its leaving
            // branch, which sets the title to edit and turns edit mode off; so each time the menu
            // is created, including after invalidateOptionsMenu in deleteQuizzes, the screen
            // starts outside edit mode.
            menuItem.setTitle(mContext.getString(R.string.close));
            toggleEditMode(menuItem);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Debug.v();

        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.action_edit:
            {
                toggleEditMode(item);
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Debug.v();

        setToolbarTitle(mNavigationItemAsset.getName());
    }

    private void toggleEditMode(@NonNull MenuItem menuItem)
    {
        Debug.v();

        String close = mContext.getString(R.string.close);
        String edit = mContext.getString(R.string.edit);

        // The title is the only edit-mode state: when it reads edit the screen enters edit mode,
        // otherwise it leaves it.
        if (menuItem.getTitle().equals(edit))
        {
            menuItem.setTitle(close);
            mAdapter.setEditMode(true);
            mDeleteQuizzesButton.setVisibility(View.VISIBLE);
            // Bottom padding of navigation_bar_height is added only while the delete button is
            // visible and removed again when it hides.
            mRecyclerView.setPaddingRelative(0, 0, 0,
                mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
        }
        else
        {
            menuItem.setTitle(edit);
            mAdapter.setEditMode(false);
            mDeleteQuizzesButton.setVisibility(View.GONE);
            mRecyclerView.setPaddingRelative(0, 0, 0, 0);
        }
    }

    @Override
    public void updateView(int isLoadingMore)
    {
        // A null list means the loader has not delivered, so everything stays hidden; an empty
        // list shows the create button with the empty state, a non-empty one shows it with the
        // list.
        Debug.v();

        // Don't show anything if no data is available yet.
        if (mNavigationUserQuizAssets != null)
        {
            // Always show the create button when data is available.
            mCreateQuizButton.setVisibility(View.VISIBLE);

            // Show user quiz list if it has data.
            if (mNavigationUserQuizAssets.size() == 0)
            {
                // Otherwise show the empty state.
                showEmptyState();
            }
            else
            {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyStateView.setVisibility(View.GONE);
            }

            // Set the data.
            mAdapter.setData(mNavigationUserQuizAssets);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        Debug.v();

        Loader loader;

        switch (id)
        {
            case LOADER_CUSTOM_QUIZZES:
            {
                // The loader receives the navigation item this fragment works with.
                loader = new CustomQuizLoader(mContext, mNavigationItemAsset);
                break;
            }
            default:
            {
                loader = super.onCreateLoader(id, args);
            }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        Debug.v();

        switch (loader.getId())
        {
            case LOADER_CUSTOM_QUIZZES:
            {
                // Stores the loaded list, then lets updateView choose between the list and the
                // empty state.
                mNavigationUserQuizAssets = (ArrayList<NavigationItemAsset>) data;
                updateView(LOADER_CUSTOM_QUIZZES);
                break;
            }
            default:
            {
                super.onLoadFinished(loader, data);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_create_quiz:
            {
                // Allows you to make a quiz.
                createQuiz();
                break;
            }
            case R.id.btn_delete_quizzes:
            {
                // Remove custom quizzes.
                deleteQuizzes();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    private void deleteQuizzes()
    {
        Debug.v();

        // Deletion itself is done by the adapter; afterwards an empty fragment list brings back
        // the empty state.
        if (mAdapter != null)
        {
            // Delete quizzes and notify list.
            mAdapter.deleteQuizzes();

            // Check to see if the list is empty.
            if (mNavigationUserQuizAssets != null && mNavigationUserQuizAssets.size() == 0)
            {
                // Show an empty state when all quizzes have been removed.
                showEmptyState();
            }
        }

        // Turn off edit mode after quizzes have been deleted.
        ((Activity) mContext).invalidateOptionsMenu();
    }

    private void createQuiz()
    {
        Debug.v();

        // An unpurchased item leads to an upgrade screen built from a new navigation item with the
        // same id and destination upgrade, instead of the builder.
        if (!mNavigationItemAsset.isPurchased())
        {
            // Open product upgrade to purchase this product.
            NavigationItemAsset upgradeNavigationItem = new NavigationItemAsset();
            upgradeNavigationItem.setId(mNavigationItemAsset.getId());
            upgradeNavigationItem.setNavigationDestination("upgrade");
            // mContext is cast to Activity here and in deleteQuizzes, so the fragment must be
            // hosted with an Activity context.
            FragmentFactory.setFragment((Activity)mContext, upgradeNavigationItem);
        }
        else
        {
            // Check to see if you can create a quiz based on a maximum cap that is currently set.
            if (mQuizLimit <= mNavigationUserQuizAssets.size())
            {
                // Reached when the count is at or above the limit: with the default of 25, 25
                // existing quizzes bring up this dialog while 24 let creation go ahead. The create
                // button only becomes visible once the list has loaded, so the size check sees a
                // loaded list.
                new CustomDialogFragment.Builder(mContext)
                        .setTitle(R.string.custom_quiz_limit_reached_title)
                        .setSubTitle(Html.fromHtml(mContext.getString(R.string.custom_quiz_limit_reached_subtitle)))
                        .setPositiveButton(R.string.got_it, null)
                        .create()
                        .show();
            }
            else
            {
                // The analytics event is recorded only on this path, after the builder activity is
                // started for a result.
                FragmentFactory.startQuizBuilderActivityForResults((Activity) mContext, mNavigationItemAsset);
                Analytics.getInstance().trackEvent(R.string.event_create_custom_quiz_from_list_screen);
            }
        }
    }

    /**
     * Hides the list, shows the empty state, and fills its title and subtitle from product vars
     * keyed by the custom_quiz_header_text and custom_quiz_detail_text strings; a missing product
     * var leaves that text as the layout defines it.
     */
    private void showEmptyState()
    {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyStateView.setVisibility(View.VISIBLE);

        TextView textView = (TextView) mEmptyStateView.findViewById(R.id.title);
        ProductVarAsset productVarAsset;
        String val;

        // Title
        val = mContext.getString(R.string.custom_quiz_header_text);
        productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), val);
        if (productVarAsset != null)
        {
            textView.setText(productVarAsset.getValue());
        }

        // Subtitle
        textView = (TextView) mEmptyStateView.findViewById(R.id.subtitle);
        val = mContext.getString(R.string.custom_quiz_detail_text);
        productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), val);
        if (productVarAsset != null)
        {
            textView.setText(productVarAsset.getValue());
        }
    }
}
