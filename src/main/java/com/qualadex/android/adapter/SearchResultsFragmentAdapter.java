/*
 * Shows search results in a RecyclerView as one flat list that mixes section headers and result
 * rows, all read from the listables of a single NavigationItemAsset. getItemViewType decides the
 * row kind by whether the listable is a CategoriesSection. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder sends the holder to the bind method for that kind.
 * setNavigationItem swaps in a whole new source and redraws every row. Clicking a result logs an
 * analytics event, then either opens the purchased results from that row onward or shows an
 * upgrade popup.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoriesSection;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.SyncableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultsFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder: TYPE_ITEM for result rows, TYPE_SECTION for CategoriesSection headers.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Source of every row, replaced by setNavigationItem; it starts as a new instance, so the
     * field is non-null before setNavigationItem is first called.
     */
    private NavigationItemAsset mNavigationItemAsset = new NavigationItemAsset();

    /**
     * Constructor for this class.
     *
     * @param context current activity’s context.
     */
    public SearchResultsFragmentAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a viewType other than the two constants, and getItemViewType never
        // returns another value.
        RecyclerView.ViewHolder viewHolder = null;
        View rootView;

        Debug.v("ViewType: %d", viewType);

        switch (viewType) {
            case TYPE_ITEM:
                // attachToRoot is false because the RecyclerView attaches row views itself; the
                // parent is passed only so the layout params resolve.
                rootView = mLayoutInflater.inflate(R.layout.search_item, parent, false);
                viewHolder = new ItemHolder(rootView);
                break;
            case TYPE_SECTION:
                rootView = mLayoutInflater.inflate(R.layout.category_row_section, parent, false);
                viewHolder = new SectionHolder(rootView);
                break;
        }

        return viewHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Debug.v("ViewType: %d; position: %d", holder.getItemViewType(), position);

        // Each cast matches its holder because onCreateViewHolder built that holder class for this
        // same view type.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                bindTypeItem((ItemHolder) holder, position);
                break;
            case TYPE_SECTION:
                bindTypeSection((SectionHolder) holder, position);
                break;
        }
    }

    /**
     * Binds an item to its viewholder.
     *
     * @param holder The {@link ItemHolder} from which to bind the object to.
     * @param position The position of the relation.
     */
    private void bindTypeItem(@NonNull ItemHolder holder, int position) {
        // The cast relies on every non-section listable being a SyncableInfo, since
        // getItemViewType sends only non-CategoriesSection entries to this method.
        SyncableInfo syncableInfo = (SyncableInfo) mNavigationItemAsset.getListables().get(position);

        // The destination string decides the model type: flashcard and term destinations show a
        // FlashcardAsset's question and category name, and mnemonic destinations show a
        // MnemonicAsset's raw content and title. Any other destination leaves title and content as
        // a recycled holder last set them.
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "flashcards":
            case "term":
            case "flashcard_categories":
            case "term_categories":
                FlashcardAsset flashcardAsset = (FlashcardAsset) syncableInfo.getModel();
                // Html.fromHtml renders the stored markup as styled text instead of showing raw
                // tags.
                holder.content.setText(Html.fromHtml(flashcardAsset.getQuestion()));
                holder.title.setText(flashcardAsset.getCategoryName());
                break;
            case "mnemonics":
            case "mnemonic_categories":
                MnemonicAsset mnemonicAsset = (MnemonicAsset) syncableInfo.getModel();
                holder.content.setText(Html.fromHtml(mnemonicAsset.getRawContent()));
                holder.title.setText(mnemonicAsset.getTitle());
                break;
        }

        // Purchased items show the arrow icon and locked ones show the lock, and the content
        // description carries the purchase state as "true" or "false".
        holder.icon.setImageResource(syncableInfo.isPurchased() ? R.drawable.icon_arrow_more : R.drawable.icon_lock);
        holder.icon.setContentDescription(Boolean.toString(syncableInfo.isPurchased()));

        // A new listener replaces the old one on every bind, so a recycled row always acts on the
        // syncableInfo it is currently showing.
        holder.itemView.setOnClickListener((view) -> {
            HashMap<String, String> properties = new HashMap<>();
            // The event records the asset id, the navigation item's name as the asset type, and
            // whether the user owns the asset.
            properties.put(mContext.getString(R.string.property_asset_id), String.valueOf(syncableInfo.getModel().getId()));
            properties.put(mContext.getString(R.string.property_asset_type), mNavigationItemAsset.getName());
            properties.put(mContext.getString(R.string.property_owned), String.valueOf(syncableInfo.isPurchased()));
            Analytics.getInstance().trackEvent(R.string.event_clicked_on_search_result, properties);
            if (syncableInfo.isPurchased()) {
                // Get a list of showing items (position, count)
                int position1 = holder.getAdapterPosition();
                // The position is read again at click time because the bound position can be
                // stale; on NO_POSITION nothing opens, though the analytics event has already been
                // sent.
                if (position1 == RecyclerView.NO_POSITION) {
                    return;
                }
                int count = getItemCount();
                // subList is a view running from the clicked row to the end; with 10 listables and
                // a click at index 3, indices 3 through 9 are scanned.
                List<Listable> items = mNavigationItemAsset.getListables().subList(position1, count);
                ArrayList<BaseAsset> assets = new ArrayList<>();
                for (Listable item : items) {
                    // Section headers and unpurchased results are skipped, so the list handed on
                    // holds only owned assets and starts with the clicked one, which is purchased
                    // in this branch.
                    if (!(item instanceof CategoriesSection)) {
                        if (item.isPurchased()) {
                            assets.add(((BaseAsset) item.getModel()));
                        }
                    }
                }
                // The cast needs the adapter to have been built with an Activity as its context.
                FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset, assets);
            } else {
                // Locked results open an upgrade popup for the purchase order attached to that
                // item.
                FragmentFactory.showUpgradePopup(mContext, syncableInfo.getPurchaseOrder());
            }
        });
    }

    /**
     * Binds a section to its viewholder.
     *
     * @param holder The {@link SectionHolder} from which to bind the object to.
     * @param position The position of the section.
     */
    private void bindTypeSection(@NonNull SectionHolder holder, int position) {
        // This cast holds because only positions that getItemViewType marks as TYPE_SECTION reach
        // this method.
        CategoriesSection categoriesSection = (CategoriesSection) mNavigationItemAsset.getListables().get(position);
        holder.section.setText(categoriesSection.title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        return (mNavigationItemAsset.getListables().get(position) instanceof CategoriesSection) ?
                TYPE_SECTION :
                TYPE_ITEM;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        // The size of the listables list is the row count, and it is also the end bound of the
        // subList taken in the click handler.
        return mNavigationItemAsset.getListables().size();
    }

    /**
     * Set the mNavigationItemAsset source for this adapter.
     *
     * @param navigationItemAsset navigation item.
     */
    public void setNavigationItem(@NonNull NavigationItemAsset navigationItemAsset) {
        // The whole data set changes at once, so every row is rebound instead of individual rows
        // being updated.
        mNavigationItemAsset = navigationItemAsset;
        notifyDataSetChanged();
    }

    /**
     * Looks up the title, content and icon views of the search_item layout once per holder, so
     * binds do not search the view tree again.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        ImageView icon;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    private class SectionHolder extends RecyclerView.ViewHolder {
        TextView section;

        SectionHolder(@NonNull View view) {
            super(view);
            section = (TextView) view.findViewById(R.id.section);
        }
    }
}
