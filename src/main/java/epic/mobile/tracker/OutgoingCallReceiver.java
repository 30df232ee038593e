/*
 * Reacts to an outgoing-call broadcast by showing a custom toast with the dialled number's contact
 * name, operator, region and a geocoded address. onReceive reads the user's settings, cleans the
 * number and looks up a contact name. getCallDetails then builds the toast view and cuts a short
 * prefix from the number, and SearchProcess looks that prefix up in the local database and fills
 * the view. The three steps pass data through instance fields rather than parameters, so they must
 * run in that order. The toast appears only when the outgoing-call setting is on, and ToastTimer
 * calls show on it repeatedly.
 */
package epic.mobile.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import epic.mobile.tracker.classes.MobileNoFinderData;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OutgoingCallReceiver extends BroadcastReceiver
{
	Context mContext;
	/**
	 * mobile_no is rewritten in steps: trimmed, stripped of '*' and '#', then of all whitespace.
	 * final_mobile_no holds its last ten characters or stays empty.
	 */
	String mobile_no, contact_name, final_mobile_no;
	/**
	 * Both receive the values of the last database row that matched the prefix.
	 */
	int mono, icon_value;
	SQLiteAdapter sqlite_adapter;

	/**
	 * Reset to empty at the start of each search; an empty value in either one means the number
	 * counts as not found.
	 */
	String operator_name = "";
	String state_name = "";
	/**
	 * Holds the digits cut from after the country or trunk prefix, and is later cut again to its
	 * first two characters for the fixed operator override.
	 */
	String search_no;
	String latitude, longitude;

	ArrayList<MobileNoFinderData> array_search;

	/**
	 * Set by the prefix branches in getCallDetails; the final fallback branch leaves it unchanged.
	 */
	boolean is_call_from_pak;

	Thread thread;
	Toast custom_toast, imageToast;
	RelativeLayout custom_toast_main_layout;
	TextView txt_toast_message;
	View toast_layout;
	LayoutInflater toast_layout_inflater;

	TextView txt_contact_name, txt_operator_name, txt_state_name, txt_country_name;
	/**
	 * Length in milliseconds of the ToastTimer countdown.
	 */
	int toast_show_time = 3000;
	public static Typeface font_type;

	boolean outgoing_calls;
	String notification_position_value;
	boolean incoming_calls;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			mContext = context;

			// Both settings are read again on every broadcast, so a changed preference applies
			// from the next call.
			outgoing_calls = Epic_SettingActivity.getOutgoingCallNotify(Helper.outgoing_call_notify_key, mContext);
			notification_position_value = Epic_SettingActivity.getNotificationPosition(Helper.notification_position_key, mContext);

			// Opened for reading here and queried later by SearchProcess through the shared field.
			sqlite_adapter = new SQLiteAdapter(mContext);
			sqlite_adapter.openToRead();
			// Cleared before the lookup so that a number with no contact leaves an empty name,
			// which getCallDetails turns into "Unknown".
			contact_name = "";

			mobile_no = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER).trim();
			// '*' and '#' are removed, so "*123#" becomes "123"; spaces go after the contact
			// lookup below, so they do not shift the prefix slices.
			if (mobile_no.contains("*") || mobile_no.contains("#"))
			{
				mobile_no = mobile_no.replace("*", "");
				mobile_no = mobile_no.replace("#", "");
			}

			// Uri.encode escapes characters such as '+' and spaces, so the whole number fits into
			// one path segment of the lookup URI.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobile_no));
			// The number is already part of the lookup URI, so no raw selection is passed
			Cursor cur = mContext.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			// Only the first matching contact's display name is used; with no match the name stays
			// empty.
			if (cur.moveToFirst())
			{
				contact_name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			// Closed before any further work, so the cursor is released even if the number slicing
			// later throws.
			cur.close();
			mobile_no = mobile_no.replaceAll("\\s+", "");

			final_mobile_no = "";
			// Example: "+919876543210" has 13 characters, so the last ten give "9876543210". A
			// number of nine or fewer characters leaves final_mobile_no empty.
			if (mobile_no.length() >= 10)
			{
				final_mobile_no = mobile_no.substring(mobile_no.length() - 10);
			}

			// Runs inside this try, so an exception while building the view or slicing the number
			// lands in the catch below, and no toast is shown.
			getCallDetails();

		}
		catch (Exception e)
		{
			e.printStackTrace();
			contact_name = "";
		}
	}

	private void getCallDetails()
	{
		// The font is loaded from the app's assets on every call and stored in the static field.
		font_type = Typeface.createFromAsset(mContext.getAssets(), "ROBOTO-MEDIUM.TTF");

		toast_layout_inflater = LayoutInflater.from(mContext);
		// Inflated without a parent, the layout becomes the toast's entire view. It starts GONE,
		// and only a successful lookup in SearchProcess makes it VISIBLE.
		toast_layout = toast_layout_inflater.inflate(R.layout.customtoast, null);
		toast_layout.setVisibility(View.GONE);

		custom_toast_main_layout = (RelativeLayout) toast_layout.findViewById(R.id.custom_toast_layout);
		txt_contact_name = (TextView) toast_layout.findViewById(R.id.toast_txt_contact_name);

		txt_operator_name = (TextView) toast_layout.findViewById(R.id.toast_txt_operator_name);
		txt_state_name = (TextView) toast_layout.findViewById(R.id.toast_txt_state_name);
		txt_country_name = (TextView) toast_layout.findViewById(R.id.toast_txt_country_name);

		txt_contact_name.setVisibility(View.GONE);
		txt_contact_name.setTypeface(font_type);

		txt_operator_name.setTypeface(font_type);
		txt_state_name.setTypeface(font_type);
		txt_country_name.setTypeface(font_type);

		custom_toast = new Toast(mContext);
		// Tapping the close area hides the inflated layout; the Toast object itself is not
		// cancelled.
		LinearLayout close = (LinearLayout) toast_layout.findViewById(R.id.ll_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				toast_layout.setVisibility(View.GONE);
			}
		});

		// "0" places the toast at the top, "1" at the vertical centre and "2" at the bottom, each
		// stretched to full width. Any other value keeps the toast's default placement.
		if (notification_position_value.equals("0"))
		{
			custom_toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		}
		else if (notification_position_value.equals("1"))
		{
			custom_toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
		}
		if (notification_position_value.equals("2"))
		{
			custom_toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}

		custom_toast.setView(toast_layout);

		// An empty name, whether from no contact match or from an earlier failure, is shown as
		// "Unknown".
		if (contact_name.length() > 0)
		{
			txt_contact_name.setVisibility(View.VISIBLE);
			txt_contact_name.setText(contact_name);
		}
		else
		{
			txt_contact_name.setVisibility(View.VISIBLE);
			contact_name = "Unknown";
			txt_contact_name.setText(contact_name);
		}

		/**
		 * Check Phone Number is of which country
		 */
		if (mobile_no.contains("+91"))
		{ // India
			is_call_from_pak = false;
			// Skips "+91" and keeps the next four characters: "+919876543210" gives "9876".
			search_no = mobile_no.substring(3, 7);
		}
		else if (mobile_no.contains("+1"))
		{
			is_call_from_pak = false;
			// Skips "+1" and keeps the next three characters: "+12125550100" gives "212".
			search_no = mobile_no.substring(2, 5);
		}
		else if (mobile_no.contains("+001"))
		{
			is_call_from_pak = false;
			// Skips "+001" and keeps the next three characters.
			search_no = mobile_no.substring(4, 7);
		}
		else if (mobile_no.contains("+92"))
		{ // Pakistan
			is_call_from_pak = true;
			// Example: "+923001234567" gives "300". SearchProcess later checks its first two
			// digits, "30", against fixed operator codes.
			search_no = mobile_no.substring(3, 6);
		}
		else if ((mobile_no.substring(0, 2)).contains("91"))
		{ // India
			// From here on the branches test only the start of the number, and the first match
			// wins. Each slice needs enough characters; a shorter number throws
			// StringIndexOutOfBoundsException, which reaches the catch in onReceive.
			is_call_from_pak = false;
			// A leading "91" is skipped and four digits are kept: "919876543210" gives "9876".
			search_no = mobile_no.substring(2, 6);
		}
		else if ((mobile_no.substring(0, 2)).contains("92"))
		{ // Pakistan
			is_call_from_pak = true;
			// A leading "92" is skipped and three digits are kept for the lookup.
			search_no = mobile_no.substring(2, 5);
		}
		else if ((mobile_no.substring(0, 1)).contains("1"))
		{
			is_call_from_pak = false;
			// A leading "1" is skipped and three digits are kept.
			search_no = mobile_no.substring(1, 4);
		}
		else if ((mobile_no.substring(0, 3)).contains("001"))
		{
			is_call_from_pak = false;
			// A leading "001" is tested before the single-'0' branch below, so it is not treated
			// as a trunk zero.
			search_no = mobile_no.substring(3, 6);
		}
		else if ((mobile_no.substring(0, 1)).contains("0"))
		{
			is_call_from_pak = false;
			// A leading '0' is dropped and four digits are kept: "09876543210" gives "9876".
			search_no = mobile_no.substring(1, 5);
		}
		else if ((mobile_no.substring(0, 1)).contains("+"))
		{ // International calls
			is_call_from_pak = false;
			// Any other '+' prefix keeps the four characters after the plus sign.
			search_no = mobile_no.substring(1, 5);
		}
		else
		{
			// With no recognised prefix, the first four characters are used as they are:
			// "9876543210" gives "9876".
			search_no = mobile_no.substring(0, 4);
		}

		SearchProcess();
	}

	private void SearchProcess()
	{
		try
		{
			// Cleared first so that a lookup returning nothing falls into the not-found branch
			// below.
			operator_name = "";
			state_name = "";
			array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter.getSearchNumberDetails(search_no);
			if (array_search != null && array_search.size() > 0)
			{
				// Every row overwrites the same fields, so when several rows match, the last row's
				// values are the ones shown.
				for (int i = 0; i < array_search.size(); i++)
				{
					mono = array_search.get(i).mobile_no;
					operator_name = array_search.get(i).operator_name.trim();
					state_name = array_search.get(i).state_name.trim();
					icon_value = array_search.get(i).icon_value;
					latitude = array_search.get(i).latitude.trim();
					longitude = array_search.get(i).longitude.trim();
				}
			}
			// An empty operator or state counts as not found. The custom view stays hidden and, if
			// the outgoing-call setting is on, a plain short toast says so.
			if (operator_name.length() <= 0 || state_name.length() <= 0)
			{
				toast_layout.setVisibility(View.GONE);
				if (outgoing_calls)
				{
					Toast.makeText(mContext, "Phone number not found", Toast.LENGTH_SHORT).show();
				}
			}
			else if (operator_name.length() > 0 && state_name.length() > 0)
			{
				/**
				 * Show Operator Name, State Name
				 */

				toast_layout.setVisibility(View.VISIBLE);
				// When a Pakistani number's first two digits after the country code match one of
				// these codes, fixed values replace the operator and state from the database.
				search_no = is_call_from_pak ? search_no.substring(0, 2) : "";
				// For a number that is not Pakistani, search_no has just become empty, so none of
				// these branches match and the database values are kept.
				if (search_no.equals("30"))
				{
					operator_name = "Mobilink";
					state_name = "Pakistan";
				}
				else if (search_no.equals("31"))
				{
					operator_name = "ZONG";
					state_name = "Pakistan";
				}
				else if (search_no.equals("32"))
				{
					operator_name = "Warid";
					state_name = "Pakistan";
				}
				else if (search_no.equals("33"))
				{
					operator_name = "Ufone";
					state_name = "Pakistan";
				}
				else if (search_no.equals("34"))
				{
					operator_name = "Telenor";
					state_name = "Pakistan";
				}
				else if (search_no.equals("35"))
				{
					operator_name = "SCOM";
					state_name = "Pakistan";
				}

				// The texts are set after the override, so the fixed values are what the user sees
				// when one applies.
				txt_operator_name.setText(operator_name);
				txt_state_name.setText(state_name);

				/**
				 * getting address of caller by latitude,longitude
				 */
				Geocoder geocoder;

				// Address lines come back in the device's default locale.
				geocoder = new Geocoder(mContext, Locale.getDefault());

				try
				{
					List<Address> addresses;
					// Non-numeric coordinates throw outside this catch, so the outer catch skips the
					// toast.
					addresses = geocoder.getFromLocation(Double.valueOf(latitude), Double.valueOf(longitude), 1);

					StringBuilder address = new StringBuilder();
					// At most one result is requested, so only index 0 is read.
					int maxAddressLineIndex = addresses.get(0).getMaxAddressLineIndex();

					// maxAddressLineIndex is the index of the last line, so it is included
					for (int count = 0; count <= maxAddressLineIndex; ++count)
					{
						// Each line gets a trailing space: lines "A" and "B" become "A B ".
						address.append(addresses.get(0).getAddressLine(count)).append(" ");
					}
					txt_country_name.setText(address.toString());

				}
				catch (IOException | IndexOutOfBoundsException e1)
				{
					// An IO failure or no address still lets the toast show, with the address line
					// left unchanged.
					e1.printStackTrace();
				}

				// The view is filled either way, but it is shown only when outgoing-call
				// notifications are enabled.
				if (outgoing_calls)
				{
					showToast();
				}
			}

		}
		catch (Exception e)
		{
			// Lookup or display failures are only logged, and the broadcast finishes normally.
			e.printStackTrace();
		}
	}

	/**
	 * Calls show on the same custom toast from each tick and again when the countdown ends.
	 */
	class ToastTimer extends CountDownTimer
	{
		public ToastTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			if (custom_toast != null)
			{
				custom_toast.show();
			}

		}

		@Override
		public void onFinish()
		{
			if (custom_toast != null)
			{
				custom_toast.show();
			}
		}

	}

	private void showToast()
	{
		try
		{
			// The 15000 ms interval is longer than the whole 3000 ms span, so the countdown ends
			// before a second interval can pass, and onFinish makes the last show call.
			ToastTimer toastTimer = new ToastTimer(toast_show_time, 15000);
			toastTimer.start();
		}
		catch (Exception e)
		{}
	}

}
