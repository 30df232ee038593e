/*
 * Defines three int constants, GET, POST and PUT, numbered 0 to 2.
 */
package epic.mobile.tracker;

public class Urls {
	
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;

}
