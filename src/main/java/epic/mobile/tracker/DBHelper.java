/*
 * Ships a prebuilt SQLite database, codedata.db, inside the app assets and looks up country, STD,
 * vehicle and PIN codes in it. The constructor checks whether the file exists at a fixed path; if
 * so it opens it into myDataBase, otherwise createdatabase copies it from the assets. The lookup
 * methods get a database through getWritableDatabase and bind one argument to both columns of
 * their WHERE clause. The schema comes entirely from the asset, so onCreate and onUpgrade do
 * nothing.
 */
package epic.mobile.tracker;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

    private final Context context;
    /**
     * Set only when the file already existed at construction; the lookup methods do not use it.
     */
    public SQLiteDatabase myDataBase = null;

    private static final String DATABASE_NAME = "codedata.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * checkdatabase and opendatabase use this fixed path, while copydatabase asks the context
     * where to write.
     */
    private static final String DATABASE_PATH = "/data/data/epic.mobile.tracker/databases/";
    private static final String COUNTRY_TABLE = "country";
    private static final String PINCODE_TABLE = "pincode";
    private static final String STDCODE_TABLE = "stdcode";
    private static final String VEHICLECODE_TABLE = "vehiclecode";

    public DBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
        boolean dbExist = checkdatabase();
        if (dbExist) {
            System.out.println("Database exists");
            opendatabase();
        } else {
            System.out.println("Database doesn't exist");
            try {
                // Only IOException is caught here; a copy failure reaches this point as an Error
                // from createdatabase and is not caught.
                createdatabase();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turns off write-ahead logging for each connection this helper opens.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public Cursor getData(String Query) {
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null argument into the text "null" rather than failing.
        String arg = String.valueOf(Query);
        // The same value is bound to both placeholders, so "India" matches a row by name and "91"
        // matches by phonecode. The caller owns and must close the Cursor.
        return db.rawQuery("SELECT * FROM " + COUNTRY_TABLE + " WHERE name = ? or phonecode = ?", new String[]{arg, arg});

    }
    public Cursor getSTD(String Query) {
        SQLiteDatabase db = this.getWritableDatabase();
        String arg = String.valueOf(Query);
        return db.rawQuery("SELECT * FROM " + STDCODE_TABLE + " WHERE std_code = ? or std_city = ?", new String[]{arg, arg});
    }

    public Cursor getRTO(String Query) {
        SQLiteDatabase db = this.getWritableDatabase();
        String arg = String.valueOf(Query);
        return db.rawQuery("SELECT * FROM " + VEHICLECODE_TABLE + " WHERE vehicle_code = ? or vehicle_city = ?", new String[]{arg, arg});
    }

    public Cursor getPIN(String Query) {
        SQLiteDatabase db = this.getWritableDatabase();
        String arg = String.valueOf(Query);
        return db.rawQuery("SELECT * FROM " + PINCODE_TABLE + " WHERE area_pincode = ? or area_city = ?", new String[]{arg, arg});

    }

    //Its Check the Database
    public boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File dbfile = new File(myPath);
            // Only the file's presence is checked, not whether it is a valid database.
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    //Copies the bundled database from the assets
    public void createdatabase() throws IOException {
        // Opening and closing creates the databases directory and an empty file, so the copy has a
        // target it can overwrite.
        this.getReadableDatabase();
        this.close();
        try {
            copydatabase();
        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    public void opendatabase() throws SQLException {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void copydatabase() throws IOException {
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
       String myPath = context.getDatabasePath(getDatabaseName()).getAbsolutePath();
        OutputStream myOutput = new FileOutputStream(myPath);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass copies up to 1024
        // bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
}
