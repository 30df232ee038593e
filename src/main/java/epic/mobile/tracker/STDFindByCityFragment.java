/*
 * Lets the user look up STD details by city name through a text field with suggestions, a search
 * button and a result list filled from the local database. onActivityCreated opens the database,
 * finds the views and wires the button. A click runs SearchDetail, which checks the input; if it
 * is not empty, FillDetails queries by city and shows or hides the list.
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

public class STDFindByCityFragment extends Fragment
{
	public static String TAG = "STDFindByCityFragment :";

	ArrayAdapter<String> city_adapter;
	AutoCompleteTextView txt_cities;
	Button btn_search;
	ListView details_list;
	ArrayList<STDCityClass> array_std_city = new ArrayList<STDCityClass>();
	STDDetailsAdapter std_details_adapter;
	String city;
	SQLiteAdapter sqlite_adapter;
	/**
	 * Static, so the most recently created instance sets the font and context seen by any reader
	 * of these fields.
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
			// attachToRoot is false because the fragment manager adds the view to the container
			// itself.
			return inflater.inflate(R.layout.std_find_by_city_fragment, container, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only if inflation throws; the framework's default result is returned instead.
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
			// Opened once each time the activity is created, then kept for every search on this
			// page.
			sqlite_adapter.openToRead();

			// Views are looked up in the activity's hierarchy, so these ids must not clash with
			// other views shown at the same time, such as those on the code page.
			txt_cities = (AutoCompleteTextView) getActivity().findViewById(R.id.stdcity_et_city);
			btn_search = (Button) getActivity().findViewById(R.id.stdcity_btn_search);
			details_list = (ListView) getActivity().findViewById(R.id.stdcity_deatails_listview);
			// The list stays hidden until a search returns rows.
			details_list.setVisibility(View.GONE);
			if (Helper.cities_array.length > 0)
			{
				city_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, Helper.cities_array);
				// A threshold of 1 shows suggestions from the first typed character.
				txt_cities.setThreshold(1);
				txt_cities.setAdapter(city_adapter);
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
		city = txt_cities.getText().toString().trim();
		boolean cancel = false;
		View focusView = null;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before validation, so it also closes when the input is rejected.
		imm.hideSoftInputFromWindow(txt_cities.getWindowToken(), 0);

		// Only empty or all-space input is rejected; any other text is queried, even text not in
		// the suggestion list.
		if (TextUtils.isEmpty(city))
		{
			txt_cities.setError("Please enter city.");
			focusView = txt_cities;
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
		// The query result replaces the list reference, and each search builds a new adapter
		// rather than updating the old one.
		array_std_city = (ArrayList<STDCityClass>) sqlite_adapter.getSTDDetailByCity(city);
		if (array_std_city.size() > 0)
		{
			details_list.setVisibility(View.VISIBLE);
			std_details_adapter = new STDDetailsAdapter(getActivity(), R.layout.std_detail_row, array_std_city);
			details_list.setAdapter(std_details_adapter);
		}
		else
		{
			// When nothing matches, the list is hidden, so rows from an earlier search do not stay
			// on screen.
			details_list.setVisibility(View.GONE);
		}
	}

}
