/*
 * Shows the settings screen built from the setting XML resource, with an optional AdMob banner,
 * and copies three settings into keys taken from Helper. onCreate reads the stored values through
 * the static getters and sets the two switches to match. It then relies on being registered as a
 * listener on the default shared preferences. Each switch or list change is written by the static
 * setters under the Helper keys, and onDestroy removes the listener again. The static accessors
 * take any Context, so other classes can read or write the same values without this screen.
 */
package epic.mobile.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Epic_SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener {

	
	/**
	 * Points at the running settings screen from onCreate on, so other classes can reach it
	 * statically.
	 */
	public static Activity setting_activity;

	ImageView img_back;
	TextView txt_header;
	private static final String TAG = "Settings";
	Typeface font_type;
	String app_rate_string = null;
	Button btn_rate_now, btn_rate_later;
	SwitchPreference pref_switch_incoming;
	SwitchPreference pref_switch_outgoing;
	public static String rb_license = "license";
	Preference pref_license;
	public static String rb_more_app;
	Preference pref_more_app;
	public static String rb_share_app;
	Preference pref_share_app;
	public static String rb_rate_app;
	Preference pref_rate_app;
	RelativeLayout layout;
	SharedPreferences spref;
	/**
	 * Ad flag read from the "pref_ads" file: 0 gives a plain ad request, and any other value adds
	 * the non-personalized extras.
	 */
	int ads_const;
	ThemedListPreference pref_notification_position;
	
	
	/**
	 * Keys of the preferences declared in the setting XML. onSharedPreferenceChanged matches on
	 * these, while the copied values are stored under the Helper keys.
	 */
	String rb_incoming_call_key = "incoming_calls";
	String rb_outgoing_call_key = "outgoing_calls";
	String rb_notification_position_key = "notification_position";	
	boolean incoming_calls;
	boolean outgoing_calls;
	String notification_position_value;
	
	

	
	// Extras that ask AdMob for non-personalized ads
	public Bundle getNonPersonalizedAdsBundle() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1");

		return extras;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before any content is set, and the theme before
		// super.onCreate, so the preference views inflate with PreferenceTheme.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.PreferenceTheme);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		setContentView(R.layout.activity_setting);
		spref = getSharedPreferences("pref_ads",MODE_PRIVATE);
		ads_const =spref.getInt("ads_const", 0);
		layout=(RelativeLayout) findViewById(R.id.adView);
		if (Epic_const.isActive_adMob) {
			// Any exception while building the banner is swallowed, so the screen still opens with
			// an empty ad container.
			try {
				if (ads_const == 0) {
					AdView bannerAd = new AdView(
							Epic_SettingActivity.this);
					bannerAd.setAdSize(AdSize.SMART_BANNER);
					bannerAd.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					layout.addView(bannerAd);
					AdRequest adRequest = new AdRequest.Builder().build();
					bannerAd.loadAd(adRequest);
					
				} else {
					AdView bannerAd = new AdView(
							Epic_SettingActivity.this);
					bannerAd.setAdSize(AdSize.SMART_BANNER);
					bannerAd.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					layout.addView(bannerAd);
					// When the flag is nonzero, the extras from getNonPersonalizedAdsBundle are
					// attached for AdMobAdapter.
					AdRequest adRequest = new AdRequest.Builder()
							.addNetworkExtrasBundle(AdMobAdapter.class,
									getNonPersonalizedAdsBundle()).build();
					bannerAd.loadAd(adRequest);
				
				}
			} catch(Exception ex) {
				
			}
			}
		setting_activity = this;
		font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");
		// Registered before the switches are set below, so a change caused by setChecked already
		// reaches onSharedPreferenceChanged.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		
		img_back = (ImageView) this.findViewById(R.id.setting_img_back);

		
		
		txt_header = (TextView) this.findViewById(R.id.setting_txt_header);
		 txt_header.setTypeface(font_type);
		 txt_header.setText("Settings");
	
		
		// Stored copies default to true for both call switches and "0" for the position when
		// nothing was saved yet.
		incoming_calls = getIncomingCallNotify(Helper.incoming_call_notify_key, Epic_SettingActivity.this);
		outgoing_calls = getOutgoingCallNotify(Helper.outgoing_call_notify_key, Epic_SettingActivity.this);
		notification_position_value = getNotificationPosition(Helper.notification_position_key, Epic_SettingActivity.this);
		
		
		
		pref_switch_incoming = (SwitchPreference) findPreference(rb_incoming_call_key);
		pref_switch_outgoing = (SwitchPreference) findPreference(rb_outgoing_call_key);
		
		pref_notification_position  = (ThemedListPreference) findPreference(rb_notification_position_key);
		
		pref_share_app = findPreference(rb_share_app);
		pref_rate_app = findPreference(rb_rate_app);
		pref_more_app = findPreference(rb_more_app);
		
		
		
		
		
		// setChecked persists the switch value. If that changes the stored value, the listener
		// fires and writes the same value back to the Helper key.
		if(incoming_calls){
			pref_switch_incoming.setChecked(true);
		}else
		{
			pref_switch_incoming.setChecked(false);
		}
		
		if(outgoing_calls){
			pref_switch_outgoing.setChecked(true);
		}else
		{
			pref_switch_outgoing.setChecked(false);
		}
		
		
		pref_license = findPreference(rb_license);

	
		img_back.setOnClickListener(new BackButtonClickListener());
	
	
		
	
	}

	

	/**
	 * Called for every key in the default preferences, including writes made by the setters below.
	 * Only the three XML keys are acted on.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences shared_pref, String key) {

		
		if (key.equals(rb_incoming_call_key)) {
			Log.e("Incoming call ::", String.valueOf(pref_switch_incoming.isChecked()));
			// The switch widget already holds the new state when this runs, so it is read directly
			// instead of through shared_pref.
			if(pref_switch_incoming.isChecked()){
				incoming_calls = true;
			}else if(!pref_switch_incoming.isChecked()){
				incoming_calls = false;
			}
			
			
			setIncomingCallNotify(Helper.incoming_call_notify_key, incoming_calls, Epic_SettingActivity.this);
			
		 }
		
		
		if (key.equals(rb_outgoing_call_key)) {
			Log.e("Outgoing call ::", String.valueOf(pref_switch_outgoing.isChecked()));
			if(pref_switch_outgoing.isChecked()){
				outgoing_calls = true;
			}else if(!pref_switch_outgoing.isChecked()){
				outgoing_calls = false;
			}
			
			
			setOutgoingCallNotify(Helper.outgoing_call_notify_key, outgoing_calls, Epic_SettingActivity.this);
			
		 }


		if (key.equals(rb_notification_position_key)) {
			Log.e("Notification position ::", String.valueOf(pref_notification_position.getValue()));

			// The list value is the selected entry value as a String, and it is stored unchanged.
			notification_position_value = pref_notification_position.getValue();
			setNotificationPosition(Helper.notification_position_key, notification_position_value, Epic_SettingActivity.this);

		}

		
		
	}
	

	
	
	
	/**
	 * commit writes synchronously. Its boolean result is not checked here.
	 */
	public static void setIncomingCallNotify(String key, Boolean value,
			Context context) {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getIncomingCallNotify(String key, Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
	}
	
	
	public static void setOutgoingCallNotify(String key, Boolean value,
			Context context) {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getOutgoingCallNotify(String key, Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
	}
	

	public static void setNotificationPosition(String key, String value,
										 Context context) {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getNotificationPosition(String key, Context context){
		// Returns "0" when the key is absent, matching the default used at startup.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
	}
	
	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate, so no callbacks reach a destroyed activity.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	
	/**
	 * Header back arrow. It takes the same path as the back key and ends in finish().
	 */
	class BackButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			BackPressAd();
		}
	}

	
	@Override
	public void onBackPressed() {

		super.onBackPressed();

		BackPressAd();

	}

	private void BackPressAd() {

		BackScreen();
	}
	
	private void BackScreen() {

		finish();

	}
	
	/**
	 * Returning false leaves the click to the preference's default handling.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
	
}
