package com.qualadex.android.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TrialCountDownTimer;
import com.qualadex.android.UserHelper;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.UpgradeAdapter;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.loader.PurchaseOrderUpgradeLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Upgrade screen. Purchase orders for the app's purchase type are shown as pager pages, with tabs
 * only when there are tiers to choose between.
 */
public class UpgradeActivity extends BasePagerActivity
        implements LoaderManager.LoaderCallbacks<ArrayList<PurchaseOrderAsset>> {

    public enum LOADING_STATUS {LOADING, READY, ERROR}

    private static final int PURCHASE_ORDER_LOADER = 110;

    private int mPurchaseOrderId;

    private TextView mTrialBanner;
    private CountDownTimer mCountDownTimer;

    private String mPurchaseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "Release by example_user", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);

        Debug.v();

        // Initialize purchase order id from the navigation item.
        mPurchaseOrderId = mNavigationItemAsset.getResourceId();
        Debug.v("Requested Purchase Order Id: %s", mPurchaseOrderId);

        mTrialBanner = (TextView) findViewById(R.id.trial_banner);

        //Check the product purchase order type
        AppAsset client = App.getInstance(mContext);
        mPurchaseType = client.getPurchaseOrderTypeName();
        Debug.v("purchaseType: %s", mPurchaseType);

        String title = getString(R.string.action_upgrade);
        setToolbarTitle(title);
        // Started from onCreate with restartLoader, so the purchase orders are always loaded again
        // when the screen is created.
        startLoader();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_upgrade;
    }

    @Override
    public BasePagerAdapter setupAdapter() {
        return new UpgradeAdapter(mContext, mFragmentManager, mNavigationItemAsset);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Loader<ArrayList<PurchaseOrderAsset>> onCreateLoader(int id, Bundle args) {
        Debug.v("loader: %d", id);
        switch (id) {
            case PURCHASE_ORDER_LOADER: {
                return new PurchaseOrderUpgradeLoader(mContext, mPurchaseType);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<PurchaseOrderAsset>> loader, ArrayList<PurchaseOrderAsset> data) {
        int loaderId = loader.getId();
        Debug.v("loader: %d, data: %s", loaderId, data);
        switch (loaderId) {
            case PURCHASE_ORDER_LOADER: {
                mAssets = data;
                Debug.v("assets: %d, purchaseType: %s", mAssets.size(), mPurchaseType);
                // The adapter, pager and tabs are rebuilt on every load, so a reload after a
                // purchase replaces all earlier pages.
                mAdapter = setupAdapter();
                mAdapter.setAssets(mAssets);

                mPager.setAdapter((PagerAdapter) mAdapter);
                mTabLayout.setupWithViewPager(mPager);

                if (!"Tiered Pricing".equals(mPurchaseType) || mAssets.size() <= 1) {
                    // Hide if type is not tiered pricing or there is only one tier.
                    mTabLayout.setVisibility(View.GONE);
                } else {
                    // Show the tabs for the available tiers.
                    mTabLayout.setVisibility(View.VISIBLE);
                    setTabIcons();

                    // Select the requested purchase order's page, defaulting to the last one
                    int count = mAssets.size();
                    int initialItem = 0;
                    if (count > 0) {
                        initialItem = count - 1;

                        // Example: with 3 tiers and a requested id that matches none of them, page
                        // 2 (the last) is shown. A matching id selects its own index. An id of 0
                        // or less skips the search.
                        int selectId = mPurchaseOrderId;
                        if (selectId > 0) {
                            for (int i = 0; i < count; i++) {
                                PurchaseOrderAsset asset = (PurchaseOrderAsset) mAssets.get(i);
                                if (asset.getId() == selectId) {

                                    Debug.v("Select item: %d", i);
                                    initialItem = i;
                                    break;
                                }
                            }
                        }
                    }

                    Debug.v("Sliding to page: %d", initialItem);
                    mPager.setCurrentItem(initialItem);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<PurchaseOrderAsset>> loader) {
        // nothing to reset
        Debug.v("loader: %d", loader.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on each resume because onPause cancels the countdown.
        setupTrialBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void startLoader() {
        Debug.v();
        mLoaderManager.restartLoader(PURCHASE_ORDER_LOADER, null, this);
    }

    private void setupTrialBanner() {
        Debug.v();
        // Cancels any earlier countdown first, so two timers never write to the banner at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        UpgradeStatus status = UserHelper.getUpgradeStatus(mContext);
        int visibility = View.GONE;
        if (status.status.equals(UpgradeStatus.Status.TRIAL_ACTIVE)) {
            visibility = View.VISIBLE;

            // For subscription trials the product name is left empty in the banner text. For other
            // types it is the order's name.
            String productName = status.highestTrialActivePurchaseOrder.getPurchaseOrderTypeName().equals("Subscription") ?
                    "" : status.highestTrialActivePurchaseOrder.getName();

            // Counts down the time left until the receipt expires. Example: an expiry 90,000 ms
            // from now gives a 90-second countdown.
            mCountDownTimer = new TrialCountDownTimer(
                    status.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt() - System.currentTimeMillis()) {
                @Override
                public void updateTimerView(@NonNull TimeHolder timeHolder) {
                    // Each tick redraws the banner from the formatted time left and the product
                    // name.
                    if (mTrialBanner != null) {
                        //Get remaining trial time for display on banner
                        String remainingTrialTime = timeHolder.toString();
                        mTrialBanner.setText(Html.fromHtml(String.format(Locale.getDefault(),
                                mContext.getString(R.string.time_remaining_on_trial), remainingTrialTime, productName)));
                    }
                }

                @Override
                public void onFinish() {
                    // When time runs out, the banner is hidden until the next resume rebuilds it.
                    if (mTrialBanner != null) {
                        Debug.v("Times up");
                        mTrialBanner.setVisibility(View.GONE);
                    }
                }
            }.start();
        }
        // Applied after the timer starts. The banner stays hidden unless a trial is active.
        mTrialBanner.setVisibility(visibility);
    }

    @Override
    protected void onPageSelectedBehavior(int position) {
        Debug.v(position);
        // The toolbar title follows the selected tier's page title.
        setToolbarTitle(String.format(mContext.getString(R.string.upgrade_x_version),
                mAdapter.getPageTitle(position, true)));
    }

    /**
     * Called when a purchase of the given type has completed.
     */
    public void onPurchaseCompleted(@NonNull String purchaseType) {
        Debug.v(purchaseType);
        // After a tiered purchase the tiers are loaded again, and after a subscription the screen
        // closes. Any other purchase type leaves the screen as it is.
        switch (purchaseType) {
            case "Tiered Pricing": {
                // Reload the purchase order tiers.
                startLoader();
                break;
            }
            case "Subscription": {
                // Exit this activity.
                finish();
                break;
            }
        }
    }
}
