/*
 * Lets the user look up STD details by dialling code, mirroring the city page but querying the
 * database by code. The input field suggests codes from a shared array, and the search button
 * triggers validation and then the query. onActivityCreated must run before any click, since it
 * opens the database and fills the view fields that the search methods use. Results appear in a
 * list that is shown only when the query returns rows.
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

import epic.mobile.tracker.adapter.STDDetailsAdapter;
import epic.mobile.tracker.classes.STDCityClass;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class STDFindByCodeFragment extends Fragment
{
	public static String TAG = "STDFindByCodeFragment :";

	ArrayAdapter<String> std_codes_adapter;
	AutoCompleteTextView txt_std_codes;
	Button btn_search;
	ListView details_list;
	ArrayList<STDCityClass> array_std_city = new ArrayList<STDCityClass>();
	STDDetailsAdapter std_details_adapter;
	String std_code;
	SQLiteAdapter sqlite_adapter;
	/**
	 * Static, so whichever instance was created last decides the font and context stored here.
	 */
	public static Typeface font_type;
	public static Context mContext;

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
			// Not attached to the container here; the fragment manager adds the returned view
			// itself.
			return inflater.inflate(R.layout.std_find_by_code_fragment, container, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Only used when inflation fails; the default result from the parent class is returned.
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

			sqlite_adapter = new SQLiteAdapter(getActivity());
			// Opened on each activity creation and reused by every later search on this page.
			sqlite_adapter.openToRead();

			// Looked up in the activity's hierarchy, so these ids must stay distinct from those on
			// the city page.
			txt_std_codes = (AutoCompleteTextView) getActivity().findViewById(R.id.stdcode_et_code);
			btn_search = (Button) getActivity().findViewById(R.id.stdcode_btn_search);
			details_list = (ListView) getActivity().findViewById(R.id.stdcode_deatails_listview);
			// Hidden until a query finds at least one row.
			details_list.setVisibility(View.GONE);
			if (Helper.std_codes_array.length > 0)
			{
				std_codes_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, Helper.std_codes_array);
				// Suggestions begin after a single typed character.
				txt_std_codes.setThreshold(1);
				txt_std_codes.setAdapter(std_codes_adapter);
			}
			btn_search.setOnClickListener(new SearchClickListener());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class SearchClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0)
		{
			SearchDetail();
		}
	}

	protected void SearchDetail()
	{
		std_code = txt_std_codes.getText().toString().trim();
		boolean cancel = false;
		View focusView = null;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closing the keyboard first means it also goes away when the input is empty.
		imm.hideSoftInputFromWindow(txt_std_codes.getWindowToken(), 0);

		// Only empty or all-space input is rejected; a code outside the suggestion list is still
		// sent to the database.
		if (TextUtils.isEmpty(std_code))
		{
			txt_std_codes.setError("Please enter STD Code.");
			focusView = txt_std_codes;
			cancel = true;
		}

		if (cancel)
		{
			focusView.requestFocus();
		}
		else
		{
			FillDetails();
		}
	}

	private void FillDetails()
	{
		array_std_city.clear();
		// The query result becomes the new list, and a new adapter is created for it on every
		// search.
		array_std_city = (ArrayList<STDCityClass>) sqlite_adapter.getSTDDetailByCode(std_code);
		if (array_std_city.size() > 0)
		{
			details_list.setVisibility(View.VISIBLE);
			std_details_adapter = new STDDetailsAdapter(getActivity(), R.layout.std_detail_row, array_std_city);
			details_list.setAdapter(std_details_adapter);
		}
		else
		{
			// An empty result hides the list, so earlier results are not left visible.
			details_list.setVisibility(View.GONE);
		}
	}

}
