/*
 * Keeps one int in a private preferences file. start_stop_service writes it with a synchronous
 * commit, so a read right after sees the new value. get_start_stop_service returns 0, stopped,
 * until something has been written.
 */
package epic.mobile.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores whether call blocking is on: 1 starts it, 0 stops it.
 */
public class Start_Stop_Prefrence {

	private static final String PREF_NAME = "start_stop_pref";
	private static final String START_STOP_SERVICE = "start_stop_service";

	SharedPreferences pref;

	public Start_Stop_Prefrence(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void start_stop_service(int value) {
		pref.edit().putInt(START_STOP_SERVICE, value).commit();
	}

	public int get_start_stop_service() {
		return pref.getInt(START_STOP_SERVICE, 0);
	}
}
