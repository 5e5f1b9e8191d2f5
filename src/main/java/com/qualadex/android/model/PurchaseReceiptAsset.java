/*
 * Holds one purchase receipt record as a state model that moves between a Gson-parsed API payload,
 * a Cursor row and ContentValues for the content provider. The Cursor constructor and
 * getContentValues use the same column names, so a row written by one can be read back by the
 * other. Equality rests only on the purchase order id and the platform receipt, so two receipts
 * with the same pair match whatever their prices or dates.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Objects;

/**
 * PurchaseReceipt asset class.
 */
@Api(path = "purchase_receipts")
public class PurchaseReceiptAsset extends BaseState {

    @Expose
    private int purchase_order_id;

    @Expose
    private String platform;

    @Expose
    private String platform_receipt;

    @Expose
    private String payment_method;

    /**
     * A boxed Double, so it can still be null after parsing or construction; ContentValues accepts
     * that null as a value.
     */
    @Expose
    private Double purchased_price;

    @Expose
    private String purchased_currency;

    /**
     * Timestamps are plain longs; a missing JSON key or cursor column leaves them at 0.
     */
    @Expose
    private long purchased_at;

    @Expose
    private boolean trial_mode;

    @Expose
    private long starts_at;

    @Expose
    private long expires_at;

    @Expose
    private String subscription_data;

    public PurchaseReceiptAsset() {
        super();
    }

    /**
     * The superclass reads its own columns first. Each column here is looked up by name and read
     * only when getColumnIndex finds it, so a projection that omits, say, payment_method leaves
     * that field null instead of throwing.
     */
    public PurchaseReceiptAsset(Cursor c) {
        super(c);
        final int columnPurchaseOrderId = c.getColumnIndex("purchase_order_id");
        if (columnPurchaseOrderId != -1) {
            purchase_order_id = c.getInt(columnPurchaseOrderId);
        }
        final int columnPlatform = c.getColumnIndex("platform");
        if (columnPlatform != -1) {
            platform = c.getString(columnPlatform);
        }
        final int columnPlatformReceipt = c.getColumnIndex("platform_receipt");
        if (columnPlatformReceipt != -1) {
            platform_receipt = c.getString(columnPlatformReceipt);
        }
        final int columnPaymentMethod = c.getColumnIndex("payment_method");
        if (columnPaymentMethod != -1) {
            payment_method = c.getString(columnPaymentMethod);
        }
        final int columnPurchasedPrice = c.getColumnIndex("purchased_price");
        if (columnPurchasedPrice != -1) {
            purchased_price = c.getDouble(columnPurchasedPrice);
        }
        final int columnPurchasedCurrency = c.getColumnIndex("purchased_currency");
        if (columnPurchasedCurrency != -1) {
            purchased_currency = c.getString(columnPurchasedCurrency);
        }
        final int columnPurchasedAt = c.getColumnIndex("purchased_at");
        if (columnPurchasedAt != -1) {
            purchased_at = c.getLong(columnPurchasedAt);
        }
        final int columnTrialMode = c.getColumnIndex("trial_mode");
        if (columnTrialMode != -1) {
            // Gives true only when the column holds exactly 1; any other value, such as 0 or 2,
            // gives false.
            trial_mode = c.getInt(columnTrialMode) == 1;
        }
        final int columnStartsAt = c.getColumnIndex("starts_at");
        if (columnStartsAt != -1) {
            starts_at = c.getLong(columnStartsAt);
        }
        final int columnExpiresAt = c.getColumnIndex("expires_at");
        if (columnExpiresAt != -1) {
            expires_at = c.getLong(columnExpiresAt);
        }
        final int columnSubscriptionData = c.getColumnIndex("subscription_data");
        if (columnSubscriptionData != -1) {
            subscription_data = c.getString(columnSubscriptionData);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseReceipts.CONTENT_URI;
    }

    /**
     * Gets the ContentValues data for all the model's fields.
     *
     * @return A ContentValues object contains data for all the model's fields.
     */
    @CallSuper
    @Override
    public ContentValues getContentValues() {
        // Starts from the superclass's values, then adds each receipt column under the same name
        // the Cursor constructor reads.
        ContentValues values = super.getContentValues();
        values.put("purchase_order_id", purchase_order_id);
        values.put("platform", platform);
        values.put("platform_receipt", platform_receipt);
        values.put("payment_method", payment_method);
        values.put("purchased_price", purchased_price);
        values.put("purchased_currency", purchased_currency);
        values.put("purchased_at", purchased_at);
        // Goes in as a Boolean; the Cursor constructor expects it back as the integer 1 for true.
        values.put("trial_mode", trial_mode);
        values.put("starts_at", starts_at);
        values.put("expires_at", expires_at);
        values.put("subscription_data", subscription_data);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the superclass's part, and the Parcel constructor reads only that part, so
        // the two stay in step.
        super.writeToParcel(dest, flags);
    }

    public PurchaseReceiptAsset(Parcel in) {
        super(in);
    }

    /**
     * Parcelable requires a static CREATOR; it rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PurchaseReceiptAsset> CREATOR = new Parcelable.Creator<PurchaseReceiptAsset>() {
        public PurchaseReceiptAsset createFromParcel(Parcel in) {
            return new PurchaseReceiptAsset(in);
        }

        public PurchaseReceiptAsset[] newArray(int size) {
            return new PurchaseReceiptAsset[size];
        }
    };

    public int getPurchaseOrderId() {
        return purchase_order_id;
    }

    public void setPurchaseOrderId(int purchaseOrderId) {
        purchase_order_id = purchaseOrderId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformReceipt() {
        return platform_receipt;
    }

    public void setPlatformReceipt(String platformReceipt) {
        platform_receipt = platformReceipt;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public void setPaymentMethod(String paymentMethod) {
        payment_method = paymentMethod;
    }

    public double getPurchasedPrice() {
        return purchased_price;
    }

    public void setPurchasedPrice(double purchasedPrice) {
        purchased_price = purchasedPrice;
    }

    public String getPurchasedCurrency() {
        return purchased_currency;
    }

    public void setPurchasedCurrency(String purchasedCurrency) {
        purchased_currency = purchasedCurrency;
    }

    public long getPurchasedAt() {
        return purchased_at;
    }

    public void setPurchasedAt(long purchasedAt) {
        purchased_at = purchasedAt;
    }

    public boolean isTrialMode() {
        return trial_mode;
    }

    public void setTrialMode(boolean trialMode) {
        trial_mode = trialMode;
    }

    public long getStartsAt() {
        return starts_at;
    }

    public void setStartsAt(long startsAt) {
        starts_at = startsAt;
    }

    public long getExpiresAt() {
        return expires_at;
    }

    public void setExpiresAt(long expiresAt) {
        expires_at = expiresAt;
    }

    public String getSubscriptionData() {
        return subscription_data;
    }

    public void setSubscriptionData(String subscriptionData) {
        subscription_data = subscriptionData;
    }

    /**
     * Identity returns true at once; the getClass check, unlike instanceof, means a subclass
     * instance never equals a plain PurchaseReceiptAsset.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PurchaseReceiptAsset that = (PurchaseReceiptAsset) obj;

        // Example: receipts with order id 7 and receipt "abc" are equal even if only one is in
        // trial mode; Objects.equals also lets two null receipts match.
        return this.purchase_order_id == that.purchase_order_id
                && Objects.equals(this.platform_receipt, that.platform_receipt);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal receipts give equal hash
        // codes.
        return Objects.hash(purchase_order_id, platform_receipt);
    }
}
