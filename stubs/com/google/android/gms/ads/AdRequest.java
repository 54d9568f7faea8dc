/*
 * Stand-in for the ads SDK's request (an ad service is not rebuilt here). Builder.b(String) names a
 * test device, which a stand-in that serves no ads has no use for; Builder.a() builds the request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
