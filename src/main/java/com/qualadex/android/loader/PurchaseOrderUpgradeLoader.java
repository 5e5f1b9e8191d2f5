/*
 * Loads, off the main thread, the purchase orders shown on an upgrade screen for one pricing type
 * and caches them on the loader. Only "Tiered Pricing" and "Subscription" run a query; any other
 * type returns the empty list created at the start.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;

public class PurchaseOrderUpgradeLoader extends AsyncTaskLoader<ArrayList<PurchaseOrderAsset>> {

    // Data

    private String mType;

    private ArrayList<PurchaseOrderAsset> mPurchaseOrderAssets;

    public PurchaseOrderUpgradeLoader(@NonNull Context context, @NonNull String type) {
        super(context);

        Debug.v("type: %s", type);

        mType = type;
    }

    @Override
    protected void onStartLoading() {
        Debug.v();

        // A query runs only while no list has been cached.
        if (mPurchaseOrderAssets == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<PurchaseOrderAsset> loadInBackground() {
        Debug.v();

        Context context = getContext();
        ArrayList<PurchaseOrderAsset> purchaseOrderAssets = new ArrayList<>();

        switch (mType) {
            case "Tiered Pricing":
                purchaseOrderAssets = AssetHelper.loadPurchaseOrdersUpgradeScreen(context.getContentResolver(), "Tiered Pricing");
                break;
            case "Subscription":
                purchaseOrderAssets = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Subscription", false, false);
                break;
        }

        Debug.v("size: %d", purchaseOrderAssets.size());

        mPurchaseOrderAssets = purchaseOrderAssets;

        return purchaseOrderAssets;
    }
}
