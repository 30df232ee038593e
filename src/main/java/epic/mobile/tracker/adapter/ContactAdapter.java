/*
 * Feeds an AdapterView with one contacts_row per ContactsClass entry, showing its trimmed name and
 * phone number in a shared typeface. The constructor stores the caller's list by reference and
 * loads the font and inflater; getView reuses recycled rows through a ViewHolder stored in each
 * row's tag.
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
import epic.mobile.tracker.classes.ContactsClass;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter 
{
	Typeface font_type;
	private Context context;
	public LayoutInflater mInflater;
	private ArrayList<ContactsClass> array_class = new ArrayList<ContactsClass>();
	private ContactsClass class_data;
	String contact_name;

	/**
	 * Steps run in order and any exception is only printed, so a failed font load leaves mInflater
	 * null.
	 */
	public ContactAdapter(Context context, ArrayList<ContactsClass> array) 
	{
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
	public ContactsClass getItem(int position) 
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

		// Children are looked up only when a new row is inflated; recycled rows reuse the holder
		// in their tag.
		if (view == null) 
		{
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.contacts_row, null);
			holder.txt_contact_name = (TextView) view.findViewById(R.id.contact_row_txt_name);
			holder.txt_contact_phone_no = (TextView) view.findViewById(R.id.contact_row_txt_phone_no);
			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}

		class_data = getItem(position);

		// Both fields must be non-null because trim is called on them.
		contact_name = class_data.contact_name.trim();
		String contact_phone_no = class_data.contact_phone_no.trim();

		// The typeface is applied on every call, not only when the row is built.
		holder.txt_contact_name.setTypeface(font_type);
		holder.txt_contact_phone_no.setTypeface(font_type);

		holder.txt_contact_name.setText(contact_name);
		holder.txt_contact_phone_no.setText(contact_phone_no);
		
		return view;
	}

	public class ViewHolder 
	{
		public TextView txt_contact_name;
		public TextView txt_contact_phone_no;
	}
}
