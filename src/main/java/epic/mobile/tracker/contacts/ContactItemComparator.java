package epic.mobile.tracker.contacts;

import java.util.Comparator;

/**
 * Orders contact items by their index string, using String.compareTo.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface cii1, ContactItemInterface cii2) {
		
		// A null index sorts before any other; two null indexes are equal.
		if (cii1.getItemForIndex() == null ||
				cii2.getItemForIndex() == null){
			return cii1.getItemForIndex() == null ? (cii2.getItemForIndex() == null ? 0 : -1) : 1;
		}
		else
		return cii1.getItemForIndex().
				compareTo(cii2.getItemForIndex());
	}

}
