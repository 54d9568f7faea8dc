/*
 * Stand-in for the ads SDK's interstitial (an ad service is not rebuilt here; it shows no ad).
 * setAdUnitId takes the ad unit (unused here), setAdListener the listener, loadAd loads: the ad is then
 * loaded and the listener hears onAdLoaded(). isLoaded() tells whether one is loaded; show() "shows" it:
 * it clears it and the listener hears onAdClosed(), as when a shown ad is closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
