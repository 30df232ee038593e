/*
 * Key strings for map entries that carry call records, matching column names such as phone_no and
 * is_read.
 */
package epic.mobile.tracker;

public class Constants {
	
	
    // used for storing it in a HashMap
    public static final String PHONENO = "phone_no";
    public static final String NAME = "name";
    public static final String DURATION = "duration";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ISREAD = "is_read";

}
