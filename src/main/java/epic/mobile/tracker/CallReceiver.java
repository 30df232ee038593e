/*
 * Watches call state and records calls from blocked numbers. Each broadcast makes a new helper and
 * start/stop preference, then registers a call-state listener with the telephony service. When
 * that listener reports idle or ringing and the stored flag is 1, call_block_method reloads the
 * black list and pattern tables and checks the incoming number against each entry by substring. A
 * match while the phone is ringing looks up a name and inserts a row into missed_listno_tbl with
 * is_read "0". Patterns win: black list entries are tried only when no pattern matched, and the
 * listener hands the number over through the comingnumber field.
 */
package epic.mobile.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import epic.mobile.tracker.sqlite.DataHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class CallReceiver extends BroadcastReceiver {
    public static final String BROADCAST = "epic.mobile.tracker.android.action.broadcast";

    TelephonyManager tm;
    PhoneStateListener listener;
    /**
     * Static, so it outlives one receiver instance within the process; it is only tested for null
     * and assigned, while the object passed to listen is the listener field.
     */
    static PhoneStateListener phoneStateListener;
    /**
     * Written by CallStateListener just before call_block_method reads it; a null number makes
     * contains throw, which the catch in call_block_method absorbs, so no row is written.
     */
    String  comingnumber;

    BroadcastReceiver CallBlocker;

    DataHelper data_helper;
    JSONArray json_dataArr_black_list = new JSONArray();
    JSONArray json_dataArr_patern_list = new JSONArray();
    JSONArray json_arr = new JSONArray();
    /**
     * Both lists are rebuilt from the database on every call_block_method run.
     */
    ArrayList<String> black_list_no = new ArrayList<>();
    ArrayList<String> patern_list = new ArrayList<>();
    Start_Stop_Prefrence start_stop_pref;
    Context ctx;
    /**
     * is_pattern_matched is reset to false at the start of each matching pass and decides whether
     * the black list is consulted.
     */
    Boolean is_pattern_matched = false,
            isphone_ring_inpatern = false,
            isphone_ring_inno = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The helper, preference and manager stored here are the ones the inner listener uses
        // later, so its callbacks work on the fields of the receiver that registered it.
        ctx = context;
        data_helper = new DataHelper(ctx);
        start_stop_pref = new Start_Stop_Prefrence(ctx);
        try {

                    tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    // the listener is only created the first time a receiver sees a null static listener
                    if (phoneStateListener == null) {
                        phoneStateListener = new PhoneStateListener();
                        listener = new CallStateListener();
                    }

                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reloads both lists, then matches comingnumber; it writes only when getCallState reports
     * ringing at the moment of the check.
     */
    public void call_block_method() {


        data_helper.open();
        json_dataArr_black_list = data_helper.getRecordSet("select * from black_listno_tbl_new order by id asc");
        data_helper.CloseDb();
        // The cached list is emptied first, so a deleted entry matches no more.
        black_list_no.clear();
        if (json_dataArr_black_list.length() > 0) {
            for (int k = 0; k < json_dataArr_black_list.length(); k++) {
                try {
                    // A row without phone_no throws inside this try, so only that row is skipped
                    // and the rest still load.
                    String temp_no = json_dataArr_black_list.getJSONObject(k).getString("phone_no");
                    black_list_no.add(temp_no);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }//endifblacklist


        data_helper.open();
        json_dataArr_patern_list = data_helper.getRecordSet("select * from patern_listno_tbl_new order by id asc");
        data_helper.CloseDb();
        patern_list.clear();
        if (json_dataArr_patern_list.length() > 0) {
            for (int p = 0; p < json_dataArr_patern_list.length(); p++) {
                try {
                    String patern_no = json_dataArr_patern_list.getJSONObject(p).getString("patern_no");
                    patern_list.add(patern_no);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // If getITelephony cannot be found or invoked, the exception is printed and the matching
        // below still runs.
        try {
            // Resolves getITelephony on the manager's runtime class and invokes it; the result's
            // class is loaded but not kept, and nothing later in this method uses it.
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Class.forName(m.invoke(tm).getClass().getName()); // Get the internal ITelephony object's class
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // get the list of patern and check if entered no, is in patern list.


            is_pattern_matched = false;
            // Substring test: a pattern "140" matches an incoming "+911401234567". Each matching
            // pattern gives its own insert while ringing, so a number matching two patterns writes
            // two rows.
            if (patern_list.size() > 0) {
                for (int i = 0; i < patern_list.size(); i++) {
                    String pattern_no = patern_list.get(i);
                    if (comingnumber.contains(pattern_no)) {

                        is_pattern_matched = true;

                        // The state is queried again from the manager instead of using the state
                        // handed to the listener.
                        if (tm.getCallState() == tm.CALL_STATE_OFFHOOK) {
                            Log.e("pattern", "CALL_STATE_OFFHOOK pattern");

                        }
                        if (tm.getCallState() == tm.CALL_STATE_RINGING) {
                            Log.e("pattern", "CALL_STATE_RINGING pattern");

                            // call set value 0 to check its is not notified
                           String con_name=get_name(comingnumber, pattern_no, getTodaysDate(), getCurrentTime());

                            // The matched entry is passed as the second argument, but insert_query
                            // writes only the incoming number, name, date, time and read flag.
                            insert_query(comingnumber, pattern_no,
                                    con_name,
                                    getTodaysDate(), getCurrentTime(), "0");

                        }
                        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            Log.e("pattern", "CALL_STATE_IDLE pattern");

                        }

                    } else {

                        Log.e("TAG", "pattern not matched");
                        isphone_ring_inpatern = false;
                    }

                }
            }


            // Black list numbers are checked only when no pattern matched.
            if (is_pattern_matched==false) {

                if (black_list_no.size() > 0) {
                    for (int i = 0; i < black_list_no.size(); i++) {
                        String temp_no = black_list_no.get(i);


                        Log.e("Temp no", temp_no);
                        Log.e("comingnumber", comingnumber);

                        // Same substring rule as the pattern loop; every matching black list entry
                        // inserts its own row.
                        if (comingnumber.contains(temp_no)) {

                            if (tm.getCallState() == tm.CALL_STATE_OFFHOOK) {
                                Log.e("TAG", "CALL_STATE_OFFHOOK");

                            }
                            if (tm.getCallState() == tm.CALL_STATE_RINGING) {
                                Log.e("TAG", "CALL_STATE_RINGING");

                                String con_name=get_name(comingnumber, temp_no, getTodaysDate(), getCurrentTime());
                                insert_query(comingnumber, temp_no,
                                        con_name,
                                        getTodaysDate(), getCurrentTime(), "0");

                            }
                            if (tm.getCallState() == tm.CALL_STATE_IDLE) {
                                Log.e("TAG", "CALL_STATE_IDLE");

                            }

                        } else {
                            Log.e("TAG", "no not match");
                        }
                    }//endfor black list
                }//end of black list size > 0


            }//endif_is_pattern_matched==false


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            comingnumber = incomingNumber;

            switch (state) {

                // IDLE falls through to RINGING, so both run the same branch; OFFHOOK and other
                // states do nothing.
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("TAGchek", "Ringing");


                    // A flag of 0 leaves blocking off, 1 runs the check, and any other value does
                    // nothing.
                    if (start_stop_pref.get_start_stop_service() == 0) {
                        //stop call block service.
                    } else if (start_stop_pref.get_start_stop_service() == 1) {
                        //start call block service.
                        call_block_method();
                    }

                    break;
            }
        }
    }


    /**
     * Each value goes through sqlEscapeString, which quotes it and doubles inner quotes, so a name
     * with an apostrophe cannot break the statement.
     */
    private void insert_query(String temp_no,
                              String temp_started_with_,
                              String name,
                              String date,
                              String time,
                              String isread) {
        data_helper.open();
        String sql = "insert into missed_listno_tbl" +
                "(id, " +
                "no, " +
                "name, " +
                "date, " +
                "time, " +
                "is_read) " +
                "values" + "(NULL," +
                DatabaseUtils.sqlEscapeString(temp_no) + "," +
                DatabaseUtils.sqlEscapeString(name) + "," +
                DatabaseUtils.sqlEscapeString(date) + "," +
                DatabaseUtils.sqlEscapeString(time) + "," +
                DatabaseUtils.sqlEscapeString(isread) + ")";
        Log.e("Sql query", sql);
        data_helper.executeQuery(sql);
        data_helper.CloseDb();
    }

    /**
     * Returns the name of the first black list row whose phone_no equals the given entry, or an
     * empty string if there is none or reading fails; only phone_no is used in the query.
     */
    private String get_name (String incoming_no,String phone_no,String date ,String time){
        String name="";
        data_helper.open();
        String sql="select name from black_listno_tbl_new where phone_no="+DatabaseUtils.sqlEscapeString(phone_no);

        Log.e("query",sql);

        json_arr=data_helper.getRecordSet(sql);
        Log.e("Jsonarr",json_arr.toString());

        if(json_arr.length()>0){

            try{
                name=json_arr.getJSONObject(0).getString("name");
            }catch (Exception e){
                e.printStackTrace();
            }

        }



        return name;
    }

    private String getTodaysDate() {
        // Two-digit day, month and year joined by hyphens, in the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");
        return df.format(System.currentTimeMillis());

    }

    private String getCurrentTime() {
        // Twelve-hour clock with an AM/PM marker, for example 02:07 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        Date currentLocalTime = new Date();
        return sdf.format(currentLocalTime);
    }

}
