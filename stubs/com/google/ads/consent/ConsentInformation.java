// Stand-in for the ad consent SDK, which no registry here serves. With no consent server to ask,
// it answers at once with status UNKNOWN and counts the location as "in the EEA or unknown", as
// the real one does when it cannot tell.
package com.google.ads.consent;

import android.content.Context;

/**
 * requestConsentInfoUpdate ignores the publisher ids and calls the listener with UNKNOWN before it
 * returns, on the caller's thread, whereas the real SDK answers later from its consent server; the
 * failure callback is never used.
 */
public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
