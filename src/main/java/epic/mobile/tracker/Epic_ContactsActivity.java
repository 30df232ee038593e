/*
 * Shows the phone's contacts in a list, keeping only numbers whose prefix resolves to an operator
 * and state in a local SQLite table, and filters that list by name as the user types. setview
 * builds the views and starts GetContactsTask, which reads every phone row off the main thread,
 * cleans each number, derives a lookup prefix and asks SQLiteAdapter for its details. The task
 * then messages data_handler, which sorts and binds the result on the main thread. The typing
 * listener and the row click listener share array_contacts, array_contacts_search and
 * is_all_contacts_list, which records which of the two lists the ListView shows.
 */
package epic.mobile.tracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import epic.mobile.tracker.adapter.ContactAdapter;
import epic.mobile.tracker.adapter.ContactSearchingAdapter;
import epic.mobile.tracker.classes.ContactsClass;
import epic.mobile.tracker.classes.MobileNoFinderData;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Epic_ContactsActivity extends AppCompatActivity {

	String TAG = "ContactsActivity ::";

	Context context;
	Bitmap user_image;
	/**
	 * Static, so it is shared with other classes and replaced each time setview runs.
	 */
	public static Typeface font_type;
	SQLiteAdapter sqlite_adapter;

	EditText et_input_text;
	TextView txt_no_contacts,txt_actionTitle;

	SharedPreferences spref;

	Toolbar anim_toolbar;
	/**
	 * Static reference to the current instance, set in setview so other code can reach this
	 * screen.
	 */
	public static Activity contacts_activity;

	ContactSearchingAdapter contact_search_adapter;
	/**
	 * Full list of matched contacts, filled by GetContactsTask on a worker thread and sorted later
	 * by data_handler.
	 */
	ArrayList<ContactsClass> array_contacts = new ArrayList<>();
	/**
	 * Name matches for the current search text, rebuilt in place on every keystroke.
	 */
	ArrayList<ContactsClass> array_contacts_search = new ArrayList<>();
	ContactAdapter contacts_adapter;
	ContactsClass contacts_data;
	ListView contacts_listview;

	private CustomProgressDialog mCustomProgressDialog;

	int ads_const;

	String search_no;
	String selected_contact_name,selected_contact_no;
	Cursor contacts;
	int mono;
	String contactName = "",contactNumber = "";

	boolean is_call_from_pak;
	String operator_name = "",	state_name = "";
	int icon_value;
	ArrayList<MobileNoFinderData> array_search;
	String latitude,longitude;
	/**
	 * True while the ListView shows array_contacts and false while it shows array_contacts_search;
	 * the click listener uses it to pick the list that pos indexes.
	 */
	boolean is_all_contacts_list = true;
	GetContactsTask get_contacts_task;
	RelativeLayout layout;
	/**
	 * Builds a new Bundle on each call holding the single extra "npa" set to "1".
	 */
	public Bundle getNonPersonalizedAdsBundle() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		return extras;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setview();		
	}

	@SuppressLint({ "LongLogTag", "InlinedApi" })
	private void setview() {
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_contacts);

		// Reads the stored ads_const value from the private "pref_ads" preferences, defaulting to
		// 0 when it was never saved.
		spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
		ads_const = spref.getInt("ads_const", 0);

		layout = (RelativeLayout)findViewById(R.id.adView);
		
		anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(anim_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		contacts_activity = this;
		context = this;
		font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");
		sqlite_adapter = new SQLiteAdapter(this);
		// The database is opened before FillContacts, because the background task queries it for
		// every contact.
		sqlite_adapter.openToRead();

		
		// Counts each creation of this screen in a shared static counter.
		Helper.contacts_counter++;
		mCustomProgressDialog = new CustomProgressDialog(this);

		txt_no_contacts = (TextView) findViewById(R.id.contacts_txt_no_contacts);
		txt_no_contacts.setTypeface(font_type);
		txt_no_contacts.setVisibility(View.GONE);

		contacts_listview = (ListView) findViewById(R.id.contacts_listview);

		et_input_text = (EditText) findViewById(R.id.contacts_et_name);	
		et_input_text.setTypeface(font_type);

		user_image = BitmapFactory.decodeResource(getResources(), R.drawable.user);

		// Starts the asynchronous load; the list stays empty until data_handler binds the result.
		FillContacts();


		et_input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {	
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String text = String.valueOf(arg0);
				// Each change of the text reruns the whole filter from the full list, so deleting
				// characters widens the result again.
				getSearchContacts(text);
			}
		});

		contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The flag must match the adapter last set, or pos would index the wrong list and
				// could run past its end.
				if (is_all_contacts_list) {
					selected_contact_name = array_contacts.get(pos).contact_name.trim();
					selected_contact_no = array_contacts.get(pos).contact_phone_no.trim();
				} else if (!is_all_contacts_list) {
					selected_contact_name = array_contacts_search.get(pos).contact_name.trim();
					selected_contact_no = array_contacts_search.get(pos).contact_phone_no.trim();
				}
			}
		});
	}


	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "LongLogTag" })
	private void getSearchContacts(String text) {
		try {
			array_contacts_search.clear();
			if (text.length() > 0) {
				for(int i = 0 ; i < array_contacts.size();i++) {
					if(array_contacts.get(i).contact_name.trim().toLowerCase().contains(text.toLowerCase())) {				
						array_contacts_search.add(array_contacts.get(i));

					}
				}
			} else {
				array_contacts_search.clear();
			}

			Log.e("article search data size: ", Integer.toString(array_contacts_search.size()));

			// Hands over the same list object, not a copy, so later clear() and add() calls here
			// also change what Helper holds.
			Helper.array_contacts_search = array_contacts_search;

			if (text.length() > 0) {
				is_all_contacts_list = false;
				
				contact_search_adapter = new ContactSearchingAdapter(Epic_ContactsActivity.this, array_contacts_search);
				contacts_listview.setAdapter(contact_search_adapter);
			} else {
				Log.e(TAG, "Blank Edittext...");
				is_all_contacts_list = true;
				contacts_adapter = new ContactAdapter(this, array_contacts);
				contacts_listview.setAdapter(contacts_adapter);
			}
		} catch (Exception e) {
			Log.e("updateGridViewWithSearchData ", e.getMessage());
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void FillContacts() {

		get_contacts_task = new GetContactsTask();
		get_contacts_task.execute();

	}




	// ---------- Add Menu ------------ //

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				finish();
				return true;

			case R.id.change_consent:
				startActivity(new Intent(Epic_ContactsActivity.this,ChangeConsent_Activity.class));
				return true;
			case R.id.rate:
				if(isOnline())
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else
				{
					Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0 , 0);
					toast.show();
				}

				return true;

			case R.id.share:
				if(isOnline())
				{
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi! I'm using a great Mobile Call Tracker application. Check it out:" + context.getPackageName());

					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Intent.createChooser(intent, "Share with Friends"));
				}
				else
				{
					Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0 , 0);
					toast.show();
				}
				return true;
			case R.id.privacy:
				Intent privacy_policy = new Intent(Epic_ContactsActivity.this, Privacy_Policy_activity.class);
				privacy_policy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(privacy_policy);
				return true;
			case R.id.contact:
				Intent gmail = new Intent(Intent.ACTION_SEND);			
				gmail.setType("message/rfc822");
				gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
				gmail.putExtra(Intent.EXTRA_SUBJECT,"");
				gmail.putExtra(Intent.EXTRA_TEXT, "");
				try {
					startActivity(Intent.createChooser(gmail, "Send mail..."));
				}
				catch (ActivityNotFoundException ex) {
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns true when an active network exists and is connected or connecting; no active network
	 * counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) 
		{
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BackPressAd();
	}

	private void BackPressAd() {

		// Finishes the screen again after the default back handling.
		finish();

	}
	/**
	 * Loads and filters contacts off the main thread and reports the outcome through data_handler,
	 * with message 0 for success and 1 for failure, instead of through onPostExecute.
	 */
	public class GetContactsTask extends AsyncTask<String, Void, String> {

		public GetContactsTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressBar();
		}

		@Override
		public String doInBackground(String... params) {

			try {
				// Cleared first so running the task again does not duplicate entries.
				array_contacts.clear();

				// Each row of the Phone table is one number, so a contact with two numbers is
				// checked twice and may be listed twice.
				contacts = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

				while (contacts.moveToNext()) {

					// For this table _ID is the id of the phone row.
					String id = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));
					String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String phone_no = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// A row without a name or number is skipped, so it cannot end the whole load.
					if (name == null || phone_no == null) {
						continue;
					}
					phone_no = phone_no.replaceAll("\\s+", "");

					contacts_data = new ContactsClass();

					contacts_data.contact_id = id.trim();
					contacts_data.contact_name = name.trim();
					contacts_data.contact_phone_no = phone_no.trim();

					// contactNumber gets "*", "#", "-" and whitespace removed, while
					// contact_phone_no keeps the number as stored apart from whitespace.
					contactName = "";
					contactNumber = phone_no.trim();


					if(contactNumber.contains("*") || contactNumber.contains("#")) {
						contactNumber = contactNumber.replace("*", "");
						contactNumber = contactNumber.replace("#", "");
					}

					if(contactNumber.contains("-")) {
						contactNumber = contactNumber.replace("-", "");						
					}
					contactNumber = contactNumber.replaceAll("\\s+", "");

					
					// Numbers of 8 characters or fewer are skipped. The length of at least 9 also
					// keeps every substring below in range, the largest end index being 7.
					if (contactNumber.length() > 8) {

						// Branches are checked in order and the first match wins. For
						// "+919876543210" the first branch gives search_no "9876". For
						// "00123456789" the "001" check comes before the single "0" check and
						// gives "234". A plain "9876543210" falls to the last branch and gives
						// "9876".
						if(contactNumber.contains("+91")) {
							is_call_from_pak = false;				
							search_no = contactNumber.substring(3, 7);
						} else if (contactNumber.contains("+1")) {
							is_call_from_pak = false;
							search_no = contactNumber.substring(2, 5);
						} else if (contactNumber.contains("+001")) {
							is_call_from_pak =false;
							search_no = contactNumber.substring(4, 7);					
						} else if (contactNumber.contains("+92")) {
							is_call_from_pak = true;
							search_no = contactNumber.substring(3, 6);
						} else if (contactNumber.substring(0, 2).contains("91")) {
							is_call_from_pak = false;
							search_no = contactNumber.substring(2, 6);	
						}  else if (contactNumber.substring(0, 2).contains("92")) {
							is_call_from_pak = true;
							search_no = contactNumber.substring(2, 5);	
						} else if (contactNumber.substring(0, 1).contains("1")) {
							is_call_from_pak = false;
							search_no = contactNumber.substring(1, 4);		
						} else if (contactNumber.substring(0, 3).contains("001")) {
							is_call_from_pak = false;
							search_no = contactNumber.substring(3, 6);	
						} else if (contactNumber.substring(0, 1).contains("0")) {
							is_call_from_pak = false;
							search_no = contactNumber.substring(1, 5);				
						} else if (contactNumber.substring(0, 1).contains("+")) {
							is_call_from_pak = false;
							search_no = contactNumber.substring(1, 5);	
						} else { 
							search_no = contactNumber.substring(0, 4);	
						}
					
					
						// Reset per contact so a result from an earlier number cannot let this one
						// pass the check below.
						operator_name = "";
						state_name = "";
					
						array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter.getSearchNumberDetails(search_no);

						if (array_search != null && array_search.size() > 0) {
							// When several rows match, the values of the last row are the ones
							// kept.
							for (int i = 0; i < array_search.size(); i++) {
								mono = array_search.get(i).mobile_no;
								operator_name = array_search.get(i).operator_name.trim();
								state_name = array_search.get(i).state_name.trim();
								icon_value = array_search.get(i).icon_value;
								latitude = array_search.get(i).latitude.trim();
								longitude = array_search.get(i).longitude.trim();
							}
						}
					
					
						// only contacts with a known operator and state are listed
						if (operator_name.length() > 0 && state_name.length() > 0) {
							is_call_from_pak = true;
							// Reuses search_no for the first two digits of the cleaned number. For
							// prefixes "30" to "35" this replaces the looked-up operator and state
							// with fixed names, and any other prefix keeps the database values.
							search_no = contactNumber.substring(0, 2).trim();
						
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
							contacts_data.operator_name = operator_name.trim();
							contacts_data.state_name = state_name.trim();
							array_contacts.add(contacts_data);
						}
					}
				}
				contacts.close();

				// Sent from the worker thread; the Handler runs handleMessage on the thread whose
				// looper it was created with, so the list is updated there.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(1));
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 */
	private Handler data_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Reached only after the loop above completes, so a failure leaves the earlier
					// adapter and list in place.
					Log.e(TAG, "All Download Succeeed...");

					if (array_contacts.size() > 0) {

						// String.compareTo is case-sensitive, so every name starting with an
						// upper-case letter sorts before the lower-case ones, for example "Zed"
						// before "anna".
						Collections.sort(array_contacts, new Comparator<ContactsClass>() {

							@Override
							public int compare(ContactsClass cc1, ContactsClass cc2) {

								return cc1.contact_name.compareTo(cc2.contact_name);
							}
						});

						// The full list is shown again here, so the flag is reset to match the new
						// adapter.
						is_all_contacts_list = true;
						txt_no_contacts.setVisibility(View.GONE);
						contacts_adapter = new ContactAdapter(Epic_ContactsActivity.this, array_contacts);
						contacts_listview.setAdapter(contacts_adapter);
					} else {
						txt_no_contacts.setVisibility(View.VISIBLE);
					}

					dismissProgressBar();
					break;

				case 1:
					// error while reading the contacts
					txt_no_contacts.setVisibility(View.VISIBLE);
					dismissProgressBar();
					break;
				// Only closes the progress dialog; GetContactsTask never sends 99.
				case 99:
					dismissProgressBar();
					break;

				default:
					break;

			}
		}

	};

	/**
	 * The dialog is created here again when the field is null, so calling this before setview
	 * still works.
	 */
	public void showProgressBar() {
		// show the dialog
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.show("");
		} else {
			mCustomProgressDialog = new CustomProgressDialog(this);
			mCustomProgressDialog.show("");
		}
	}


	/**
	 * Does nothing when the dialog was never created.
	 */
	public void dismissProgressBar() {
		// dismiss the dialog
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.dismiss("");
		}
	}

}
