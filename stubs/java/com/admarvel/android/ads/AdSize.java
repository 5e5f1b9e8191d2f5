/*
 * Stand-in for the AdMarvel ad sizes (com.admarvel.android.ads.AdSize), which are not served here.
 */
package com.admarvel.android.ads;

public enum AdSize {
    HEIGHT_50
}
