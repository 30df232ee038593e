/*
 * Tests the ISD, STD, PIN and vehicle code lookup screens through their search fields. Every
 * search goes through find(), which types the query, taps the button and flattens the visible list
 * rows into "name code;" text. When the list is hidden, find() returns null instead. That hidden
 * list is how both a rejected input and a search with no result are detected, and error() then
 * reads the field's error text.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

public class CodeDirectoryTest extends AppTest {

    /** Types into a page's field, taps its search button and returns the rows shown, or null. */
    static String find(Activity screen, int field, int button, int list, String query) {
        EditText input = screen.findViewById(field);
        input.setText(query);
        screen.findViewById(button).performClick();
        ListView rows = screen.findViewById(list);
        // Returning null for a hidden list keeps it apart from a visible list with no rows, which
        // would return "".
        if (rows.getVisibility() != View.VISIBLE) {
            return null;
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a new row view each time.
            View row = rows.getAdapter().getView(i, null, rows);
            // Only the ids present in a row are read, so one loop serves the ISD and STD row
            // layouts. The PIN and vehicle screens' expected results can only come from these ids,
            // so their rows use the STD ids.
            for (int id : new int[]{R.id.isd_row_txt_country_name, R.id.isd_row_txt_isd_code,
                    R.id.stdcity_row_txt_city_name, R.id.stdcity_row_txt_std_code}) {
                if (row.findViewById(id) != null) {
                    // A name is followed by a space and a code by ";". For example, the rows
                    // (United States, 1) and (Canada, 1) flatten to "United States 1;Canada 1;".
                    shown.append(text(row, id)).append(id == R.id.isd_row_txt_isd_code || id == R.id.stdcity_row_txt_std_code ? ";" : " ");
                }
            }
        }
        return shown.toString();
    }

    static String error(Activity screen, int field) {
        // String.valueOf turns a field that has no error into the text "null" instead of throwing.
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    @Test
    public void isdCodesByCountryAndByCode() throws Exception {
        Epic_ISDCodesActivity screen = fromHome(R.id.ll_isd);
        AutoCompleteTextView country = screen.findViewById(R.id.isdcountry_et_country);
        assertTrue(Arrays.asList(Helper.country_array).contains("India"));
        // The autocomplete adapter holds exactly one entry per element of Helper.country_array.
        assertEquals(Helper.country_array.length, country.getAdapter().getCount());

        assertEquals("India 91;", find(screen, R.id.isdcountry_et_country, R.id.isdcountry_btn_search, R.id.isdcountry_deatails_listview, "India"));
        assertEquals("Pakistan 92;", find(screen, R.id.isdcode_et_isdcode, R.id.isdcode_btn_search, R.id.isdcode_deatails_listview, "92"));
        // A code shared by several countries lists every one of them, in adapter order.
        assertEquals("United States 1;Canada 1;", find(screen, R.id.isdcode_et_isdcode, R.id.isdcode_btn_search, R.id.isdcode_deatails_listview, "1"));
    }

    @Test
    public void isdPagesRejectEmptyAndUnknownInput() {
        Epic_ISDCodesActivity screen = open(Epic_ISDCodesActivity.class);
        idle();
        // A query of only a space is rejected like an empty one, so the input is trimmed before it
        // is checked.
        assertNull(find(screen, R.id.isdcountry_et_country, R.id.isdcountry_btn_search, R.id.isdcountry_deatails_listview, " "));
        assertEquals("Please enter country.", error(screen, R.id.isdcountry_et_country));
        assertNull(find(screen, R.id.isdcode_et_isdcode, R.id.isdcode_btn_search, R.id.isdcode_deatails_listview, ""));
        assertEquals("Please enter ISD Code.", error(screen, R.id.isdcode_et_isdcode));

        assertNotNull(find(screen, R.id.isdcountry_et_country, R.id.isdcountry_btn_search, R.id.isdcountry_deatails_listview, "India"));
        // An unknown country hides the list that the previous search had shown, so the list's
        // visibility always reflects the latest search.
        assertNull(find(screen, R.id.isdcountry_et_country, R.id.isdcountry_btn_search, R.id.isdcountry_deatails_listview, "Atlantis"));
    }

    @Test
    public void stdCodesByCityAndByCode() throws Exception {
        Epic_STDCodes_Activity screen = fromHome(R.id.ll_std);
        // Cities and STD codes are parallel arrays matched by index, so Mumbai's index in one
        // array gives its code in the other.
        assertEquals(Helper.cities_array.length, Helper.std_codes_array.length);
        int mumbai = Arrays.asList(Helper.cities_array).indexOf("Mumbai");
        assertEquals("022", Helper.std_codes_array[mumbai]);
        assertEquals(Helper.cities_array.length, ((AutoCompleteTextView) screen.findViewById(R.id.stdcity_et_city)).getAdapter().getCount());

        assertNull(find(screen, R.id.stdcity_et_city, R.id.stdcity_btn_search, R.id.stdcity_deatails_listview, ""));
        assertEquals("Please enter city.", error(screen, R.id.stdcity_et_city));
        assertNull(find(screen, R.id.stdcode_et_code, R.id.stdcode_btn_search, R.id.stdcode_deatails_listview, ""));
        assertEquals("Please enter STD Code.", error(screen, R.id.stdcode_et_code));

        assertEquals("Mumbai 022;", find(screen, R.id.stdcity_et_city, R.id.stdcity_btn_search, R.id.stdcity_deatails_listview, "Mumbai"));
        // A code search returns the city, and the leading zero is part of the code being matched.
        assertEquals("Delhi 011;", find(screen, R.id.stdcode_et_code, R.id.stdcode_btn_search, R.id.stdcode_deatails_listview, "011"));
    }

    @Test
    public void pinCodesByCodeAndByPlace() throws Exception {
        Epic_PINCode_Activity screen = fromHome(R.id.ll_pincode);
        assertEquals("New Delhi 110001;", find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, "110001"));
        // The same field accepts either a PIN code or a place name.
        assertEquals("Mumbai 400001;", find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, "Mumbai"));

        assertNull(find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, "999999"));
        assertNull(find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, ""));
        assertEquals("Please enter PIN code or place.", error(screen, R.id.code_et_code));
    }

    @Test
    public void vehicleCodesByCodeAndByPlace() throws Exception {
        Epic_VehicleCode_Activity screen = fromHome(R.id.ll_vehicle);
        assertEquals("Delhi North DL01;", find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, "DL01"));
        assertEquals("Pune MH12;", find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, "Pune"));
        // A PIN code typed into the vehicle screen finds nothing, even though both screens share
        // the same view ids.
        assertNull(find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, "110001"));
        assertNull(find(screen, R.id.code_et_code, R.id.code_btn_search, R.id.code_deatails_listview, ""));
        assertEquals("Please enter vehicle code or place.", error(screen, R.id.code_et_code));
    }
}
