/*
 * One page of upgrade offers, showing a purchase order's image, description, tagline and buy
 * button. onCreate reads the order and pager position, then asks mBillingHelper for product info.
 * Its readiness callback and a completed purchase both call updateView, which redraws and sets the
 * button from the billing price. Position 0 marks the tier already owned: the buy button is hidden
 * and the tagline becomes the current-version text. mAnalyticsProperties carries the order id for
 * the view and button events.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.ui.ContentWebView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Upgrade option detail fragment.
 */
public class UpgradeOptionFragment extends BaseUpgradeFragment {

    private static final String KEY_POSITION = "key_position";

    /**
     * updateView compares mPosition against this value to show the owned layout.
     */
    public static final int PURCHASE_ORDER_POSITION_OWNED = 0;
    public static final int PURCHASE_ORDER_POSITION_STANDALONE = -1;

    private PurchaseOrderAsset mPurchaseOrderAsset;
    /**
     * Sent with both the viewed-screen and button-pressed events.
     */
    private HashMap<String, String> mAnalyticsProperties = new HashMap<>();

    // Controls
    private ImageView mUpgradeImageView;
    private ContentWebView mDescriptionHtml;
    private ContentWebView mTaglineHtml;
    private Button mBuyButton;

    private int mPosition;

    public static UpgradeOptionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull PurchaseOrderAsset purchaseOrderAsset, int position) {
        Debug.v(purchaseOrderAsset);
        UpgradeOptionFragment fragment = new UpgradeOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_id", purchaseOrderAsset);
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPurchaseOrderAsset = bundle.getParcelable("key_id");
            mPosition = bundle.getInt(KEY_POSITION);
        }

        if (savedInstanceState != null) {
            // Saved state wins over the argument, so a tier marked owned after purchase stays
            // owned after recreation.
            mPosition = savedInstanceState.getInt(KEY_POSITION);
        }

        // Reads the order's id, so the order must have arrived in the arguments.
        mAnalyticsProperties.put(getString(R.string.property_purchase_order_id), String.valueOf(mPurchaseOrderAsset.getId()));

        // Billing info is requested once here; its reply arrives through onPurchaseInfoReady.
        checkForPurchaseInfo();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Debug.v();
        mView = inflater.inflate(R.layout.fragment_upgrade_option, container, false);

        mUpgradeImageView = (ImageView) mView.findViewById(R.id.upgrade_image);
        // Stays hidden unless updateView finds an image path or URL.
        mUpgradeImageView.setVisibility(View.GONE);

        mDescriptionHtml = (ContentWebView) mView.findViewById(R.id.description_html);
        mTaglineHtml = (ContentWebView) mView.findViewById(R.id.tagline_html);

        mBuyButton = (Button) mView.findViewById(R.id.buy_button);
        mBuyButton.setOnClickListener(this);

        // updateView here only logs its argument; the number does not change what is drawn.
        updateView(110);

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Debug.v(isVisibleToUser);

        if (isVisibleToUser) {
            // The view event is sent only once the context and order are set, since the pager can
            // set the hint before onCreate.
            if (mContext != null && mPurchaseOrderAsset != null) {
                Analytics.getInstance().trackEvent(R.string.event_viewed_upgrade_screen, mAnalyticsProperties);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v();

        // Same condition as in checkForPurchaseInfo, so the helper is released only for orders it
        // was initialised with.
        if (mBillingHelper != null && mPurchaseOrderAsset.getId() != 0) {
            mBillingHelper.destroy(mContext, mPurchaseOrderAsset);
        }
    }

    @Override // BaseFragment
    public void updateView(int loaderId) {
        Debug.v(loaderId);
        // Calls arriving before the view exists or after detach do nothing.
        if (isAdded() && mPurchaseOrderAsset != null && mView != null) {
            mView.setContentDescription(mPurchaseOrderAsset.getName());
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            String imageUrl = mPurchaseOrderAsset.getUpgradeImageUrl();
            // A locally stored copy is preferred, with the remote URL as fallback. If both are
            // empty, the image stays hidden.
            String imageUri = Utils.getImagePathIfExists(mContext, imageUrl, true);
            if (imageUri == null) {
                imageUri = imageUrl;
            }

            Debug.v("Loading image: %s", imageUri);
            if (!TextUtils.isEmpty(imageUri)) {
                mUpgradeImageView.setVisibility(View.VISIBLE);
                mUpgradeImageView.setContentDescription(imageUrl);
                Picasso.get()
                        .load(imageUri)
                        .resize(displayMetrics.widthPixels, 0)
                        .into(mUpgradeImageView);
            }

            mDescriptionHtml.setContent(mPurchaseOrderAsset, mPurchaseOrderAsset.getDescriptionHtml());

            String html = mPurchaseOrderAsset.getTaglineHtml();

            if (mPosition == PURCHASE_ORDER_POSITION_OWNED) {
                mBuyButton.setVisibility(View.GONE);
                html = getString(R.string.current_version_html);

                // Converts a pixel dimension to scaled units, e.g. 32 px / 2.0 = 16; the cast
                // truncates.
                mTaglineHtml.setTextSize((int)
                        (mContext.getResources().getDimensionPixelSize(R.dimen.text_copy) / displayMetrics.scaledDensity));
            }

            // The mask drops alpha, e.g. 0xFF212121 becomes "#212121".
            mTaglineHtml.setTextColor(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(mContext, R.color.text_primary)));
            mTaglineHtml.setContent(mPurchaseOrderAsset, html);

            // A null price means the billing info has not arrived (LOADING). A price equal to the
            // not-available string gives ERROR; any other price gives READY and is shown on the
            // button.
            UpgradeActivity.LOADING_STATUS status = UpgradeActivity.LOADING_STATUS.LOADING;
            if (mPurchaseOrderAsset.getBillingProductInfo().price != null) {
                if (mPurchaseOrderAsset.getBillingProductInfo().price.equals(getString(R.string.not_available))) {
                    status = UpgradeActivity.LOADING_STATUS.ERROR;
                } else {
                    status = UpgradeActivity.LOADING_STATUS.READY;
                }
            }
            updateButtonState(status);
        }
    }

    @Override // View.OnClickListener
    public void onClick(final View view) {
        int id = view.getId();
        Debug.v("id: %d", id);
        switch (id) {
            case R.id.buy_button: {
                onBuyButtonClick(mPurchaseOrderAsset);
                // Logged after the base class starts the purchase flow for this order.
                Analytics.getInstance().trackEvent(R.string.event_upgrade_button_pressed, mAnalyticsProperties);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override // Fragment
    public void onSaveInstanceState(Bundle outState) {
        Debug.v();
        // Saved so the owned state set by onPurchaseCompleted survives recreation.
        outState.putInt(KEY_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    private void updateButtonState(UpgradeActivity.LOADING_STATUS status) {
        Debug.v("Status: %s", status);
        // Skipped if called before the button is inflated or after the context is gone.
        if (mContext != null && mBuyButton != null) {
            switch (status) {
                case LOADING:
                    mBuyButton.setText(getString(R.string.loading));
                    mBuyButton.setEnabled(false);
                    break;
                case ERROR:
                    mBuyButton.setText(getString(R.string.not_available));
                    mBuyButton.setEnabled(false);
                    break;
                case READY:
                    mBuyButton.setText(mPurchaseOrderAsset.getBillingProductInfo().price);
                    mBuyButton.setEnabled(true);
                    break;
            }
        }
    }

    private void checkForPurchaseInfo() {
        Debug.v();

        if (mBillingHelper != null && mPurchaseOrderAsset.getId() != 0) {
            // Same label as passed to UpgradeActivity.onPurchaseCompleted, so init and completion
            // report under one name.
            String analyticsName = "Tiered Pricing";
            mBillingHelper.init(mContext, mPurchaseOrderAsset, analyticsName, this);
        }
    }

    @Override // BillingHelper.OnPurchaseInfoReadyListener
    public void onPurchaseInfoReady() {
        Debug.v();
        updateView(110);
    }

    @Override // BillingHelper.OnStatusChangedListener
    public void onPurchaseCompleted(int messageId) {
        Debug.v(messageId);
        if (mContext != null) {
            Toast.makeText(mContext, messageId, Toast.LENGTH_LONG).show();

            // Only a completed purchase marks this tier owned and redraws it; other message ids
            // just show the toast.
            if (messageId == R.string.purchase_completed) {
                mPosition = PURCHASE_ORDER_POSITION_OWNED;
                updateView(110);

                // Tells the hosting UpgradeActivity when it is the context, so it can react to the
                // completed purchase.
                if (mContext instanceof UpgradeActivity) {
                    ((UpgradeActivity) mContext).onPurchaseCompleted("Tiered Pricing");
                }
            }
        }
    }
}
