/*
 * At process start, installs MultiDex and enables the CallReceiver component. It then calls
 * start_stop_service(1) on the preference helper and sends a broadcast with the BROADCAST action
 * and a "send_data" extra. The class also owns one interstitial ad. createWallAd must run before
 * the request, isAdLoaded and display methods, because each of them uses mInterstitialAd.
 */
package epic.mobile.tracker;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends MultiDexApplication
{
    public InterstitialAd mInterstitialAd;
    Start_Stop_Prefrence start_stop_pref;
    public static final String BROADCAST ="epic.mobile.tracker.android.action.broadcast";

    BroadcastReceiver CallBlocker;

    public void createWallAd()
    {
        mInterstitialAd = new InterstitialAd(this);
        // The unit ID is set once here; later requests reuse the same ad object.
        mInterstitialAd.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
    }

    public void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        // Each request loads a new ad into the same object.
        mInterstitialAd.loadAd(adRequest);
    }

    public boolean isAdLoaded()
    {
        if(mInterstitialAd.isLoaded())
        {
            return true;
        }
        return false;
    }
    public void requestNewInterstitialES()
    {
        // Same as requestNewInterstitial, but it adds the non-personalized extras for the AdMob
        // adapter.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public Bundle getNonPersonalizedAdsBundle()
    {
        Bundle extras = new Bundle();
        // AdMob reads "npa" set to "1" as a request for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }
    public void displayLoadedAd()
    {
        mInterstitialAd.show();
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate()
    {
        MultiDex.install(this);

        start_stop_pref = new Start_Stop_Prefrence(getApplicationContext());
        // DONT_KILL_APP changes the component state without stopping the running process.
        getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), CallReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        start_stop_pref.start_stop_service(1);
        // An implicit broadcast addressed by action only, so any receiver registered for BROADCAST
        // can get it.
        Intent i = new Intent(BROADCAST);
        Bundle b = new Bundle();
        b.putString("send_data", "test");
        i.putExtras(b);
        getApplicationContext().sendBroadcast(i);
    }

}
