/*
 * Drives the call-blocking screens through the home tile, dialogs and pickers. Each test checks
 * both what the block list shows and what DataHelper's tables hold. The later tests seed the
 * number and pattern tables, fake the phone's call state, and then read missed_listno_tbl to see
 * which rings were recorded. A list row reads as name then number, and a number stored without a
 * name shows the number in both places.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import epic.mobile.tracker.contacts.ContactsPhone;
import epic.mobile.tracker.sqlite.DataHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CallBlockTest extends AppTest {

    /**
     * Uses its own DataHelper, opened and closed around one query, so it reads what the app has
     * written to the same database file.
     */
    JSONArray stored(String sql) {
        DataHelper data = new DataHelper(app);
        data.open();
        JSONArray rows = data.getRecordSet(sql);
        data.CloseDb();
        return rows;
    }

    /**
     * Runs one statement the same way; the tests use it to seed the tables before a screen opens.
     */
    void store(String sql) {
        DataHelper data = new DataHelper(app);
        data.open();
        data.executeQuery(sql);
        data.CloseDb();
    }

    /** The block list's rows, each as "first line|second line". */
    static List<String> rows(Add_blockNo_Activity1 screen) {
        ListView list = screen.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // A hidden list counts as no rows, so an empty block list gives an empty result whatever
        // its adapter holds.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // With no recycled view, getView builds a fresh row each time, filled by the app's
                // own adapter code.
                View row = list.getAdapter().getView(i, null, list);
                rows.add(text(row, R.id.testtest) + "|" + text(row, R.id.txt_no2));
            }
        }
        return rows;
    }

    static void addManually(Add_blockNo_Activity1 screen, String number, String name) {
        // The tap opens the input dialog, which is then the newest AlertDialog.
        screen.findViewById(R.id.ll_manually).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.edittext)).setText(number);
        ((EditText) input.findViewById(R.id.etv_notes)).setText(name);
        // idle lets the save and the reload of the list finish before the caller reads the rows.
        input.findViewById(R.id.add_btn).performClick();
        idle();
    }

    static void tap(Add_blockNo_Activity1 screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // Calls the list's item listener as a tap does, with the row view built for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    static void click(int id) {
        // Acts on the dialog shown most recently, so each step must come right after the one that
        // opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void numbersAddedByHandAreListedNewestFirstOnce() throws Exception {
        Add_blockNo_Activity1 screen = fromHome(R.id.ll_callblock);
        // This text is checked before anything is stored.
        assertEquals("No numbers are blocked", text(screen, R.id.txt_msg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_View).getVisibility());
        // Its broadcast (re)starts the blocking, so it must reach CallReceiver.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Add_blockNo_Activity1.BROADCAST, sent.getAction());
        // The first receiver registered for that action must be CallReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(sent).get(0) instanceof CallReceiver);

        // One row, named Spam, for the first number added.
        addManually(screen, "9876543210", "Spam");
        assertEquals(Arrays.asList("Spam|9876543210"), rows(screen));
        // Newest first: 9123456789, added second, goes on top, and with an empty name its number
        // stands in for one.
        addManually(screen, "9123456789", "");
        assertEquals(Arrays.asList("9123456789|9123456789", "Spam|9876543210"), rows(screen));

        // A number already blocked and an empty number are both refused, so neither the list nor
        // the table changes.
        addManually(screen, "9876543210", "Again");
        addManually(screen, "", "Nobody");
        assertEquals(Arrays.asList("9123456789|9123456789", "Spam|9876543210"), rows(screen));
        // Only the two accepted numbers are in the table.
        assertEquals(2, stored("select * from black_listno_tbl_new").length());
    }

    @Test
    public void tickedContactsAreAddedWithTheirNames() throws Exception {
        // Contacts are added out of name order and with spaces, to check both the sorting by name
        // and the stored numbers.
        phone.contact("Zara", "+91 98765 43210").contact("Arun", "98111 22233").contact("Mona", "9000000000");
        ActivityController<Add_blockNo_Activity1> blockList = Robolectric.buildActivity(Add_blockNo_Activity1.class).setup();
        blockList.get().findViewById(R.id.ll_contacts_add).performClick();
        // The block list is paused while the picker is open; resume later makes it show what was
        // added.
        blockList.pause();
        ContactsPhone picker = follow(blockList.get());

        ListView list = picker.findViewById(R.id.listview);
        Button add = picker.findViewById(R.id.ok_btn);
        // The picker sorts by name as Arun, Mona, Zara, so Zara is at position 2.
        assertEquals("Arun", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertEquals("Zara", text(list.getAdapter().getView(2, null, list), R.id.name));
        // Ticks Arun and Zara, which makes two.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("Add(2)", add.getText().toString());
        // Unticks Zara, which makes one; the next tap ticks her again, so two are added.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("Add(1)", add.getText().toString());
        list.getAdapter().getView(2, null, list).performClick();
        add.performClick();
        // Add stores the ticked contacts and closes the picker.
        assertTrue(picker.isFinishing());

        blockList.resume();
        // Spaces are dropped from each number. Zara is on top because she was stored after Arun
        // and the list is newest first.
        assertEquals(Arrays.asList("Zara|+919876543210", "Arun|9811122233"), rows(blockList.get()));
    }

    @Test
    public void addTappedWhileTheListIsLoadingAddsNothing() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the loads never finish
        // Both pickers must finish on Add with no list loaded, and add no number.
        for (Class<? extends Activity> picker : Arrays.asList(GetLogs_No.class, ContactsPhone.class)) {
            Activity screen = open(picker);
            screen.findViewById(R.id.ok_btn).performClick();
            assertTrue(screen.isFinishing());
        }
        // Nothing reached the table from either picker.
        assertEquals(0, stored("select * from black_listno_tbl_new").length());
    }

    @Test
    public void callLogNumbersAreListedOnceAndTickedOnesAdded() throws Exception {
        long now = System.currentTimeMillis();
        // One day is 24 × 3600 × 1000 = 86,400,000 ms.
        long day = 24 * 3600 * 1000L;
        // Ravi's number appears twice, the later call being an outgoing one of 125 s made now.
        // +919812345678 has no name, and 9000000000 is blocked beforehand as Known.
        phone.call("9876543210", "Ravi", CallLog.Calls.OUTGOING_TYPE, now, 125)
                .call("9876543210", "Ravi", CallLog.Calls.INCOMING_TYPE, now - 2 * day, 10)
                .call("+919812345678", null, CallLog.Calls.INCOMING_TYPE, now - day, 30)
                .call("9000000000", null, CallLog.Calls.MISSED_TYPE, now - 10 * day, 0);
        store("insert into black_listno_tbl_new(id, phone_no, name) values(NULL, '9000000000', 'Known')");
        ActivityController<Add_blockNo_Activity1> blockList = Robolectric.buildActivity(Add_blockNo_Activity1.class).setup();
        blockList.get().findViewById(R.id.ll_log_add).performClick();
        blockList.pause();
        GetLogs_No screen = follow(blockList.get());

        ListView list = screen.findViewById(R.id.list);
        // Calls older than yesterday show their date as dd-MM-yy.
        String older = new SimpleDateFormat("dd-MM-yy").format(new Date(now - 10 * day));
        // One row per number, newest call first. Ravi's two calls merge into today's, whose 125 s
        // shows as 2:5, minutes and seconds unpadded. A number with no name shows the number
        // itself, and 0 s shows as 0:0.
        String[] expected = {"Ravi Today 2:5", "+919812345678 Yesterday 0:30", "9000000000 " + older + " 0:0"};
        // The icon follows the type of the call shown, so Ravi's row shows the outgoing icon of
        // today's call.
        int[] icons = {R.drawable.icon_outgoing_call, R.drawable.icon_incoming_call, R.drawable.icon_missed_call};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], text(row, R.id.txt_name) + " " + text(row, R.id.day) + " " + text(row, R.id.txt_duration));
            // getCreatedFromResId tells which drawable the icon's background was made from.
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.img_calltype).getBackground()).getCreatedFromResId());
        }

        // The tap goes to the row's relative view, not the list item; rows 0 and 2 are Ravi and
        // 9000000000.
        list.getAdapter().getView(0, null, list).findViewById(R.id.relative).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.relative).performClick();
        assertEquals("Add(2)", ((Button) screen.findViewById(R.id.ok_btn)).getText().toString());
        screen.findViewById(R.id.ok_btn).performClick();
        assertTrue(screen.isFinishing());

        blockList.resume();
        // 9000000000 keeps its stored name Known and is not added twice, while Ravi, the new
        // number, is on top.
        assertEquals(Arrays.asList("Ravi|9876543210", "Known|9000000000"), rows(blockList.get()));
    }

    @Test
    public void numbersAndPatternsAreRenamedOrDeleted() throws Exception {
        // Blocks one number and one pattern, and records one call from that number.
        store("insert into black_listno_tbl_new(id, phone_no, name) values(NULL, '9876543210', 'Spam')");
        store("insert into patern_listno_tbl_new(id, patern_no, name) values(NULL, '140', 'Telemarketers')");
        store("insert into missed_listno_tbl(id, no, name, date, time, is_read) values(NULL, '9876543210', 'Spam', '', '', '0')");
        // This call's number holds 140 right after +91 and has no name.
        store("insert into missed_listno_tbl(id, no, name, date, time, is_read) values(NULL, '+911405550000', '', '', '', '0')");
        Add_blockNo_Activity1 screen = fromHome(R.id.ll_callblock);
        // Numbers and patterns share one list; here Spam comes before the pattern.
        assertEquals(Arrays.asList("Spam|9876543210", "Telemarketers|140"), rows(screen));

        tap(screen, 0);
        // getRootView makes text search the whole dialog, since text takes a parent view.
        assertEquals("Spam", text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_no).getRootView(), R.id.txt_no));
        // Edit opens a second dialog, whose etv_no field takes the new name; ok saves it.
        click(R.id.txt_edit);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etv_no)).setText("Boss");
        click(R.id.ok_btn);
        assertEquals(Arrays.asList("Boss|9876543210", "Telemarketers|140"), rows(screen));
        // Renaming a number also renames the calls recorded from it.
        assertEquals("Boss", stored("select name from missed_listno_tbl").getJSONObject(0).getString("name"));

        tap(screen, 0);
        // Delete asks first; btn_ok confirms.
        click(R.id.txt_del);
        click(R.id.btn_ok);
        // Only the pattern is left in the list.
        assertEquals(Arrays.asList("Telemarketers|140"), rows(screen));

        tap(screen, 0);
        assertEquals("Telemarketers", text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_no).getRootView(), R.id.txt_no));
        click(R.id.txt_edit);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etv_no)).setText("Sales");
        click(R.id.ok_btn);
        assertEquals(Arrays.asList("Sales|140"), rows(screen));
        // Deleting Spam kept its recorded call. Renaming the pattern renamed the call whose number
        // holds 140, so both rows remain with the new names.
        assertEquals("[{\"name\":\"Boss\"},{\"name\":\"Sales\"}]", stored("select name from missed_listno_tbl order by id").toString());

        tap(screen, 0);
        click(R.id.txt_del);
        click(R.id.btn_ok);
        assertEquals(Arrays.asList(), rows(screen));
        // With both tables empty, the message names numbers and patterns, unlike the text a fresh
        // screen shows in the first test.
        assertEquals("No numbers or patterns are blocked so far.\nClick + icon to add.", text(screen, R.id.txt_msg));
    }

    TelephonyManager listeningPhone() {
        // Robolectric's phone service can't be linked to death, so getITelephony finds no handle:
        // the blocking must not rest on it.
        CallReceiver.phoneStateListener = null; // as in a new process: an earlier test's app set it
        idle(); // the app's start broadcast reaches CallReceiver, which listens to the call state
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void ringingFromABlockedNumberIsRecorded() throws Exception {
        store("insert into black_listno_tbl_new(id, phone_no, name) values(NULL, '9876543210', 'Spam')");
        // From here on, every setCallState reaches the app's listener.
        TelephonyManager phoneState = listeningPhone();

        // The call rings from +919876543210, which still matches the stored 9876543210.
        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919876543210");
        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_IDLE, "+919876543210");
        // After going idle, a ring from an unblocked number records nothing more.
        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919123456789");

        JSONArray missed = stored("select * from missed_listno_tbl");
        assertEquals(1, missed.length());
        JSONObject call = missed.getJSONObject(0);
        // The number is stored as it rang, with +91.
        assertEquals("+919876543210", call.getString("no"));
        assertEquals("Spam", call.getString("name"));
        // The date is today's, in the dd-MM-yy form the call log screen also uses.
        assertEquals(new SimpleDateFormat("dd-MM-yy").format(new Date()), call.getString("date"));
        // The time has the form "09:05 PM", and the assertion message shows the actual value if it
        // fails.
        assertTrue(call.getString("time"), call.getString("time").matches("\\d\\d:\\d\\d [AP]M"));
        // A new recorded call is stored unread, as "0".
        assertEquals("0", call.getString("is_read"));

        // Deletes the number through the block list, as in the rename test.
        tap(fromHome(R.id.ll_callblock), 0);
        click(R.id.txt_del);
        click(R.id.btn_ok);
        // Going idle first makes the next ring a new change of state.
        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_IDLE, "+919876543210");
        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919876543210");
        // Still one row: a number that has been removed is no longer recorded.
        assertEquals(1, stored("select * from missed_listno_tbl").length());
    }

    @Test
    public void aMatchingPatternIsRecordedInsteadOfTheNumberAndNothingWhenBlockingIsOff() {
        store("insert into black_listno_tbl_new(id, phone_no, name) values(NULL, '9876543210', 'Spam')");
        // The pattern 98765 matches the same caller as the number does.
        store("insert into patern_listno_tbl_new(id, patern_no, name) values(NULL, '98765', 'Series')");
        TelephonyManager phoneState = listeningPhone();

        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919876543210");
        // Both the number and the pattern match, yet only one row is recorded.
        assertEquals(1, stored("select * from missed_listno_tbl where no = '+919876543210'").length());

        // 0 turns blocking off in the shared preference.
        new Start_Stop_Prefrence(app).start_stop_service(0);
        // +919876500000 matches only the pattern, and with blocking off nothing is recorded, so
        // the count stays at 1.
        shadowOf(phoneState).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919876500000");
        assertEquals(1, stored("select * from missed_listno_tbl").length());
    }
}
