/*
 * Public-field holder: an int row id and two empty-default strings.
 */
package epic.mobile.tracker.classes;

public class CountryClass {
	
	public int row_id=0;
	public String country="";
	public String isd_code="";
}
