/*
 * Builds the picker's row items from the three static lists ContactsPhone fills, one
 * ExampleContactItem per index, passing number, name and thumbnail URI in that order.
 */
package epic.mobile.tracker.contacts;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExampleDataSource {

    static ArrayList<String> listName = new ArrayList<>();
    static ArrayList<String> listNumber = new ArrayList<>();
    static ArrayList<String> imgUri = new ArrayList<>();

    public static List<ContactItemInterface> getSampleContactList() {
        listName=ContactsPhone.listName;
        listNumber=ContactsPhone.listNumber;
        imgUri=ContactsPhone.imgUri;
        List<ContactItemInterface> contacts = new ArrayList<ContactItemInterface>();

        contacts.removeAll(contacts);

        Log.d("List size", String.valueOf(contacts.size()));
        // Bounded by listName alone; the other two lists match its length because the load adds to
        // all three per row.
        for (int i=0;i< listName.size();i++) {
            contacts.add(new ExampleContactItem(listNumber.get(i) , listName.get(i) ,imgUri.get(i)));
        }


        Log.d("List size", String.valueOf(contacts.size()));
        Log.d("List size", String.valueOf(contacts));

        return contacts;
    }
}
