/*
 * Wraps one ProgressDialog that the user can't cancel. show always updates the message but opens
 * the dialog only if it isn't already up, so calling it again only changes the text; dismiss
 * closes the dialog only while it shows.
 */
package epic.mobile.tracker;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner a screen shows while its lookup runs.
 */
public class CustomProgressDialog {

	private final ProgressDialog dialog;

	public CustomProgressDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	public void show(String message) {
		dialog.setMessage(message);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss(String message) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
