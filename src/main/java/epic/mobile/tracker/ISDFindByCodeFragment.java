/*
 * Looks up and lists the country details for an ISD code that the user types. onCreateView
 * inflates the layout. onActivityCreated then opens the SQLite adapter for reading, finds the
 * views through the activity, attaches autocomplete suggestions and wires the search button. A tap
 * runs SearchDetail, which checks the input and calls FillDetails only when something was entered.
 * FillDetails queries the database and either shows the matching rows in the list or hides the
 * list.
 */
package epic.mobile.tracker;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import epic.mobile.tracker.adapter.ISDDetailsAdapter;
import epic.mobile.tracker.classes.ISDCountryClass;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class ISDFindByCodeFragment extends Fragment
{
    /**
     * Static, so every instance shares it; it is reassigned on each onActivityCreated.
     */
    public static Context mContext;
    public static String TAG = "ISDFindByCodeFragment :";
    public static Typeface font_type;
    SQLiteAdapter sqlite_adapter;
    Button btn_search;
    AutoCompleteTextView txt_isd_code;
    ArrayAdapter<String> isd_code_adapter;
    ListView details_list;
    ISDDetailsAdapter isd_details_adapter;

    ArrayList<ISDCountryClass> array_isd_country = new ArrayList<>();

    String isd_code;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            // If inflation throws, the stack trace is printed and the base Fragment's view is
            // returned instead.
            return inflater.inflate(R.layout.isd_find_by_code_fragment, container, false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            font_type = Typeface.createFromAsset(getActivity().getAssets(), "ROBOTO-MEDIUM.TTF");
            mContext = getActivity();

            sqlite_adapter  = new SQLiteAdapter(getActivity());
            // Opened here because each later search reads through this adapter.
            sqlite_adapter.openToRead();

            // Views are found through the activity, so the inflated fragment layout must already
            // be attached when this runs.
            txt_isd_code = (AutoCompleteTextView)getActivity().findViewById(R.id.isdcode_et_isdcode);
            btn_search = (Button)getActivity().findViewById(R.id.isdcode_btn_search);
            details_list = (ListView)getActivity().findViewById(R.id.isdcode_deatails_listview);

            // Hidden until a search returns at least one row.
            details_list.setVisibility(View.GONE);

            // Suggestions are attached only when the code list is non-empty; a threshold of 1
            // shows them after the first typed character.
            if(Helper.isd_codes_array.length > 0)
            {
                isd_code_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, Helper.isd_codes_array);
                txt_isd_code.setThreshold(1);
                txt_isd_code.setAdapter(isd_code_adapter);
            }

            btn_search.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    SearchDetail();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // Function to validate and search the details by ISD code
    protected void SearchDetail()
    {
        // Trimmed so that input made only of spaces counts as empty.
        isd_code = txt_isd_code.getText().toString().trim();

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_isd_code.getWindowToken(), 0);

        // Set errors
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(isd_code))
        {
            txt_isd_code.setError("Please enter ISD Code.");
            focusView = txt_isd_code;
            cancel = true;
        }

        if (cancel)
        {
            // focusView is non-null here because it is set in the same branch that sets cancel.
            focusView.requestFocus();
        }
        else
        {
            FillDetails();
        }
    }

    // Function to fetch details from the ISD code
    private void FillDetails()
    {
        array_isd_country.clear();
        // The cast requires getISDDetailByCode to return an ArrayList; the cleared list is
        // replaced by the query result, not filled.
        array_isd_country = (ArrayList<ISDCountryClass>) sqlite_adapter.getISDDetailByCode(isd_code);

        if(array_isd_country.size() > 0)
        {
            details_list.setVisibility(View.VISIBLE);

            // A new adapter is built on every search, over the current result list.
            isd_details_adapter = new ISDDetailsAdapter(getActivity(), R.layout.isd_detail_row, array_isd_country);
            details_list.setAdapter(isd_details_adapter);
        }
        else
        {
            details_list.setVisibility(View.GONE);
        }
    }
}
