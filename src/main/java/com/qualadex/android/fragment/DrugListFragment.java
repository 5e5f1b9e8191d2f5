/*
 * Shows a searchable list of drugs whose rows either open that drug's details or ask the user to
 * upgrade. Each change to the search text runs an FdbData drug search and swaps the resulting
 * Realm collection into the adapter. Each onResume sets the toolbar title, resets the search field
 * and recomputes mHasAccess from the user's upgrade status. The inner adapter is non-static, so
 * its row click handler reads mHasAccess directly from the fragment. That handler either opens the
 * "internal_fdb_drug" destination with the row's generic drug id or shows the upgrade popup.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.fdb.FdbData;
import com.qualadex.android.fdb.model.DrugSearch;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.NavigationItemAsset;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class DrugListFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DrugRecycleAdapter mAdapter;
    private SearchView mSearchView;
    /**
     * Whether row taps may open drug details. It is false until the first onResume calls
     * updateAccess, and it is recomputed on every later resume.
     */
    private boolean mHasAccess;

    public DrugListFragment() {
    }

    /**
     * The navigation item goes into the arguments Bundle rather than a field, so the framework can
     * restore it when it recreates the fragment through the empty constructor.
     */
    public static DrugListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        DrugListFragment fragment = new DrugListFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dispensable_drug_list, container, false);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // Declares that adapter changes never alter the RecyclerView's own size, so swapping
        // search results does not force a relayout of the surrounding view.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Starts with no data, so the list shows no rows until the first query change supplies a
        // search result.
        mAdapter = new DrugRecycleAdapter(mContext, null);
        mRecyclerView.setAdapter(mAdapter);

        mSearchView = (SearchView) mView.findViewById(R.id.search);
        mSearchView.setOnQueryTextListener(this);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        final AppAsset app = App.getInstance(getActivity());
        setToolbarTitle(app.getProductName());

        // clear and focus search input
        mSearchView.setQuery(null, false);
        // Passing false to setQuery only changes the text and never triggers onQueryTextSubmit.
        mRecyclerView.requestFocus();

        // Rechecked on each resume so a status change made while this screen was paused takes
        // effect when the user returns.
        updateAccess();
    }

    @Override
    public void updateView(int tag) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Debug.v(query);

        // Every text change, including an empty query, replaces the adapter's whole collection
        // with a fresh search result.
        mAdapter.updateData(FdbData.getInstance().searchDrug(query));
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView's default action; the results
        // already follow each keystroke.
        return false;
    }

    /**
     * Updates the user's access.
     */
    private void updateAccess() {
        Debug.v();

        mHasAccess = false;
        UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);
        // Only TRIAL_ACTIVE and NO_UPGRADE_AVAILABLE grant access; every other status leaves
        // mHasAccess false, and taps then show the upgrade popup.
        mHasAccess = (upgradeStatus.status == UpgradeStatus.Status.TRIAL_ACTIVE
                || upgradeStatus.status == UpgradeStatus.Status.NO_UPGRADE_AVAILABLE);
        Debug.v("hasAccess: %b", mHasAccess);
    }

    /**
     * Realm-backed adapter for the search results. As an inner class, its view holders can read
     * the fragment's mHasAccess.
     */
    public class DrugRecycleAdapter extends RealmRecyclerViewAdapter<DrugSearch, DrugRecycleAdapter.ViewHolderItem> {
        private final Context mContext;

        private  DrugRecycleAdapter(@NonNull Context context, @Nullable OrderedRealmCollection<DrugSearch> data) {
            // autoUpdate true makes RealmRecyclerViewAdapter listen to the given collection and
            // refresh the rows when it changes.
            super(data, true);
            mContext = context;
        }

    @Override
        public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderItem(LayoutInflater.from(mContext).inflate(R.layout.item_drug, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolderItem holder, int position) {
            OrderedRealmCollection<DrugSearch> data = getData();
            // Data is null before the first search has been applied, so binding is skipped.
            if (data != null) {
                DrugSearch drug = data.get(position);

                holder.textView.setText(drug.realmGet$name());
                // A null typeface with a style keeps the default font family: generic drugs are
                // shown bold and all others normal.
                holder.textView.setTypeface(null, drug.realmGet$is_generic() ? Typeface.BOLD : Typeface.NORMAL);
                // The holder keeps the bound drug so the click handler knows which row was tapped.
                // Rebinding a recycled holder replaces it.
                holder.drug = drug;
            }
        }

        class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;
            private DrugSearch drug;

            ViewHolderItem(@NonNull View v) {
                super(v);
                v.setOnClickListener(this);
                textView = (TextView) v.findViewById(R.id.name);
            }

            @Override
            public void onClick(View v) {
                // Hide keyboard
                Utils.hideKeyboard(mContext, v);

                if (mHasAccess) {
                    // The user has access.
                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                    navigationItemAsset.setNavigationDestination("internal_fdb_drug");
                    // The generic drug id is carried as the navigation item's extra int; the cast
                    // narrows it to int.
                    navigationItemAsset.setExtraInt((int) drug.realmGet$generic_drug_id());
                    // The adapter's context must be an Activity for this cast, because
                    // FragmentFactory swaps the screen through it.
                    FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
                } else {
                    FragmentFactory.showUpgradePopup(mContext, null);
                }
            }
        }
    }
}
