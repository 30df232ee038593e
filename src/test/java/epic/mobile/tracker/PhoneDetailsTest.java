/*
 * Robolectric tests of the device-details and SIM-details screens. Each test sets values on the
 * shadow TelephonyManager, opens a screen either from home through its row or directly, then
 * compares the screen's text views with those values. The permission tests check that both screens
 * ask for READ_PHONE_STATE when opened without it, stay empty after a denial, and fill in after a
 * granted result. app, fromHome, open and text are supplied by AppTest.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;

public class PhoneDetailsTest extends AppTest {

    /**
     * The shadow of the app's telephony service; the values set on it are what the screens read.
     */
    ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void deviceDetailsShowTheRunningDevice() throws Exception {
        // Granting before opening lets the screen fill in when it is created instead of asking for
        // the permission first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony().setDeviceId("356938035643809");
        Epic_DeviceDetails_Activity screen = fromHome(R.id.ll_device_detail);

        assertEquals("356938035643809", text(screen, R.id.imeiNumber));
        assertEquals(Build.MODEL, text(screen, R.id.model));
        assertEquals(Build.BRAND, text(screen, R.id.brand));
        assertEquals(Build.MANUFACTURER, text(screen, R.id.manufact));
        assertEquals(Build.HARDWARE, text(screen, R.id.hardware));
        assertEquals("UnKnown", text(screen, R.id.osInstall)); // SDK 35 is past the names it knows
        assertEquals(Build.VERSION.RELEASE, text(screen, R.id.androidVersion));
        assertEquals(Build.TYPE, text(screen, R.id.binaryType));
    }

    @Test
    public void deviceDetailsAskForPhoneStateAndFillOnceGranted() {
        // No permission is granted here, so opening the screen must trigger a request.
        telephony().setDeviceId("356938035643809");
        Epic_DeviceDetails_Activity screen = open(Epic_DeviceDetails_Activity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertEquals("", text(screen, R.id.model));

        // A denied result must leave every field blank, just as before the request.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", text(screen, R.id.model));
        // The grant goes to the app as well as into the result, the way a real grant does both.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("356938035643809", text(screen, R.id.imeiNumber));
        assertEquals(Build.MODEL, text(screen, R.id.model));
    }

    @Test
    public void osNamesByApiLevel() {
        Epic_DeviceDetails_Activity screen = open(Epic_DeviceDetails_Activity.class);
        // 8 and 25 are the lowest and highest levels that get a name; 7 and 26 fall on either side
        // of that range and give "UnKnown". Level 20 also maps to KitKat.
        assertEquals("Froyo", screen.getOsName(8));
        assertEquals("KitKat", screen.getOsName(20));
        assertEquals("Marshmallow", screen.getOsName(23));
        assertEquals("Nougat", screen.getOsName(25));
        assertEquals("UnKnown", screen.getOsName(7));
        assertEquals("UnKnown", screen.getOsName(26));
    }

    /**
     * Fills in every SIM value the SIM screen shows, with a ready state, so the assertions can
     * compare exact strings.
     */
    void giveSim() {
        telephony().setSimOperatorName("Airtel");
        telephony().setSimOperator("40410");
        telephony().setSimCountryIso("in");
        telephony().setSimState(TelephonyManager.SIM_STATE_READY);
        telephony().setSimSerialNumber("8991000900000000001");
    }

    @Test
    public void simDetailsShowTheSim() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        giveSim();
        Epic_SimDetails_Activity screen = fromHome(R.id.ll_sim_detail);

        assertEquals("Airtel", text(screen, R.id.simOperatorName));
        assertEquals("40410", text(screen, R.id.simOperator));
        assertEquals("in", text(screen, R.id.simCountry));
        // TelephonyManager.SIM_STATE_READY is shown with the label "Ready".
        assertEquals("Ready", text(screen, R.id.simState));
        assertEquals("8991000900000000001", text(screen, R.id.simSerial));
    }

    @Test
    public void simDetailsAskForPhoneStateAndFillOnceGranted() {
        giveSim();
        // Overrides the ready state from giveSim so the test also checks a second state label,
        // "PIN required".
        telephony().setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        Epic_SimDetails_Activity screen = open(Epic_SimDetails_Activity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertEquals("", text(screen, R.id.simOperatorName));

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", text(screen, R.id.simOperatorName));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Airtel", text(screen, R.id.simOperatorName));
        assertEquals("PIN required", text(screen, R.id.simState));
    }
}
