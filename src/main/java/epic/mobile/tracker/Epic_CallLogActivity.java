/*
 * Shows the device's calls from the last seven days, each tagged with the operator and region
 * found for its number prefix. setview builds the toolbar, an optional banner ad and the views,
 * opens the SQLite adapter for reading and starts GetAllCallLogsTask. The task queries the call
 * log, strips each number down to lookup digits, queries the prefix table and fills
 * array_call_logs. It then posts message 0 to DataHandler, which on the UI thread either binds a
 * CallLogsAdapter to the list or shows the empty text. The progress dialog opens in onPreExecute
 * and is closed by the handler and again in onPostExecute.
 */
package epic.mobile.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import epic.mobile.tracker.adapter.CallLogsAdapter;
import epic.mobile.tracker.classes.CallLogsClass;
import epic.mobile.tracker.classes.MobileNoFinderData;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Epic_CallLogActivity extends AppCompatActivity {

    /**
     * Static reference to the running instance, set in setview and replaced by each new instance.
     */
    public static Activity call_log_activity;
    String TAG = "CallLogActivity ::";
    Context context, mContext;

    /**
     * Shared static typeface, loaded from assets in setview and applied to the empty-list text.
     */
    public static Typeface font_type;
    Toolbar anim_toolbar;
    TextView txt_actionTitle;
    ListView call_logs_listview;
    TextView txt_no_call_logs;
    CallLogsAdapter call_logs_adapter;

    /**
     * Ad consent flag read from the "pref_ads" preferences. A value of 0 selects a personalized
     * request, and any other value selects a non-personalized one.
     */
    int ads_const;
    SharedPreferences spref;
    RelativeLayout layout;

    /**
     * Network extras that mark an ad request as non-personalized by setting "npa" to "1". It is
     * used only when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Rows shown in the list. The background task clears and refills it, then it is handed to
     * CallLogsAdapter, and ItemClickListener reads it by list position.
     */
    ArrayList<CallLogsClass> array_call_logs = new ArrayList<CallLogsClass>();
    ActionBar actionBar;
    GetAllCallLogsTask get_all_call_logs_task;
    CallLogsClass call_logs_class;

    /**
     * Working state of the background task. These fields hold the values for the call being
     * processed and are overwritten on each row.
     */
    String call_type, current_date, contactName = "", contactNumber = "", operator_name = "", state_name = "", selected_contact_name, selected_contact_no, search_no, latitude, longitude;
    Bitmap user_image, call_type_image;
    int mono, icon_value;

    SimpleDateFormat df;
    Cursor managedCursor;
    Date current_datetime, before_7_days_datetime;

    /**
     * Set for each call by the prefix branch. When true, the operator and state may be replaced by
     * fixed names keyed on the first two stripped digits.
     */
    boolean is_call_from_pak;
    ArrayList<MobileNoFinderData> array_search;
    SQLiteAdapter sqlite_adapter;
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * The SQLite adapter and progress dialog are created before the task starts, because
     * onPreExecute shows the dialog and doInBackground queries the database.
     */
    private void setview() {
        setContentView(R.layout.activity_call_logs);
        mContext = this;
        context = this;

        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = (RelativeLayout) findViewById(R.id.adView);

        // Ads are built only when the global switch is on. Any failure while building or loading
        // them is ignored, and the ad layout stays empty.
        if (Epic_const.isActive_adMob) {

            try {
                if (ads_const == 0) {

                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                } else {

                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    adView.loadAd(adRequest);

                }
            } catch (Exception e) {
            }
        }

        anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(anim_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        call_log_activity = this;

        font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");
        sqlite_adapter = new SQLiteAdapter(Epic_CallLogActivity.this);
        // Opened for reading once here. The task reads prefix rows through it for every call.
        sqlite_adapter.openToRead();

        mCustomProgressDialog = new CustomProgressDialog(Epic_CallLogActivity.this);
        txt_no_call_logs = (TextView) findViewById(R.id.call_log_txt_no_calllogs);
        txt_no_call_logs.setTypeface(font_type);
        txt_no_call_logs.setVisibility(View.GONE);
        call_logs_listview = (ListView) findViewById(R.id.call_log_listview);
        user_image = BitmapFactory.decodeResource(getResources(), R.drawable.user);
        // Generic call icon, used as the fallback image for call types that have no dedicated
        // icon.
        call_type_image = BitmapFactory.decodeResource(getResources(), R.drawable.icon_call);

        get_all_call_logs_task = new GetAllCallLogsTask();
        // The task runs off the UI thread, so rows appear only after it posts message 0 to the
        // handler.
        get_all_call_logs_task.execute();
        call_logs_listview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper.
     * handleMessage therefore runs there even when the message is sent from doInBackground.
     */
    private Handler data_handler = new DataHandler();

    class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:

                    Log.e(TAG, "All Download Succeeed...");

                    // An empty list shows the no-call-logs text instead of an adapter. This
                    // includes a list left empty when the task stopped early.
                    if (array_call_logs.size() > 0) {
                        txt_no_call_logs.setVisibility(View.GONE);
                        call_logs_adapter = new CallLogsAdapter(Epic_CallLogActivity.this, array_call_logs);
                        call_logs_listview.setAdapter(call_logs_adapter);
                    } else {
                        txt_no_call_logs.setVisibility(View.VISIBLE);
                    }

                    dismissProgressBar();
                    break;

                // Codes 1 and 99 only close the progress dialog and leave the list unchanged.
                case 1:
                    dismissProgressBar();
                    break;

                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and then the activity is finished explicitly.
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the call log off the UI thread. It reports back only through data_handler and
     * onPostExecute, and its result string is always null.
     */
    public class GetAllCallLogsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // A failure while showing the dialog is only logged and does not stop the task.
            try {
                Epic_CallLogActivity.this.showProgressBar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... urls) {

            // Any exception ends the whole load. The rows added so far are still shown, or the
            // no-call-logs text when there are none.
            try {

                array_call_logs.clear();

                Calendar cal = Calendar.getInstance();
                // The pattern has no seconds field, so formatting and parsing the current time
                // back drops its seconds before it becomes the upper bound.
                df = new SimpleDateFormat("dd-MM-yyyy HH:mm aa");
                current_date = df.format(cal.getTime());
                current_datetime = df.parse(current_date);

                Calendar cal_2 = Calendar.getInstance();
                cal_2.setTime(current_datetime);
                // The lower bound is seven days before the upper one. For example, a run at 10:30
                // on the 15th covers calls from 10:30 on the 8th.
                cal_2.add(Calendar.DAY_OF_YEAR, -7);
                before_7_days_datetime = cal_2.getTime();

                // Both bounds are epoch milliseconds as strings, bound against DATE, which stores
                // the call time in epoch milliseconds.
                String[] selectionArguments = new String[]{String.valueOf(before_7_days_datetime.getTime()),
                        String.valueOf(current_datetime.getTime())
                };

                // All columns are requested. Rows come newest first, which is also the order of
                // the list.
                managedCursor = managedQuery(CallLog.Calls.CONTENT_URI,
                        null, CallLog.Calls.DATE + ">=?" + " AND " +
                                CallLog.Calls.DATE + "<=?",
                        selectionArguments,
                        CallLog.Calls.DATE + " DESC");

                // Column indexes are looked up once and reused for every row.
                int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

                while (managedCursor.moveToNext()) {

                    // Only the cached name may be null here; it becomes "Unknown" below. A null
                    // number, type, date or duration throws at its trim.
                    String contact_name = managedCursor.getString(name);
                    String contact_number = managedCursor.getString(number).trim();
                    String contact_type = managedCursor.getString(type).trim();
                    String contact_date = managedCursor.getString(date).trim();

                    // Whitespace inside the number is removed, so "+91 98765 43210" is stored as
                    // "+919876543210".
                    contact_number = contact_number.replaceAll("\\s+", "");
                    // DATE is read as epoch milliseconds and reformatted for display as dd/MM/yyyy
                    // with a 12-hour clock.
                    Date callDayTime = new Date(Long.valueOf(contact_date));
                    Log.e(TAG, String.valueOf(callDayTime));

                    String contact_duration = managedCursor.getString(duration).trim();
                    int dircode = Integer.parseInt(contact_type);
                    // This local variable hides the activity field of the same name and stays null
                    // for types not handled by the switch.
                    Bitmap call_type_image = null;
                    // Types other than the three below (rejected, blocked, ...) get no label.
                    call_type = "";

                    String display_name = (contact_name == null) ? "Unknown" : contact_name;
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                    String dateFormatted = formatter.format(callDayTime);

                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            call_type = "OUTGOING";
                            call_type_image = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.icon_outgoing_call);
                            break;

                        case CallLog.Calls.INCOMING_TYPE:
                            call_type = "INCOMING";
                            call_type_image = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.icon_incoming_call);
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            call_type = "MISSED";
                            call_type_image = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.icon_missed_call);
                            break;
                    }

                    // Falls back to the generic call icon loaded in setview.
                    if (call_type_image == null) {
                        call_type_image = Epic_CallLogActivity.this.call_type_image;
                    }

                    // The row is filled before the number checks but added to the list only if it
                    // passes them. contact_number keeps the dialed form with its prefix.
                    call_logs_class = new CallLogsClass();
                    call_logs_class.contact_name = display_name.trim();
                    call_logs_class.contact_number = contact_number.trim();
                    call_logs_class.call_type = call_type.trim();
                    call_logs_class.call_type_image = call_type_image;
                    call_logs_class.call_date = dateFormatted.trim();
                    call_logs_class.call_duration = contact_duration.trim();

                    contactName = "";
                    // contactNumber is a separate working copy used only for the lookup. Removing
                    // * and # before the length check means they do not count toward the ten
                    // characters.
                    contactNumber = contact_number.trim();

                    if (contactNumber.contains("*") || contactNumber.contains("#")) {
                        contactNumber = contactNumber.replace("*", "");
                        contactNumber = contactNumber.replace("#", "");
                    }

                    contactNumber = contactNumber.replaceAll("\\s+", "");

                    // No stored series has a number shorter than ten characters, and the cuts
                    // below reach up to the tenth.
                    if (contactNumber.length() < 10) {
                        continue;
                    }

                    // Strip the dialing prefix and take the digits used to look up the operator
                    if (contactNumber.contains("+91")) {
                        // The prefix is cut from the already stripped number, as
                        // Epic_ContactsActivity cuts it from the whole one. For example,
                        // +919876543210 becomes 9876543210, and search_no is 9876.
                        contactNumber = contactNumber.substring(3, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 4);
                    } else if (contactNumber.contains("+1")) {
                        contactNumber = contactNumber.substring(2, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 3);
                    } else if (contactNumber.contains("+001")) {
                        contactNumber = contactNumber.substring(4, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 3);
                    } else if (contactNumber.contains("+92")) {
                        contactNumber = contactNumber.substring(3, contactNumber.length());
                        is_call_from_pak = true;
                        search_no = contactNumber.substring(0, 3);
                    } else if (contactNumber.substring(0, 2).contains("91")) {
                        contactNumber = contactNumber.substring(2, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 4);
                    } else if (contactNumber.substring(0, 2).contains("92")) {
                        contactNumber = contactNumber.substring(2, contactNumber.length());
                        is_call_from_pak = true;
                        search_no = contactNumber.substring(0, 3);
                    } else if (contactNumber.substring(0, 1).contains("1")) {
                        contactNumber = contactNumber.substring(1, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 3);
                    } else if (contactNumber.substring(0, 3).contains("001")) {
                        contactNumber = contactNumber.substring(3, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 3);
                    } else if (contactNumber.substring(0, 1).contains("0")) {
                        contactNumber = contactNumber.substring(1, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 4);
                    } else if (contactNumber.substring(0, 1).contains("+")) {
                        contactNumber = contactNumber.substring(1, contactNumber.length());
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 4);
                    } else {
                        contactNumber = contactNumber.substring(0, 10);
                        is_call_from_pak = false;
                        search_no = contactNumber.substring(0, 4);
                    }

                    // Reset for each call, so a lookup that finds nothing leaves both empty and
                    // the call is skipped below.
                    operator_name = "";
                    state_name = "";

                    // When several rows come back for the prefix, the loop leaves the last row's
                    // values in the fields, so the last row wins.
                    array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter.getSearchNumberDetails(search_no);

                    if (array_search != null && array_search.size() > 0) {
                        for (int j = 0; j < array_search.size(); j++) {
                            mono = array_search.get(j).mobile_no;
                            operator_name = array_search.get(j).operator_name.trim();
                            state_name = array_search.get(j).state_name.trim();
                            icon_value = array_search.get(j).icon_value;
                            latitude = array_search.get(j).latitude.trim();
                            longitude = array_search.get(j).longitude.trim();
                        }
                    }

                    // Only calls that got both an operator and a state are added. When a Pakistani
                    // number's stripped digits start with 30 to 35, fixed names replace the
                    // database values. Other numbers keep what the lookup returned.
                    if (operator_name.length() > 0 && state_name.length() > 0) {

                        // A non-Pakistani number gets an empty key, which matches none of the
                        // branches below. For a Pakistani number, 3001234567 gives the key 30.
                        search_no = is_call_from_pak ? contactNumber.substring(0, 2) : "";
                        search_no = search_no.trim();

                        if (search_no.equals("30")) {
                            operator_name = "Mobilink";
                            state_name = "Pakistan";
                        } else if (search_no.equals("31")) {
                            operator_name = "ZONG";
                            state_name = "Pakistan";
                        } else if (search_no.equals("32")) {
                            operator_name = "Warid";
                            state_name = "Pakistan";
                        } else if (search_no.equals("33")) {
                            operator_name = "Ufone";
                            state_name = "Pakistan";
                        } else if (search_no.equals("34")) {
                            operator_name = "Telenor";
                            state_name = "Pakistan";
                        } else if (search_no.equals("35")) {
                            operator_name = "SCOM";
                            state_name = "Pakistan";
                        }

                        // The operator and state are stored only on rows that are kept, right
                        // before the row is appended.
                        call_logs_class.operator_name = operator_name.trim();
                        call_logs_class.state_name = state_name.trim();
                        array_call_logs.add(call_logs_class);
                    }
                }

                // The success path and the catch path both post code 0, so the handler updates the
                // list and closes the dialog either way.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed here as well as by the handler, whichever of the two runs
            // first.
            Epic_CallLogActivity.this.dismissProgressBar();
        }
    }

    /**
     * Reuses the dialog built in setview, or creates one when the field is null.
     */
    public void showProgressBar() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.show("");
        } else {
            mCustomProgressDialog = new CustomProgressDialog(Epic_CallLogActivity.this);
            mCustomProgressDialog.show("");
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    public void dismissProgressBar() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled in setview, finishes the activity.
            case android.R.id.home:
                finish();
                return true;

            case R.id.change_consent:
                startActivity(new Intent(Epic_CallLogActivity.this, ChangeConsent_Activity.class));
                return true;

            case R.id.contact:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                // When no app can handle the chooser, the exception is swallowed and the item
                // still counts as handled.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {

                }
                return true;

            case R.id.privacy:
                Intent i = new Intent(Epic_CallLogActivity.this, Privacy_Policy_activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;

            case R.id.rate:
                // Rating and sharing are offered only when isOnline reports a network. Offline, a
                // centered toast is shown instead.
                if (isOnline()) {
                    Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                    ratingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ratingIntent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.share:
                if (isOnline()) {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text ends with the app's package name, taken from mContext.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Mobile Call Tracker application. Check it out:" + mContext.getPackageName());
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sharingIntent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Records the name and number of the tapped row. The position indexes array_call_logs, the
     * same list the adapter was built from; nothing else is done with the values here.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selected_contact_name = array_call_logs.get(position).contact_name.trim();
            selected_contact_no = array_call_logs.get(position).contact_number.trim();
        }
    }
}
