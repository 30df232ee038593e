/*
 * Opens the bundled code database for reading and copies every city and its STD code into Helper's
 * shared arrays. It then counts the visit in Helper.std_code_counter and sets a two-page fragment
 * adapter on the pager.
 */
package epic.mobile.tracker;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import epic.mobile.tracker.classes.CityClass;
import epic.mobile.tracker.sqlite.SQLiteAdapter;

import java.util.ArrayList;

/**
 * Lists cities and their STD codes on a two-page ViewPager, filled from the local SQLite table:
 * the twin of Epic_ISDCodesActivity.
 */
public class Epic_STDCodes_Activity extends AppCompatActivity
{
	ViewPager mPager;
	Toolbar anim_toolbar;
	SQLiteAdapter sqlite_adapter;
	String[] cities_array;
	String[] std_codes_array;
	ArrayList<CityClass> array_city = new ArrayList<CityClass>();
	STDViewPagerAdapter viewpageradapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_std_code);

		anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(anim_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		anim_toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		sqlite_adapter = new SQLiteAdapter(Epic_STDCodes_Activity.this);
		sqlite_adapter.openToRead();
		// The pages read the suggestion arrays, so they are filled before the pager is set.
		FillCity();
		Helper.std_code_counter++;

		mPager = (ViewPager) findViewById(R.id.stdcode_pager);
		viewpageradapter = new STDViewPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(viewpageradapter);
	}

	// cities_array[i] and std_codes_array[i] come from the same row.
	private void FillCity()
	{
		// getAllCity orders its rows by std_city, so both arrays end up sorted by city name.
		array_city = (ArrayList<CityClass>) sqlite_adapter.getAllCity();
		// With no rows, both arrays stay null and Helper keeps whatever arrays it held before.
		if (array_city.size() > 0)
		{
			cities_array = new String[array_city.size()];
			std_codes_array = new String[array_city.size()];
			for (int i = 0; i < array_city.size(); i++)
			{
				// Both values are trimmed, so stray spaces in the table don't reach the
				// suggestions.
				cities_array[i] = array_city.get(i).city.trim();
				std_codes_array[i] = array_city.get(i).std_code.trim();
			}
			Helper.cities_array = cities_array;
			Helper.std_codes_array = std_codes_array;
		}
	}
}
