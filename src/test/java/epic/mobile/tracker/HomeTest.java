/*
 * Tests the home screen end to end: the call-blocking setup done at app start, the tiles and the
 * screens they open, the permission prompt, the overflow menu, and the same menu on the other
 * screens. TILES and SCREENS are parallel arrays, so tile i must open screen i. Ad closing is
 * simulated by reaching the interstitial's listener through reflection.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class HomeTest extends AppTest {

    /**
     * Adding a tile means adding its screen at the same index in SCREENS. Otherwise the tile loop
     * compares the wrong pairs.
     */
    static final int[] TILES = {R.id.ll_search, R.id.ll_std, R.id.ll_contacts, R.id.ll_isd, R.id.ll_pincode,
            R.id.ll_vehicle, R.id.ll_sim_detail, R.id.ll_device_detail, R.id.ll_setting, R.id.ll_callblock, R.id.ll_calllog};
    static final Class<?>[] SCREENS = {Epic_SearchNumberActivity.class, Epic_STDCodes_Activity.class,
            Epic_ContactsActivity.class, Epic_ISDCodesActivity.class, Epic_PINCode_Activity.class,
            Epic_VehicleCode_Activity.class, Epic_SimDetails_Activity.class, Epic_DeviceDetails_Activity.class,
            Epic_SettingActivity.class, Add_blockNo_Activity1.class, Epic_CallLogActivity.class};

    @Test
    public void appStartEnablesCallBlockingAndItsBroadcastReachesCallReceiver() {
        CallReceiver.phoneStateListener = null; // as in a new process: an earlier test's app set it
        assertTrue(app instanceof MyApplication);
        // The app start enables the CallReceiver component and stores 1 as the start/stop value.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, CallReceiver.class)));
        assertEquals(1, new Start_Stop_Prefrence(app).get_start_stop_service());

        // The listener is checked only after idle(), so a registration done in posted work is
        // counted too.
        idle();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(shadowOf(tm).getListener() instanceof CallReceiver.CallStateListener);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeScreen() throws Exception {
        // Starting from the package's launch intent checks that the launcher entry points at the
        // home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Epic_HomeActivity home = Robolectric.buildActivity(Epic_HomeActivity.class, launch).setup().get();
        assertEquals(Epic_HomeActivity.class.getName(), launch.getComponent().getClassName());
        for (int tile : TILES) {
            assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        }

        View screen = home.getWindow().getDecorView();
        // The decor view is drawn into a bitmap and saved as target/home.png. NATIVE graphics mode
        // is needed for real pixels. FileOutputStream throws if the target directory doesn't
        // exist.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void eachTileOpensItsScreenOnceAlsoThroughAClosedAd() throws Exception {
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        // The listener field is read by reflection so the test can call onAdClosed without showing
        // an ad.
        Field listener = InterstitialAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());

            ((AdListener) listener.get(home.mInterstitialAd1)).onAdClosed(); // as after a shown ad; the reload fails
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void firstStartAsksForTheThreePermissionsAndToldOfADenial() {
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // On a first start none of the three permissions is held, so the message names all three
        // groups.
        assertEquals("You need to grant access to Storage, Telephone, Contacts", shadowOf(ask).getMessage());

        // The positive button requests the three permissions with request code 124.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);

        // A single denied result among the grants is enough to produce the denial toast.
        home.onRequestPermissionsResult(124, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheMissingPermissionIsAskedAndAGrantSaysNothing() {
        // With storage and phone already granted, the prompt names only contacts. Granting
        // contacts then shows no toast.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        assertEquals("You need to grant access to Contacts", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void overflowMenu() {
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        ShadowActivity shadow = shadowOf(home);

        shadow.clickMenuItem(R.id.contact);
        // The email intent is wrapped in a chooser, so the mail intent is read from EXTRA_INTENT
        // and has type message/rfc822.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        shadow.clickMenuItem(R.id.rate);
        assertEquals("http://play.google.com/store/apps/details?id=epic.mobile.tracker",
                shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.share);
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("epic.mobile.tracker"));

        shadow.clickMenuItem(R.id.change_consent);
        assertEquals(ChangeConsent_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With no active network, rate and share each show a toast instead of starting anything. A
        // total count of 2 also shows that the earlier online clicks showed no toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadow.clickMenuItem(R.id.rate);
        shadow.clickMenuItem(R.id.share);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        // The home (up) item finishes the activity.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theOtherScreensMenusOpenConsentAndPrivacyAndGoBack() {
        // These five screens share the menu with the consent, privacy and home items.
        Class<?>[] screens = {Epic_SearchNumberActivity.class, Epic_ContactsActivity.class, Epic_CallLogActivity.class,
                Epic_ISDCodesActivity.class, Epic_DeviceDetails_Activity.class};
        for (Class<?> screen : screens) {
            // asSubclass gives open() a Class of an Activity subtype, as its signature requires.
            android.app.Activity activity = open(screen.asSubclass(android.app.Activity.class));
            ShadowActivity shadow = shadowOf(activity);
            shadow.clickMenuItem(R.id.change_consent);
            assertEquals(screen.getName(), ChangeConsent_Activity.class.getName(),
                    shadow.getNextStartedActivity().getComponent().getClassName());
            shadow.clickMenuItem(R.id.privacy);
            assertEquals(screen.getName(), Privacy_Policy_activity.class.getName(),
                    shadow.getNextStartedActivity().getComponent().getClassName());
            shadow.clickMenuItem(android.R.id.home);
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }
}
