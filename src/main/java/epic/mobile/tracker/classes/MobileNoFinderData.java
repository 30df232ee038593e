/*
 * Public-field holder: two ints defaulting to zero and four strings defaulting empty.
 */
package epic.mobile.tracker.classes;

public class MobileNoFinderData {

	public int mobile_no=0;
	public String operator_name="";
	public String state_name="";
	public int icon_value=0;
	public String latitude="";
	public String longitude="";
}
