/*
 * Public-field holder: an int row id and two strings, both defaulting empty.
 */
package epic.mobile.tracker.classes;

public class CityClass {
	
	public int row_id=0;
	public String city="";
	public String std_code="";
}
