package epic.mobile.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

	// Shared Preferences
	SharedPreferences pref;
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	// Context
	Context _context;
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	private static final String PREF_NAME = "epic_caller_id";
	private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

	public PrefManager(Context context) {
		this._context = context;
		// Only this app can read the file.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void setFirstTimeLaunch(boolean isFirstTime) {
		editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public boolean isFirstTimeLaunch() {
		// Reports true until setFirstTimeLaunch has stored a value.
		return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
	}
}
