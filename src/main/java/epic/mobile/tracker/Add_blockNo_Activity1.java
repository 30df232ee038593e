/*
 * Shows and edits a call-block list built from two SQLite tables: exact numbers in
 * black_listno_tbl_new and patterns in patern_listno_tbl_new. Each time the activity resumes it
 * enables CallReceiver and sends it a broadcast, then reads both tables newest-first and joins
 * them, numbers ahead of patterns. The joined JSONArray is bound through ItemsAdapter, whose
 * constructor also stores it in json_dataArr, so a tapped row's position indexes exactly the rows
 * on screen. Taps open delete-or-edit dialogs, and after every change both tables are read again
 * and a new adapter is bound. Dialogs are kept in shared fields that their own button listeners
 * read at click time to dismiss them.
 */
package epic.mobile.tracker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epic.mobile.tracker.contacts.ContactsPhone;
import epic.mobile.tracker.sqlite.DataHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_blockNo_Activity1 extends AppCompatActivity {

    ListView listView;
    ItemsAdapter adapter;
    /**
     * The activity is its own Context; dialogs, adapters, the database helper and the preference
     * wrapper are all built from it.
     */
    Context ctx = this;
    DataHelper data_helper;
    /**
     * Set by the add handlers to the typed number before it is inserted.
     */
    String get_string_no;
    String get_string_patern;

    /**
     * Each field holds the dialog of its kind that was built last. A button listener dismisses
     * whatever the field points to when the click arrives, so building a second dialog of the same
     * kind first would leave the older one unreachable through the field.
     */
    AlertDialog alert, alertD, alert_temp, alert_temp_2;

    /**
     * Rows of the exact-number table as last read by get_blacklistedno_new, or the id-only lookup
     * result that insert_no_new leaves behind.
     */
    JSONArray json_dataArr_black_list = new JSONArray();
    /**
     * Rows of the pattern table as last read by get_blacklistedno_pattern.
     */
    JSONArray json_dataArr_black_list_pattern = new JSONArray();
    /**
     * Joined list computed in onResume; stays empty if loading throws before the join.
     */
    JSONArray json_dataArr_temp = new JSONArray();
    /**
     * The array behind the current adapter, which the ItemsAdapter constructor assigns; item
     * clicks read rows from here by position.
     */
    JSONArray json_dataArr = new JSONArray();

    LinearLayout ll_contactadd, ll_manualy, ll_logadd,linear_View;
    /**
     * The same action string CallReceiver uses, so the broadcast from start_service carries that
     * action.
     */
    public static final String BROADCAST = CallReceiver.BROADCAST;
    BroadcastReceiver CallBlocker;

    Start_Stop_Prefrence start_stop_pref;
    Toolbar anim_toolbar;
    ImageView icon_back, icon_plus;
    TextView txt_msg;
    RelativeLayout layout;
    /**
     * Read from the "pref_ads" preferences in onCreate, falling back to 0 when the key is absent.
     */
    int ads_const;
    Button btn_no, btn_no_pattern;
    SharedPreferences spref;

    /**
     * Each call returns a new Bundle holding one entry, "npa" set to "1".
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_blockno1);

        // Private preferences file that only this app can read.
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = (RelativeLayout) findViewById(R.id.adView);

        anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(anim_toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar used for the up
        // arrow exists.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar's back arrow closes this screen instead of navigating to a parent activity.
        anim_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        start_stop_pref = new Start_Stop_Prefrence(ctx);
        data_helper = new DataHelper(ctx);

        listView = (ListView) findViewById(R.id.list);
        linear_View = (LinearLayout) findViewById(R.id.linear_View);
        txt_msg = (TextView) findViewById(R.id.txt_msg);

        // position is looked up in json_dataArr, which the last-built adapter set, so a row
        // resolves to the same JSON object the adapter drew for it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                try {
                    // Clears the row's selected highlight before a dialog opens over the list.
                    view.setSelected(false);
                    JSONObject jObj = json_dataArr.getJSONObject(position);
                    Log.e("jObj", jObj.toString());
                    String get_no = "",get_name = "";

                    // Which key a row carries shows which table it came from. Number rows have
                    // "phone_no" and pattern rows have "patern_no"; each gets its own
                    // delete-or-edit choice. A row with neither key does nothing.
                    if (jObj.has("phone_no")) {
                        Log.e("id phone", "" + jObj.getString("id"));
                        get_no = jObj.getString("phone_no");
                        get_name = jObj.getString("name");
                        show_dialog_ask_del_edit(get_no, jObj.getString("id"), get_name);

                    } else if (jObj.has("patern_no")) {
                        get_name = jObj.getString("name");
                        if (get_name.length() == 0 ){
                            get_name = "";
                        }
                        Log.e("id pattern", "" + jObj.getString("id"));
                        get_no = jObj.getString("patern_no");
                        show_dialog_ask_del_edit_pattern(get_no, jObj.getString("id"),get_name);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_contactadd = (LinearLayout) findViewById(R.id.ll_contacts_add);
        ll_manualy = (LinearLayout) findViewById(R.id.ll_manually);
        ll_logadd = (LinearLayout) findViewById(R.id.ll_log_add);

        // Three ways to add an entry: pick from contacts, pick from the call log, or type a number
        // by hand.
        ll_contactadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, ContactsPhone.class));

            }
        });

        ll_logadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, GetLogs_No.class));

            }
        });

        ll_manualy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the manual entry dialog; the database insert runs later, from that
                // dialog's Add button.
                showInputDialog_No("Enter no");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // The receiver is enabled again on every resume, not only when the list changes.
            start_service();
            get_blacklistedno_new();
            get_blacklistedno_pattern();
            json_dataArr_temp = concatArray(json_dataArr_black_list,
                    json_dataArr_black_list_pattern);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the list or the empty view is still shown when a load throws;
        // in that case json_dataArr_temp keeps its earlier value.
        check_visibility_no(json_dataArr_temp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Add_blockNo_Activity1.trimCache(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
    }

    /**
     * Turns on the CallReceiver component and tells it, through a broadcast, that blocking is on.
     * Any exception is printed and the remaining steps are skipped.
     */
    public void start_service() {
        try {
            // Sets the manifest component state at runtime. DONT_KILL_APP keeps the app process
            // running while that state changes.
            ctx.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, CallReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // Passes 1 to the preference wrapper, which records the service state.
            start_stop_pref.start_stop_service(1);
            start_stop_pref.start_stop_service(1);
            // Broadcast with the shared BROADCAST action and a "send_data" extra of "test".
            Intent i1 = new Intent(BROADCAST);
            Bundle b_1 = new Bundle();
            b_1.putString("send_data", "test");
            i1.putExtras(b_1);
            sendBroadcast(i1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter hides the field of the same name, and the new ItemsAdapter then copies it into
     * the field. With zero rows the list is hidden and linear_View shows a "no numbers" message in
     * its place.
     */
    public void check_visibility_no(JSONArray json_dataArr) {
        try {
            if (json_dataArr.length() > 0) {
                linear_View.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter = new ItemsAdapter(ctx, json_dataArr);
                listView.setAdapter(adapter);
            } else {
                linear_View.setVisibility(View.VISIBLE);
                txt_msg.setText("No numbers are blocked");
                listView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database, replaces json_dataArr_black_list with every number row (highest id
     * first) and closes it again. If the query throws, the field keeps its previous rows.
     */
    public void get_blacklistedno_new() {
        try {
            data_helper.open();
            json_dataArr_black_list = data_helper.getRecordSet("select * from black_listno_tbl_new order by id desc");
            data_helper.CloseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same as get_blacklistedno_new, for the pattern table.
     */
    public void get_blacklistedno_pattern() {
        try {
            data_helper.open();
            json_dataArr_black_list_pattern = data_helper.getRecordSet("select * from patern_listno_tbl_new order by id desc");
            data_helper.CloseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the two TextViews of a recycled row so they are not looked up again on each bind.
     */
    static class ViewHolder {
        TextView txt_no, txt_no2;
    }

    /**
     * A read-only adapter over a JSONArray of mixed number and pattern rows. A row is treated as a
     * number or a pattern according to whether it has a "phone_no" or a "patern_no" key.
     */
    private class ItemsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        JSONObject jObj;
        JSONArray json_arr;

        /**
         * Building an adapter changes json_dataArr right away, even before setAdapter is called,
         * so clicks always resolve against the most recently built adapter.
         */
        public ItemsAdapter(Context context, JSONArray ss) {
            super();
            inflater = LayoutInflater.from(context);
            json_arr = ss;
            json_dataArr = json_arr;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // A new row view is inflated only when there is no recycled one; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.show_number_cell, null);
                holder = new ViewHolder();

                holder.txt_no = (TextView) convertView.findViewById(R.id.testtest);
                holder.txt_no2 = (TextView) convertView.findViewById(R.id.txt_no2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                jObj = json_arr.getJSONObject(position);
                // The title is the name when it is not empty; otherwise it is the raw number, or
                // "Number starts with: " followed by the pattern. For example,
                // {"phone_no":"12345","name":""} shows "12345", while
                // {"patern_no":"0800","name":"Work"} shows "Work".
                if (!jObj.getString("name").equalsIgnoreCase("")) {
                    holder.txt_no.setText(jObj.getString("name"));
                } else if (jObj.has("phone_no")) {
                    holder.txt_no.setText(jObj.getString("phone_no"));
                } else if (jObj.has("patern_no")) {
                    holder.txt_no.setText("Number starts with: " + jObj.getString("patern_no"));
                }

                // The second line always shows the raw number or pattern, so a row with a name
                // still shows what it blocks.
                if (jObj.has("phone_no")){
                    holder.txt_no2.setText(jObj.getString("phone_no"));
                }else if (jObj.has("patern_no")){
                    holder.txt_no2.setText(jObj.getString("patern_no"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // One row for each array element; the array is never changed after construction.
            return json_arr.length();
        }

        @Override
        public Object getItem(int position) {
            // Item clicks do not call getItem; they read json_dataArr directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Returns a new array holding array1's elements and then array's elements, in order. The
     * elements are the same JSONObject instances, not copies. For example, lengths 2 and 3 give a
     * result of length 5 whose indices 2 to 4 come from the second array.
     */
    private JSONArray concatArray(JSONArray array1, JSONArray array) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array1.length(); i++) {
            result.put(array1.get(i));
        }
        for (int i = 0; i < array.length(); i++) {
            result.put(array.get(i));
        }
        return result;
    }

    class ChoiceDialogListener implements View.OnClickListener {
        public void onClick(View v) {
            choice_InputDialog();
        }
    }

    /**
     * A menu offering contact or manual entry. The contact row and its label both open the contact
     * picker, the number label opens the manual input dialog, and ll2 just closes the menu.
     */
    protected void choice_InputDialog() {

        View popopView = LayoutInflater.from(ctx).inflate(R.layout.choice_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);
        LinearLayout ll1 = (LinearLayout) popopView.findViewById(R.id.linear_layout3);
        LinearLayout ll2 = (LinearLayout) popopView.findViewById(R.id.linear_layout4);

        TextView text_name = (TextView) popopView.findViewById(R.id.txt_contacts);
        TextView text_no = (TextView) popopView.findViewById(R.id.txt_no);

        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
                startActivity(new Intent(ctx, ContactsPhone.class));
            }
        });

        text_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
                startActivity(new Intent(ctx, ContactsPhone.class));
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });

        text_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
                showInputDialog_No("Enter no");
            }
        });

        // alertD is assigned before show(), so every listener above finds it set when clicked. The
        // row dialogs reuse this same field.
        alertD = dialogBuilder.create();
        alertD.show();
    }

    /**
     * Builds the manual entry dialog, with a number field, an optional note that is saved as the
     * name, and Cancel and Add buttons.
     */
    protected void showInputDialog_No(String dummy) {

        try {
            View popopView = LayoutInflater.from(this).inflate(R.layout.input_dialog, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(popopView);

            final EditText noEdit = (EditText) popopView.findViewById(R.id.edittext);
            final EditText notesEdit = (EditText) popopView.findViewById(R.id.etv_notes);
            Button cancel = (Button) popopView.findViewById(R.id.cancel_btn);
            final Button add = (Button) popopView.findViewById(R.id.add_btn);
            // The watcher only ever enables Add and never turns it off again, so the Add handler
            // checks once more that the field is not empty.
            noEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (noEdit.getText().length() > 0) {
                        add.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty number field the click does nothing and the dialog stays open.
                    if (noEdit.getText().length() > 0) {
                        get_string_no = noEdit.getText().toString();
                        Log.e("get_string_no", "" + get_string_no);

                        String get_temp = notesEdit.getText().toString();
                        if (get_temp.length() == 0 ) {
                            get_temp = "";
                        }
                        String no = noEdit.getText().toString();
                        Log.e("NO", no);
                        // The note is passed as the name, so an empty note stores an empty name
                        // and the row falls back to showing the number.
                        insert_no_new(no, get_temp);
                        get_blacklistedno_new();
                        get_blacklistedno_pattern();
                        try {
                            // The list is rebuilt from the database instead of appending locally,
                            // so a number that insert_no_new skipped as a duplicate does not
                            // appear twice.
                            JSONArray temp = concatArray(json_dataArr_black_list,json_dataArr_black_list_pattern);
                            if (temp.length() > 1) {
                                linear_View.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter = new ItemsAdapter(ctx, temp);
                                listView.setAdapter(adapter);

                            } else {
                                linear_View.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter = new ItemsAdapter(ctx, temp);
                                listView.setAdapter(adapter);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Enables the receiver and broadcasts again once the list has changed,
                        // then closes the input dialog.
                        start_service();
                        alert.dismiss();
                    }
                }
            });

            alert = dialogBuilder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class AddNumberListener implements View.OnClickListener {
        private final EditText noEdit;
        private final EditText notesEdit;

        AddNumberListener(EditText noEdit, EditText notesEdit) {
            this.noEdit = noEdit;
            this.notesEdit = notesEdit;
        }

        public void onClick(View v) {
            try {
                if (noEdit.getText().length() > 0) {
                    get_string_no = noEdit.getText().toString();
                    Log.e("get_string_no", "" + get_string_no);

                    if (notesEdit.getText().toString().equalsIgnoreCase("")) {

                    }
                    get_blacklistedno_new();
                    get_blacklistedno_pattern();
                    try {
                        JSONArray temp = concatArray(json_dataArr_black_list,json_dataArr_black_list_pattern);
                        if (temp.length() > 1) {
                            linear_View.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new ItemsAdapter(ctx, temp);
                            listView.setAdapter(adapter);

                        } else {
                            linear_View.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new ItemsAdapter(ctx, temp);
                            listView.setAdapter(adapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    start_service();
                    alert.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts a number only when no row has exactly the same phone_no. For example, adding "12345"
     * twice stores one row, while "+12345" and "12345" are stored as two separate rows.
     */
    public void insert_no_new(String get_no, String set_notes) {
        try {
            // single quotes are doubled so typed input cannot break out of the SQL literals
            String safe_no = get_no.replace("'", "''");
            String safe_notes = set_notes.replace("'", "''");
            data_helper.open();
            // This lookup overwrites json_dataArr_black_list with id-only rows, so callers must
            // call get_blacklistedno_new afterwards before showing the list.
            json_dataArr_black_list = data_helper.getRecordSet("SELECT id FROM black_listno_tbl_new WHERE phone_no='" + safe_no + "'");
            // No match found, so a new row is written with the note as its name; the id is passed
            // as NULL.
            if (json_dataArr_black_list.length() <= 0 ) {
                data_helper.executeQuery("insert into black_listno_tbl_new(id, phone_no, name) values(NULL,'" + safe_no + "','" + safe_notes + "')");
            }
            data_helper.CloseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu for an exact-number row. The header shows the name, or the number when the name is
     * empty; Delete leads to a confirmation and Edit leads to the rename dialog, and the menu is
     * closed before either opens.
     */
    protected void show_dialog_ask_del_edit(final String get_no, final String id, final String name) {
        Log.e("get no", get_no);
        View popopView = LayoutInflater.from(ctx).inflate(R.layout.ask_del_edit, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);

        final TextView txt_no = (TextView) popopView.findViewById(R.id.txt_no);
        TextView txt_del = (TextView) popopView.findViewById(R.id.txt_del);
        TextView txt_edit = (TextView) popopView.findViewById(R.id.txt_edit);

        if (name.length() > 0){
            txt_no.setText(name);
        } else {
            txt_no.setText(get_no);
        }

        txt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAg", "del");
                alertD.dismiss();
                show_dialog_conform_delete(get_no, id);
            }
        });

        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAg", "edit");
                alertD.dismiss();
                show_dialog_editno(get_no, id, name);
            }
        });

        alertD = dialogBuilder.create();
        alertD.show();
    }

    /**
     * The same menu as show_dialog_ask_del_edit, routed to the pattern table's delete and rename
     * dialogs.
     */
    protected void show_dialog_ask_del_edit_pattern(final String get_no, final String id, final String name) {

        View popopView = LayoutInflater.from(ctx).inflate(R.layout.ask_del_edit, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);

        final TextView txt_no = (TextView) popopView.findViewById(R.id.txt_no);
        TextView txt_del = (TextView) popopView.findViewById(R.id.txt_del);
        TextView txt_edit = (TextView) popopView.findViewById(R.id.txt_edit);

        if (name.length() > 0){
            txt_no.setText(name);
        } else {
            txt_no.setText(get_no);
        }

        txt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
                show_dialog_conform_delete_pattern(get_no, id);
            }
        });

        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAg", "edit");
                alertD.dismiss();
                show_dialog_editno_pattern(get_no, id, name);
            }
        });

        alertD = dialogBuilder.create();
        alertD.show();
    }

    /**
     * Confirmation dialog for deleting an exact number. OK removes the row whose id came from the
     * tapped JSON row, clears the cache, rereads both tables and shows the list or the empty view.
     */
    protected void show_dialog_conform_delete(final String get_no, final String id) {

        View popopView = LayoutInflater.from(ctx).inflate(R.layout.conform_delete_ask, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);

        Button btn_cancel = (Button) popopView.findViewById(R.id.cancel_btn1);
        Button btn_ok = (Button) popopView.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "Ok");
                String update_query = "DELETE FROM black_listno_tbl_new WHERE id = " + id;
                Log.e("delete query", "" + update_query);
                data_helper.open();
                data_helper.executeQuery(update_query);
                data_helper.CloseDb();
                try {
                    // Clears the app cache directory after the delete, the same as onDestroy does.
                    Add_blockNo_Activity1.trimCache(ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                get_blacklistedno_new();
                get_blacklistedno_pattern();
                JSONArray temp;
                try {
                    temp = concatArray(json_dataArr_black_list,json_dataArr_black_list_pattern);
                    if (temp.length() > 0) {
                        linear_View.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter = new ItemsAdapter(ctx, temp);
                        listView.setAdapter(adapter);
                    } else {
                        // With zero rows left, the empty view is shown with whatever text txt_msg
                        // already holds.
                        linear_View.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alert_temp.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_temp.dismiss();
                Log.e("tag", "cancel");
            }
        });

        alert_temp = dialogBuilder.create();
        alert_temp.show();
    }

    /**
     * The same as show_dialog_conform_delete, for the pattern table, but the empty case also sets
     * a message asking the user to add an entry.
     */
    protected void show_dialog_conform_delete_pattern(final String get_no, final String id) {

        View popopView = LayoutInflater.from(ctx).inflate(R.layout.conform_delete_ask, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);

        Button btn_cancel = (Button) popopView.findViewById(R.id.cancel_btn1);
        Button btn_ok = (Button) popopView.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "Ok");
                String update_query = "DELETE FROM patern_listno_tbl_new WHERE id = " + id;
                Log.e("delete query", "" + update_query);
                data_helper.open();
                data_helper.executeQuery(update_query);
                data_helper.CloseDb();
                try {
                    Add_blockNo_Activity1.trimCache(ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                get_blacklistedno_new();
                get_blacklistedno_pattern();
                JSONArray temp;
                try {
                    temp = concatArray(json_dataArr_black_list, json_dataArr_black_list_pattern);
                    if (temp.length() > 0) {
                        linear_View.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter = new ItemsAdapter(ctx, temp);
                        listView.setAdapter(adapter);

                    } else {
                        linear_View.setVisibility(View.VISIBLE);
                        txt_msg.setText("No numbers or patterns are blocked so far.\nClick + icon to add.");
                        listView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alert_temp.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_temp.dismiss();
                Log.e("tag", "cancel");
            }
        });

        alert_temp = dialogBuilder.create();
        alert_temp.show();
    }

    /**
     * Rename dialog for an exact number. The field starts with the name, or with the number when
     * there is no name, so pressing OK without editing saves the number as the name.
     */
    protected void show_dialog_editno(String get_no, final String id, String name) {
        View popopView = LayoutInflater.from(ctx).inflate(R.layout.edit_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);
        final EditText etv_no = (EditText) popopView.findViewById(R.id.etv_no);
        Button btn_cancel = (Button) popopView.findViewById(R.id.cancel_btn);
        Button btn_ok = (Button) popopView.findViewById(R.id.ok_btn);
        // The number to match is kept aside for the second update; only the name column changes,
        // and the stored number stays as it was.
        final String get_original_no = get_no;
        TextView txt_one = (TextView) popopView.findViewById(R.id.text_no);
        txt_one.setText("Number:"+get_no);
        if (name.length() > 0){
            etv_no.setText(name);
        } else {
            etv_no.setText(get_no);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String safe_name = etv_no.getText().toString().replace("'", "''");
                    // Renames the blocked row by id, and renames the rows in missed_listno_tbl
                    // whose no matches the number exactly. For example, renaming 12345 to "Office"
                    // labels both the block entry and those recorded rows.
                    String update_query = "UPDATE black_listno_tbl_new SET name = '" + safe_name  + "' WHERE ID = " + id;
                    String update_query_2 = "UPDATE missed_listno_tbl SET name = '" + safe_name + "' WHERE no = '" + get_original_no.replace("'", "''") + "'";
                    Log.e("update query no", update_query);
                    Log.e("update query no", update_query_2);
                    data_helper.open();
                    data_helper.executeQuery(update_query);
                    data_helper.executeQuery(update_query_2);
                    data_helper.CloseDb();
                    get_blacklistedno_new();
                    get_blacklistedno_pattern();
                    JSONArray temp;
                    temp = concatArray(json_dataArr_black_list, json_dataArr_black_list_pattern);
                    adapter = new ItemsAdapter(ctx, temp);
                    listView.setAdapter(adapter);
                    // The dialog closes only after every step succeeds; if any step throws, it
                    // stays open.
                    alert_temp_2.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_temp_2.dismiss();
                Log.e("tag", "cancel");
            }
        });
        alert_temp_2 = dialogBuilder.create();
        alert_temp_2.show();
    }

    /**
     * The same as show_dialog_editno, for a pattern, with the recorded rows matched by containment
     * instead of equality.
     */
    protected void show_dialog_editno_pattern(String get_no, final String id,final String name) {
        View popopView = LayoutInflater.from(ctx).inflate(R.layout.edit_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(popopView);
        final EditText etv_no = (EditText) popopView.findViewById(R.id.etv_no);
        Button btn_cancel = (Button) popopView.findViewById(R.id.cancel_btn);
        Button btn_ok = (Button) popopView.findViewById(R.id.ok_btn);
        final String get_original_no = get_no;
        TextView txt_one = (TextView) popopView.findViewById(R.id.text_no);
        txt_one.setText("Number:" + get_no);
        if (name.length() > 0) {
            etv_no.setText(name);
        } else {
            etv_no.setText(get_no);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String safe_name = etv_no.getText().toString().replace("'", "''");
                    // instr returns the 1-based position of the pattern within no, or 0 when it is
                    // absent. For example, pattern "0800" in no "4408001" gives 3, so that row is
                    // renamed, while "0801" gives 0 and is left alone.
                    String update_query = "UPDATE patern_listno_tbl_new SET name = '" + safe_name + "' WHERE ID = " + id;
                    // The calls recorded for a pattern are those whose number holds it, as
                    // CallReceiver matches them.
                    String update_query_2 = "UPDATE missed_listno_tbl SET name = '" + safe_name + "' WHERE instr(no, '" + get_original_no.replace("'", "''") + "') > 0";
                    Log.e("update query patern", update_query);
                    Log.e("update query patern", update_query_2);
                    data_helper.open();
                    data_helper.executeQuery(update_query);
                    data_helper.executeQuery(update_query_2);
                    data_helper.CloseDb();
                    get_blacklistedno_new();
                    get_blacklistedno_pattern();
                    get_blacklistedno_new();
                    get_blacklistedno_pattern();
                    JSONArray temp;
                    temp = concatArray(json_dataArr_black_list, json_dataArr_black_list_pattern);

                    adapter = new ItemsAdapter(ctx, temp);
                    listView.setAdapter(adapter);

                    alert_temp_2.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_temp_2.dismiss();
                Log.e("tag", "cancel");
            }
        });
        alert_temp_2 = dialogBuilder.create();
        alert_temp_2.show();
    }

    /**
     * Deletes the app cache directory and everything in it. Any exception is swallowed, so callers
     * cannot tell whether it worked.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();

            if (dir != null && dir.isDirectory()) {
                Add_blockNo_Activity1.deleteDir(dir);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth-first: the children of a directory are removed before the directory itself,
     * and a plain file is deleted directly. For example, cache/a/b.txt goes b.txt, then a, then
     * cache.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that cannot be deleted and returns false; children
                // after it and the directory itself are left in place.
                if (!success) {
                    return false;
                }
            }
        }
        // Also removes dir itself, so trimCache deletes the cache directory as well, not only its
        // contents.
        return dir.delete();
    }
}
