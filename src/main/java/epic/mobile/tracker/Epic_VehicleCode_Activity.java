/*
 * Reuses the whole search flow of its parent. Only the hint, which also words the empty-input
 * error, and the source of the query differ.
 */
package epic.mobile.tracker;

import android.database.Cursor;

/**
 * Finds vehicle (RTO) codes by code or by place through DBHelper.getRTO, on the PIN code screen.
 */
public class Epic_VehicleCode_Activity extends Epic_PINCode_Activity
{
	@Override
	String getHint()
	{
		return "vehicle code or place";
	}

	@Override
	Cursor getDetails(String query)
	{
		return db_helper.getRTO(query);
	}
}
