/*
 * Lets the user type a country, with suggestions from Helper.country_array, and lists the ISD
 * details stored for it in SQLite. onCreateView inflates the layout. onActivityCreated then opens
 * the database for reading, looks up the views, attaches the suggestions and wires the search
 * button. A search runs SearchDetail, which hides the keyboard and rejects an empty entry, then
 * FillDetails, which queries by country and shows or hides the list.
 */
package epic.mobile.tracker;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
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

public class ISDFindByCityFragment extends Fragment
{
	/**
	 * Static, so the typeface loaded by the latest onActivityCreated is shared by every instance
	 * and by any other class that reads it.
	 */
	public static Typeface font_type;
	
	AutoCompleteTextView txt_country;
	Button btn_search;
	ListView details_list;
	ArrayAdapter<String> country_adapter;
	SQLiteAdapter sqlite_adapter;
	ArrayList<ISDCountryClass> array_isd_country=new ArrayList<ISDCountryClass>();
	ISDDetailsAdapter isd_details_adapter;
	
	public static Context mContext;
	
	public static String TAG="ISDFindByCityFragment :";
	String country;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		try 
		{
			return inflater.inflate(R.layout.isd_find_by_city_fragment,container, false);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Reached only when inflation throws, and falls back to the base Fragment implementation.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		try 
		{
			font_type=Typeface.createFromAsset(getActivity().getAssets(), "ROBOTO-MEDIUM.TTF");
			
			mContext=getActivity();
			sqlite_adapter = new SQLiteAdapter(getActivity());
	        sqlite_adapter.openToRead();
	        
			
	        // Views are looked up through the activity rather than through this fragment's own
	        // view.
	        txt_country=(AutoCompleteTextView)getActivity().findViewById(R.id.isdcountry_et_country);
			btn_search =(Button)getActivity().findViewById(R.id.isdcountry_btn_search);
			
			details_list=(ListView)getActivity().findViewById(R.id.isdcountry_deatails_listview);
			details_list.setVisibility(View.GONE);
					
			// A null Helper.country_array throws here, and the catch skips the rest of the setup,
			// including the search button listener.
			if (Helper.country_array.length>0) 
			{
				country_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_item,Helper.country_array);
				txt_country.setThreshold(1); //will start working from first character
				txt_country.setAdapter(country_adapter);	
			}
			
			btn_search.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					SearchDetail();
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	protected void SearchDetail() 
	{
		// The entry is trimmed, so one made only of spaces counts as empty.
		country=txt_country.getText().toString().trim();
		
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_country.getWindowToken(), 0);
		
      	boolean cancel = false;
      	View focusView = null;
      	
      	if (TextUtils.isEmpty(country)) 
      	{
                cancel = true;
                focusView = txt_country;
                txt_country.setError("Please enter country.");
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
		// clear empties the list that the previous adapter still holds before the reference is
		// replaced. The cast needs the query to return an ArrayList at runtime.
		array_isd_country.clear();
		array_isd_country = (ArrayList<ISDCountryClass>) sqlite_adapter.getISDDetailByCountry(country);
		
		// An empty result hides the list rather than showing an empty one.
		if (array_isd_country.size()>0) 
		{
			details_list.setVisibility(View.VISIBLE);
			isd_details_adapter=new ISDDetailsAdapter(getActivity(), R.layout.isd_detail_row, array_isd_country);
			details_list.setAdapter(isd_details_adapter);
		}
		else
		{
			details_list.setVisibility(View.GONE);
		}
	}
}
