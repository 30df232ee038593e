/*
 * Holds process-wide static values for the app: preference key names, font asset paths, counters,
 * the ISD lookup arrays and the contact lists. As an Application subclass it adds no behaviour of
 * its own. Other classes read and write these fields directly, and the ISD arrays have no
 * initializer, so they stay null until assigned.
 */
package epic.mobile.tracker;

import android.app.Application;

import epic.mobile.tracker.classes.ContactsClass;

import java.util.ArrayList;

public class Helper extends Application {

    public static String incoming_call_notify_key="incoming_calls";
    public static String outgoing_call_notify_key="outgoing_calls";
    public static String notification_position_key="notification_position";
    public static String info_dialog_show_key="info_show";

    public static String more_url;

    //Counter for adcounter
    public static int add_counter=2;
    public static String roboto_font_path="Roboto-Regular.ttf";
    public static String aller_font_path="Aller_Rg.ttf";

    //ISD database array
    public static String[] country_array, std_codes_array, cities_array, isd_codes_array;
    public static int contacts_counter, isd_code_counter, std_code_counter, call_block_counter;

    //Database
    public static ArrayList<ContactsClass> array_contacts = new ArrayList<ContactsClass>();
    public static ArrayList<ContactsClass> array_contacts_search = new ArrayList<ContactsClass>();
}
