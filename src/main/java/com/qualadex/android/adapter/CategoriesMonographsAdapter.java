/*
 * Shows one list screen's rows in a RecyclerView: monographs, categories and monograph drug names,
 * plus a result-count header when the screen is a search. The item types and a search offset map
 * each row to an entry in mItems, and onCreateViewHolder picks one of four holder classes from
 * that type. Each holder's bind reads its entry from the shared mItems, shows a lock icon when the
 * entry is not purchased, and on click sends analytics and opens either the content or the upgrade
 * screen. setItems must be called to fill the list and the search query. getSections builds the
 * first-letter index that getPositionForSection later reads.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.MonographAsset;
import com.qualadex.android.model.MonographDrugNameInfo;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.model.SyncableInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class CategoriesMonographsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. Each
     * value must stay distinct so that each row gets the right holder class.
     */
    private static final int TYPE_RESULTS_HEADER        = 0;
    private static final int TYPE_MONOGRAPH_ITEM        = 1;
    private static final int TYPE_CATEGORY_ITEM         = 2;
    private static final int TYPE_MONOGRAPH_DRUG_NAME_ITEM    = 3;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Entries that hold data only. When a search header is present, adapter position p maps to
     * mItems.get(p - mArrayOffset).
     */
    private ArrayList<Listable> mItems = new ArrayList<>();
    /**
     * Adapter position of the first row for each section letter, in the same order as the array
     * getSections returns. getPositionForSection indexes into this list by section number.
     */
    private ArrayList<Integer> mSectionPositions = new ArrayList<>();
    private NavigationItemAsset mNavigationItemAsset;
    /**
     * When false, getSections returns an empty array, so no letters are offered.
     */
    private boolean mIsIndexBarVisible;
    private String mSearchQuery;

    /*
     *  In some cases there will be an extra header cell in our array (search result view),
     *  this variable handles that offset
     */
    private int mArrayOffset;

    public CategoriesMonographsAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, boolean isIndexBarVisible) {
        Debug.v();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mNavigationItemAsset = navigationItemAsset;
        mIsIndexBarVisible = isIndexBarVisible;
        // A search screen reserves row 0 for the results header, which gives an offset of 1. For
        // example, 3 results give 4 rows, and row 2 binds mItems.get(1).
        mArrayOffset = ("search".equals(mNavigationItemAsset.getNavigationDestination())) ? 1 : 0;
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. Drug-name rows
     * reuse the category row layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_RESULTS_HEADER:
                view = mLayoutInflater.inflate(R.layout.categories_monographs_header, parent, false);
                return new ResultsHeader(view);
            case TYPE_MONOGRAPH_ITEM:
                view = mLayoutInflater.inflate(R.layout.categories_monographs_monograph, parent, false);
                return new MonographHolder(view);
            case TYPE_CATEGORY_ITEM:
                view = mLayoutInflater.inflate(R.layout.categories_monographs_category, parent, false);
                return new CategoryHolder(view);
            case TYPE_MONOGRAPH_DRUG_NAME_ITEM:
                view = mLayoutInflater.inflate(R.layout.categories_monographs_category, parent, false);
                return new MonographDrugNameHolder(view);
            default:
                return null;
        }
    }

    /**
     * Every holder this adapter creates implements HolderBinder, so the cast lets each holder find
     * its own entry by its adapter position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((HolderBinder) viewHolder).bind();
    }

    /**
     * Adds one extra row for the search header when mArrayOffset is 1.
     */
    @Override
    public int getItemCount() {
        return mItems.size() + mArrayOffset;
    }

    /**
     * Row 0 of a search screen is the header. Other rows are typed by their entry's class, and the
     * instanceof tests run in order, so an entry that passes more than one test gets the first
     * matching type. Anything that is neither a drug name nor a category is treated as a
     * monograph.
     */
    @Override
    public int getItemViewType(int position) {
        if (mArrayOffset == 1 && position == 0) {
            return TYPE_RESULTS_HEADER;
        } else {
            Listable listable = mItems.get(position - mArrayOffset);
            if (listable instanceof MonographDrugNameInfo) {
                return TYPE_MONOGRAPH_DRUG_NAME_ITEM;
            } else if (listable instanceof CategoryInfo) {
                return TYPE_CATEGORY_ITEM;
            } else {
                return TYPE_MONOGRAPH_ITEM;
            }
        }
    }

    /**
     * Walks the rows in order and records each new uppercase first letter of a category or drug
     * name, together with the row where that letter first appears. Monograph rows add no section.
     * For example, with no header, "analgesics", "Antibiotics" and "beta blockers" give sections
     * ["A", "B"] and positions [0, 2].
     */
    @Override
    public Object[] getSections() {
        if (mIsIndexBarVisible) {
            ArrayList<String> sections = new ArrayList<>();
            int itemCount = getItemCount();
            // Starts after the header row, so the stored positions are adapter positions that
            // already include the offset.
            for (int i = mArrayOffset; i < itemCount; i++) {
                Listable listable = mItems.get(i - mArrayOffset);
                String sectionName;
                switch (getItemViewType(i)) {
                    case TYPE_CATEGORY_ITEM:
                        CategoryAsset categoryAsset = (CategoryAsset) listable.getModel();
                        sectionName = String.valueOf(categoryAsset.getName().charAt(0)).toUpperCase();
                        if (!sections.contains(sectionName)) {
                            sections.add(sectionName);
                            mSectionPositions.add(i);
                        }
                        break;
                    case TYPE_MONOGRAPH_DRUG_NAME_ITEM:
                        MonographDrugNameInfo monographDrugNameInfo = (MonographDrugNameInfo) listable;
                        sectionName = String.valueOf(monographDrugNameInfo.name.charAt(0)).toUpperCase();
                        if (!sections.contains(sectionName)) {
                            sections.add(sectionName);
                            mSectionPositions.add(i);
                        }
                        break;
                }
            }

            return sections.toArray(new String[sections.size()]);
        }
        // Hiding the index bar means the list offers no sections.
        return new String[0];
    }

    /**
     * Relies on getSections having filled mSectionPositions for the current items.
     */
    @Override
    public int getPositionForSection(int section) {
        return mSectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    /**
     * Keeps the given list itself as the data source. Clearing the section positions lets the next
     * getSections call rebuild them for the new items. The query is kept for bolding matches and
     * for deciding whether clicks are tracked.
     */
    public void setItems(@NonNull ArrayList<Listable> items, @Nullable String searchQuery) {
        mItems = items;
        mSectionPositions.clear();
        mSearchQuery = searchQuery;
        notifyDataSetChanged();
    }

    /**
     * Common bind hook that lets onBindViewHolder treat all four holder classes alike.
     */
    private interface HolderBinder {
        void bind();
    }

    class MonographHolder extends RecyclerView.ViewHolder implements HolderBinder {

        private TextView monographName;
        private TextView tradeName;
        private TextView lrc;
        private ImageView lockImage;

        MonographHolder(View itemView) {
            super(itemView);

            monographName = itemView.findViewById(R.id.monograph_name);
            tradeName = itemView.findViewById(R.id.trade_name);
            lrc = itemView.findViewById(R.id.lrc);
            lockImage = itemView.findViewById(R.id.img_lock);
        }

        /**
         * Shows the generic name with the search match in bold, and shows trade names and the LRC
         * rating only when they are non-empty. The lock icon appears only for unpurchased entries.
         * The click listener is set again on each bind because recycled holders must point at
         * their current entry.
         */
        @Override
        public void bind() {
            SyncableInfo assetInfo = (SyncableInfo) mItems.get(getAdapterPosition() - mArrayOffset);
            MonographAsset monographAsset = (MonographAsset) assetInfo.getModel();

            monographName.setText(createBoldSpan(monographAsset.getGenericName()));

            String tradeNameString = monographAsset.getTradeNames();

            if (TextUtils.isEmpty(tradeNameString)) {
                tradeName.setVisibility(View.GONE);
            } else {
                // Trade names are wrapped in the trade_x string before bolding, so the match is
                // searched for in the formatted text.
                tradeNameString = mContext.getString(R.string.trade_x, tradeNameString);
                tradeName.setText(createBoldSpan(tradeNameString));
                tradeName.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(monographAsset.getLrcRating())) {
                lrc.setVisibility(View.GONE);
            } else {
                lrc.setVisibility(View.VISIBLE);
                // The rating is markup, so it is parsed as HTML instead of being set as plain
                // text.
                lrc.setText(Html.fromHtml(monographAsset.getLrcRating()));
            }

            lockImage.setVisibility((assetInfo.isPurchased()) ? View.GONE : View.VISIBLE);

            // A purchased monograph opens the monograph screen with its id and generic name.
            // Otherwise the upgrade screen opens.
            itemView.setOnClickListener(view -> {
                sendAnalyticsOnResultClicked(monographAsset.getId(), monographAsset.getType());
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                if (assetInfo.isPurchased()) {
                    navigationItemAsset.setNavigationDestination("monograph");
                    navigationItemAsset.setResourceId(monographAsset.getId());
                    navigationItemAsset.setExtraString(monographAsset.getGenericName());
                } else {
                    navigationItemAsset.setNavigationDestination("upgrade");
                }

                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
            });
        }
    }

    /**
     * Category row. Because the navigation destination is fixed for the adapter, the label
     * visibility and padding are set once, when the holder is created.
     */
    class CategoryHolder extends RecyclerView.ViewHolder implements HolderBinder {

        private TextView categoryNameView;
        private TextView categoryLabel;
        private ImageView lockImage;

        CategoryHolder(View itemView) {
            super(itemView);

            categoryNameView = itemView.findViewById(R.id.name);
            categoryLabel = itemView.findViewById(R.id.category_label);
            // The "category" label appears only on search screens, where category rows are mixed
            // in with monograph rows.
            categoryLabel.setVisibility("search".equals(mNavigationItemAsset.getNavigationDestination()) ? View.VISIBLE : View.GONE);
            lockImage = itemView.findViewById(R.id.img_lock);

            if ("search".equals(mNavigationItemAsset.getNavigationDestination())) {
                int dynamicPadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_medium);
                int derivativePadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_large);
                itemView.setPadding(derivativePadding, dynamicPadding, derivativePadding, dynamicPadding);
            }
        }

        @Override
        public void bind() {
            CategoryInfo categoryInfo = (CategoryInfo) mItems.get(getAdapterPosition() - mArrayOffset);
            CategoryAsset categoryAsset = categoryInfo.getAssetAsCategory();

            String categoryName = categoryAsset.getName();

            categoryNameView.setText(createBoldSpan(categoryName));

            lockImage.setVisibility((categoryInfo.isPurchased()) ? View.GONE : View.VISIBLE);

            // A purchased category with subcategories opens the category list for its category
            // type id. A purchased category without subcategories opens that single category by
            // its own id. Either way, extraInt carries the category id and the destination is
            // marked as purchased.
            itemView.setOnClickListener(view -> {
                sendAnalyticsOnResultClicked(categoryAsset.getId(), mContext.getString(R.string.value_category));
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                if (categoryInfo.isPurchased()) {
                    if (categoryInfo.hasSubCategories) {
                        navigationItemAsset.setNavigationDestination("monograph_categories");
                        navigationItemAsset.setResourceId(categoryAsset.getCategoryTypeId());
                    } else {
                        navigationItemAsset.setNavigationDestination("monograph_category");
                        navigationItemAsset.setResourceId(categoryAsset.getId());
                    }

                    navigationItemAsset.setExtraInt(categoryAsset.getId());

                    navigationItemAsset.setPurchased(true);
                } else {
                    navigationItemAsset.setNavigationDestination("upgrade");
                }

                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
            });
        }
    }

    /**
     * Drug-name row. It uses the category layout, but the category label always stays hidden.
     */
    class MonographDrugNameHolder extends RecyclerView.ViewHolder implements HolderBinder {

        private TextView itemNameView;
        private TextView categoryLabel;
        private ImageView lockImage;

        MonographDrugNameHolder(View itemView) {
            super(itemView);

            itemNameView = itemView.findViewById(R.id.name);
            categoryLabel = itemView.findViewById(R.id.category_label);
            categoryLabel.setVisibility(View.GONE);
            lockImage = itemView.findViewById(R.id.img_lock);
        }

        @Override
        public void bind() {
            MonographDrugNameInfo monographDrugNameInfo = (MonographDrugNameInfo) mItems.get(getAdapterPosition() - mArrayOffset);

            itemNameView.setText(createBoldSpan(monographDrugNameInfo.name));

            lockImage.setVisibility(monographDrugNameInfo.isPurchased() ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(view -> {
                Syncable model = monographDrugNameInfo.getModel();
                sendAnalyticsOnResultClicked(model.getId(), model.getType());
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                if (monographDrugNameInfo.isPurchased()) {
                    navigationItemAsset.setNavigationDestination("monograph");
                    navigationItemAsset.setResourceId(model.getId());
                    navigationItemAsset.setExtraString(monographDrugNameInfo.name);
                    // Passes this screen's own extraInt on to the monograph screen, so the value
                    // that came with this list travels with the click.
                    navigationItemAsset.setExtraInt(mNavigationItemAsset.getExtraInt());
                } else {
                    navigationItemAsset.setNavigationDestination("upgrade");
                }

                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
            });
        }
    }

     /**
      * Shows the number of results, counting only data entries and not the header row.
      */
     private class ResultsHeader extends RecyclerView.ViewHolder implements HolderBinder {
        private TextView numResults;

        ResultsHeader(View view) {
            super(view);
            numResults = view.findViewById(R.id.number_results);
        }

         @Override
         public void bind() {
             // Uses the singular string only when there is exactly 1 result; 0 or 2 and more use
             // the plural string.
             numResults.setText(
                 mContext.getString(mItems.size() == 1 ? R.string.num_result : R.string.num_results,
                         mItems.size()));
         }
     }

    /*
     *  Helpers
     */

    private SpannableString createBoldSpan(String text) {
        // A null text becomes an empty string, so the view never receives null.
        SpannableString spannableString = new SpannableString((text != null ? text : ""));

        // Bolds only the first case-insensitive match. For example, "Aspirin" with query "PIR"
        // finds index 2 and bolds characters 2 to 5. The commons-lang3 calls return false for a
        // null query or null text, so nothing is bolded then.
        if (StringUtils.containsIgnoreCase(text, mSearchQuery)) {
            int startSpan = StringUtils.indexOfIgnoreCase(text, mSearchQuery);
            int endSpan =  startSpan + mSearchQuery.length();

            spannableString.setSpan((new StyleSpan(Typeface.BOLD)), startSpan, endSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private void sendAnalyticsOnResultClicked(int id, String type) {
        // Only clicks on a screen with a non-empty query are tracked, as search-result clicks.
        // Monograph and drug-name rows send their model type, and categories send a fixed category
        // string.
        if (!TextUtils.isEmpty(mSearchQuery)) {
            HashMap<String, String> analyticsPropertyMap = new HashMap<>();
            analyticsPropertyMap.put(mContext.getString(R.string.property_asset_id), String.valueOf(id));
            analyticsPropertyMap.put(mContext.getString(R.string.property_asset_type), type);

            Analytics.getInstance().trackEvent(R.string.event_clicked_on_search_result, analyticsPropertyMap);
        }
    }
}
