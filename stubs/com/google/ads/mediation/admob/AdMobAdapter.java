// Stand-in for the AdMob SDK, which no registry here serves: the key under which the app hands
// its network extras to the request.
package com.google.ads.mediation.admob;

/**
 * It has no members here, while the real class is a full mediation adapter.
 */
public class AdMobAdapter {
}
