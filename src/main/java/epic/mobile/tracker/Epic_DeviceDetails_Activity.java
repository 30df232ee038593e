/*
 * Shows the device's IMEI, model, brand, manufacturer and hardware, plus a release name, version
 * string and build type for the running OS, under a banner ad and a toolbar menu. onCreate loads
 * the banner first. On API 23 and up it then runs deviceInfo only if READ_PHONE_STATE is held and
 * osInfo only if ACCESS_NETWORK_STATE is held, and onRequestPermissionsResult runs them after a
 * later grant. The OS values are captured into fields when the activity object is built, before
 * onCreate. The options menu opens consent, store rating, sharing, mail, the privacy policy or
 * closes the screen, with isOnline gating rate and share.
 */
package epic.mobile.tracker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Epic_DeviceDetails_Activity extends AppCompatActivity
{
    /**
     * These views are looked up inside deviceInfo and osInfo, so each stays null until its
     * permission path has run.
     */
    TextView imeiNumber, model, brand, manufact, hardware, osInstall, androidVersion, binaryType;

    int buildVersion = Build.VERSION.SDK_INT;
    String version = Build.VERSION.RELEASE;
    String binryTypes = Build.TYPE;

    /**
     * Field initializers run in declaration order, so buildVersion is already set when getOsName
     * reads it here; on API 23 this holds "Marshmallow".
     */
    String osName = getOsName(buildVersion);

    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    private static final int PERMISSIONS_REQUEST_ACCESS_NETWORK_STATE = 0;

    Toolbar anim_toolbar;

    RelativeLayout layout;

    /**
     * Read from the "pref_ads" preferences in onCreate; 0 selects a plain ad request and any other
     * value a non-personalized one.
     */
    int ads_const;
    SharedPreferences spref;
    Context context;

    /**
     * Marks an AdMob request as non-personalized through the "npa" key; a new Bundle is built on
     * every call.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);


        // A missing key reads as 0, so with nothing stored the ordinary request path is taken.
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);

        // The banner is built only when the global flag is on; any exception while creating or
        // loading it is dropped, so the toolbar and info setup below still run.
        if(Epic_const.isActive_adMob) {
            try {
                if (ads_const == 0) {
                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    // Same banner as the branch above, but the request carries the npa bundle for
                    // the AdMob adapter.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    adView.loadAd(adRequest);
                }
            } catch (Exception ignore) {}
        }

        context = this;

        anim_toolbar=(Toolbar)findViewById(R.id.toolBar);
        // This must come before getSupportActionBar, so that call returns the bar backed by this
        // toolbar.
        setSupportActionBar(anim_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Before API 23 permissions are granted at install time, so the else branch fills the info
        // straight away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                // The answer arrives later in onRequestPermissionsResult, which calls deviceInfo
                // if granted; the device fields stay empty until then.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
            else
            {
                deviceInfo();
            }
        }
        else
        {
            deviceInfo();
        }

        // Same run-time check, for ACCESS_NETWORK_STATE. osInfo runs now only when that
        // permission is already granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_NETWORK_STATE},PERMISSIONS_REQUEST_ACCESS_NETWORK_STATE);
            }
            else
            {
                osInfo();
            }
        }
        else
        {
            osInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Both request constants equal 0, so any result with code 0 enters both branches, and a
        // grant then runs deviceInfo and osInfo together.
        if(requestCode==PERMISSIONS_REQUEST_READ_PHONE_STATE)
        {
            // Only the first entry is read because each request asks for a single permission.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                deviceInfo();
            }
        }

        if(requestCode==PERMISSIONS_REQUEST_ACCESS_NETWORK_STATE)
        {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                osInfo();
            }
        }
    }

    /**
     * Reads the IMEI through TelephonyManager, which needs READ_PHONE_STATE, so callers run this
     * only once that permission is held; the other four values come from static Build fields.
     */
    private void deviceInfo()
    {
        final TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        imeiNumber = (TextView)findViewById(R.id.imeiNumber);
        model = (TextView)findViewById(R.id.model);
        brand = (TextView)findViewById(R.id.brand);
        manufact = (TextView)findViewById(R.id.manufact);
        hardware = (TextView)findViewById(R.id.hardware);

        imeiNumber.setText(mTelephonyMgr.getDeviceId());
        model.setText(Build.MODEL);
        brand.setText(Build.BRAND);
        manufact.setText(Build.MANUFACTURER);
        hardware.setText(Build.HARDWARE);
    }

    /**
     * Copies the three OS values captured at construction into their views; it queries no system
     * service itself.
     */
    private void osInfo()
    {
        osInstall = (TextView)findViewById(R.id.osInstall);
        androidVersion = (TextView)findViewById(R.id.androidVersion);
        binaryType = (TextView)findViewById(R.id.binaryType);

        osInstall.setText(osName);
        androidVersion.setText(version);
        binaryType.setText(binryTypes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Each handled item returns true to mark the event consumed; any other ID falls through to
        // the superclass.
        switch (id)
        {
            case R.id.change_consent:
                Intent oIntents = new Intent(Epic_DeviceDetails_Activity.this , ChangeConsent_Activity.class);
                startActivity(oIntents);
                return true;

            case R.id.rate:
                if(isOnline())
                {
                    // The store page address is built from this app's package name, so it always
                    // points at the installed package.
                    Intent iRate = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    iRate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(iRate);
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.share:
                if(isOnline())
                {
                    Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
                    iShare.setType("text/plain");
                    String app_name = context.getPackageName();
                    // The package name, not a store link, is appended to the message.
                    String shareString = "Hi! I'm using a great Mobile Call Tracker application. Check it out:" + app_name;
                    iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
                    iShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(iShare, "Share with Friends"));
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.contact:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent .setType("message/rfc822");
                intent .putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app-studio.example"});
                intent .putExtra(Intent.EXTRA_SUBJECT, "");
                intent .putExtra(Intent.EXTRA_TEXT,   "");
                // With no mail app installed, the chooser launch throws ActivityNotFoundException,
                // which is ignored, so the tap has no effect.
                try
                {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                }
                catch (ActivityNotFoundException ex) {}
                return true;

            case R.id.privacy:
                Intent intentPrivacy = new Intent(Epic_DeviceDetails_Activity.this, Privacy_Policy_activity.class);
                intentPrivacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentPrivacy);
                return true;

            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when an active network exists and is connected or connecting; when getActiveNetworkInfo
     * returns null the result is false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Maps an SDK level to a release name with one branch per level from 8 to 25; several levels
     * share a name, e.g. 21 and 22 both give "Lollipop", and any level outside that range, such as
     * 7 or 26, keeps "UnKnown".
     */
    String getOsName(int buildVersion)
    {
        String osName = "UnKnown";

        if(buildVersion == 8)
            osName = "Froyo";
        else if(buildVersion == 9)
            osName = "Gingerbread";
        else if(buildVersion == 10)
            osName = "Gingerbread";
        else if(buildVersion == 11)
            osName = "Honeycomb";
        else if(buildVersion == 12)
            osName = "Honeycomb";
        else if(buildVersion == 13)
            osName = "Honeycomb";
        else if(buildVersion == 14)
            osName = "Ice Cream Sandwich";
        else if(buildVersion == 15)
            osName = "Ice Cream Sandwich";
        else if(buildVersion == 16)
            osName = "Jelly Bean";
        else if(buildVersion == 17)
            osName = "Jelly Bean Plus";
        else if(buildVersion == 18)
            osName = "Jelly Bean Plus";
        else if(buildVersion == 19)
            osName = "KitKat";
        else if(buildVersion == 20)
            osName = "KitKat";
        else if(buildVersion == 21)
            osName = "Lollipop";
        else if(buildVersion == 22)
            osName = "Lollipop";
        else if(buildVersion == 23)
            osName = "Marshmallow";
        else if(buildVersion == 24)
            osName = "Nougat";
        else if(buildVersion == 25)
            osName = "Nougat";
        return osName;
    }
}
