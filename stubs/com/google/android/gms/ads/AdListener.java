/*
 * Stand-in for the ads SDK's listener (an ad service is not rebuilt here): onAdClosed() is told when
 * an interstitial closes, onAdLoaded() when an ad has loaded, onAdFailedToLoad(int) when one fails.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
