/*
 * Works out on a background thread whether ads should be shown, and which partner and site IDs to
 * use, for callers of the loader framework. onStartLoading forces a load only while mAdInfo is
 * null, and loadInBackground assigns mAdInfo as soon as it starts. The IDs come from product
 * variables read through the content resolver. The display flag comes from the user's upgrade
 * status.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.billing.UpgradeStatus;

public class AdsLoader extends AsyncTaskLoader<AdsLoader.AdInfo> {
    // [-------------------------------------------------------------------------------------------------------------]

    public class AdInfo {
        /**
         * True only when no trial is active and the user has either no active non-trial purchase
         * order or only a free one as the highest.
         */
        public boolean displayAds;
        /**
         * Set together with site_id only when both product variables exist and are non-empty;
         * otherwise both stay null.
         */
        public String partner_id;
        public String site_id;
    }

    // [-------------------------------------------------------------------------------------------------------------]

    private AdInfo mAdInfo;

    // [-------------------------------------------------------------------------------------------------------------]
    // [ INITIALIZATION ]--------------------------------------------------------------------------------------------[

    public AdsLoader(@NonNull Context context) {
        super(context);
        Debug.v();
    }

    @Override
    protected void onStartLoading() {
        // Once a load has begun, mAdInfo is non-null, so later starts do not queue another
        // background load.
        if (mAdInfo == null) {
            forceLoad();
        }
    }

    // [-------------------------------------------------------------------------------------------------------------]
    // [ OVERRIDE METHODS ]------------------------------------------------------------------------------------------[

    @Override
    public AdInfo loadInBackground() {
        Debug.v();

        Context context = getContext();

        // A fresh result on each load, so its fields keep their defaults (false and null) unless
        // the steps below set them.
        mAdInfo = new AdInfo();

        // Setup partner and site IDs.
        com.qualadex.android.model.ProductVarAsset partnerIdProductVar = com.qualadex.android.AssetHelper.loadProductVar(
                context.getContentResolver(),
                context.getResources().getString(R.string.adcolony_partner_id));
        // The site ID is looked up only after a usable partner ID is found, so a missing partner
        // ID skips the second query.
        if (partnerIdProductVar != null && !TextUtils.isEmpty(partnerIdProductVar.getValue())) {
            com.qualadex.android.model.ProductVarAsset siteIdProductVar = com.qualadex.android.AssetHelper.loadProductVar(
                    context.getContentResolver(),
                    context.getResources().getString(R.string.adcolony_site_id));
            if (siteIdProductVar != null && !TextUtils.isEmpty(siteIdProductVar.getValue())) {
                // Both IDs are assigned together, so a consumer never sees one ID without the
                // other.
                mAdInfo.partner_id = partnerIdProductVar.getValue();
                mAdInfo.site_id = siteIdProductVar.getValue();
            }
        }

        // Determine upgrade status.
        UpgradeStatus upgradeStatus = com.qualadex.android.UserHelper.getUpgradeStatus(context);
        // For example, TRIAL_ACTIVE gives false. Any other status with no non-trial purchase order
        // gives true. A free highest order gives true, and a paid one gives false.
        mAdInfo.displayAds = !UpgradeStatus.Status.TRIAL_ACTIVE.equals(upgradeStatus.status)
                && (null == upgradeStatus.highestNonTrialActivePurchaseOrder
                || upgradeStatus.highestNonTrialActivePurchaseOrder.isFree());

        Debug.v("showAds: %b, partnerId: %s, siteId: %s",
                mAdInfo.displayAds, mAdInfo.partner_id, mAdInfo.site_id);

        return mAdInfo;
    }

    // [-------------------------------------------------------------------------------------------------------------]
}
