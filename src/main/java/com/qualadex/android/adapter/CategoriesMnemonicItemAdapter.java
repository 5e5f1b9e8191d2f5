/*
 * Shows categories like its parent adapter, but can switch to a flat list of mnemonics. It does so
 * either when list mode is set or when a search query is non-empty. The mnemonic list is rebuilt
 * by an Android Filter that searches the assets, keeps only mnemonics from owned categories, and
 * passes the result to setMnemonicsList. That call replaces the rows and redraws them. All rows
 * then use the mnemonic view type, and a tap opens the mnemonic pager over the current list.
 */
package com.qualadex.android.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Category adapter that can also show a searchable list of mnemonics
 */
public class CategoriesMnemonicItemAdapter extends CategoriesItemAdapter implements Filterable {
    private String mQuery;
    private boolean mShowAsList;

    private ArrayList<MnemonicAsset> mFilteredMnemonics = new ArrayList<>();
    private Filter mFilter = new MnemonicsFilter();
    /**
     * Field initializers run after the superclass constructor has finished, so the owned category
     * ids are loaded once when the adapter is created.
     */
    private HashSet<Integer> mOwnedCategories = PurchaseOrderHelper.getPurchaseCategoryData(mContext).purchasedCategoryIds;

    public CategoriesMnemonicItemAdapter(@NonNull Context context,
                                         @NonNull FragmentManager fragmentManager,
                                         @NonNull NavigationItemAsset navigationItemAsset) {
        // Passes no filter state, so this adapter has no filter header.
        super(context, fragmentManager, navigationItemAsset, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MNEMONIC_ITEM:
                return new MnemonicItemHolder(mLayoutInflater.inflate(R.layout.simple_mnemonic_row, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_MNEMONIC_ITEM:
                MnemonicItemHolder mnemonicItemHolder = (MnemonicItemHolder) holder;
                final MnemonicAsset mnemonicAsset = mFilteredMnemonics.get(position);
                mnemonicItemHolder.mnemonicTitle.setText(mnemonicAsset.getTitle());
                mnemonicItemHolder.mnemonicTitle.setContentDescription("Position " + position);
                mnemonicItemHolder.itemView.setContentDescription(mnemonicAsset.getTitle());
                mnemonicItemHolder.itemView.setOnClickListener(v -> {
                    // mnemonicAsset is captured at bind time, but mFilteredMnemonics is read when
                    // the row is tapped, so the pager gets whatever list is current at that
                    // moment.
                    startMnemonicPager(mFilteredMnemonics, mnemonicAsset);
                });
                break;
            default:
                // Positions are passed through unchanged because this adapter adds no header row.
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (shouldShowAsMnemonicsList()) {
            return mFilteredMnemonics.size();
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (shouldShowAsMnemonicsList()) {
            return TYPE_MNEMONIC_ITEM;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Does not refresh or filter on its own. The rows change once setSearchQuery or
     * setMnemonicsList runs.
     */
    public void setShowAsList(boolean asList) {
        Debug.v();

        mShowAsList = asList;
    }

    public void setMnemonicsList(@NonNull ArrayList<MnemonicAsset> mnemonics) {
        Debug.v();

        mFilteredMnemonics = mnemonics;
        notifyDataSetChanged();
    }

    private boolean shouldShowAsMnemonicsList() {
        // A non-empty query forces list mode even when mShowAsList is false. A null or empty query
        // falls back to the category rows unless list mode is on.
        return mShowAsList || !TextUtils.isEmpty(mQuery);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public String getSearchQuery() {
        return mQuery;
    }

    public void setSearchQuery(@Nullable String query) {
        Debug.v(query);

        mQuery = query;
        if (shouldShowAsMnemonicsList()) {
            // Filter.filter runs performFiltering on a background thread and publishResults on the
            // main thread. Until those results arrive, the notify below redraws with the previous
            // mnemonic list.
            getFilter().filter(mQuery);
        }
        notifyDataSetChanged();
    }

    private class MnemonicsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Debug.v(constraint);

            FilterResults filterResults = new FilterResults();
            ArrayList<MnemonicAsset> mnemonics = new ArrayList<>();
            for (Listable listable : AssetHelper.searchMnemonics(mContext.getContentResolver(), mNavigationItemAsset.getResourceId(), constraint)) {
                MnemonicAsset mnemonicAsset = (MnemonicAsset) listable.getModel();
                // When any categories are owned, only mnemonics from those categories are kept.
                // When none are owned, results are kept only in list mode, so a search alone then
                // returns an empty list.
                if (mOwnedCategories.size() > 0) {
                    if (mOwnedCategories.contains(mnemonicAsset.getCategoryId())) {
                        mnemonics.add(mnemonicAsset);
                    }
                } else if (mShowAsList) {
                    mnemonics.add(mnemonicAsset);
                }
            }
            filterResults.values = mnemonics;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<MnemonicAsset> mnemonics = (ArrayList<MnemonicAsset>) results.values;
            // results.values always holds the list built in performFiltering, so the unchecked
            // cast matches it.
            setMnemonicsList(mnemonics);
        }
    }

    private class MnemonicItemHolder extends RecyclerView.ViewHolder {
        TextView mnemonicTitle;

        MnemonicItemHolder(View view) {
            super(view);

            mnemonicTitle = (TextView) view.findViewById(R.id.title);
        }
    }
}
