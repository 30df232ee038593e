/*
 * Home screen of the app: it shows eleven tiles, each opening one feature screen, and puts an
 * AdMob interstitial in front of those launches when ads are switched on. onCreate hands all setup
 * to setview. On Android M and above, setview first asks for the storage, phone-state and contacts
 * permissions. It then reads the ad-consent flag from preferences, builds the interstitial and a
 * banner, and wires up the tiles. A tap stores the tile's number in ad_code and either shows a
 * loaded interstitial or opens the screen at once; the ad listener later reads ad_code to open the
 * screen after the ad closes or fails to load. The options menu offers mail, rating, sharing,
 * consent and privacy screens.
 */
package epic.mobile.tracker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Epic_HomeActivity extends AppCompatActivity
{
    String TAG="HomeActivity ::";
    /**
     * Tile views looked up from the home layout; each one gets its own click listener at the end
     * of setview.
     */
    LinearLayout ll_search,ll_contacts,ll_calllog,ll_setting,ll_sim_detail,ll_std,ll_isd,ll_device_detail,ll_pincode,ll_vehicle,ll_callblock;
    /**
     * Records which home tile was tapped, so the interstitial callbacks know which screen to open
     * once the ad is gone. The values are 1 to 11; it stays 0 until the first tap.
     */
    int ad_code;
    Toolbar anim_toolbar;
    /**
     * Public static handle to the most recently created home activity; setview assigns it, so it
     * changes each time the activity is recreated.
     */
    public static Activity home_activity;
    Context context;
    RelativeLayout layout;
    /**
     * Preferences file "pref_ads", from which setview reads the ads_const flag.
     */
    SharedPreferences spref;
    /**
     * One interstitial shared by all tile listeners and by its own AdListener. Each load replaces
     * the ad it holds, and show only works while isLoaded is true.
     */
    InterstitialAd mInterstitialAd1;

    /**
     * Copied from preferences in setview (key "ads_const", default 0). Zero sends ad requests with
     * no extras; any other value attaches the bundle from getNonPersonalizedAdsBundle to both the
     * interstitial and banner requests.
     */
    int ads_const;
    /**
     * Starts an asynchronous load into mInterstitialAd1, whose result comes back through the
     * listener set in setview. It is called once at startup and again after each close. Both
     * branches register the same test-device entry; they differ only in the extras bundle.
     */
    private void requestNewInterstitial() {
        if (ads_const == 0) {
            mInterstitialAd1.loadAd(new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build());

        } else {
            mInterstitialAd1.loadAd(new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build());
        }

    }
    /**
     * Builds a fresh bundle on each call with the "npa" key set to "1". The requests pass it to
     * the AdMob adapter as network extras, asking for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }


    /**
     * Nothing else happens here, so every view and ad setup step lives in setview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview()
    {
        // The layout must be inflated before any of the findViewById calls below, or they would
        // return null.
        setContentView(R.layout.acticity_home);
        // checkSelfPermission and requestPermissions exist only from API 23, which is why the
        // permission helper is annotated for M. The dialog or system prompt does not block, so
        // setup continues underneath it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            READ_EXTERNAL_STORAGE_REQUEST_PERMISSION();
        }
        // Context is kept as a field because the menu handlers use it to read the package name.
        home_activity = this;
        context = this;
        anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(anim_toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected as android.R.id.home, which
        // finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // The flag is read once per creation, so a value stored later only takes effect when this
        // activity is created again.
        ads_const=spref.getInt("ads_const", 0);
        // Container that the banner AdView is added to further down.
        layout=(RelativeLayout)findViewById(R.id.adView);
        // The interstitial is created before the isActive_adMob check. When ads are off it gets no
        // ad unit and no load, so isLoaded stays false and every tap opens its screen directly.
        mInterstitialAd1 = new InterstitialAd(this);
        if(Epic_const.isActive_adMob)
        {
            // Any exception during ad setup is swallowed here, so the tile wiring below still runs
            // and taps fall back to opening screens directly.
            try
            {
                // The ad unit id has to be set before the first loadAd call in
                // requestNewInterstitial.
                mInterstitialAd1.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
                mInterstitialAd1.setAdListener(new AdListener()
                {
                    // Runs after a shown interstitial is dismissed. The target screen is picked
                    // from ad_code; then the next ad is requested, so a later tap can find a
                    // loaded ad.
                    @Override
                    public void onAdClosed()
                    {
                        // The checks are separate ifs, but ad_code holds a single value, so at
                        // most one branch starts an activity. Each tile and its screen must use
                        // the same number here, in onAdFailedToLoad and in the click listeners.
                        if (ad_code == 1)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_SearchNumberActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 2)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_STDCodes_Activity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 3)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_CallLogActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 4)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_ContactsActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 5)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_ISDCodesActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 6)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_PINCode_Activity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 7)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_VehicleCode_Activity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 8)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Epic_SimDetails_Activity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 9)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Epic_DeviceDetails_Activity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 10)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Epic_SettingActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 11)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Add_blockNo_Activity1.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        // The screen is open now, so a failed reload must not open it again.
                        ad_code = 0;
                        requestNewInterstitial();
                    }

                    // The same listener serves the load made at startup and the reload made after
                    // each close. At startup and after a close ad_code is 0, so no branch matches
                    // and a failed load opens nothing. Otherwise it opens the screen of the last
                    // tapped tile.
                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        super.onAdFailedToLoad(errorCode);
                        // Unlike onAdClosed, this handler does not reset ad_code and does not
                        // request a new ad, so the interstitial stays unloaded until something
                        // else calls requestNewInterstitial.
                        if (ad_code == 1)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_SearchNumberActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 2)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_STDCodes_Activity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 3)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_CallLogActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 4)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_ContactsActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 5)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_ISDCodesActivity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 6)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_PINCode_Activity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 7)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this,Epic_VehicleCode_Activity.class);
                            i. addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 8)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Epic_SimDetails_Activity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 9)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Epic_DeviceDetails_Activity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 10)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Epic_SettingActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (ad_code == 11)
                        {
                            Intent i = new Intent(Epic_HomeActivity.this, Add_blockNo_Activity1.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                    }
                });
                // First load, made while ad_code is still 0, so a failure here opens no screen.
                requestNewInterstitial();
                // The two banner branches differ only in the extras bundle, chosen by the same
                // ads_const rule as the interstitial. Unlike the interstitial requests, the banner
                // requests add no test device.
                if (ads_const == 0)
                {

                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    // The view goes into the container before its load starts, so the ad appears
                    // in place once it arrives.
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);


                } else
                {
                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    adView.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build());

                }
            }
            catch (Exception e)
            {

            }
        }
        // These ids must exist in acticity_home; a missing one would leave a null field, and the
        // setOnClickListener calls below would throw.
        ll_search=(LinearLayout)findViewById(R.id.ll_search);
        ll_contacts=(LinearLayout)findViewById(R.id.ll_contacts);
        ll_calllog=(LinearLayout)findViewById(R.id.ll_calllog);
        ll_setting=(LinearLayout)findViewById(R.id.ll_setting);
        ll_sim_detail=(LinearLayout)findViewById(R.id.ll_sim_detail);
        ll_std=(LinearLayout)findViewById(R.id.ll_std);
        ll_isd=(LinearLayout)findViewById(R.id.ll_isd);
        ll_device_detail=(LinearLayout)findViewById(R.id.ll_device_detail);
        ll_pincode=(LinearLayout)findViewById(R.id.ll_pincode);
        ll_vehicle=(LinearLayout)findViewById(R.id.ll_vehicle);
        ll_callblock=(LinearLayout)findViewById(R.id.ll_callblock);
        // Tile numbers are search 1, STD 2, call log 3, contacts 4, ISD 5, PIN code 6, vehicle 7,
        // SIM 8, device 9, settings 10, call block 11. The listeners below are registered in a
        // different order than these numbers.
        ll_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     // Set before show(), because onAdClosed runs later and reads this value to
                     // pick the screen.
                     ad_code = 1;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_SearchNumberActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        // Navigation is left to onAdClosed; nothing opens here while the ad is on
                        // screen.
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        // Reached while a load is still pending, after one failed, or when ads are
                        // off. The user goes straight to the screen without waiting for an ad.
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_SearchNumberActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

            }
        });
        // The STD tile uses code 2, the same number the ad callbacks map to the STD codes screen.
        ll_std.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 2;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_STDCodes_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_STDCodes_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });
        // The contacts tile uses code 4, even though it is registered before the call-log tile,
        // which uses 3.
        ll_contacts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                ad_code = 4;
                if (mInterstitialAd1 == null)
                {
                    Intent i = new Intent(Epic_HomeActivity.this, Epic_ContactsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                }
                else
                {

                    Intent i = new Intent(Epic_HomeActivity.this, Epic_ContactsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });
        // The call-log tile uses code 3, matching the call-log branches in both ad callbacks.
        ll_calllog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                ad_code = 3;
                if (mInterstitialAd1 == null)
                {
                    Intent i = new Intent(Epic_HomeActivity.this, Epic_CallLogActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                }
                else
                {

                    Intent i = new Intent(Epic_HomeActivity.this, Epic_CallLogActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });
        // The ISD tile uses code 5; its three launch paths are the null check, the shown ad and
        // the direct fallback.
        ll_isd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 5;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_ISDCodesActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_ISDCodesActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });
        // The PIN code tile uses code 6.
        ll_pincode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 6;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_PINCode_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_PINCode_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }


            }
        });
        // The vehicle tile uses code 7.
        ll_vehicle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 7;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_VehicleCode_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_VehicleCode_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });
        // The SIM details tile uses code 8.
        ll_sim_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 8;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_SimDetails_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_SimDetails_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });
        // The device details tile uses code 9.
        ll_device_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 9;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_DeviceDetails_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_DeviceDetails_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });
        // The settings tile uses code 10.
        ll_setting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 10;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Epic_SettingActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Epic_SettingActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });
        // The call block tile uses code 11 and opens Add_blockNo_Activity1 on every path.
        ll_callblock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                     ad_code = 11;
                    if (mInterstitialAd1 == null)
                    {
                        Intent i = new Intent(Epic_HomeActivity.this, Add_blockNo_Activity1.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    else if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }
                    else
                    {

                        Intent i = new Intent(Epic_HomeActivity.this, Add_blockNo_Activity1.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, then BackScreen calls finish on this activity.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.contact:
                // The message/rfc822 type narrows the chooser to mail apps. Subject and body are
                // left empty, so only the recipient is prefilled.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                try
                {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                }
                catch (ActivityNotFoundException e)
                {
                    // no app available to send the mail
                }
                return true;
            case R.id.rate:
                // Rating and sharing both check connectivity first. Offline, they show a centred
                // short toast instead of starting anything.
                if (isOnline()) {
                    // The store page address is built from this app's own package name, read
                    // through the saved context.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is added on top of CLEAR_TOP, so the store page is started with the
                    // new-task flag rather than only reordering this task.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(),"No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                if (isOnline())
                {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The shared text is a fixed sentence with the package name appended directly
                    // after the colon.
                    share.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Mobile Call Tracker application. Check it out:" + context.getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(),"No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case android.R.id.home:
                // Matches the up arrow turned on in setview.
                this.finish();
                return true;
            case R.id.change_consent:
                // Opens the consent screen without flags. This activity reads ads_const only in
                // setview, so requests made here keep the old choice until the activity is created
                // again.
                startActivity(new Intent(this, ChangeConsent_Activity.class));
                return true;
            case R.id.privacy:
                Intent intent4=new Intent(this, Privacy_Policy_activity.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent4);
                return true;
            default:
                // Any other item falls through to the default handling and its return value.
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean isOnline()
    {
        // getActiveNetworkInfo returns null when no network is active, so the null check covers
        // the offline case before isConnectedOrConnecting is called.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private void BackScreen()
    {
        // Only finishes this activity; it starts no other screen.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void READ_EXTERNAL_STORAGE_REQUEST_PERMISSION() {
        // Three permissions are checked in a fixed order, so the names in the dialog message
        // appear as Storage, Telephone, Contacts.
        final String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        final String READ_PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
        final String READ_CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;
        // This code must match the case label in onRequestPermissionsResult, or the result check
        // there is skipped.
        final int REQUEST_PERMISSION_CODE = 124;

        // Every permission not yet granted goes into this list, which is passed to
        // requestPermissions.
        final List<String> permissionsList = new ArrayList<String>();

        // Display names are collected only for permissions where addPermission returned false, so
        // this list can be shorter than permissionsList.
        List<String> perm_name=new ArrayList<>();

        if (!addPermission(permissionsList, READ_EXTERNAL_STORAGE_PERMISSION))
            perm_name.add("Storage");

        if (!addPermission(permissionsList, READ_PHONE_STATE_PERMISSION))
            perm_name.add("Telephone");

        if (!addPermission(permissionsList, READ_CONTACTS_PERMISSION))
            perm_name.add("Contacts");

        // When nothing is missing, the method returns without prompting.
        if (permissionsList.size() > 0) {
            // If any name was collected, a dialog comes first, and the request runs only when OK
            // is pressed; Cancel dismisses it with no request. With no names collected, the
            // request is made directly.
            if (perm_name.size() > 0) {
                // With names [Storage, Contacts], the loop joins them into "You need to grant
                // access to Storage, Contacts".
                String message = "You need to grant access to " + perm_name.get(0);
                for (int i = 1; i < perm_name.size(); i++)
                    message = message + ", " + perm_name.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSION_CODE);
                            }
                        });
                return;

            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSION_CODE);
            return;
        }
        return;
    }

    /**
     * Returns true for a granted permission. A missing one is always added to the list; it returns
     * true only when shouldShowRequestPermissionRationale is true. That call is false, for
     * example, on the first ask, so a first launch missing all three returns false three times.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
    /**
     * The negative button has no listener, so Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Epic_HomeActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 124 is checked; any other code goes straight to the superclass call.
        switch (requestCode) {
            case 124: {
                // Each of the three permissions is seeded as GRANTED, so one absent from the
                // result arrays counts as granted. If the arrays are empty, all three stay granted
                // and no toast appears.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check that all requested permissions were granted
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                } else {
                    // Permission Denied
                    Toast toast=Toast.makeText(Epic_HomeActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT);
                    // A single denied permission is enough for the toast, for example
                    // READ_CONTACTS denied while the other two were granted.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            break;
        }
        // The superclass handler runs for every request code, after this activity's own check.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
