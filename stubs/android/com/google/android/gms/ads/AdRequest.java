/* Stand-in for the Google Mobile Ads SDK (play-services-ads 20+), which is not served here: it keeps the
 * members the app calls and loads or shows no ad. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
