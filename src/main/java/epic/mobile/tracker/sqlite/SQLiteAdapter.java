/*
 * openToRead must be called first: it makes the DBHelper and opens its database for reading, and
 * every query uses one or the other. The list methods copy each cursor row into a small data
 * object and close the cursor before they return. GetSearchResultByMobileno instead hands its open
 * cursor to the caller.
 */
package epic.mobile.tracker.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import epic.mobile.tracker.DBHelper;
import epic.mobile.tracker.classes.CityClass;
import epic.mobile.tracker.classes.CountryClass;
import epic.mobile.tracker.classes.ISDCountryClass;
import epic.mobile.tracker.classes.MobileNoFinderData;
import epic.mobile.tracker.classes.STDCityClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled codedata.db that DBHelper copies from the assets: countries with their ISD
 * codes, cities with their STD codes, and the mobile number series with operator and state.
 */
public class SQLiteAdapter {

	/**
	 * Kept only so that openToRead can build the DBHelper.
	 */
	private final Context context;
	private DBHelper db_helper;
	private SQLiteDatabase database;

	public SQLiteAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so the call can be chained onto the constructor. Each call makes a new DBHelper
	 * and opens the database again.
	 */
	public SQLiteAdapter openToRead() {
		db_helper = new DBHelper(context);
		database = db_helper.getReadableDatabase();
		return this;
	}

	public List<CountryClass> getAllCountry() {
		ArrayList<CountryClass> countries = new ArrayList<CountryClass>();
		// rowid is SQLite's implicit row key, and the ORDER BY returns countries in name order.
		Cursor cursor = database.rawQuery("SELECT rowid, name, phonecode FROM country ORDER BY name", null);
		while (cursor.moveToNext()) {
			CountryClass country = new CountryClass();
			country.row_id = cursor.getInt(0);
			country.country = cursor.getString(1);
			country.isd_code = cursor.getString(2);
			countries.add(country);
		}
		cursor.close();
		return countries;
	}

	public List<CityClass> getAllCity() {
		ArrayList<CityClass> cities = new ArrayList<CityClass>();
		// Cities come in std_city order, which the STD screen's arrays keep.
		Cursor cursor = database.rawQuery("SELECT rowid, std_city, std_code FROM stdcode ORDER BY std_city", null);
		while (cursor.moveToNext()) {
			CityClass city = new CityClass();
			city.row_id = cursor.getInt(0);
			city.city = cursor.getString(1);
			city.std_code = cursor.getString(2);
			cities.add(city);
		}
		cursor.close();
		return cities;
	}

	// DBHelper.getData matches the name or the code, so both lookups go through it.
	public List<ISDCountryClass> getISDDetailByCountry(String country) {
		return getISDDetails(country);
	}

	public List<ISDCountryClass> getISDDetailByCode(String isd_code) {
		return getISDDetails(isd_code);
	}

	private List<ISDCountryClass> getISDDetails(String query) {
		ArrayList<ISDCountryClass> details = new ArrayList<ISDCountryClass>();
		// This path reads through db_helper rather than database, but it still needs openToRead,
		// since db_helper is set only there.
		Cursor cursor = db_helper.getData(query);
		while (cursor.moveToNext()) {
			ISDCountryClass detail = new ISDCountryClass();
			// Columns are found by name, so the order in which getData returns them doesn't
			// matter.
			detail.country = cursor.getString(cursor.getColumnIndex("name"));
			detail.isd_code = cursor.getString(cursor.getColumnIndex("phonecode"));
			details.add(detail);
		}
		cursor.close();
		return details;
	}

	// DBHelper.getSTD matches the code or the city, so both lookups go through it.
	public List<STDCityClass> getSTDDetailByCity(String city) {
		return getSTDDetails(city);
	}

	public List<STDCityClass> getSTDDetailByCode(String std_code) {
		return getSTDDetails(std_code);
	}

	private List<STDCityClass> getSTDDetails(String query) {
		ArrayList<STDCityClass> details = new ArrayList<STDCityClass>();
		Cursor cursor = db_helper.getSTD(query);
		while (cursor.moveToNext()) {
			STDCityClass detail = new STDCityClass();
			detail.city = cursor.getString(cursor.getColumnIndex("std_city"));
			detail.std_code = cursor.getString(cursor.getColumnIndex("std_code"));
			details.add(detail);
		}
		cursor.close();
		return details;
	}

	/**
	 * The series whose prefix is the given one, e.g. "9810"; columns mobilenumber, operatorname,
	 * statename, iconval, lat, lang. The caller closes the cursor.
	 */
	public Cursor GetSearchResultByMobileno(String prefix) {
		// An exact match on the whole value, passed as a bound argument so it isn't read as SQL.
		// For "9810", only rows whose mobilenumber equals 9810 come back.
		return database.rawQuery("SELECT mobilenumber, operatorname, statename, iconval, lat, lang FROM mobileseries WHERE mobilenumber = ?", new String[]{prefix});
	}

	public List<MobileNoFinderData> getSearchNumberDetails(String prefix) {
		ArrayList<MobileNoFinderData> details = new ArrayList<MobileNoFinderData>();
		Cursor cursor = GetSearchResultByMobileno(prefix);
		while (cursor.moveToNext()) {
			MobileNoFinderData detail = new MobileNoFinderData();
			// mobile_no is read as an int, so the prefix is a number here, not the text that was
			// searched.
			detail.mobile_no = cursor.getInt(0);
			detail.operator_name = cursor.getString(1);
			detail.state_name = cursor.getString(2);
			detail.icon_value = cursor.getInt(3);
			// lat and lang are kept as the text the table holds.
			detail.latitude = cursor.getString(4);
			detail.longitude = cursor.getString(5);
			details.add(detail);
		}
		cursor.close();
		return details;
	}
}
