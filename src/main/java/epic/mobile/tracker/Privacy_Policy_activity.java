/*
 * Shows a permissions screen whose toolbar closes the activity. Two image buttons on it each open
 * a full-screen dialog, and a main web view loads the privacy page. One dialog shows a fixed
 * permission layout; the other loads the same page in its own web view. A progress dialog covers
 * the main page while it loads and is dismissed by the web view client when loading finishes. A
 * load error is reported in an alert dialog.
 */
package epic.mobile.tracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class Privacy_Policy_activity extends AppCompatActivity
{
	private ProgressDialog progressBar;
	private WebView webview;
	private static final String TAG = "Main";
	Toolbar toolbar;
	ImageView img_privacy, img_permission;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_policy);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar takes the place of the action bar, so the getSupportActionBar calls below
		// configure it.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		int textColor = Color.parseColor("#ffffff");
		toolbar.setTitleTextColor(textColor);
		getSupportActionBar().setTitle("Permission");
		// The up arrow finishes this activity rather than navigating to a parent screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

		// The activity itself serves as the context for the dialogs built in the click handlers
		// below.
		context = Privacy_Policy_activity.this;
		img_permission = (ImageView) findViewById(R.id.img_permission);
		img_privacy = (ImageView) findViewById(R.id.img_privacy);

		img_permission.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// A new dialog is built on each tap, and its close image dismisses only that
				// instance.
				final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.permission_dialog);
				ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
				img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		img_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// This dialog has its own web view and loads the page again on every open, apart
				// from the main web view.
				final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.privacy_dialog);
				WebView privacy_webview = (WebView) dialog.findViewById(R.id.privacy_webview);
				ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);

				privacy_webview.getSettings().setJavaScriptEnabled(true);
				privacy_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				privacy_webview.loadUrl("http://privacy.example/");

				img_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		webview = (WebView) findViewById(R.id.webview);

		// Enable JavaScript if required by target page...

		webview.getSettings().setJavaScriptEnabled(true);

		// Set the scroll bars to display outside of the view
		// and in its own space...

		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Variable for the alert dialog...

		final AlertDialog alertDialog = new AlertDialog.Builder(Privacy_Policy_activity.this).create();

		// Show a progress dialog to the user whilst the web page is being
		// loaded...

		progressBar = ProgressDialog.show(Privacy_Policy_activity.this, "Please Wait...", "Loading...");

		// The webview client waits until the whole page has loaded and
		// then dismisses the progress dialog...

		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i(TAG, "Processing webview url click...");
				// Loading the link in the same view and returning true keeps navigation inside
				// this web view instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{

				Log.i(TAG, "Finished loading URL: " + url);
				// onPageFinished can run more than once, for example after redirects or clicked
				// links, so the dialog is dismissed only while it is still showing.
				if (progressBar.isShowing())
				{
					progressBar.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Log.e(TAG, "Error: " + description);

				// The single alert dialog created above is reused, and each error overwrites its
				// title, message and button.
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener()
				{
					// AlertDialog buttons dismiss the dialog on click, so this listener needs no
					// body.
					public void onClick(DialogInterface dialog, int which)
					{
						return;
					}
				});
				alertDialog.show();
			}
		});

		// Loaded after the client is set, so the progress dismissal and error handling already
		// apply to this first load.
		webview.loadUrl("http://privacy.example/");
	}

}
