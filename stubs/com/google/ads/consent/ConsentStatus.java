// Stand-in for the ad consent SDK, which no registry here serves: the status it reports.
package com.google.ads.consent;

/**
 * Only UNKNOWN exists here; the real enum also has PERSONALIZED and NON_PERSONALIZED.
 */
public enum ConsentStatus {
    UNKNOWN
}
