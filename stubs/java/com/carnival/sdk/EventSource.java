/*
 * Stand-in for Carnival's event source (com.carnival.sdk.EventSource), which is not served here.
 */
package com.carnival.sdk;

public enum EventSource {
    SOURCE_LOCALYTICS
}
