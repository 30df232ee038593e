/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package epic.mobile.tracker.contacts;

public class ContactItemException extends Exception {
	
	public ContactItemException(String message){
		super(message);
	}

}
