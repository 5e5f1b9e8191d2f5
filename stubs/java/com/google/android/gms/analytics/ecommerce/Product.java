/*
 * Stand-in for the Google Analytics e-commerce product
 * (com.google.android.gms.analytics.ecommerce.Product), which is not served here.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> mParams = new HashMap<>();

    public Product setPrice(double price) {
        mParams.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        mParams.put("qt", String.valueOf(quantity));
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
