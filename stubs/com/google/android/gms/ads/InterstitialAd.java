/*
 * Stand-in for the ads SDK's interstitial (an ad service is not rebuilt here; it shows no ad).
 * a(String) takes the ad unit (unused here), a(AdListener) the listener, a(AdRequest) loads: the ad is then loaded
 * and the listener hears d(). b() tells whether one is loaded; c() "shows" it: it clears it and the
 * listener hears a(), as when a shown ad is closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.d();
        }
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
