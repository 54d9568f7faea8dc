/*
 * Stand-in for the ads SDK's request (an ad service is not rebuilt here). Builder.b(String) names a
 * test device, Builder.a() builds the request.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest a() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
