/*
 * Row contract: an index string, used as name and sort key, and a number.
 */
package epic.mobile.tracker.contacts;

public interface ContactItemInterface {

	public String getItemForIndex();

	public String getNumber();

}
