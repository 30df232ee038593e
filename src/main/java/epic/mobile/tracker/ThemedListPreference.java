/*
 * Adds nothing to ListPreference. The two-argument constructor is the one the preference inflater
 * calls with the XML attributes.
 */
package epic.mobile.tracker;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The list preference of the settings screen, inflated from res/xml/setting.xml.
 */
public class ThemedListPreference extends ListPreference {

	public ThemedListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
