/*
 * Lists ISDCountryClass entries in an AdapterView, one isd_detail_row each, showing the trimmed
 * ISD code and country name in a shared typeface. The constructor keeps the caller's list by
 * reference and loads the font and inflater; getView builds a row and caches its two text views in
 * a ViewHolder tag only when no recycled row is passed in.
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
import epic.mobile.tracker.classes.ISDCountryClass;

import java.util.ArrayList;

public class ISDDetailsAdapter extends BaseAdapter 
{
	Typeface font_type;
	private Context context;
	public LayoutInflater mInflater;

	private ArrayList<ISDCountryClass> array_class = new ArrayList<ISDCountryClass>();
	private ISDCountryClass class_data;

	public ISDDetailsAdapter(Context context, int resource, ArrayList<ISDCountryClass> array) 
	{
		// Steps run in order and any exception is only printed, so a failed font load leaves
		// mInflater null.
		try 
		{
			this.context = context;
			this.array_class = array;
			font_type = Typeface.createFromAsset(context.getAssets(),"ROBOTO-MEDIUM.TTF");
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
	public ISDCountryClass getItem(int position) 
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
			view = mInflater.inflate(R.layout.isd_detail_row, null);
			holder.txt_isd_code = (TextView) view
					.findViewById(R.id.isd_row_txt_isd_code);
			holder.txt_country_name = (TextView) view
					.findViewById(R.id.isd_row_txt_country_name);

			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}

		class_data = getItem(position);

		// isd_code and country must be non-null because trim is called on them.
		String isd_code = class_data.isd_code.trim();
		String country = class_data.country.trim();
		

		holder.txt_isd_code.setTypeface(font_type);
		holder.txt_country_name.setTypeface(font_type);
		
		holder.txt_isd_code.setText(isd_code);
		holder.txt_country_name.setText(country);
		

		return view;
	}

	public class ViewHolder 
	{
		public TextView txt_isd_code;
		public TextView txt_country_name;
	}
}
