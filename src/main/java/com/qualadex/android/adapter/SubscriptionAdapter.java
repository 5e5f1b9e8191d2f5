/*
 * Lists subscription purchase orders as selectable cards and keeps track of which one is chosen.
 * The constructor preselects the last order, which is also the only card that shows the "best
 * deal" label. Tapping a card stores its adapter position and rebinds all cards. bind then raises,
 * disables and reports the selected card, and dims the rest while leaving them tappable. A card
 * shows a per-month price when its billing period converts to at least one month and the currency
 * codes match; otherwise it shows the order's name and the store's price string. Callers read the
 * choice through getSelectedPurchaseOrderPosition.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.R;
import com.qualadex.android.TimePeriod;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.BillingProductInfo;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference, so changes made to it outside the adapter show up
     * here.
     */
    private ArrayList<PurchaseOrderAsset> mPurchaseOrders;
    private int mSelectedPurchaseOrderPosition;

    /**
     * Constructor for this class.
     *
     * @param context        the {@link android.content.Context} used to inflate views.
     * @param purchaseOrders the arraylist of {@link com.qualadex.android.model.PurchaseOrderAsset} items.
     */
    public SubscriptionAdapter(@NonNull Context context,
                               @NonNull ArrayList<PurchaseOrderAsset> purchaseOrders) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPurchaseOrders = purchaseOrders;
        // The default selection is the last index; with an empty list it becomes -1, which matches
        // no card.
        mSelectedPurchaseOrderPosition = purchaseOrders.size() - 1;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public SubscriptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.subscription_option, parent, false);
        return new SubscriptionHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull SubscriptionHolder holder, int position) {
        // Perform binding functionality in the holder
        holder.bind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return mPurchaseOrders.size();
    }

    /**
     * @return an int representing the selected purchase order position.
     */
    public int getSelectedPurchaseOrderPosition() {
        return mSelectedPurchaseOrderPosition;
    }

    class SubscriptionHolder extends RecyclerView.ViewHolder {
        private CardView optionHolder;
        private TextView bestDeal;
        private TextView period;
        private TextView price;
        private TextView perMonth;

        /**
         * Constructor for this class.
         *
         * @param itemView contains the tile.
         */
        private SubscriptionHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and reads getAdapterPosition when tapped, so a
            // recycled holder selects the item it is showing at that moment.
            optionHolder = (CardView) itemView.findViewById(R.id.subscription_option_holder);
            optionHolder.setOnClickListener((optionView) -> {
                mSelectedPurchaseOrderPosition = getAdapterPosition();
                // Every card is rebound so the old selection loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
            });
            bestDeal = (TextView) itemView.findViewById(R.id.best_deal);
            period = (TextView) itemView.findViewById(R.id.period);
            price = (TextView) itemView.findViewById(R.id.price);
            perMonth = (TextView) itemView.findViewById(R.id.per_month);
        }

        /**
         * Binds the PurchaseOrderAsset to its view holder.
         */
        void bind() {
            // The position comes from the holder itself instead of onBindViewHolder's argument,
            // and it indexes both the order list and the selection check.
            int position = getAdapterPosition();
            PurchaseOrderAsset purchaseOrder = mPurchaseOrders.get(position);
            BillingProductInfo productInfo = purchaseOrder.getBillingProductInfo();

            // Only the last order gets the label, the same index the constructor preselects.
            bestDeal.setVisibility(position == (mPurchaseOrders.size() - 1) ? View.VISIBLE : View.GONE);

            TimePeriod timePeriod = TimePeriod.parse(productInfo.subscriptionPeriod);
            // A period that yields zero months drops to the else branch, which skips the per-month
            // division.
            int months = timePeriod.toTotalMonths();

            // Only show the per-month option if the local currency matches the billing currency
            if (months > 0 && productInfo.getCurrency().getCurrencyCode().equals(productInfo.getCurrencyCode())) {
                // Exactly one month uses the singular suffix; any larger count uses the plural.
                String monthSuffix = mContext.getString(months == 1 ? R.string.month : R.string.months);

                // Show period as ("x month(s)")
                period.setText(mContext.getString(R.string.subscription_period, months, monthSuffix));

                // Convert micros amount to double, calculate per-month amount
                double amount = ((double) productInfo.price_amount_micros / months) / 1000000.0;

                // Display the price in the default locale's currency format
                NumberFormat format = DecimalFormat.getCurrencyInstance();
                // Worked example: 59,990,000 micros over 6 months gives 9,998,333.33 micros, which
                // is 9.998 in currency units; a two-decimal currency format shows this as 10.00.
                price.setText(format.format(amount));
                perMonth.setVisibility(View.VISIBLE);
            }
            // Otherwise show purchase order name (tier name) instead of period
            else {
                // Without a usable month count, the card shows the tier name and the store's
                // preformatted price, and the per-month label is hidden.
                period.setText(purchaseOrder.getName());
                price.setText(productInfo.price);
                perMonth.setVisibility(View.GONE);
            }

            // Show selected active state and unselected muted state
            if (mSelectedPurchaseOrderPosition == position) {
                // The selected card is raised and disabled so that tapping it again does nothing.
                optionHolder.setCardElevation(mContext.getResources().getDimension(R.dimen.global_elevation));
                optionHolder.setAlpha(1f);
                optionHolder.setEnabled(false);

                // This event fires whenever the selected card is bound, including on first display
                // and on every rebind after a tap, not just on taps.
                HashMap<String, String> properties = new HashMap<>();
                properties.put(mContext.getString(R.string.property_purchase_order_id), String.valueOf(purchaseOrder.getId()));
                Analytics.getInstance().trackEvent(R.string.event_selected_subscription_type, properties);
            } else {
                // Unselected cards lie flat at 70 percent opacity and stay enabled so they can be
                // tapped.
                optionHolder.setCardElevation(0);
                optionHolder.setAlpha(0.7f);
                optionHolder.setEnabled(true);
            }
        }
    }
}
