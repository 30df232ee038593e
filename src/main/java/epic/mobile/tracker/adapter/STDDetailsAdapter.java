/*
 * Lists STDCityClass entries in an AdapterView, one std_detail_row each, showing the trimmed STD
 * code and city name in a shared typeface. The constructor keeps the caller's list by reference
 * and loads the font and inflater; getView builds a row and caches its two text views in a
 * ViewHolder tag only when no recycled row is passed in.
 */
package epic.mobile.tracker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import epic.mobile.tracker.R;
import epic.mobile.tracker.classes.STDCityClass;

import java.util.ArrayList;

public class STDDetailsAdapter extends BaseAdapter 
{
	Typeface font_type;
	private Context context;
	public LayoutInflater mInflater;

	private ArrayList<STDCityClass> array_class = new ArrayList<STDCityClass>();
	private STDCityClass class_data;

	public STDDetailsAdapter(Context context, int resource,	ArrayList<STDCityClass> array) 
	{
		// Steps run in order and any exception is only printed, so a failed font load leaves
		// mInflater null.
		try 
		{
			this.context = context;
			this.array_class = array;
			font_type = Typeface.createFromAsset(context.getAssets(),	"ROBOTO-MEDIUM.TTF");
			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() 
	{
		return array_class.size();
	}

	@Override
	public STDCityClass getItem(int position) 
	{
		return array_class.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids do not tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		
		ViewHolder holder;
		
		// Children are looked up only for a newly inflated row; recycled rows reuse the holder in
		// their tag.
		if (view == null) 
		{
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.std_detail_row, null);
			holder.txt_std_code = (TextView) view.findViewById(R.id.stdcity_row_txt_std_code);
			holder.txt_city_name = (TextView) view.findViewById(R.id.stdcity_row_txt_city_name);
			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}

		class_data = getItem(position);

		// std_code and city must be non-null because trim is called on them.
		String std_code = class_data.std_code.trim();
		String city = class_data.city.trim();
		
		holder.txt_std_code.setTypeface(font_type);
		holder.txt_city_name.setTypeface(font_type);
		
		holder.txt_std_code.setText(std_code);
		holder.txt_city_name.setText(city);

		return view;
	}

	public class ViewHolder 
	{
		public TextView txt_std_code;
		public TextView txt_city_name;
	}
}
