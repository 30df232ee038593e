/*
 * Same shape as CountryClass: an int row id plus two strings.
 */
package epic.mobile.tracker.classes;

public class ISDCountryClass {
	
	public int row_id=0;
	public String country="";
	public String isd_code="";

}
