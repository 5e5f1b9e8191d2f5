/*
 * Shows the navigation items of one navigation group as rows in a RecyclerView and routes taps on
 * them. The constructor stores the group and loads its items through AssetHelper, and
 * refreshAdapter reloads them and redraws the list. Each bound row gets its name, an optional
 * icon, a lock for items not purchased, and a click listener. A tap on a purchased item goes
 * through startFragment, which first notifies the hosting context's NavigationItemsCallback (if it
 * implements one) and then shows the item's fragment. A tap on a locked item opens the upgrade
 * destination and logs an analytics event, and because both paths cast the context to Activity,
 * the context must be an Activity.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.NavigationItemsCallback;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the RecyclerView that displays the list of NavigationItems for a NavigationGroup.
 */
public class NavigationItemAdapter extends RecyclerView.Adapter<NavigationItemAdapter.ListViewHolder> {

    /**
     * Hosting activity context.
     */
    private Context mContext;

    /**
     * Fragment manager for committing new fragments.
     */
    private FragmentManager mFragmentManager;

    /**
     * Currently-selected navigation group.
     */
    private NavigationGroupAsset mNavigationGroupAsset;

    /**
     * Navigation items for the current group.
     */
    private List<NavigationItemAsset> mNavigationItems;

    /**
     * Callbacks for interacting with the list.
     */
    private NavigationItemsCallback mNavigationItemsCallback;

    /**
     * The context has three roles: it is the inflater source, an optional NavigationItemsCallback,
     * and the Activity passed to FragmentFactory on clicks. Items are loaded right away, so the
     * list has data before the first layout pass.
     */
    public NavigationItemAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager, @Nullable NavigationGroupAsset navigationGroupAsset) {
        Debug.v("NavigationGroup: %s", navigationGroupAsset);

        mContext = context;
        mFragmentManager = fragmentManager;
        mNavigationGroupAsset = navigationGroupAsset;

        // Only a context that implements the callback is told about selections; otherwise
        // startFragment skips that step.
        if (mContext instanceof NavigationItemsCallback) {
            mNavigationItemsCallback = (NavigationItemsCallback)mContext;
        }

        refreshAdapter();
    }

    /**
     * Loads navigation items for the current group.
     */
    public void refreshAdapter() {
        Debug.v();

        // With no group, mNavigationItems keeps its previous value; on the first call that is
        // null, which getItemCount reports as zero rows.
        if (mNavigationGroupAsset != null) {
            mNavigationItems = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(mContext, mNavigationGroupAsset.getId(), null);
        }

        // Every row is redrawn, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.navigation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder holder, int position) {
        final NavigationItemAsset navigationItem = mNavigationItems.get(position);

        holder.title.setText(navigationItem.getName());

        // The icon is looked up by a resource name built from the item's icon id, so id 7 gives
        // "nav_icon_7"; the helper's boolean result decides what is shown.
        boolean validNavigationIconId = Utils.setResourceDrawableFromString(mContext, holder.menuIcon, "nav_icon_" + navigationItem.getNavigationIconId());
        // The trailing "more" image follows the icon, so a row without a valid icon shows only its
        // title and, if locked, the lock.
        if (validNavigationIconId) {
            holder.menuIcon.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.menuIcon.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
        }

        // This runs on every bind, so a recycled row takes the lock state and click target of its
        // new item rather than keeping the previous one's.
        setupItemOwnership(navigationItem, holder.view, holder.lock);
    }

    @Override
    public int getItemCount() {
        return mNavigationItems != null ? mNavigationItems.size() : 0;
    }

    /**
     * Common method for handling clicks on NavigationItems - handles viewing associated fragments
     * and showing the upgrade screen for locked items.
     *
     * @param navigationItemAsset The NavigationItemAsset for an item.
     * @param itemView            The view for the list item.
     * @param img_lock            Image view for lock graphic to display if the user doesn't own
     *                            the associated NavigationItem.
     */
    private void setupItemOwnership(@NonNull final NavigationItemAsset navigationItemAsset, @NonNull View itemView, @NonNull ImageView img_lock) {
        // The lock is visible only for items that are not purchased.
        img_lock.setVisibility(navigationItemAsset.isPurchased() ? View.GONE : View.VISIBLE);

        itemView.setOnClickListener(v -> {
            // Purchase state is read at click time, not captured at bind time.
            if (navigationItemAsset.isPurchased()) {
                startFragment(navigationItemAsset);
            } else {
                // Set up a fake NavigationItemAsset for the Upgrade screen
                NavigationItemAsset navigationItem = new NavigationItemAsset();
                // Only the id and the "upgrade" destination are set, so FragmentFactory routes to
                // the upgrade screen while carrying the tapped item's id.
                navigationItem.setId(navigationItemAsset.getId());
                navigationItem.setNavigationDestination("upgrade");
                FragmentFactory.setFragment((Activity)mContext, navigationItem);

                HashMap<String, String> eventProperties = new HashMap<>();
                // The event records the locked item's id, converted to a string, as its property.
                eventProperties.put(mContext.getString(R.string.property_navigation_item_id), String.valueOf(navigationItemAsset.getId()));
                Analytics.getInstance().trackEvent(R.string.event_selected_locked_feature, eventProperties);
            }
        });
    }

    /**
     * Handles showing the specified fragment.
     *
     * @param navigationItemAsset NavigationItem selected.
     */
    private void startFragment(NavigationItemAsset navigationItemAsset) {
        Debug.v(navigationItemAsset);

        // The listener hears of the selection before the fragment changes.
        if (mNavigationItemsCallback != null) {
            mNavigationItemsCallback.onNavigationItemSelected(navigationItemAsset);
        }

        // When the factory returns no fragment, the item goes to setFragment instead; otherwise
        // the returned fragment is committed through the adapter's fragment manager.
        Fragment fragment = FragmentFactory.getFragment((Activity)mContext, navigationItemAsset);
        if (fragment == null) {
            FragmentFactory.setFragment((Activity)mContext, navigationItemAsset);
        } else {
            FragmentFactory.commitFragment(mFragmentManager, fragment);
        }
    }

    /**
     * ViewHolder for NavigationItem list rows.
     */
    static class ListViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public TextView title;
        public ImageView menuIcon;
        public ImageView more;
        public ImageView lock;

        /**
         * Each row's views are looked up once, when it is inflated, and reused across binds.
         */
        ListViewHolder(@NonNull View itemView) {
            super(itemView);

            view = itemView;

            title = view.findViewById(R.id.text);
            menuIcon = view.findViewById(R.id.image);
            more = view.findViewById(R.id.more);
            lock = view.findViewById(R.id.img_lock);
        }
    }

}
