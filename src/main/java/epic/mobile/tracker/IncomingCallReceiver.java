/*
 * Reacts to an incoming-call broadcast by showing the caller's contact name, operator and state in
 * a custom toast. onReceive reads the caller number, strips symbols, looks up the contact name and
 * keeps a 10-digit form. getCallDetails builds the toast view and cuts a short search prefix from
 * the number. SearchProcess queries SQLite with that prefix, fills the text and calls showToast,
 * which re-shows the toast on a timer. The steps pass data through instance fields, so they must
 * run in this order. The settings read first decide whether anything is shown and where.
 */
package epic.mobile.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import epic.mobile.tracker.classes.MobileNoFinderData;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class IncomingCallReceiver extends BroadcastReceiver
{
    public Toast custom_toast;
    RelativeLayout custom_toast_main_layout;
    LinearLayout lin_toast_layout;
    TextView txt_toast_message, txt_contact_name,txt_operator_name,txt_state_name,txt_country_name;
    View toast_layout;
    LayoutInflater toast_layout_inflater;
    String mobile_no,final_mobile_no, search_no;
    boolean is_number_block, is_call_from_pak;
    /**
     * Reset at the start of each search, so an empty value means no database match.
     */
    String operator_name = "", state_name = "";
    String contact_no;
    String contact_name;
    Context mContext;
    public static Typeface font_type;
    boolean incoming_calls, outgoing_calls;
    String notification_position_value;

    SQLiteAdapter sqlite_adapter;

    int mono,icon_value;
    String latitude,longitude;
    /**
     * Total length in milliseconds of the countdown that keeps re-showing the toast.
     */
    int toast_show_time = 3000;
    Thread thread;

    @Override
    // Intent passed by the system is stored and various operations are performed for the related Intent
    public void onReceive(Context context, Intent intent)
    {
        // Any exception in the chain is caught and printed, and no toast is shown. This includes
        // an absent extra, where trim is called on null, or a number too short for a substring.
        try
        {
            mContext = context;

            // Here calling the value to show the toast in case of incoming calls
            incoming_calls = Epic_SettingActivity.getIncomingCallNotify(Helper.incoming_call_notify_key, mContext);
            // Getting the notification position value for showing toast in top, center and bottom position
            notification_position_value = Epic_SettingActivity.getNotificationPosition(Helper.notification_position_key, mContext);

            sqlite_adapter = new SQLiteAdapter(mContext);
            // Opened for reading before SearchProcess queries through it.
            sqlite_adapter.openToRead();

            // Cleared so that a failed contact lookup leaves it empty, which getCallDetails shows
            // as "Unknown".
            contact_name = "";

            // Get mobile number from the incoming number
            mobile_no = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER).trim();

            // Example: "*#+919876543210" becomes "+919876543210".
            if ((mobile_no.contains("*")) || (mobile_no.contains("#")))
            {
                mobile_no = mobile_no.replace("*","");
                mobile_no = mobile_no.replace("#","");
            }

            // A second copy of the number is cleaned the same way and cut to 10 digits below.
            // mobile_no keeps its prefix for search_no.
            contact_no = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER).trim();

            if ((contact_no.contains("*")) || (contact_no.contains("#")))
            {
                contact_no = contact_no.replace("*","");
                contact_no = contact_no.replace("#","");
            }

            // The PhoneLookup filter URI matches the encoded number against the stored contacts.
            Uri PhoneUri= Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobile_no));

            // The number is already part of the lookup URI, so no raw selection is passed
            Cursor contactlookup = mContext.getContentResolver().query(PhoneUri, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);

            // Only the first matching contact's name is used.
            if (contactlookup.moveToFirst())
            {
                contact_name = contactlookup.getString(contactlookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }

            contactlookup.close();

            // Whitespace is removed so the search-prefix slicing in getCallDetails sees only
            // digits.
            contact_no = contact_no.replaceAll("\\s+","");
            mobile_no = mobile_no.replaceAll("\\s+","");

            // Removes a known country or trunk prefix and keeps the next 10 characters. Example:
            // "+919876543210" matches "+91", so substring(3,13) gives "9876543210". The
            // substring(0,n).contains tests act as starts-with checks. "001" is tested before the
            // single "0", so it is not caught by that branch.
            if (contact_no.contains("+91"))
            {
                contact_no = contact_no.substring(3,13);
            }
            else if (contact_no.contains("+1"))
            {
                contact_no = contact_no.substring(2,12);
            }
            else if (contact_no.contains("+001"))
            {
                contact_no = contact_no.substring(4,14);

            }
            else if (contact_no.contains("+92"))
            {
                contact_no = contact_no.substring(3,13);
            }
            else if (contact_no.substring(0,2).contains("91"))
            {
                contact_no = contact_no.substring(2,12);
            }
            else if (contact_no.substring(0,2).contains("92"))
            {
                contact_no = contact_no.substring(2,12);
            }
            else if (contact_no.substring(0,1).contains("1"))
            {
                contact_no = contact_no.substring(1,11);
            }
            else if (contact_no.substring(0,3).contains("001"))
            {
                contact_no = contact_no.substring(3,13);
            }
            else if (contact_no.substring(0,1).contains("0"))
            {
                contact_no = contact_no.substring(1,11);
            }
            else if (contact_no.substring(0,1).contains("+"))
            {
                contact_no = contact_no.substring(1,11);
            }
            else
            {
                contact_no = contact_no.substring(0,10);
            }

            final_mobile_no = "";
            // Keeps the last 10 characters, for example "+919876543210" gives "9876543210";
            // shorter numbers leave it empty.
            if (mobile_no.length() >= 10)
            {
                final_mobile_no = mobile_no.substring(mobile_no.length() - 10);
            }

            // Function to get the call details from the details we have stored
            getCallDetails();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            contact_name = "";
        }
    }

    // Function to get the call details from the details we have stored
    private void getCallDetails()
    {
        // The asset font is loaded again on each call and applied to all four text views.
        font_type = Typeface.createFromAsset(mContext.getAssets(), "ROBOTO-MEDIUM.TTF");

        // Initializing the Layout inflator to get the view from the custom Toast
        toast_layout_inflater = LayoutInflater.from(mContext);

        // Initializing the view with Custom toast Layout
        toast_layout = toast_layout_inflater.inflate(R.layout.customtoast, null);
        // Kept hidden until SearchProcess finds both an operator and a state.
        toast_layout.setVisibility(View.GONE);

        // Initializing the views from the layout
        custom_toast_main_layout = (RelativeLayout) toast_layout.findViewById(R.id.custom_toast_layout);
        txt_contact_name = (TextView) toast_layout.findViewById(R.id.toast_txt_contact_name);
        txt_operator_name = (TextView) toast_layout.findViewById(R.id.toast_txt_operator_name);
        txt_state_name = (TextView) toast_layout.findViewById(R.id.toast_txt_state_name);
        txt_country_name = (TextView) toast_layout.findViewById(R.id.toast_txt_country_name);
        txt_contact_name.setVisibility(View.GONE);


        // Set the fonts to the toast
        txt_contact_name.setTypeface(font_type);
        txt_operator_name.setTypeface(font_type);
        txt_state_name.setTypeface(font_type);
        txt_country_name.setTypeface(font_type);

        // Creating Toast object to show the custom toast in Broadcast receiver
        custom_toast = new Toast(mContext);


        LinearLayout ll_close = (LinearLayout)toast_layout.findViewById(R.id.ll_close);
        // Tapping the close area cancels the toast before its timer ends.
        ll_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                custom_toast.cancel();
            }
        });

        // Show toast as per the notification position selected from the preference
        if (notification_position_value.equals("0"))
        {
            // "0" places the toast at the top, "1" at the centre and "2" at the bottom, each
            // stretched across the width. Any other value keeps the Toast's default gravity.
            custom_toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
        }
        else if (notification_position_value.equals("1"))
        {
            custom_toast.setGravity(Gravity.CENTER|Gravity.FILL_HORIZONTAL, 0, 0);
        }

        if (notification_position_value.equals("2"))
        {
            custom_toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, 0);
        }

        // The toast has no view of its own, so this layout must be set before show is called.
        custom_toast.setView(toast_layout);

        // Both branches make the name visible; an empty name is shown as "Unknown".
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


        // Cuts the search prefix that follows the country or trunk code, in the same branch order
        // as the contact_no chain. Example: "+919876543210" gives "9876" from index 3 to 7.
        // "+923001234567" gives "300" and marks the call as +92. "+14155550100" gives "415".
        // "09876543210" gives "9876".
        if (mobile_no.contains("+91"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(3,7);
        }
        else if (mobile_no.contains("+1"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(2,5);
        }
        else if (mobile_no.contains("+001"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(4,7);

        }
        else if (mobile_no.contains("+92"))
        {
            is_call_from_pak = true;
            search_no = mobile_no.substring(3,6);
        }
        else if (mobile_no.substring(0,2).contains("91"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(2,6);
        }
        else if (mobile_no.substring(0,2).contains("92"))
        {
            is_call_from_pak = true;
            search_no = mobile_no.substring(2,5);
        }
        else if (mobile_no.substring(0,1).contains("1"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(1,4);
        }
        else if (mobile_no.substring(0,3).contains("001"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(3,6);
        }
        else if (mobile_no.substring(0,1).contains("0"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(1,5);
        }
        else if (mobile_no.substring(0,1).contains("+"))
        {
            is_call_from_pak = false;
            search_no = mobile_no.substring(1,5);
        }
        else
        {
            // With no recognised prefix, the first four characters are used.
            search_no = mobile_no.substring(0,4);
        }

        // Here we pass the search number and get the details from SQLite
        SearchProcess();
    }

    /**
     * Rows returned for the current search prefix.
     */
    ArrayList<MobileNoFinderData> array_search;
    // Here we pass the search number and get the details from SQLite
    private void SearchProcess()
    {
        try
        {
            operator_name = "";
            state_name = "";

            // Getting data of the selected number from local database
            array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter.getSearchNumberDetails(search_no);

            if (array_search != null)
            {
                if (array_search.size() > 0)
                {
                    // Each row overwrites the same fields, so the values from the last row are the
                    // ones shown.
                    for (int i = 0; i < array_search.size(); i++)
                    {
                        mono = array_search.get(i).mobile_no;
                        operator_name = (array_search.get(i).operator_name.trim());
                        state_name = (array_search.get(i).state_name.trim());
                        icon_value = array_search.get(i).icon_value;
                        latitude = array_search.get(i).latitude.trim();
                        longitude = array_search.get(i).longitude.trim();
                    }
                }
            }


            // The toast is filled only when the database gave both an operator and a state.
            if (operator_name.length() > 0 && state_name.length() > 0)
            {
                toast_layout.setVisibility(View.VISIBLE);


                // For a Pakistani number the first two digits after the country code are checked
                // against "30"–"35"; a match replaces the operator and state taken from the database.
                search_no = is_call_from_pak ? search_no.substring(0,2) : "";
                // For a non-+92 call search_no is now empty, so none of these checks match.
                // Example: "300" becomes "30", which selects the first pair.
                if(search_no.equals("30"))
                {
                    operator_name = "Mobilink";
                    state_name = "Pakistan";
                }
                if(search_no.equals("31"))
                {
                    operator_name = "ZONG";
                    state_name = "Pakistan";
                }
                if(search_no.equals("32"))
                {
                    operator_name = "Warid";
                    state_name = "Pakistan";
                }
                if(search_no.equals("33"))
                {
                    operator_name = "Ufone";
                    state_name = "Pakistan";
                }
                if(search_no.equals("34"))
                {
                    operator_name = "Telenor";
                    state_name = "Pakistan";
                }
                if(search_no.equals("35"))
                {
                    operator_name = "SCOM";
                    state_name = "Pakistan";
                }
                txt_operator_name.setText(operator_name);
                txt_state_name.setText(state_name);

                // The text is filled even when incoming-call notifications are off; only the
                // display is skipped.
                if (incoming_calls == false)
                {
                    return;
                }

                // Show result toast
                if (is_number_block == true)
                {
                    // When the block flag is set, only a log line is written instead of showing
                    // the toast.
                    Log.e("Call Block receiver :", "Call not blocked...");
                }
                else
                {
                    showToast();
                }
            }
            else if (incoming_calls)
            {
                // Runs only when there is no database match and incoming-call notifications are
                // enabled; a short plain toast is shown instead.
                toast_layout.setVisibility(View.GONE);
                Toast.makeText(mContext, "Phone number not found", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void showToast()
    {
        try
        {
            CountDownTimer toastCountDown;
            // Runs 3000 ms with a 2000 ms tick interval. onTick and onFinish each call show again
            // on the same toast, which extends its time on screen.
            toastCountDown = new CountDownTimer(toast_show_time, 2000)
            {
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
            };

            // Here we start toast count down
            toastCountDown.start();
        } catch (Exception e)
        {

        }
    }

}
