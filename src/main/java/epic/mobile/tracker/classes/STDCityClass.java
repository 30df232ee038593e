/*
 * Same shape as CityClass: an int row id and two strings.
 */
package epic.mobile.tracker.classes;

public class STDCityClass {

	public int row_id=0;
	public String city="";
	public String std_code="";

}
