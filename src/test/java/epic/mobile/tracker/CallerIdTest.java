/*
 * Tests the caller-ID feature by sending phone-state and outgoing-call broadcasts to the app and
 * reading back the toast it shows. The settings tests change the incoming switch, the outgoing
 * switch and the notice position on the settings screen, then check the stored values through the
 * static getters of Epic_SettingActivity. The call tests write those same values directly to
 * choose the toast's gravity and whether any notice appears at all. A value stored by one step is
 * read by the next, so the steps within a test depend on their order.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CallerIdTest extends AppTest {

    /**
     * Sends a ringing phone-state broadcast that carries the number exactly as given, then calls
     * idle() so that notice() reads the toast produced by this ring.
     */
    void ring(String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    /**
     * Sends the outgoing-call broadcast with the number unchanged, so each test decides which
     * prefix form the app receives.
     */
    void dial(String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        idle();
    }

    /** The caller-ID notice shown last: name, operator, state and place, one per line. */
    static String notice() {
        // The four fields are joined with newlines, so an empty place still leaves a trailing
        // newline. For example, an incoming notice expects four lines with the last one empty.
        Toast toast = ShadowToast.getLatestToast();
        return text(toast.getView(), R.id.toast_txt_contact_name) + "\n" + text(toast.getView(), R.id.toast_txt_operator_name)
                + "\n" + text(toast.getView(), R.id.toast_txt_state_name) + "\n" + text(toast.getView(), R.id.toast_txt_country_name);
    }

    @Test
    public void settingsStoreTheSwitchesAndThePosition() throws Exception {
        // The outgoing switch is stored as off before the screen opens, which shows that the
        // screen loads saved state. The incoming key is never written, so the screen must fall
        // back to checked.
        Epic_SettingActivity.setOutgoingCallNotify(Helper.outgoing_call_notify_key, false, app);
        Epic_SettingActivity screen = fromHome(R.id.ll_setting);
        SwitchPreference incoming = (SwitchPreference) screen.findPreference("incoming_calls");
        assertTrue(incoming.isChecked()); // never set
        assertFalse(((SwitchPreference) screen.findPreference("outgoing_calls")).isChecked());

        // The click turns incoming off. Outgoing must still read false afterwards, which shows
        // that one switch never writes the other switch's key.
        incoming.performClick(screen.getPreferenceScreen());
        assertFalse(Epic_SettingActivity.getIncomingCallNotify(Helper.incoming_call_notify_key, app));
        assertFalse(Epic_SettingActivity.getOutgoingCallNotify(Helper.outgoing_call_notify_key, app));

        screen.findPreference("notification_position").performClick(screen.getPreferenceScreen());
        AlertDialog positions = ShadowAlertDialog.getLatestAlertDialog();
        positions.getListView().performItemClick(null, 2, 2); // "Bottom"
        positions.dismiss(); // the list posts its dismiss to a window that Robolectric never attaches
        idle();
        // The chosen list index is stored as the string "2", not as an int, and that string is
        // what the getter returns.
        assertEquals("2", Epic_SettingActivity.getNotificationPosition(Helper.notification_position_key, app));

        // The back image finishes the settings screen instead of starting another one.
        screen.findViewById(R.id.setting_img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSwitchTappedOnARecreatedSettingsScreenIsStored() {
        // setup() takes the activity through create, start and resume. recreate() then rebuilds
        // it, so the click goes to the preferences of the second instance.
        ActivityController<Epic_SettingActivity> settings =
                Robolectric.buildActivity(Epic_SettingActivity.class, new Intent(app, Epic_SettingActivity.class)).setup();
        Epic_SettingActivity screen = settings.recreate().get(); // as on a turn of the phone
        ((SwitchPreference) screen.findPreference("outgoing_calls")).performClick(screen.getPreferenceScreen());
        assertFalse(Epic_SettingActivity.getOutgoingCallNotify(Helper.outgoing_call_notify_key, app));
    }

    @Test
    public void incomingCallShowsTheCallersSeriesWhereSet() {
        // The contact is saved with spaces while the first ring has none and the second ring has
        // them. Both must match the same contact, so the lookup ignores spacing.
        phone.contact("Ravi", "+91 98100 12345");
        ring("+919810012345");
        assertEquals("Ravi\nAirtel\nDelhi\n", notice());
        ring("+91 98100 12345");
        assertEquals("Ravi\nAirtel\nDelhi\n", notice());
        // When no position has been stored, the notice sits at the top and fills the width.
        assertEquals(Gravity.TOP | Gravity.FILL_HORIZONTAL, ShadowToast.getLatestToast().getGravity());

        // Stored position "1" gives centered gravity and "2" gives bottom gravity, both filling
        // the width.
        Epic_SettingActivity.setNotificationPosition(Helper.notification_position_key, "1", app);
        ring("+919810012345");
        assertEquals(Gravity.CENTER | Gravity.FILL_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        Epic_SettingActivity.setNotificationPosition(Helper.notification_position_key, "2", app);
        // A number with a leading 0 that matches no contact shows "Unknown" followed by its
        // series' operator and state.
        ring("09820012345");
        assertEquals("Unknown\nVodafone\nMumbai\n", notice());
        assertEquals(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void incomingCallCutsThePrefixOfEachKindOfNumber() {
        // Each pair holds an incoming number and the operator and state lines expected for it.
        // Together they cover the prefixes +91, bare 91, +1, +92 and 0.
        String[][] calls = {{"+919830012345", "Vodafone\nKolkata"}, {"919840012345", "Airtel\nChennai"},
                {"+12125550100", "AT&T\nNew York"}, {"+923001234567", "Mobilink\nPakistan"}, {"09845012345", "Airtel\nKarnataka"}};
        for (String[] call : calls) {
            ring(call[0]);
            // The number is passed as the assertion message, so a failure names the case that
            // broke.
            assertEquals(call[0], "Unknown\n" + call[1] + "\n", notice());
        }
    }

    @Test
    public void incomingCallOfAnUnknownSeriesOrTurnedOffShowsNoNotice() {
        // A number whose series isn't stored gets a plain text toast instead of the caller-ID
        // layout.
        ring("+915550001111");
        assertEquals("Phone number not found", ShadowToast.getTextOfLatestToast());

        // Resetting clears the toast count, so the final check counts only toasts shown after
        // incoming notices are turned off.
        ShadowToast.reset();
        Epic_SettingActivity.setIncomingCallNotify(Helper.incoming_call_notify_key, false, app);
        ring("+919810012345");
        ring("+915550001111");
        // With incoming off, neither a known nor an unknown number shows anything, not even the
        // not-found text.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void outgoingCallShowsTheSeriesAndPlace() {
        dial("9820012345");
        // An outgoing notice adds a fourth line with the place, which ends in a space. The dialed
        // number here has no prefix at all.
        assertEquals("Unknown\nVodafone\nMumbai\nConnaught Place, New Delhi ", notice());
        phone.contact("Ravi", "+91 98100 12345");
        dial("+91 98100 12345");
        assertEquals("Ravi\nAirtel\nDelhi\nConnaught Place, New Delhi ", notice());
        dial("+923331234567"); // stored as Ufone, Sindh
        assertEquals("Unknown\nUfone\nPakistan\nConnaught Place, New Delhi ", notice());
        // With no place given, the fourth line is empty, so the expected text ends right after the
        // newline.
        GivenPlace.place = null;
        dial("9830012345");
        assertEquals("Unknown\nVodafone\nKolkata\n", notice());

        dial("5550001111");
        assertEquals("Phone number not found", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Turning outgoing off suppresses both the series notice and the not-found toast, in the
        // same way as for incoming calls.
        Epic_SettingActivity.setOutgoingCallNotify(Helper.outgoing_call_notify_key, false, app);
        dial("9820012345");
        dial("5550001111");
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
