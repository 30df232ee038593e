/*
 * Shows country and ISD code lookups in a two-page ViewPager. setview opens the SQLite adapter,
 * and FillCountry reads every country row into two index-aligned arrays of names and codes. Those
 * arrays are published as Helper statics before the pager and its fragment adapter are built. A
 * static reference to the activity and a static typeface are kept beyond this instance. The screen
 * also offers the shared options menu and a progress dialog that callers can show and dismiss.
 */
package epic.mobile.tracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import epic.mobile.tracker.classes.CountryClass;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.util.ArrayList;

/**
 * Deprecation warnings are silenced class-wide because the ActionBar tab types and
 * setOnPageChangeListener used here are deprecated APIs.
 */
@SuppressWarnings({ "deprecation" })
public class Epic_ISDCodesActivity extends AppCompatActivity
{
	public static final String TAG = "ISDCodesActivity";
	//Tab Fragment Page Change
	ViewPager mPager;
	Bundle save_instance_state;
	Context context;
	PagerTabStrip pageTabStrip;
	Toolbar anim_toolbar;
	TextView txt_actionTitle;
	ActionBar.Tab tab;
	int tab_position = 0;
	FragmentManager fragment_manager;

	//Sqlite Adapter object
	SQLiteAdapter sqlite_adapter;
	// Overwritten with the current activity each time setview runs.
	public static Activity isd_code_activity;

	String[] country_array;
	String[] isd_codes_array;
	
	CountryClass country_data;
	// FillCountry replaces this list wholesale with the one getAllCountry returns, so the initial
	// empty list matters only before that call.
	ArrayList<CountryClass> array_country = new ArrayList<CountryClass>();
	ISDViewPagerAdapter viewpageradapter;
	ViewPager pager;

	private CustomProgressDialog mCustomProgressDialog;

	ActionBar actionBar;

	int ads_const;
	SharedPreferences spref;
	RelativeLayout layout;
	
	 //global variable for fonts
	public static Typeface font_type = null;


	// Returns a new Bundle with "npa" set to "1", the AdMob extra for non-personalized ads.
	public Bundle getNonPersonalizedAdsBundle() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		return extras;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		 this.save_instance_state = savedInstanceState;
		 setview();
	}
	
	@SuppressWarnings("static-access")
	private void setview() 
	{
		setContentView(R.layout.activity_isd_code);

		spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
		// A missing key reads as 0.
		ads_const = spref.getInt("ads_const", 0);

		layout = (RelativeLayout)findViewById(R.id.adView);

		anim_toolbar=(Toolbar)findViewById(R.id.toolbar);
		// This must precede getSupportActionBar, so the next two calls configure this toolbar's
		// bar.
		setSupportActionBar(anim_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// context of the class
		this.context = this;
		isd_code_activity = this;
		//get fonts
		font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");

		// progress dialog instance
		mCustomProgressDialog = new CustomProgressDialog(this);

		// object of Sqlite class
		sqlite_adapter = new SQLiteAdapter(Epic_ISDCodesActivity.this);

		//open database to read
		sqlite_adapter.openToRead();

		//fill the countries
		FillCountry();

		// A shared counter in Helper, raised once for every setup of this screen.
		Helper.isd_code_counter++;
		// Runs after FillCountry, so the Helper arrays are already filled when the pager adapter
		// is created.
		setActionbarTab();
	}

	// Rebuilds names and codes from the open database. Both arrays use the same index, so
	// country_array[i] and isd_codes_array[i] come from one row. When the query returns no rows,
	// neither array nor the Helper statics are touched and any earlier values remain.
	private void FillCountry() 
	{
		//clear arraylist
		array_country.clear();
		
		//get all country name
		array_country = (ArrayList<CountryClass>) sqlite_adapter.getAllCountry();
		
		//country name
		if (array_country.size() > 0)
		{
			country_array = new String[array_country.size()];
			for (int i = 0; i < array_country.size(); i++)
			{
				country_array[i] = array_country.get(i).country.trim();
			}
			Helper.country_array = country_array;
		}
		
		//isd codes
		if (array_country.size() > 0)
		{
			isd_codes_array = new String[array_country.size()];
			for (int i = 0; i < array_country.size(); i++) 
			{
				isd_codes_array[i] = array_country.get(i).isd_code.trim();
			}
			Helper.isd_codes_array = isd_codes_array;
		}
	}
	
	private void setActionbarTab()
	{
		// "isdcode_pager" (viewpager id)
		mPager = (ViewPager) findViewById(R.id.isdcode_pager);

		fragment_manager = getSupportFragmentManager();

		// The listener is attached before the adapter and updates the title for page 0 or 1 as the
		// user swipes.
		mPager.setOnPageChangeListener(new PagerPageChangeListener());
		viewpageradapter = new ISDViewPagerAdapter(fragment_manager);
		mPager.setAdapter(viewpageradapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// Handled items return true; any other ID goes to the superclass.
		switch (id)
		{
			case R.id.change_consent:
				Intent oIntents = new Intent(Epic_ISDCodesActivity.this , ChangeConsent_Activity.class);
				startActivity(oIntents);
				return true;

			case R.id.rate:
				if(isOnline()) {
					// Opens the store page for this package only when a network is available;
					// otherwise a centered toast is shown.
					Intent iRate = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
					iRate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					iRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(iRate);
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				return true;

			case R.id.share:
				if(isOnline())
				{
					Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
					iShare.setType("text/plain");
					String app_name = context.getPackageName();
					String shareString = "Hi! I'm using a great Mobile Call Tracker application. Check it out:" + app_name;
					iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
					iShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Intent.createChooser(iShare, "Share with Friends"));
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				return true;

			case R.id.contact:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent .setType("message/rfc822");
				intent .putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app-studio.example"});
				intent .putExtra(Intent.EXTRA_SUBJECT, "");
				intent .putExtra(Intent.EXTRA_TEXT,   "");
				// If no mail app exists, ActivityNotFoundException is caught and ignored.
				try {
					startActivity(Intent.createChooser(intent, "Send mail..."));
				}
				catch (ActivityNotFoundException ex) {}
				return true;

			case R.id.privacy:
				Intent intentPrivacy = new Intent(Epic_ISDCodesActivity.this, Privacy_Policy_activity.class);
				intentPrivacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentPrivacy);
				return true;

			// The up arrow enabled in setview closes the screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// True only when an active network exists and is connected or connecting; a null NetworkInfo
	// gives false.
	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The framework handles back first; BackPressAd then reaches finish() through BackScreen,
		// so the screen closes even if super only popped a fragment.
		super.onBackPressed();
		BackPressAd();
	}

	private void BackPressAd() {
		
		BackScreen();
	}

	private void BackScreen()
	{
		finish();
	}
	
	
	// Keeps the title in step with the swiped page: page 0 is the country search and page 1 the
	// ISD code search, and other pages leave the title unchanged.
	class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		@Override
		public void onPageSelected(int currentPage)
		{
			super.onPageSelected(currentPage);

			// the action bar and title view are never assigned in this screen
			if (actionBar != null)
			{
				actionBar.setSelectedNavigationItem(currentPage);
			}

			if (txt_actionTitle == null)
			{
				return;
			}

			if (currentPage == 0)
			{
				txt_actionTitle.setText("Find by Country");
			}
			else if (currentPage == 1)
			{
				txt_actionTitle.setText("Find by ISD Code");
			}
		}
	}

	// Moves the pager to the selected tab's position and sets the same titles as the page
	// listener; reselecting and unselecting a tab do nothing.
	class ActionBarTabListener implements ActionBar.TabListener
	{
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) 
		{
		
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1)
		{
			mPager.setCurrentItem(tab.getPosition());
			tab_position = tab.getPosition();
			if (tab_position == 0) 
			{
				txt_actionTitle.setText("Find by Country");
			}
			else if (tab_position == 1)
			{
				txt_actionTitle.setText("Find by ISD Code");
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1)
		{
	
		}
	}

	// Reuses the existing dialog, or creates a new one if the field is null, then shows it with an
	// empty message.
	public void showProgressBar()
	{
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.show("");
		} else { // get the progress dailog instance again
			mCustomProgressDialog = new CustomProgressDialog(this);
			mCustomProgressDialog.show("");
		}
	}

	// Does nothing when no dialog exists.
	public void dismissProgressBar() 
	{
		if (mCustomProgressDialog != null)
		{
			// dismiss the progress dialog
			mCustomProgressDialog.dismiss("");
		}
	}
}
