/*
 * Creates three tables when the database file is first made and gives raw SQL access to them. open
 * must be called before getRecordSet or executeQuery, since both use db, which only open sets;
 * CloseDb closes it again. Callers write the SQL text themselves and get rows back as JSON, with
 * every value read as a string.
 */
package epic.mobile.tracker.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own writable database: the blocked numbers, the blocked patterns and the calls that
 * came from them.
 */
public class DataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "blockcalls.db";
    private static final int DATABASE_VERSION = 1;

    SQLiteDatabase db;

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY inserted as NULL takes the next rowid, which is how the tests
        // insert rows.
        db.execSQL("create table black_listno_tbl_new(id INTEGER PRIMARY KEY, phone_no TEXT, name TEXT)");
        db.execSQL("create table patern_listno_tbl_new(id INTEGER PRIMARY KEY, patern_no TEXT, name TEXT)");
        db.execSQL("create table missed_listno_tbl(id INTEGER PRIMARY KEY, no TEXT, name TEXT, date TEXT, time TEXT, is_read TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    // One JSONObject a row, keyed by column name.
    public JSONArray getRecordSet(String sql) {
        JSONArray rows = new JSONArray();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read with getString, so an id comes back as text such as
                    // "1". A NULL column puts a null value, which JSONObject drops, so that key is
                    // missing from the row.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.put(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and the exception path.
            cursor.close();
        }
        return rows;
    }

    public void executeQuery(String sql) {
        db.execSQL(sql);
    }

    public void CloseDb() {
        close();
    }
}
