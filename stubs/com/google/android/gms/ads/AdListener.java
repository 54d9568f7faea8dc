/*
 * Stand-in for the ads SDK's listener (an ad service is not rebuilt here): a() is told when an
 * interstitial closes, d() when an ad has loaded, onAdFailedToLoad(int) when one fails.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
