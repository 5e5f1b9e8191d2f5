/*
 * Stand-in for the Google Analytics hit builders (com.google.android.gms.analytics.HitBuilders),
 * which are not served here: each builds the parameter map of a hit, which the stand-in Tracker
 * sends nowhere.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder's constructor stores the hit type under &t and each setter its parameters; writing
 * goes only through package-private put(), while the library's HitBuilder also has a public set().
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> mParams = new HashMap<>();

        @SuppressWarnings("unchecked")
        T put(String key, String value) {
            mParams.put(key, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return put("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return put("&exf", fatal ? "1" : "0");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        private int mProducts;

        public ScreenViewBuilder() {
            put("&t", "screenview");
        }

        public ScreenViewBuilder addProduct(Product product) {
            mProducts++;
            for (Map.Entry<String, String> entry : product.getParams().entrySet()) {
                put("&pr" + mProducts + entry.getKey(), entry.getValue());
            }
            return this;
        }
    }
}
