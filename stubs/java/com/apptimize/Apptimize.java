/*
 * Stand-in for the Apptimize A/B testing SDK (com.apptimize.Apptimize), which is not served here.
 * Plain: no experiment ever runs, so every variable keeps its default, and nothing is reported.
 */
package com.apptimize;

public final class Apptimize {

    private Apptimize() {
    }

    public static void disable() {
    }

    public static void setCustomerUserId(String customerUserId) {
    }

    public static void track(String eventName, double value) {
    }
}
