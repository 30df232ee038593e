/*
 * Feeds an AdapterView with one row per CallLogsClass entry taken from a list the caller passes
 * in. The constructor loads a shared typeface and the layout inflater once. getView inflates
 * call_logs_row only when no recycled row is offered, caches its child views in a ViewHolder kept
 * as the row's tag, and on every call copies the trimmed text fields and the call-type bitmap of
 * the entry at that position into those views.
 */
package epic.mobile.tracker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import epic.mobile.tracker.R;
import epic.mobile.tracker.classes.CallLogsClass;

import java.util.ArrayList;

public class CallLogsAdapter extends BaseAdapter 
{

    Typeface font_type;
	 private Context context;
	 public LayoutInflater mInflater;
	 /**
	  * Overwritten by the constructor with the caller's own list, kept by reference rather than
	  * copied, so later changes to that list show through getCount and getItem.
	  */
	 private ArrayList<CallLogsClass> array_class = new ArrayList<CallLogsClass>();
	 private CallLogsClass class_data;
	 /**
	  * Scratch copies of the current row's values, overwritten on every getView call and not used
	  * between calls.
	  */
	 String contact_name;
	 String contact_number;
	 String call_type;
	 Bitmap call_type_image;
	 String call_date;
	 String call_duration;
	 String operator_name;
	 String state_name;
	 Bitmap user_image;
	
    public CallLogsAdapter(Context context, ArrayList<CallLogsClass> array) 
    {
    	// Steps run in order and any exception is only printed, so fields assigned after a failing
    	// step, such as mInflater after a font load failure, stay null.
    	try
    	{
    		this.context = context;
        	this.array_class = array;
        	font_type = Typeface.createFromAsset(context.getAssets(), "ROBOTO-MEDIUM.TTF");
        	mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	catch(Exception e)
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
	public CallLogsClass getItem(int position) 
	{
		return array_class.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		
		ViewHolder holder;
		
		// A null view means no recycled row is available, so a new row is inflated and its
		// children are looked up once and cached in the tag.
		if (view == null) 
	      {
	      	  holder = new ViewHolder();
	      	  view = mInflater.inflate(R.layout.call_logs_row, null);
	          holder.txt_contact_name=(TextView)view.findViewById(R.id.calllog_row_txt_name);
	          holder.txt_contact_number=(TextView)view.findViewById(R.id.calllog_row_txt_phone_no);
	          holder.txt_call_date=(TextView)view.findViewById(R.id.calllog_row_txt_call_date_time);
	          holder.txt_call_duration=(TextView)view.findViewById(R.id.calllog_row_txt_call_duration);
	          holder.txt_operator_name=(TextView)view.findViewById(R.id.calllog_row_txt_operator_name);
	          holder.txt_state_name=(TextView)view.findViewById(R.id.calllog_row_txt_state_name);
	          holder.img_call_type=(ImageView)view.findViewById(R.id.calllog_row_img_call_type);
	       
	          view.setTag(holder);
	      }
		else
	      {
	        // A recycled row was built by the branch above, so its tag is this adapter's
	        // ViewHolder.
	        holder = (ViewHolder)view.getTag();
	      }
		
		class_data = getItem(position);
	       
		// Each text field must be non-null, since trim is called on it; an entry with a null field
		// throws here.
		contact_name = class_data.contact_name.trim();
		contact_number = class_data.contact_number.trim();
		call_type = class_data.call_type.trim();
		call_type_image = class_data.call_type_image;
		call_date = class_data.call_date.trim();
		call_duration = class_data.call_duration.trim();
		operator_name = class_data.operator_name.trim();
		state_name = class_data.state_name.trim();
		
		// The typeface is applied on every call, not only when the row is first built.
		holder.txt_contact_name.setTypeface(font_type);
		holder.txt_contact_number.setTypeface(font_type);
		holder.txt_call_date.setTypeface(font_type);
		holder.txt_call_duration.setTypeface(font_type);
		holder.txt_operator_name.setTypeface(font_type);
		holder.txt_state_name.setTypeface(font_type);
		
		holder.txt_contact_name.setText(contact_name);
		holder.txt_contact_number.setText(contact_number);
		holder.txt_call_date.setText(call_date);
		holder.txt_call_duration.setText(call_duration);
		holder.txt_operator_name.setText(operator_name);
		holder.txt_state_name.setText(state_name);
		
		// Set on every call so a recycled row does not keep the previous entry's icon.
		holder.img_call_type.setImageBitmap(call_type_image);
		
		return view;
	}	
	
   public class ViewHolder 
   {
   	public TextView txt_contact_name;
   	public TextView txt_contact_number;
   	public ImageView img_user;
   	public TextView txt_call_date;
   	public TextView txt_call_duration;
   	public TextView txt_operator_name;
   	public TextView txt_state_name;
   	public ImageView img_call_type;
   }
}
