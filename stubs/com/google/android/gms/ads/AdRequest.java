/*
 * Stand-in for the ads SDK's request (an ad service is not rebuilt here). Builder.addTestDevice(String)
 * names a test device, which a stand-in that serves no ads has no use for; Builder.build() builds the
 * request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
