/*
 * Plain holder with public fields: seven strings defaulting to empty and two bitmaps defaulting to
 * null, with no behaviour.
 */
package epic.mobile.tracker.classes;

import android.graphics.Bitmap;

public class CallLogsClass {

	public String contact_name="";
	public String contact_number="";
	public String call_type="";
	public String call_date="";
	public String call_duration="";
	public String operator_name="";
	public String state_name="";
	public Bitmap contact_image=null;
	public Bitmap call_type_image=null;
}
