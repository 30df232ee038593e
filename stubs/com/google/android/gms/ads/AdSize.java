// Stand-in for the AdMob SDK, which no registry here serves: the banner size the app asks for.
package com.google.android.gms.ads;

/**
 * SMART_BANNER carries no width or height here, unlike the real constant.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
