// Stand-in for the AdMob SDK, which no registry here serves: an ad request. The stand-in network
// never fills one, so what it carries is never read.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * The builder drops the test device and the network extras, and build returns an empty request,
 * whereas the real builder keeps them for the ad server; ERROR_CODE_NO_FILL keeps the real value,
 * 3.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
