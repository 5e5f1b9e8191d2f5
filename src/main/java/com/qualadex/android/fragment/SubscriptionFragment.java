/*
 * Shows a subscription upgrade screen. It has a horizontally snapping list of purchase orders
 * passed in the arguments, plus the selected order's image, HTML description, price note and buy
 * button. onCreate reads the orders, builds the adapter and its observer, and starts a billing
 * lookup for each order. onPurchaseInfoReady notifies the adapter, and while the fragment is
 * resumed the observer reruns updateView. updateView uses the adapter's selected position as an
 * index into the order list and the description views, so both must keep the same order. Buy
 * clicks pass the selected order to onBuyButtonClick, and onPurchaseCompleted reports the result
 * to an UpgradeActivity host.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TimePeriod;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.adapter.SubscriptionAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.BillingProductInfo;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.ui.ContentWebView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionFragment extends BaseUpgradeFragment {

    /**
     * Class members.
     */
    private ArrayList<ContentWebView> mDescriptionViews = new ArrayList<>();
    /**
     * Starts as an empty list, so it stays empty when no arguments or no order list were supplied;
     * otherwise it is replaced by the list from the arguments.
     */
    private ArrayList<PurchaseOrderAsset> mPurchaseOrderAssets = new ArrayList<>();
    private SubscriptionAdapter mAdapter;
    /**
     * Registered only between onResume and onPause, so data changes while paused do not refresh
     * the view.
     */
    private RecyclerView.AdapterDataObserver mAdapterObserver;
    private ImageView mPurchaseOrderImage;
    /**
     * Shown in place of the order image whenever that image fails to load, and hidden once one
     * loads.
     */
    private Space mBufferView;
    private TextView mPaymentPerMonth;
    private Button mBuyButton;

    private static final String ARGS_PURCHASE_ORDERS =
            "args_purchase_orders";

    /**
     * @param navigationItemAsset The item with which this Fragment is associated.
     * @param purchaseOrders      A list of PurchaseOrderAssets.
     * @return A new instance of fragment.
     */
    public static SubscriptionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull ArrayList<? extends Asset> purchaseOrders) {
        Debug.v();
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        // The list must hold Parcelable elements for putParcelableArrayList to accept it; onCreate
        // reads it back as PurchaseOrderAsset, so callers should pass only purchase orders.
        bundle.putParcelableArrayList(ARGS_PURCHASE_ORDERS, purchaseOrders);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Android framework lifecycle method.
     * Called once when the fragment is created.
     *
     * @param savedInstanceState
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the toolbar.
        ((BaseActivity) mContext).hideToolbar(true);

        // Extract values passed in intent.
        Bundle args = getArguments();
        if (args != null) {
            // The bundle returns an untyped element list, which is why onCreate carries the
            // unchecked-warning suppression.
            final ArrayList<PurchaseOrderAsset> args_purchase_order_assets =
                    args.getParcelableArrayList(ARGS_PURCHASE_ORDERS);
            if (args_purchase_order_assets != null) {
                mPurchaseOrderAssets = args_purchase_order_assets;
            }
        }

        // The adapter receives the same list object the fragment keeps, so a position reported by
        // the adapter indexes mPurchaseOrderAssets directly.
        mAdapter = new SubscriptionAdapter(mContext, mPurchaseOrderAssets);

        // Listen to adapter's underlying data changes
        // in order to refresh fragment view.
        mAdapterObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                // Only onChanged is overridden, so a full notifyDataSetChanged refreshes the
                // screen while item-range notifications do not; update type 0 is passed because
                // updateView ignores its argument.
                updateView(0);
            }
        };

        // Billing starts after the adapter exists because the purchase-info callback notifies
        // mAdapter.
        checkForPurchaseInfo();
    }

    /**
     * Android framework lifecycle method.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_subscription, container, false);
        mView.setContentDescription(mContext.getString(R.string.subscription));

        final View closeButton = mView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        mPurchaseOrderImage = (ImageView) mView.findViewById(R.id.purchase_order_image);
        mBufferView = (Space) mView.findViewById(R.id.buffer);
        mPaymentPerMonth = (TextView) mView.findViewById(R.id.payment_per_month);

        mBuyButton = (Button) mView.findViewById(R.id.buy_button);
        mBuyButton.setOnClickListener(this);

        final CardView descriptionHolder = (CardView) mView.findViewById(R.id.description_holder);

        // Adds one description view per order in list order, so view i belongs to order i. Each
        // view starts INVISIBLE rather than GONE, so all views stacked in the CardView keep their
        // size. The holder is therefore sized to the tallest description.
        for (final PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrderAssets) {

            // Create description view for this purchase order.
            final ContentWebView descriptionView = new ContentWebView(mContext);
            descriptionView.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            descriptionView.setContent(purchaseOrderAsset, purchaseOrderAsset.getDescriptionHtml());
            descriptionView.setContentDescription(purchaseOrderAsset.getDescriptionHtml());
            descriptionView.setVisibility(View.INVISIBLE);

            descriptionHolder.addView(descriptionView);
            mDescriptionViews.add(descriptionView);
        }

        // Render list of purchase orders.
        final RecyclerView purchaseOrdersHolder = (RecyclerView) mView.findViewById(R.id.purchase_orders_holder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        purchaseOrdersHolder.setLayoutManager(layoutManager);
        // The list's own size does not depend on adapter contents, which lets RecyclerView skip
        // relayout of the parent on item changes.
        purchaseOrdersHolder.setHasFixedSize(true);
        purchaseOrdersHolder.setAdapter(mAdapter);

        // This ensures that each new item snaps into the center of the view.
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(purchaseOrdersHolder);

        final TextView termsConditions = (TextView) mView.findViewById(R.id.terms_conditions);
        termsConditions.setText(R.string.terms_conditions);
        termsConditions.setOnClickListener(this);

        // Renders the default selection once before the observer is registered in onResume.
        updateView(0);

        return mView;
    }

    /**
     * Android framework lifecycle method.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Listen to underlying data changes.
        mAdapter.registerAdapterDataObserver(mAdapterObserver);
    }

    /**
     * Android framework lifecycle method.
     */
    @Override
    public void onPause() {
        // Unregistering here balances the registration in onResume. Registering an
        // already-registered observer throws IllegalStateException, so a pause/resume cycle needs
        // this pairing.
        super.onPause();
        // Stop listening to underlying data changes.
        mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
    }

    /**
     * The starting point for event handlers.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Debug.v("View clicked: %s", viewId);
        switch (viewId) {
            // Close ends the whole hosting activity, not just this fragment.
            case R.id.btn_close:
                ((BaseActivity) mContext).finish();
                break;

            case R.id.buy_button:
                // Get selected purchase order asset.
                int purchaseOrderIndex = mAdapter.getSelectedPurchaseOrderPosition();
                // The adapter's selected position is used directly as the index into the order
                // list passed to onBuyButtonClick.
                PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrderAssets.get(purchaseOrderIndex);
                onBuyButtonClick(purchaseOrderAsset);

                // Analytics tracking point.
                final HashMap<String, String> properties = new HashMap<>();
                properties.put(getString(R.string.property_purchase_order_id), String.valueOf(purchaseOrderAsset.getId()));
                Analytics.getInstance().trackEvent(R.string.event_upgrade_button_pressed, properties);
                break;

            case R.id.terms_conditions:
                // The terms text is a product variable looked up by a string-resource key; when
                // none is found, the click does nothing.
                ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(),
                        getString(R.string.terms_and_conditions));
                if (productVarAsset != null) {
                    new CustomDialogFragment.Builder(mContext)
                            .setTitle(R.string.terms_conditions)
                            .setSubTitle(productVarAsset.getValue())
                            .create()
                            .show();
                }
                break;
        }
    }

    /**
     * Updates view components whose appearance may change due to a parameter or underlying data.
     *
     * @param updateType Update component with this parameter.
     */
    @Override
    public void updateView(int updateType) {
        Debug.v();

        // The selection comes from the adapter, not from updateType, so every call renders the
        // same state for the current selection.
        int purchaseOrderIndex = mAdapter.getSelectedPurchaseOrderPosition();
        PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrderAssets.get(purchaseOrderIndex);

        // Get local file path if it's available.
        String upgradeImageUrl = purchaseOrderAsset.getUpgradeImageUrl();
        // A locally stored copy of the image, when present, replaces the remote URL as the load
        // source.
        String localUgradeImage = Utils.getImagePathIfExists(mContext, upgradeImageUrl, true);
        if (localUgradeImage != null) {
            upgradeImageUrl = localUgradeImage;
        }

        // With no usable URL, no load starts and the image and buffer keep their previous
        // visibility.
        if (!TextUtils.isEmpty(upgradeImageUrl)) {
            Picasso.get()
                .load(upgradeImageUrl)
                .resize(getResources().getDisplayMetrics().widthPixels, 0)
                .into(mPurchaseOrderImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        mPurchaseOrderImage.setVisibility(View.VISIBLE);
                        mBufferView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(Exception e) {
                        mPurchaseOrderImage.setVisibility(View.GONE);
                        mBufferView.setVisibility(View.VISIBLE);
                    }
                });
        }

        // Shows only the description at the selected index. With three orders and position 1
        // selected, the second view becomes VISIBLE and the other two INVISIBLE.
        for (ContentWebView descriptionView : mDescriptionViews) {
            descriptionView.setVisibility(purchaseOrderIndex == mDescriptionViews.indexOf(descriptionView)
                    ? View.VISIBLE : View.INVISIBLE);
        }

        // Get this item's billing product info.
        BillingProductInfo billingProductInfo = purchaseOrderAsset.getBillingProductInfo();

        // Show the one-time payment text for orders that aren't monthly.
        if (!TextUtils.isEmpty(billingProductInfo.price)) {

            // Price is available, let's see what the term is.
            if (TimePeriod.parse(billingProductInfo.subscriptionPeriod).toTotalMonths() == 1) {
                // Price is in month duration. Hide per month field.
                mPaymentPerMonth.setVisibility(View.GONE);
            } else {
                // Show per month field.
                mPaymentPerMonth.setVisibility(View.VISIBLE);
                // Reached when a price exists and the parsed subscription period is not exactly
                // one month; a twelve-month period, for example, shows the one-payment text with
                // the store price. When the price is still empty, this label keeps whatever
                // visibility it had before.
                mPaymentPerMonth.setText(getString(R.string.one_payment_of_x, billingProductInfo.price));
            }
        }

        // Runs on every refresh so the button follows the selected order's billing state.
        updateButtonState(purchaseOrderAsset);
    }

    /**
     * Update buy button state.
     *
     * @param purchaseOrderAsset
     */
    private void updateButtonState(@NonNull PurchaseOrderAsset purchaseOrderAsset) {
        BillingProductInfo billingProductInfo = purchaseOrderAsset.getBillingProductInfo();
        // An empty price means billing info has not arrived, so the button reads loading. A price
        // equal to the localized not-available string disables purchase. Any other price enables
        // the subscription button.
        if (TextUtils.isEmpty(billingProductInfo.price)) {
            mBuyButton.setText(getString(R.string.loading));
            mBuyButton.setEnabled(false);
        } else if (billingProductInfo.price.equals(getString(R.string.not_available))) {
            mBuyButton.setText(getString(R.string.not_available));
            mBuyButton.setEnabled(false);
        } else {
            mBuyButton.setText(getString(R.string.begin_subscription));
            mBuyButton.setEnabled(true);
        }
    }

    /**
     * Android framework lifecycle method.
     * Called once when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v();

        // Mirrors checkForPurchaseInfo, with the same guards, releasing billing for every order
        // that was initialised there.
        if (mBillingHelper == null) {
            return;
        }

        if (mPurchaseOrderAssets.size() == 0) {
            return;
        }

        // Each order is destroyed separately because each was initialised separately.
        for (PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrderAssets) {
            mBillingHelper.destroy(mContext, purchaseOrderAsset);
        }
    }

    /**
     * Initiate billing to get purchase info.
     */
    private void checkForPurchaseInfo() {
        Debug.v();

        // Without a billing helper, no lookup starts, so prices stay empty and the buy button
        // stays in its loading state.
        if (mBillingHelper == null) {
            return;
        }

        if (mPurchaseOrderAssets.size() == 0) {
            return;
        }

        for (PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrderAssets) {
            // The fragment is passed as listener, so billing results return to onPurchaseInfoReady
            // and onPurchaseCompleted; the same label is sent to the host activity after a
            // purchase.
            mBillingHelper.init(mContext, purchaseOrderAsset, "Subscription", this);
        }
    }

    /**
     * Triggered after purchase info has been made available to display upgrade view.
     */
    @Override
    public void onPurchaseInfoReady() {
        Debug.v();
        // A full data-set change makes the adapter rebind with prices and, through the observer,
        // reruns updateView while resumed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Triggered after a purchase has been completed.
     *
     * @param msgId
     */
    @Override
    public void onPurchaseCompleted(int msgId) {
        Debug.v(msgId);
        // Without a context, neither the toast nor the host notification can be made, so the
        // callback returns early.
        if (mContext == null) {
            return;
        }

        Toast.makeText(mContext, msgId, Toast.LENGTH_LONG).show();
        // Every message id is shown as a toast, but only the purchase-completed message is
        // forwarded, and only when the host is an UpgradeActivity.
        if (msgId == R.string.purchase_completed && (mContext instanceof UpgradeActivity)) {
            ((UpgradeActivity) mContext).onPurchaseCompleted("Subscription");
        }
    }
}
