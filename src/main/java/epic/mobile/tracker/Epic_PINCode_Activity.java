/*
 * Runs one search screen. The typed text is trimmed and passed to getDetails, and each cursor row
 * becomes a list entry of code and place. Subclasses override only getHint and getDetails, so the
 * layout, the empty-input check and the filling of the list are shared. The list stays hidden
 * until a search returns at least one row, and it hides again when a later search returns none.
 */
package epic.mobile.tracker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import epic.mobile.tracker.adapter.STDDetailsAdapter;
import epic.mobile.tracker.classes.STDCityClass;

import java.util.ArrayList;

/**
 * Finds PIN codes by code or by place through DBHelper.getPIN; each match is listed with its code
 * and place in the rows of the STD pages.
 */
public class Epic_PINCode_Activity extends AppCompatActivity
{
	Toolbar anim_toolbar;
	EditText et_code;
	Button btn_search;
	ListView details_list;
	DBHelper db_helper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_search);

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

		db_helper = new DBHelper(this);
		et_code = (EditText) findViewById(R.id.code_et_code);
		// The same hint text also words the empty-input error, e.g. "Please enter PIN code or
		// place.", so a subclass changes both by overriding getHint.
		et_code.setHint(getHint());
		btn_search = (Button) findViewById(R.id.code_btn_search);
		details_list = (ListView) findViewById(R.id.code_deatails_listview);
		// Hidden until a search finds something, so an empty screen shows no blank list.
		details_list.setVisibility(View.GONE);

		btn_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SearchDetail();
			}
		});
	}

	String getHint()
	{
		return "PIN code or place";
	}

	Cursor getDetails(String query)
	{
		return db_helper.getPIN(query);
	}

	protected void SearchDetail()
	{
		// Trimmed, so input made only of spaces counts as empty and is rejected below.
		String query = et_code.getText().toString().trim();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_code.getWindowToken(), 0);

		if (TextUtils.isEmpty(query))
		{
			et_code.setError("Please enter " + getHint() + ".");
			et_code.requestFocus();
			return;
		}

		// The code is the first column of each table and the place the second.
		ArrayList<STDCityClass> array_details = new ArrayList<STDCityClass>();
		// Column 0 is read as the code and column 1 as the place, whichever of getPIN or getRTO
		// made the cursor.
		Cursor cursor = getDetails(query);
		while (cursor.moveToNext())
		{
			STDCityClass detail = new STDCityClass();
			detail.std_code = cursor.getString(0);
			detail.city = cursor.getString(1);
			array_details.add(detail);
		}
		// Every row has already been copied into array_details, so the cursor can be closed before
		// the list is shown.
		cursor.close();

		if (array_details.size() > 0)
		{
			details_list.setVisibility(View.VISIBLE);
			// A new adapter is set on each search, so the list shows only the latest results.
			details_list.setAdapter(new STDDetailsAdapter(this, R.layout.std_detail_row, array_details));
		}
		else
		{
			details_list.setVisibility(View.GONE);
		}
	}
}
