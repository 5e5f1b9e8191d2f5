package com.qualadex.android.billing;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.Currency;
import java.util.Locale;

/**
 * Class that represents product info returned from Android In-App Billing
 * API version 3
 */
public class BillingProductInfo {

    @Expose
    public String productId;

    @Expose
    public String type;

    @Expose
    public long price_amount_micros;

    @Expose
    public String price;

    @Expose
    public String price_currency_code;

    @Expose
    public String title;

    @Expose
    public String description;

    @Expose
    public String subscriptionPeriod;

    private static Currency currencyInstance;

    /**
     * Gets the currency code for billing product info.
     *
     * @return The currency code.
     */
    public String getCurrencyCode() {
        return (price_currency_code != null) ? price_currency_code : getCurrency().getCurrencyCode();
    }

    /**
     * Gets the currency for billing product info.
     *
     * @return The currency.
     */
    public Currency getCurrency() {
        if (currencyInstance == null) {
            currencyInstance = Currency.getInstance(Locale.getDefault());
        }

        return currencyInstance;
    }

    /**
     * Returns a JSON string representation of the class.
     *
     * @return JSON string representation of this class instance.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
