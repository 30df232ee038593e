/*
 * Holds a contact's number and name exactly as given; both are fixed once built. The imageUri
 * argument is accepted but not stored.
 */
package epic.mobile.tracker.contacts;

/**
 * One phone contact of the block list picker: getNumber is its number, getItemForIndex its
 * name. The rows show no picture, so the image URI is not kept.
 */
public class ExampleContactItem implements ContactItemInterface {

	private final String number;
	private final String name;

	public ExampleContactItem(String number, String name, String imageUri) {
		this.number = number;
		this.name = name;
	}

	@Override
	public String getItemForIndex() {
		return name;
	}

	@Override
	public String getNumber() {
		return number;
	}
}
