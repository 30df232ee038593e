package epic.mobile.tracker.contacts;

import java.util.Comparator;

/**
 * Orders contact items by their index string, using String.compareTo.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface cii1, ContactItemInterface cii2) {
		
		// If either index is null, the first argument always sorts first.
		if (cii1.getItemForIndex() == null ||
				cii2.getItemForIndex() == null){
			return -1;
		}
		else
		return cii1.getItemForIndex().
				compareTo(cii2.getItemForIndex());
	}

}
