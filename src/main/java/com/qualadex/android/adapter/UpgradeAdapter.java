/*
 * Supplies the pages of an upgrade pager and picks the fragment type from the app's purchase order
 * type, which is read once in the constructor. For "Tiered Pricing", each purchase order asset
 * gets its own UpgradeOptionFragment page. For "Subscription", all assets go to a single
 * SubscriptionFragment. Tab titles come from order names, and tab icons depend on the user's
 * upgrade status.
 */
package com.qualadex.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.fragment.BaseUpgradeFragment;
import com.qualadex.android.fragment.SubscriptionFragment;
import com.qualadex.android.fragment.UpgradeOptionFragment;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

public class UpgradeAdapter extends BasePagerAdapter {

    /**
     * The type of purchase order configured for the app.
     */
    private String mPurchaseOrderTypeName;

    /**
     * Constructor for this class.
     *
     * @param context         current activity's context.
     * @param fragmentManager manager for fragments.
     * @param navigationItem  the navigation item that contains the assets.
     */
    public UpgradeAdapter(@NonNull Context context,
                          @NonNull FragmentManager fragmentManager,
                          @NonNull NavigationItemAsset navigationItem) {
        super(context, fragmentManager, navigationItem);
        Debug.v();
        // The type name is read only here, so a later change to the app setting does not reach
        // this adapter.
        mPurchaseOrderTypeName = App.getInstance(context).getPurchaseOrderTypeName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int position) {
        Debug.v(position);
        // A type name other than the two handled below leaves the fragment null.
        BaseUpgradeFragment fragment = null;

        switch(mPurchaseOrderTypeName) {
            case "Tiered Pricing":
                // The position indexes the asset list directly, and the cast expects every asset
                // to be a PurchaseOrderAsset.
                fragment = UpgradeOptionFragment.newInstance(mNavigationItemAsset, (PurchaseOrderAsset) getAssets().get(position), position);
                break;
            case "Subscription":
                fragment = SubscriptionFragment.newInstance(mNavigationItemAsset, getAssets());
                break;
        }

        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        int size = getAssets().size();

        // All subscription options are shown on a single page.
        if (size > 0) {
            // Worked example: 3 assets give 1 page for "Subscription" and 3 for "Tiered Pricing",
            // and 0 assets give 0 pages either way.
            size = "Subscription".equals(mPurchaseOrderTypeName) ? 1 : size;
        }

        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getPageTitle(int position, boolean isCurrent) {
        Debug.v(position);
        // In subscription mode only position 0 exists, so the first order's name titles the single
        // page.
        return ((PurchaseOrderAsset) getAssets().get(position)).getName();
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Drawable getPageDrawable(int position, boolean isCurrent) {
        int index;
        UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);
        // Only the first tab gets the "current" icon, and only when the user's trial is not
        // active; every other case gets the plain icon.
        if (position == 0 && !upgradeStatus.status.equals(UpgradeStatus.Status.TRIAL_ACTIVE)) {
            index = R.drawable.upgrade_option_tab_icon_current;
        }
        else {
            index = R.drawable.upgrade_option_tab_icon;
        }

        Drawable drawable = ContextCompat.getDrawable(mContext, index);
        return drawable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTabCustomView() {
        // Layout inflated for each custom tab view in the upgrade pager.
        return R.layout.tab_item_view_upgrade;
    }
}
