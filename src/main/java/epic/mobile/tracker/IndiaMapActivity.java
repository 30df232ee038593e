/*
 * Builds a map URL from the two coordinate extras and loads it in a WebView with JavaScript on, at
 * zoom level 10. The extras are read as text and joined into the query unchanged, so the screen
 * that sends them decides their format.
 */
package epic.mobile.tracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the place of a number's series, given as the extras "latitute" and "logitute", on a web
 * map page in a WebView.
 */
public class IndiaMapActivity extends AppCompatActivity
{
	Toolbar toolbar;
	WebView map_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_india_map);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		String latitude = getIntent().getStringExtra("latitute");
		String longitude = getIntent().getStringExtra("logitute");

		map_webview = (WebView) findViewById(R.id.map_webview);
		map_webview.getSettings().setJavaScriptEnabled(true);
		// Links of the map page stay inside this view.
		map_webview.setWebViewClient(new WebViewClient());
		map_webview.loadUrl("https://maps.google.com/maps?q=" + latitude + "," + longitude + "&z=10");
	}
}
