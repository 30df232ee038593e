// Stand-in for the AdMob SDK, which no registry here serves: the callbacks of an interstitial.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the real listener also has onAdLoaded and onAdOpened, among others.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
