/*
 * Base for upgrade screens. onCreate fetches the shared billing helper and takes the screen title
 * from the navigation item. onBuyButtonClick starts a purchase through that helper from the host
 * activity, then records an analytics event carrying the purchase order id.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.BillingHelper;
import com.qualadex.android.billing.BillingHelperInterface;
import com.qualadex.android.billing.BillingListener;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.HashMap;

public abstract class BaseUpgradeFragment extends BaseFragment implements BillingListener {

    protected static final int PURCHASE_ORDER_LOADER = 110;
    protected BillingHelperInterface mBillingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        mBillingHelper = BillingHelper.getInstance(mContext);

        mTitle = mNavigationItemAsset.getName();
    }

    // Shared by subclasses: starts the purchase and tracks it
    protected void onBuyButtonClick(@NonNull PurchaseOrderAsset asset) {
        Debug.v(asset);
        mBillingHelper.purchaseItem(getActivity(), asset);
        // The order id is sent as a string under a key read from string resources, right after
        // purchaseItem returns.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(mContext.getString(R.string.property_purchase_order_id), String.valueOf(asset.getId()));
        Analytics.getInstance().trackEvent(R.string.event_started_purchase_transaction, properties);
    }
}
