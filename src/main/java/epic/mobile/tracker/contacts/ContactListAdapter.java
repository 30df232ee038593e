/*
 * Sorts the given list once, in the constructor; later changes to the list aren't re-sorted.
 * getView reuses a recycled row when the list view offers one and inflates the resource otherwise.
 * So populateDataForRow must set every field it shows, or a reused row keeps the previous item's
 * values.
 */
package epic.mobile.tracker.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Shows the contact items sorted by getItemForIndex; each row is the inflated resource, filled by
 * populateDataForRow. The list is sorted in place, so positions stay those of the caller's list.
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> {

	private final int resource;

	public ContactListAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
		// ArrayAdapter keeps this same list object, so sorting it after super changes the
		// adapter's order too.
		Collections.sort(items, new ContactItemComparator());
	}

	public abstract void populateDataForRow(View parentView, ContactItemInterface item, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated with the parent for its layout params but not attached, as a list row must
			// be.
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		populateDataForRow(row, getItem(position), position);
		return row;
	}
}
