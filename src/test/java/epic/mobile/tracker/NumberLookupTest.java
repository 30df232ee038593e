/*
 * Tests the number search screen, the contacts list and the call log. search() sets the country
 * spinner and the number field, taps search and calls idle(), so results can be read right away.
 * Spinner index 0 is India and index 1 is Pakistan. The contacts list and the call log show only
 * numbers whose series is stored once the country prefix is cut.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import epic.mobile.tracker.classes.CallLogsClass;
import epic.mobile.tracker.classes.ContactsClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


public class NumberLookupTest extends AppTest {

    /**
     * One hour in milliseconds, 3,600,000, used as an offset back from the current time.
     */
    static final long HOUR = 3600 * 1000L;

    /**
     * Returns the same screen so the call can wrap fromHome() and be chained.
     */
    Epic_SearchNumberActivity search(Epic_SearchNumberActivity screen, int country, String number) {
        ((Spinner) screen.findViewById(R.id.callsearch_spiner_country)).setSelection(country);
        ((EditText) screen.findViewById(R.id.callsearch_et_number)).setText(number);
        screen.findViewById(R.id.callsearch_btn_search).performClick();
        idle();
        return screen;
    }

    static String error(Epic_SearchNumberActivity screen) {
        CharSequence error = ((EditText) screen.findViewById(R.id.callsearch_et_number)).getError();
        // Returns null when no error is set, so a test can assert that no error is shown.
        return error == null ? null : error.toString();
    }

    @Test
    public void searchANumberShowsItsSeriesContactAndPlace() throws Exception {
        phone.contact("Ravi", "9810012345");
        // Index 0 selects India, and the number is entered without a prefix.
        Epic_SearchNumberActivity screen = search(fromHome(R.id.ll_search), 0, "9810012345");

        assertEquals("Airtel", text(screen, R.id.callsearch_txt_operator_name));
        assertEquals("Delhi", text(screen, R.id.callsearch_txt_state_name));
        assertEquals("INDIA", text(screen, R.id.callsearch_txt_country_name));
        assertEquals("Ravi", text(screen, R.id.callsearch_txt_contact_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.callsearch_txt_contact_name).getVisibility());
        // The place text comes from GivenPlace and ends in a space.
        assertEquals("Connaught Place, New Delhi ", text(screen, R.id.txtadd));

        GivenPlace.place = null; // the geocoder knows no address there
        search(screen, 0, "9820012345");
        assertEquals("Vodafone", text(screen, R.id.callsearch_txt_operator_name));

        // A progress dialog is shown during the search and dismissed once it ends, so it is in the
        // shown list but no longer showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertFalse(progress.isShowing());
    }

    @Test
    public void pakistanTakesThreeDigitsAndItsOperatorByTheFirstTwo() {
        Epic_SearchNumberActivity screen = open(Epic_SearchNumberActivity.class);
        // Pakistani numbers use a three-digit series, and the operator is chosen by the first two
        // digits.
        search(screen, 1, "3001234567");
        assertEquals("Mobilink", text(screen, R.id.callsearch_txt_operator_name));
        assertEquals("Pakistan", text(screen, R.id.callsearch_txt_state_name));
        assertEquals("PAKISTAN", text(screen, R.id.callsearch_txt_country_name));

        search(screen, 1, "3331234567"); // stored as Ufone, Sindh
        assertEquals("Ufone", text(screen, R.id.callsearch_txt_operator_name));
        // Although the series is stored with a province, the state shown is "Pakistan", as for the
        // first Pakistani search.
        assertEquals("Pakistan", text(screen, R.id.callsearch_txt_state_name));

        search(screen, 1, "30");
        // The Pakistan minimum is 3 digits, so "30" fails here, while India needs 4.
        assertEquals("Please enter atleast 3 numbers.", error(screen));
    }

    @Test
    public void searchRejectsShortEmptyAndUnknownNumbers() {
        Epic_SearchNumberActivity screen = open(Epic_SearchNumberActivity.class);
        search(screen, 0, "");
        assertEquals("Please enter any number.", error(screen));
        // An empty number shows no dialog, so validation runs before the progress dialog appears.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        search(screen, 0, "981");
        assertEquals("Please enter atleast 4 numbers.", error(screen));

        search(screen, 0, "1234567890");
        // An unknown series clears both the number field and the operator text.
        assertEquals("Phone number not found.", error(screen));
        assertEquals("", ((EditText) screen.findViewById(R.id.callsearch_et_number)).getText().toString());
        assertEquals("", text(screen, R.id.callsearch_txt_operator_name));
    }

    @Test
    public void mapShowsTheSeriesPlace() throws Exception {
        Epic_SearchNumberActivity screen = open(Epic_SearchNumberActivity.class);
        screen.findViewById(R.id.btnmap).performClick();
        // Before any search the screen has no coordinates, so the map button only shows a toast.
        assertEquals("Latitude and Longitude Not Found....", ShadowToast.getTextOfLatestToast());

        search(screen, 0, "9810012345");
        screen.findViewById(R.id.btnmap).performClick();
        IndiaMapActivity map = follow(screen);
        ShadowWebView web = shadowOf((android.webkit.WebView) map.findViewById(R.id.map_webview));
        // The map URL carries the searched series' latitude and longitude in its q parameter.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("q=28.6139,77.2090"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btnmap).performClick();
        assertEquals("No Internet Connection....", ShadowToast.getTextOfLatestToast());
        // Without a network the map button shows a toast and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** One number of each kind the screens cut the series prefix from, and two that they leave out. */
    void giveEachKindOfNumber() {
        phone.contact("Zoya", "09820012345")       // 0 + national number
                .contact("Amit", "+91 98100 12345") // +91
                .contact("Dev", "919830012345")     // 91 without +
                .contact("Chen", "+12125550100")    // +1, three digits
                .contact("Bilal", "+923001234567")  // +92, three digits
                .contact("Eve", "12345")            // too short
                .contact("Finn", "5550001111");     // no stored series
    }

    @Test
    public void contactsOfStoredSeriesAreListedByNameAndFiltered() throws Exception {
        giveEachKindOfNumber();
        // A contact with a null name is left out. Seven named contacts plus this one give five
        // rows, because the too-short number and the unknown series are dropped as well.
        phone.contact(null, "9810099999");
        Epic_ContactsActivity screen = fromHome(R.id.ll_contacts);

        ListView list = screen.findViewById(R.id.contacts_listview);
        // Rows are sorted by name. This list shows a state from the stored series, so the +92
        // number shows a province here, unlike the "Pakistan" shown on the search screen.
        String[] expected = {"Amit Airtel Delhi", "Bilal Mobilink Punjab", "Chen AT&T New York",
                "Dev Vodafone Kolkata", "Zoya Vodafone Mumbai"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            ContactsClass row = (ContactsClass) list.getAdapter().getItem(i);
            assertEquals(expected[i], row.contact_name + " " + row.operator_name + " " + row.state_name);
        }
        // The row shows the number with its spaces removed and its +91 prefix kept.
        assertEquals("+919810012345", text(list.getAdapter().getView(0, null, list), R.id.contact_row_txt_phone_no));

        ((EditText) screen.findViewById(R.id.contacts_et_name)).setText("zo");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zoya", ((ContactsClass) list.getAdapter().getItem(0)).contact_name);
        ((EditText) screen.findViewById(R.id.contacts_et_name)).setText("zq");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void contactsWithoutAStoredSeriesShowTheNoContactsText() throws Exception {
        phone.contact("Finn", "5550001111");
        Epic_ContactsActivity screen = fromHome(R.id.ll_contacts);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contacts_txt_no_contacts).getVisibility());
        // When no contact has a stored series, the list gets no adapter at all and the no-contacts
        // text is shown.
        assertNull(((ListView) screen.findViewById(R.id.contacts_listview)).getAdapter());

        ShadowContentResolver.reset(); // the contacts can't be read
        screen = fromHome(R.id.ll_contacts);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contacts_txt_no_contacts).getVisibility());
    }

    @Test
    public void callLogListsTheWeeksCallsOfStoredSeriesNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        // Of these ten calls, "121" is too short, 5550001111 has no stored series, and the
        // eight-day-old call falls outside the week. The remaining seven are listed newest first.
        phone.call("+919845012345", null, CallLog.Calls.REJECTED_TYPE, now - HOUR / 2, 0)
                .call("121", null, CallLog.Calls.OUTGOING_TYPE, now - HOUR / 2, 30)
                .call("+919810012345", "Amit", CallLog.Calls.OUTGOING_TYPE, now - HOUR, 75)
                .call("09820012345", null, CallLog.Calls.INCOMING_TYPE, now - 2 * HOUR, 10)
                .call("919830012345", null, CallLog.Calls.MISSED_TYPE, now - 3 * HOUR, 0)
                .call("+12125550100", null, CallLog.Calls.INCOMING_TYPE, now - 4 * HOUR, 5)
                .call("+923331234567", null, CallLog.Calls.INCOMING_TYPE, now - 5 * HOUR, 20)
                .call("+13051234567", null, CallLog.Calls.INCOMING_TYPE, now - 5 * HOUR - 60000, 20)
                .call("5550001111", null, CallLog.Calls.INCOMING_TYPE, now - 6 * HOUR, 20)
                .call("+919840012345", null, CallLog.Calls.INCOMING_TYPE, now - 8 * 24 * HOUR, 20);
        Epic_CallLogActivity screen = fromHome(R.id.ll_calllog);

        ListView list = screen.findViewById(R.id.call_log_listview);
        // A rejected call has an empty call type, which leaves the double space in the first
        // expected row.
        String[] expected = {"Unknown 9845012345  0 Airtel Karnataka", "Amit 9810012345 OUTGOING 75 Airtel Delhi", "Unknown 9820012345 INCOMING 10 Vodafone Mumbai",
                "Unknown 9830012345 MISSED 0 Vodafone Kolkata", "Unknown 2125550100 INCOMING 5 AT&T New York",
                // +92 333 is stored as Ufone, Sindh; its first two digits make it Ufone, Pakistan
                "Unknown 3331234567 INCOMING 20 Ufone Pakistan", "Unknown 3051234567 INCOMING 20 AT&T Florida"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            CallLogsClass row = (CallLogsClass) list.getAdapter().getItem(i);
            // The regex cuts one prefix so rows can be compared by national number. +91 is tried
            // before bare 91 and 0 is tried last. The row itself keeps the prefix.
            assertEquals(expected[i], row.contact_name + " " + row.contact_number.replaceFirst("^(\\+91|\\+1|\\+92|91|0)", "")
                    + " " + row.call_type + " " + row.call_duration + " " + row.operator_name + " " + row.state_name);
            // Every listed row gets a call-type image, including the rejected call.
            assertNotNull(row.call_type_image);
        }
        // Dates use a 12-hour clock with an AM/PM marker. Row 1 is the call made one hour ago.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(new java.util.Date(now - HOUR)),
                text(list.getAdapter().getView(1, null, list), R.id.calllog_row_txt_call_date_time));
    }
}
