/*
 * Stand-in for the Localytics SDK (com.localytics.android.Localytics), which is not served here.
 * Plain: it takes the calls the app makes and reports nothing anywhere.
 */
package com.localytics.android;

import java.util.Map;

public final class Localytics {

    private Localytics() {
    }

    public static void tagEvent(String event) {
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
    }

    public static void tagPurchased(String itemName, String itemId, String itemType, Long itemPrice,
                                    Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedOut(Map<String, String> attributes) {
    }

    public static void setProfileAttribute(String attribute, String value) {
    }

    public static void incrementProfileAttribute(String attribute, long value) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setCustomerEmail(String email) {
    }

    public static void setCustomerFirstName(String firstName) {
    }
}
