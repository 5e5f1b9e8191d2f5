/*
 * Stand-in for Carnival's message impression type (com.carnival.sdk.CarnivalImpressionType), which
 * is not served here.
 */
package com.carnival.sdk;

public enum CarnivalImpressionType {
    IMPRESSION_TYPE_IN_APP_VIEW
}
