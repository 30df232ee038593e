// Stand-in for the AdMob SDK, which no registry here serves: a banner of a network that never
// fills, so it stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * The view starts hidden, and setAdSize, setAdUnitId and loadAd ignore their arguments, so nothing
 * is ever requested; the real view starts visible and throws if it is loaded before both the size
 * and the unit id are set.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
