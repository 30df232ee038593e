// Stand-in for the AdMob SDK, which no registry here serves: an interstitial of a network that
// never fills. Each load fails with "no fill", so nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * loadAd calls onAdFailedToLoad with ERROR_CODE_NO_FILL at once on the caller's thread, even if no
 * unit id was set, where the real ad loads asynchronously and throws without one; with no listener
 * set, loading does nothing. isLoaded always returns false and show does nothing, so onAdClosed
 * never fires.
 */
public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
