/*
 * Serves contacts and call-log rows to Robolectric's content resolver from one in-memory SQLite
 * database. install registers a single instance under both the contacts authority and the call-log
 * authority, so screens reading either end up in the same database. Tests add rows by chaining
 * contact and call after install, before a screen queries. query picks the table from the URI's
 * authority and path, and writes made through the resolver change nothing.
 */
package epic.mobile.tracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's contacts and call log as the tests give them to Robolectric's content resolver:
 * one in-memory table each, queried with the screens' own selections and sort orders.
 */
public class PhoneData extends ContentProvider {

    SQLiteDatabase db;

    /**
     * Robolectric creates the provider and runs onCreate here, so db exists before any contact or
     * call is added; the second registration reuses that instance instead of building a second
     * database.
     */
    static PhoneData install() {
        PhoneData data = Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts");
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
        return data;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every install starts with empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts(_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, photo_thumb_uri TEXT)");
        db.execSQL("create table calls(_id INTEGER PRIMARY KEY, name TEXT, number TEXT, type INTEGER, date INTEGER, duration INTEGER, is_read INTEGER)");
        return true;
    }

    PhoneData contact(String name, String number) {
        db.execSQL("insert into contacts(display_name, data1) values(?, ?)", new Object[]{name, number});
        return this;
    }

    PhoneData call(String number, String name, int type, long date, long duration) {
        // is_read is always stored as 1, so every call added here counts as already read.
        db.execSQL("insert into calls(number, name, type, date, duration, is_read) values(?, ?, ?, ?, ?, 1)",
                new Object[]{number, name, type, date, duration});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
            return db.query("calls", projection, selection, args, null, null, sortOrder);
        }
        if (uri.getPath().contains("phone_lookup")) { // the URI's number, and the caller's selection if any
            // For example, a last segment of "98 765 43210" becomes "9876543210" and matches a
            // stored data1 of "987 654 3210"; a caller selection s becomes "(s) and replace(...) =
            // ?". No sort order is applied on this branch.
            return db.query("contacts", projection, (selection == null ? "" : "(" + selection + ") and ") + "replace(data1, ' ', '') = ?",
                    new String[]{uri.getLastPathSegment().replace(" ", "")}, null, null, null);
        }
        // Any other contacts URI returns every contact: the selection and args are ignored and
        // only the sort order is used.
        return db.query("contacts", projection, null, null, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Insert, delete, update and getType all do nothing, so rows can be added only through
        // contact and call.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
