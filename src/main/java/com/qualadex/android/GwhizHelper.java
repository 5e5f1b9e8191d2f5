package com.qualadex.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qualadex.android.billing.BillingHelper;
import com.qualadex.android.billing.BillingListener;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseOrderTypeAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Moves a user of the legacy Gwhiz app over to this app. The legacy app was published under the
 * same package, so its purchases are still held by the store: every purchase order the user does
 * not own yet is checked against the store, and a purchase found there is saved as a receipt.
 */
public abstract class GwhizHelper {

    /**
     * @return true when this install replaced an earlier install of the package, which is how
     * the legacy app is upgraded.
     */
    public static boolean isUpgradingGwhizApp(@NonNull Activity activity) {
        Debug.v();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.firstInstallTime < packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.e(e);
            return false;
        }
    }

    /**
     * Restores the store purchases of the user's purchase orders not owned yet. The callback is
     * always called once, on the main thread, with a message to show when a purchase was
     * restored, or null.
     */
    public static void migrateGwhizUser(@NonNull Context context, @NonNull UserAsset user, @NonNull Callback<String> callback) {
        Debug.v(user);
        ContentResolver contentResolver = context.getContentResolver();

        // Only store products the user does not own yet are checked.
        HashSet<Integer> ownedIds = loadOwnedPurchaseOrderIds(contentResolver, user);
        ArrayList<PurchaseOrderAsset> purchaseOrders = new ArrayList<>();
        for (String purchaseOrderType : new String[]{PurchaseOrderTypeAsset.SUBSCRIPTION, PurchaseOrderTypeAsset.TIERED_PRICING}) {
            for (PurchaseOrderAsset purchaseOrder : AssetHelper.loadAllPurchaseOrders(contentResolver, purchaseOrderType)) {
                if (!TextUtils.isEmpty(purchaseOrder.getGoogleProductId()) && !ownedIds.contains(purchaseOrder.getId())) {
                    purchaseOrder.setPurchaseOrderTypeName(purchaseOrderType);
                    purchaseOrders.add(purchaseOrder);
                }
            }
        }
        Debug.v("purchaseOrders: %d", purchaseOrders.size());

        if (purchaseOrders.isEmpty()) {
            callback.handleResult(null);
            return;
        }

        new Migration(context.getApplicationContext(), user, purchaseOrders, callback).start();
    }

    @NonNull
    private static HashSet<Integer> loadOwnedPurchaseOrderIds(@NonNull ContentResolver contentResolver, @NonNull UserAsset user) {
        HashSet<Integer> ownedIds = new HashSet<>();
        // A trial does not own the order: a legacy purchase is still restored during one.
        for (PurchaseOrderAsset purchaseOrder : AssetHelper.loadPurchaseOrdersOwned(contentResolver, user, null, false, true, false, false, false)) {
            if (!purchaseOrder.getPurchaseReceipt().isTrialMode()) {
                ownedIds.add(purchaseOrder.getId());
            }
        }
        return ownedIds;
    }

    /**
     * One run of the migration: each purchase order gets its store info, then is checked against
     * the store's purchases. The callback runs when every order is done.
     */
    private static class Migration {
        private final Context mContext;
        private final UserAsset mUser;
        private final ArrayList<PurchaseOrderAsset> mPurchaseOrders;
        private final Callback<String> mCallback;
        private final BillingHelper mBillingHelper;
        private final HashSet<Integer> mCheckedIds = new HashSet<>();
        private final HashSet<Integer> mCompletedIds = new HashSet<>();
        private boolean mFinished;

        Migration(Context context, UserAsset user, ArrayList<PurchaseOrderAsset> purchaseOrders, Callback<String> callback) {
            mContext = context;
            mUser = user;
            mPurchaseOrders = purchaseOrders;
            mCallback = callback;
            mBillingHelper = BillingHelper.getInstance(context);
        }

        void start() {
            Debug.v();
            for (PurchaseOrderAsset purchaseOrder : mPurchaseOrders) {
                mBillingHelper.init(mContext, purchaseOrder, purchaseOrder.getPurchaseOrderTypeName(), new BillingListener() {
                    @Override
                    public void onPurchaseInfoReady() {
                        // The store info can be delivered again when the store reconnects.
                        if (!mFinished && mCheckedIds.add(purchaseOrder.getId())) {
                            mBillingHelper.checkGwhizPurchase(purchaseOrder);
                        }
                    }

                    @Override
                    public void onPurchaseCompleted(int msgId) {
                        if (mCompletedIds.add(purchaseOrder.getId()) && mCompletedIds.size() == mPurchaseOrders.size()) {
                            finish(mContext.getString(msgId));
                        }
                    }
                });
            }
        }

        /**
         * The message is kept only when one of the checked orders is owned now.
         */
        private void finish(@Nullable String message) {
            if (mFinished) {
                return;
            }
            mFinished = true;

            for (PurchaseOrderAsset purchaseOrder : mPurchaseOrders) {
                mBillingHelper.destroy(mContext, purchaseOrder);
            }

            boolean restored = false;
            HashSet<Integer> ownedIds = loadOwnedPurchaseOrderIds(mContext.getContentResolver(), mUser);
            for (PurchaseOrderAsset purchaseOrder : mPurchaseOrders) {
                restored |= ownedIds.contains(purchaseOrder.getId());
            }
            Debug.v("restored: %b", restored);

            mCallback.handleResult(restored ? message : null);
        }
    }
}
