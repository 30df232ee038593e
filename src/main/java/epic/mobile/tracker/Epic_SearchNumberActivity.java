/*
 * Looks up a phone number's operator and region in a local SQLite table and shows the result, with
 * a matching contact name, a geocoded address and a button that opens a map at the stored
 * coordinates. A search click checks the entry in SearchData, which keeps a 3- or 4-digit prefix
 * in search_no depending on the chosen country, then starts GetSearchDetailTask. Its background
 * step fills the activity's result fields and then posts a message to DataHandler, which shows the
 * result, looks up the contact name and closes the progress dialog. The activity fields are the
 * shared state between these steps. An options menu leads to mail, privacy policy, rating, sharing
 * and consent screens.
 */
package epic.mobile.tracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Epic_SearchNumberActivity extends AppCompatActivity {

   /**
    * Log tag used by DataHandler.
    */
   String TAG = "SearchNumberActivity ::";
   Context context;
   public static Typeface font_type;
   Spinner spinner_country;
   TextView lbl_search, txtadd;
   TextView txt_actionTitle, txt_contact_name, txt_operator_name, txt_state_name, txt_country_name;
   RelativeLayout layout;
   Button btn_search, btnmap;
   Toolbar anim_toolbar;
   EditText et_mobile_no;
   String selectedCountry;
   String mobile_no;
   String search_no;
   /**
    * Empty strings mean no match; DataHandler shows a result only when both are non-empty.
    */
   String operator_name = "", state_name = "";
   /**
    * Read from the matching rows in doInBackground; a later row overwrites an earlier one.
    */
   int mono, icon_value;
   /**
    * Kept as strings from the table; null means the last search found no row, which the map button
    * checks.
    */
   String latitude, longitude;
   String contact_name;
   /**
    * Mirror the last validation outcome from SearchData; DataHandler sets them again when a lookup
    * finds nothing.
    */
   boolean final_cancel = false;
   View final_focusView = null;
   private CustomProgressDialog mCustomProgressDialog;
   ActionBar actionBar;
   SQLiteAdapter sqlite_adapter;
   /**
    * Static reference to the running activity, set in onCreate.
    */
   public static Activity search_number_activity;
   /**
    * Created with the activity, so its handleMessage runs on the main thread, where the views may
    * be changed.
    */
   private Handler data_handler = new DataHandler();
   ArrayAdapter country_adapter;

   /**
    * Read from the "pref_ads" preferences in onCreate, 0 when the key is absent.
    */
   int ads_const;
   SharedPreferences spref;
   LinearLayout ll_back;


   /**
    * Holds the latest lookup task; SearchProcess replaces it on each search.
    */
   GetSearchDetailTask get_search_detail_task;

   /**
    * Builds a new extras bundle on each call, carrying the key "npa" with the value "1".
    */
   public Bundle getNonPersonalizedAdsBundle() {
      Bundle extras = new Bundle();
      extras.putString("npa", "1");
      return extras;
   }


   /**
    * Binds the views, opens the database and sets the listeners; the database must be open before
    * any search, because the task queries it.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_search);
      context = Epic_SearchNumberActivity.this;
      search_number_activity = Epic_SearchNumberActivity.this;

      spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
      ads_const = spref.getInt("ads_const", 0);
      layout = (RelativeLayout) findViewById(R.id.adView);




      ll_back =(LinearLayout) findViewById(R.id.ll_back);

      // The back layout closes the screen, like the toolbar's home arrow.
      ll_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();


         }
      });

    /*
     *       Open DB
     */

      sqlite_adapter = new SQLiteAdapter(this);
      // Opened for reading only; all lookups go through GetSearchDetailTask.
      sqlite_adapter.openToRead();

      lbl_search = (TextView) findViewById(R.id.callsearch_lbl_spiner);
      spinner_country = (Spinner) findViewById(R.id.callsearch_spiner_country);
      et_mobile_no = (EditText) findViewById(R.id.callsearch_et_number);
      btn_search = (Button) findViewById(R.id.callsearch_btn_search);
      mCustomProgressDialog = new CustomProgressDialog(this);

      txt_contact_name = (TextView) findViewById(R.id.callsearch_txt_contact_name);
      txt_operator_name = (TextView) findViewById(R.id.callsearch_txt_operator_name);
      txt_state_name = (TextView) findViewById(R.id.callsearch_txt_state_name);
      txt_country_name = (TextView) findViewById(R.id.callsearch_txt_country_name);

    /*
     *    Spinner Of Country Name
     */

      country_adapter = ArrayAdapter.createFromResource(this, R.array.country_array, R.layout.spinner_item);
      spinner_country.setAdapter(country_adapter);

      spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Indexes the same array resource the adapter was built from, so the spinner position
            // maps to the shown country name.
            selectedCountry = getResources().getStringArray(R.array.country_array)[spinner_country.getSelectedItemPosition()];
            Log.e("Country :: ", selectedCountry);

            // These four countries search by a 3-digit prefix; every other country uses 4 digits.
            if (selectedCountry.equals("USA") || selectedCountry.equals("BRAZIL") || selectedCountry.equals("CANADA") || selectedCountry.equals("PAKISTAN")) {
               et_mobile_no.setHint("First 3 or 10 digits.");
            } else {
               et_mobile_no.setHint("First 4 or 10 digits.");
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {

         }
      });

    /*
     * Button Search Click Event
     */
      btn_search.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Re-reads the country at click time so SearchData sees the current selection; any
            // exception from this or from the search is dropped without notice.
            try {
               selectedCountry = getResources().getStringArray(R.array.country_array)[spinner_country.getSelectedItemPosition()];
               Log.e("Country :: ", selectedCountry);

               if (selectedCountry.equals("USA") || selectedCountry.equals("BRAZIL") || selectedCountry.equals("CANADA") || selectedCountry.equals("PAKISTAN")) {
                  et_mobile_no.setHint("First 3 or 10 digits.");
               } else {
                  et_mobile_no.setHint("First 4 or 10 digits.");
               }

               SearchData();
            } catch (Exception e) {

            }
         }
      });


      txtadd = (TextView) findViewById(R.id.txtadd);
      btnmap = (Button) findViewById(R.id.btnmap);
      btnmap.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

            // The map opens only after a search that found coordinates; each new lookup resets
            // them to null first.
            if (latitude != null && longitude != null) {

               if (isOnline()) {
                  Intent i = new Intent(Epic_SearchNumberActivity.this,
                          IndiaMapActivity.class);
                  // The coordinates are passed as strings under these keys, spelled as they stand.
                  i.putExtra("latitute", latitude);
                  i.putExtra("logitute", longitude);
                  startActivity(i);
               } else {
                  Toast toast = Toast.makeText(getApplicationContext(),
                          "No Internet Connection....", Toast.LENGTH_LONG);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
               }
            } else {
               Toast toast = Toast.makeText(getApplicationContext(),
                       "Latitude and Longitude Not Found....", Toast.LENGTH_LONG);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
            }
         }
      });
   }

   /**
    * Checks the entry and derives search_no, the prefix the table is searched by. Example: USA
    * with "5551234567" gives "555"; another country with "98765" gives "9876"; USA with "12" sets
    * the "atleast 3" error. selectedCountry must already be set, which the search click does
    * first.
    */
   protected void SearchData() {


      // An empty entry gets the emptiness message; only a non-empty one goes on to the length
      // check.
      boolean cancel = false;
      View focusView = null;

      mobile_no = et_mobile_no.getText().toString().trim();

      // Check that a number was entered.
      if (TextUtils.isEmpty(mobile_no)) {
         et_mobile_no.setError("Please enter any number.");
         focusView = et_mobile_no;
         cancel = true;
      }
      else if(selectedCountry.equals("USA") || selectedCountry.equals("BRAZIL") || selectedCountry.equals("CANADA") || selectedCountry.equals("PAKISTAN")){
         et_mobile_no.setHint("First 3 or 10 digits.");
         if (mobile_no.length() >= 0 && mobile_no.length() < 3){
            et_mobile_no.setError("Please enter atleast 3 numbers.");
            focusView = et_mobile_no;
            cancel = true;
         } else{
            // mobile_no is already trimmed, so the prefix is exactly the first three characters
            // entered.
            search_no = mobile_no.substring(0, 3).trim();
         }
      } else{
         et_mobile_no.setHint("First 4 or 10 digits.");

         if (mobile_no.length() >= 0 && mobile_no.length() < 4) {
            et_mobile_no.setError("Please enter atleast 4 numbers.");
            focusView = et_mobile_no;
            cancel = true;
         } else {
            search_no = mobile_no.substring(0, 4).trim();
         }
      }




      // Kept in fields so DataHandler can mark a search with no match the same way.
      final_cancel = cancel;
      final_focusView = focusView;
      if (cancel) {
            /*
             * Invalid input: focus the field with the error
             */
         focusView.requestFocus();
      } else {
            /*
             * Data Filled Properly
             */
         SearchProcess();
      }
   }

   /**
    * A new task is made each time because an AsyncTask instance can be executed only once.
    */
   private void SearchProcess() {
      get_search_detail_task = new GetSearchDetailTask();
      get_search_detail_task.execute();
   }

   /**
    * Queries the contacts provider with the full entered number, not the prefix, and takes the
    * display name of the first match. On a miss, DataHandler clears the field before calling this,
    * so the query then uses an empty number. Any exception leaves contact_name empty and the label
    * as it was.
    */
   public void getContactname() {
      try {
         contact_name = "";

         mobile_no = et_mobile_no.getText().toString().trim();

         Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobile_no));
         String[] columns = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
         // The number is already part of the filter URI, so no selection is needed.
         Cursor cursor = getApplicationContext().getContentResolver().query(uri, columns, null, null, null);
         if (cursor.moveToFirst()) {
            contact_name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
         }
         cursor.close();


         // The label is hidden rather than left showing a name from an earlier search.
         if (contact_name.length() > 0) {
            txt_contact_name.setVisibility(View.VISIBLE);
            txt_contact_name.setText(contact_name);
         } else {
            txt_contact_name.setVisibility(View.GONE);
         }

      } catch (Exception e) {
         contact_name = "";
      }
   }

   /**
    * Inflates menu_main into the toolbar's options menu.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_main, menu);
      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Each handled item returns true to consume the selection; the rest go to the default handling.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      switch (item.getItemId()) {

         case R.id.contact:
            // When MailTo is pressed in the Menu.
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type makes the chooser offer mail apps; if none exists, the
            // ActivityNotFoundException is ignored.
            i.setType("message/rfc822");

            i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "contact@developer.example"});

            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT, "");

            try {
               startActivity(Intent.createChooser(i, "Send mail..."));
            }
            catch (ActivityNotFoundException ex) {
            }
            return true;

         case R.id.privacy:
            // When privacy policy is pressed in the Menu.
            Intent i1 = new Intent(this, Privacy_Policy_activity.class);
            // Brings an existing privacy screen to the top instead of stacking another copy.
            i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i1);
            return true;

         case R.id.rate:

            // Opens the store page built from this app's package name, only when a network is up.
            if (isOnline()) {
               i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
               i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(i);
            } else {
               Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
            }
            return true;

         case R.id.share:

            if (isOnline()) {
               Intent share = new Intent(android.content.Intent.ACTION_SEND);
               share.setType("text/plain");
               // The shared text ends with the package name appended.
               share.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Mobile Call Tracker application. Check it out:" + context.getPackageName());
               share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(Intent.createChooser(share, "Share with Friends"));
            } else {
               Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
            }
            return true;
         case R.id.change_consent:
            //  When change consent is pressed in the menu.
            Intent intent1 = new Intent(this, ChangeConsent_Activity.class);
            startActivity(intent1);
            return true;


         case android.R.id.home:
            //  When Back Arrow pressed in the toolbar.
            finish();
            return true;

         default:
            return super.onOptionsItemSelected(item);
      }
   }

   /**
    * True when an active network exists and is connected or connecting; no active network gives
    * false.
    */
   public boolean isOnline() {
      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      if (netInfo != null && netInfo.isConnectedOrConnecting()) {
         return true;
      }
      return false;
   }

   /*
    * Object for DataHandler
    */

   class DataHandler extends Handler {
      /**
       * what 0 means the lookup ran (hit or miss); 1 means it threw; 99 and 1 only close the
       * dialog.
       */
      public void handleMessage(Message msg) {
         switch (msg.what) {

            case 0:
               Log.e(TAG, "Get Details success...");

               selectedCountry = getResources().getStringArray(R.array.country_array)[spinner_country.getSelectedItemPosition()];

               // A hit needs both operator and state non-empty; a row with either empty is treated
               // as no match.
               if (operator_name.length() > 0 && state_name.length() > 0) {

                  // For Pakistan, the first two digits of the full number replace search_no and
                  // may override the operator, with the state set to Pakistan. Example: "3012345"
                  // gives "30". A two-digit code outside 30 to 35 keeps the values from the table.
                  if (selectedCountry.equals("PAKISTAN")) {

                     search_no = mobile_no.substring(0, 2).trim();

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
                  }


                  txt_operator_name.setText(operator_name);
                  txt_state_name.setText(state_name);
                  txt_country_name.setText(selectedCountry);

                  Geocoder gcd = new Geocoder(Epic_SearchNumberActivity.this, Locale.getDefault());
                  List<Address> addresses;
                  try {
                     // Asks for at most one address for the stored coordinates. A failure or no
                     // address leaves the address line as it was.
                     addresses = gcd.getFromLocation(Double.valueOf(latitude), Double.valueOf(longitude), 1);
                     StringBuilder str = new StringBuilder();
                     int maxLines = addresses.get(0).getMaxAddressLineIndex();
                     for (int k = 0; k <= maxLines; k++) {
                        String addressStr = addresses.get(0).getAddressLine(k);
                        str.append(addressStr + " ");
                     }
                     txtadd.setText(str.toString());
                  } catch (IOException | IndexOutOfBoundsException e) {
                     e.printStackTrace();
                  }

               } else {
                  // A miss sets the error, empties the field and puts the cursor at position 0.
                  final_cancel = true;
                  et_mobile_no.setError("Phone number not found.");

                  et_mobile_no.setText("");
                  et_mobile_no.setSelection(et_mobile_no.getText().length());
                  final_focusView = et_mobile_no;
               }

               // The contact lookup runs for hits and misses alike, before the dialog is closed.
               getContactname();
               dismissProgressBar();
               break;
            case 99:
               dismissProgressBar();
               break;

            case 1:
               dismissProgressBar();
               break;

            default:
               break;
         }
      }
   }

   /**
    * onPreExecute shows the dialog on the main thread, and doInBackground runs the query on a
    * worker thread. The result reaches the screen only through data_handler, so onPostExecute does
    * nothing and the returned value is always null.
    */
   public class GetSearchDetailTask extends AsyncTask<String, Void, String> {
      @Override
      protected void onPreExecute() {
         showProgressBar();
      }

      @Override
      public String doInBackground(String... params) {
         try {

            // Cleared first so a miss is seen as empty strings by the handler's hit check, and
            // opens no map.
            operator_name = "";
            state_name = "";
            latitude = null;
            longitude = null;
            // The query matches by the prefix from SearchData, not the full number.
            Cursor csr = sqlite_adapter.GetSearchResultByMobileno(search_no);
            // Leaves the cursor to the activity's lifecycle, so it is not closed here.
            startManagingCursor(csr);
            if (csr.moveToFirst()) {
               // Each row overwrites the fields, so with several matching rows the last one is
               // shown.
               do {
                  mono = csr.getInt(csr.getColumnIndex("mobilenumber"));
                  operator_name = csr.getString(csr.getColumnIndex("operatorname"));
                  state_name = csr.getString(csr.getColumnIndex("statename"));
                  icon_value = csr.getInt(csr.getColumnIndex("iconval"));
                  latitude = csr.getString(csr.getColumnIndex("lat"));
                  longitude = csr.getString(csr.getColumnIndex("lang"));

               } while (csr.moveToNext());
            }

            // Sent whether or not a row matched; DataHandler tells a hit from a miss by the
            // fields.
            data_handler.sendMessage(data_handler.obtainMessage(0));
         } catch (Exception e) {
            e.printStackTrace();
            // Signals the handler to close the dialog without changing the result views.
            data_handler.sendMessage(data_handler.obtainMessage(1));
         }
         return null;
      }

      @Override
      protected void onPostExecute(final String success) {
      }

   }

   /**
    * Makes a new dialog if the field is null, so a dialog is always shown.
    */
   public void showProgressBar() {
      if (mCustomProgressDialog != null) {
         mCustomProgressDialog.show("");
      } else {
         mCustomProgressDialog = new CustomProgressDialog(this);
         mCustomProgressDialog.show("");
      }
   }

   /**
    * Does nothing when no dialog was ever made.
    */
   public void dismissProgressBar() {
      if (mCustomProgressDialog != null) {
         mCustomProgressDialog.dismiss("");
      }
   }

   /**
    * Closes the screen after the default back handling runs.
    */
   @Override
   public void onBackPressed() {
      super.onBackPressed();
      finish();
   }
}
