// Stand-in for Google Mobile Ads' request (an ad service, not rebuilt here): the banner and the
// interstitial stand-ins load nothing, so the request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
