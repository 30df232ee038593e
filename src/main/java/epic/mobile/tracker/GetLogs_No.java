/*
 * Shows the device call log as a checklist with one row per distinct number, and copies the ticked
 * numbers and cached names into the black_listno_tbl_new table. onCreate sets up AdMob banner and
 * interstitial ads, the toolbar and the buttons, then starts GetCallHistoryTask. That task runs
 * getCallHistory off the main thread and afterwards binds ListViewAdapter to list_temp. The
 * adapter's constructor sizes itemChecked to list_temp, row taps flip those flags and count_var,
 * and the Add button walks the flags and passes each chosen row to insert_no. Back and the toolbar
 * arrow show a loaded interstitial and finish when it closes, or finish at once.
 */
package epic.mobile.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import epic.mobile.tracker.sqlite.DataHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;

/**
 * getCallHistory fills list_temp, list_phoneno, mCallHistory, callType and is_first on a
 * background thread. The main thread reads list_temp in onPostExecute, after the fill is done.
 */
public class GetLogs_No extends AppCompatActivity {

    Context ctx = this;
    ListView listView;
    ListViewAdapter adapter;
    Button cancel_btn,ok_btn;
    // menu
    Toolbar anim_toolbar;

    /**
     * Holds the result of the latest duplicate lookup in insert_no; only its length decides
     * whether a number is inserted.
     */
    JSONArray json_dataArr_black_list = new JSONArray();

    DataHelper data_helper;

    /**
     * One map per distinct number, built fresh by each getCallHistory call; row i of the list and
     * itemChecked[i] refer to the same entry. Keys are phone_no, name, date, time, type, and
     * duration and is_read stored as Long.
     */
    private ArrayList<HashMap<String, Object>> list_temp;
    /**
     * Every number already given a row, consulted by isNumberListed to skip repeats; it is never
     * cleared, so it carries over between getCallHistory calls.
     */
    ArrayList<String> list_phoneno = new ArrayList<String>();
    LinearLayout progressView;
    /**
     * Created by ListViewAdapter with one slot per row of list_temp, so index i refers to
     * list_temp.get(i). Empty until the call log has loaded, so Add adds nothing before that.
     */
    boolean[] itemChecked = new boolean[0];
    /**
     * Number of ticked rows, shown on the Add button as Add(n); only row taps in getView change
     * it.
     */
    int count_var = 0;

    /**
     * Map keys for call entries; getView and the Add button read the same keys as string literals,
     * so a changed value must be changed there as well.
     */
    private String name = "name";
    private String date = "date";
    private String time = "time";
    private String duration = "duration";
    private String isRead = "is_read";
    private String type = "type";
    private String phone_no = "phone_no";

    /**
     * callType is a field, so a TYPE code matching none of the three switch cases keeps the label
     * from the previous row, or null if there was none.
     */
    String callType,demo;
    Vector<HashMap<String, Object>> mCallHistory = new Vector<HashMap<String, Object>>();
    /**
     * Cleared after the first cursor row and never set back, so a second getCallHistory call on
     * this instance sends every row through isNumberListed.
     */
    boolean is_first=true;
    String temp_compare="";
    RelativeLayout layout;

    SharedPreferences spref;
    /**
     * Read from the pref_ads preference: 0 builds ordinary ad requests, and any other value adds
     * the non-personalized extras bundle.
     */
    int ads_const;

    InterstitialAd mInterstitialAd1;


    /**
     * Loads the next interstitial, with the request form chosen by ads_const. It is called once in
     * onCreate and again after each close, so an ad can be ready for the next exit.
     */
    private void requestNewInterstitial() {
        if (ads_const==0)
        {
            AdRequest adRequest1 = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")                // add your test phone's device id
                    .build();
            mInterstitialAd1.loadAd(adRequest1);
        }
        else
        {
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mInterstitialAd1.loadAd(request);
        }

    }

    /**
     * Extras passed through AdMobAdapter when ads_const is nonzero; each call returns a new
     * Bundle.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_call_logs);

        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = (RelativeLayout)findViewById(R.id.adView);


        // The interstitial object is created even when ads are off. The exit handlers then find it
        // non-null but not loaded, and finish at once.
        mInterstitialAd1 = new InterstitialAd(this);
        if(Epic_const.isActive_adMob)
        {
            try {
                mInterstitialAd1.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
                mInterstitialAd1.setAdListener(new AdListener() {

                    // Closing the ad both queues a new one and ends the activity, so an
                    // interstitial shown on exit is the last thing the user sees here.
                    @Override
                    public void onAdClosed() {

                        requestNewInterstitial();
                        finish();
                    }

                });
                requestNewInterstitial();
                //---- Initialize banner ad
                if (ads_const==0)
                {
                    // The banner goes into the adView container. The two branches differ only in
                    // whether the request carries the non-personalized extras.
                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                }
                else
                {
                    AdView adView1 = new AdView(this);
                    adView1.setAdSize(AdSize.SMART_BANNER);
                    adView1.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(adView1);
                    AdRequest request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    adView1.loadAd(request);
                }

            } catch (Exception e) {

            }

        }

        anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(anim_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        anim_toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mInterstitialAd1 == null)
                {
                    finish();
                }
                else if(mInterstitialAd1.isLoaded()){

                    mInterstitialAd1.show();
                }
                else{
                    finish();
                }
            }
        });

        listView=(ListView)findViewById(R.id.list);
        cancel_btn=(Button)findViewById(R.id.cancel_btn);
        ok_btn=(Button)findViewById(R.id.ok_btn);

        progressView = (LinearLayout) findViewById(R.id.progressView);
        data_helper = new DataHelper(ctx);

        // The task runs getCallHistory in the background, and the adapter reads list_temp only in
        // onPostExecute, after the fill has finished.
        new GetCallHistoryTask().execute();

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel closes directly, without the interstitial check used by back and the
                // toolbar.
                finish();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // itemChecked[i] lines up with list_temp.get(i) because the adapter constructor
                // sizes the array from that same list.
                for (int i = 0; i < itemChecked.length; i++) {

                    try {
                        String phone_number="";
                        String name="";
                        if (itemChecked[i] == true) {
                            HashMap<String, Object> map = list_temp.get(i);
                            phone_number=map.get("phone_no").toString();
                            Log.e("phone no-->",phone_number);
                            // The name is read through a CharSequence cast; a missing name leaves
                            // the empty string set above.
                            CharSequence name_seq=(CharSequence) map.get("name");
                            if(name_seq!=null)
                            {
                                name=name_seq.toString();
                            }
                            Log.e("name-->",name);
                            insert_no(phone_number, name);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        // An exception here ends the loop and returns without finish, so later
                        // ticked rows are not inserted and the screen stays open.
                        return;
                    }
                }
                finish();
            }
        });
    }
    /**
     * Adds one number to black_listno_tbl_new unless a row with the same phone_no already exists,
     * so ticking a number that is already listed changes nothing. It opens the database, looks up
     * the number, may insert, then closes. Exceptions are caught here, so the Add loop goes on to
     * the next row.
     */
    public void insert_no(String str_no, String name) {

        try {

            Log.e("str_no", str_no);
            data_helper.open();

            // single quotes are doubled so numbers and names are kept as plain SQL text
            json_dataArr_black_list = data_helper
                    .getRecordSet("SELECT id FROM black_listno_tbl_new WHERE phone_no='"
                            + str_no.replace("'", "''") + "'");
            // Any matching id means the number is already stored.
            if (json_dataArr_black_list.length() > 0) {
                Log.e("TAG", "nothing");
            } else {

                // id is given as NULL. The number is quoted the same way as in the lookup, so the
                // stored value equals the one that was checked.
                String sql = "insert into black_listno_tbl_new(id, phone_no, name) values(NULL,'"
                        + str_no.replace("'", "''") + "','" + name.replace("'", "''") + "')";

                Log.e("Sql string", sql);

                data_helper.executeQuery(sql);
            }
            data_helper.CloseDb();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole call log with no projection, filter or sort order, and keeps the first entry
     * met for each number in list_temp and mCallHistory. For each kept row it formats DATE as
     * dd-MM-yy and hh:mm aa strings in the default time zone. It stores DURATION and IS_READ as
     * Long and maps TYPE to a label. Any exception is printed, and list_temp keeps the rows
     * gathered up to that point.
     */
    public void getCallHistory() {

        try {
            HashMap<String, Object> map;

            list_temp = new ArrayList<HashMap<String, Object>>();

            Cursor managedCursor = getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, null, null, null);

            // With an empty log the first getString throws, and the catch leaves list_temp empty,
            // so the list shows no rows.
            managedCursor.moveToFirst();
            do {

                map = new HashMap<String, Object>();

                String phNumber = managedCursor.getString(managedCursor
                        .getColumnIndex(CallLog.Calls.NUMBER));

                // The first row is always added; later rows go through isNumberListed.
                if (is_first)
                {
                    list_phoneno.add(phNumber);

                    map.put(phone_no,phNumber);

                    String name = managedCursor.getString(managedCursor
                            .getColumnIndex(CallLog.Calls.CACHED_NAME));

                    try {
                        // A null CACHED_NAME makes equalsIgnoreCase throw; the catch stores ""
                        // just as for an empty name.
                        if(name.equalsIgnoreCase("")) {
                            map.put("name", "");
                        }else{
                            map.put("name", name);
                        }
                    }catch (Exception e){
                        map.put("name", "");
                    }

                    long timestamp = managedCursor.getLong(managedCursor
                            .getColumnIndex(CallLog.Calls.DATE));

                    // The same dd-MM-yy pattern is used by getYesterdayDateString and by getView's
                    // today check, which compare these strings for equality.
                    final String dateString = new SimpleDateFormat("dd-MM-yy")
                            .format(new Date(timestamp));

                    final String timeString = new SimpleDateFormat("hh:mm aa")
                            .format(new Date(timestamp));

                    map.put(date, dateString);
                    map.put(time, timeString);

                    // Stored as Long because getView casts duration back to Long; any other boxed
                    // type would make that cast throw.
                    map.put(duration,managedCursor.getLong(managedCursor
                            .getColumnIndex(CallLog.Calls.DURATION)));

                    map.put(isRead,managedCursor.getLong(managedCursor
                            .getColumnIndex(CallLog.Calls.IS_READ)));

                    int dircode = managedCursor.getInt(managedCursor
                            .getColumnIndex(CallLog.Calls.TYPE));

                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            callType = "Outgoing";
                            break;

                        case CallLog.Calls.INCOMING_TYPE:
                            callType = "Incoming";
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            callType = "Missed";
                            break;
                    }

                    map.put(type,callType);

                    mCallHistory.add(map);

                    list_temp.add(map);

                    is_first=false;
                }
                else
                {
                    // numbers already listed are skipped
                    if(isNumberListed(phNumber))
                    {

                    }
                    else
                    {
                        // This branch repeats the first-row steps, so any change to the stored
                        // keys or formats must be made in both branches.
                        list_phoneno.add(phNumber);

                        map.put(phone_no,phNumber);

                        String name = managedCursor.getString(managedCursor
                                .getColumnIndex(CallLog.Calls.CACHED_NAME));

                        try {
                            if(name.equalsIgnoreCase("")) {
                                map.put("name", "");
                            }else{
                                map.put("name", name);
                            }
                        }catch (Exception e){
                            map.put("name", "");
                        }

                        long timestamp = managedCursor.getLong(managedCursor
                                .getColumnIndex(CallLog.Calls.DATE));

                        final String dateString = new SimpleDateFormat("dd-MM-yy")
                                .format(new Date(timestamp));

                        final String timeString = new SimpleDateFormat("hh:mm aa")
                                .format(new Date(timestamp));

                        map.put(date, dateString);
                        map.put(time, timeString);

                        map.put(duration,managedCursor.getLong(managedCursor
                                .getColumnIndex(CallLog.Calls.DURATION)));

                        map.put(isRead,managedCursor.getLong(managedCursor
                                .getColumnIndex(CallLog.Calls.IS_READ)));

                        int dircode = managedCursor.getInt(managedCursor
                                .getColumnIndex(CallLog.Calls.TYPE));

                        switch (dircode) {
                            case CallLog.Calls.OUTGOING_TYPE:
                                callType = "Outgoing";
                                break;

                            case CallLog.Calls.INCOMING_TYPE:
                                callType = "Incoming";
                                break;

                            case CallLog.Calls.MISSED_TYPE:
                                callType = "Missed";
                                break;
                        }

                        map.put(type,callType);

                        mCallHistory.add(map);

                        list_temp.add(map);
                    }

                }

            } while (managedCursor.moveToNext());
            // Reached only when the loop ends without an exception.
            managedCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any listed number, trimmed, equals phNumber.
     */
    public boolean isNumberListed(String phNumber) {

        // Stored numbers are trimmed but phNumber is not. For example, a stored " 12345 " matches
        // "12345", while an incoming " 12345" matches nothing.
        for(String str_phnumber : list_phoneno){

            if(str_phnumber.trim().equals(phNumber)){
                return true;
            }
        }
        return false;
    }
    /**
     * Uses the same pattern as the stored date, so getView can label a row Yesterday by plain
     * string equality against the device's current day minus one.
     */
    private String getYesterdayDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void onBackPressed() {
        if(mInterstitialAd1 == null)
        {
            finish();
        }
        else if(mInterstitialAd1.isLoaded()){

            mInterstitialAd1.show();
        }
        else{
            finish();
        }
    }

    /**
     * Runs getCallHistory off the main thread, showing the progress view until it finishes and
     * then the list.
     */
    class GetCallHistoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            getCallHistory();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("TAG", "post");

            progressView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter constructor resets itemChecked to list_temp's size, so ticks start
            // cleared for the new list; count_var is not reset here.
            adapter = new ListViewAdapter(GetLogs_No.this, list_temp);
            listView.setAdapter(adapter);
        }

    }


    /**
     * Binds list_temp rows and keeps tick state in the outer itemChecked and count_var rather than
     * in the adapter, so the Add button can read it.
     */
    public class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Activity activity;
        public ArrayList<HashMap<String, Object>> list;

        public ListViewAdapter(Activity activity,
                               ArrayList<HashMap<String, Object>> list) {

            this.activity = activity;
            this.list = list;
            itemChecked = new boolean[list.size()];
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        private class ViewHolder {

            TextView txt_name, txt_duration,txt_time,day;
            CheckBox chk_box;
            ImageView img_calltype;
            RelativeLayout relative;


        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {

            LayoutInflater inflater = activity.getLayoutInflater();
            final ViewHolder holder;

            // Recycled rows reuse their ViewHolder, so every view below is set again on each bind.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.call_logs_cell, null);

                holder = new ViewHolder();

                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.day = (TextView) convertView.findViewById(R.id.day);

                holder.txt_duration = (TextView) convertView.findViewById(R.id.txt_duration);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);

                holder.chk_box = (CheckBox) convertView.findViewById(R.id.chk_box);
                holder.img_calltype = (ImageView) convertView.findViewById(R.id.img_calltype);

                holder.relative = (RelativeLayout) convertView.findViewById(R.id.relative);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checkbox ignores direct taps, so the row layout's listener is the only place
            // that flips it, which keeps itemChecked and count_var in step.
            holder.chk_box.setClickable(false);

            // A new listener is set on each bind, so it captures the current position and holder
            // even when a recycled view now shows a different row.
            holder.relative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        Log.e("TAG", "Check");

                        if (holder.chk_box.isChecked()) {
                            Log.e("TAG", "true");

                            itemChecked[position] = false;

                            // Example: with count_var at 3, unticking a row shows Add(2).
                            // Unticking when count_var is 1 takes the else branch, which resets it
                            // to 0 and shows a plain black Add.
                            if (count_var > 1) {
                                count_var = count_var - 1;
                                ok_btn.setText("Add(" + count_var + ")");
                                ok_btn.setTextColor(Color.BLUE);

                            } else {
                                count_var = 0;
                                ok_btn.setText("Add");
                                ok_btn.setTextColor(Color.BLACK);
                            }

                            holder.chk_box
                                    .setChecked(!holder.chk_box.isChecked());

                        } else {
                            Log.e("TAG", "false");
                            itemChecked[position] = true;

                            // Ticking adds one, so three ticks in a row show Add(3) in blue.
                            count_var = count_var + 1;

                            holder.chk_box
                                    .setChecked(!holder.chk_box.isChecked());

                            ok_btn.setText("Add(" + count_var + ")");
                            ok_btn.setTextColor(Color.BLUE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Restores the tick from itemChecked, because a recycled checkbox still shows the
            // state of the row that used it before.
            if (itemChecked[position] == true) {
                holder.chk_box.setChecked(true);

            } else {
                holder.chk_box.setChecked(false);
            }

            HashMap<String, Object> resultp = list.get(position);

            // DURATION is in seconds: 125 gives minutes 2 and seconds 5, shown as 2:5, since
            // neither part is zero-padded.
            long minutes = ((Long) resultp.get("duration")) / 60;
            long seconds = ((Long) resultp.get("duration")) % 60;


            // Any exception in this block, such as from a null type, date or time, leaves only the
            // phone number written for this row.
            try {
                // An empty name falls back to showing the number.
                if(((CharSequence)resultp.get("name")).length()>0)
                    holder.txt_name.setText((CharSequence)resultp.get("name"));
                else
                    holder.txt_name.setText(resultp.get("phone_no").toString());

                // Labels come from getCallHistory; any other label sets no icon here.
                if(resultp.get("type").toString().equalsIgnoreCase("Outgoing")){
                    holder.img_calltype.setBackgroundResource(R.drawable.icon_outgoing_call);
                }
                else if(resultp.get("type").toString().equalsIgnoreCase("Incoming")){
                    holder.img_calltype.setBackgroundResource(R.drawable.icon_incoming_call);
                }
                else if(resultp.get("type").toString().equalsIgnoreCase("Missed")) {
                    holder.img_calltype.setBackgroundResource(R.drawable.icon_missed_call);
                }

                // Dates are compared as dd-MM-yy strings, so Today and Yesterday follow the
                // device's current day in the default time zone.
                String todayDate = new SimpleDateFormat("dd-MM-yy").format(System.currentTimeMillis());

                if (resultp.get("date").toString().equalsIgnoreCase(todayDate)) {
                    holder.day.setText("Today");
                } else if (resultp.get("date").toString().equalsIgnoreCase(getYesterdayDateString())) {
                    holder.day.setText("Yesterday");
                } else {
                    holder.day.setText(resultp.get("date").toString());
                }

                holder.txt_duration.setText(minutes + ":" + seconds);
                holder.txt_time.setText(resultp.get("time").toString());

            }catch (Exception e){
                holder.txt_name.setText(resultp.get("phone_no").toString());
            }

            return convertView;
        }
    }
}
