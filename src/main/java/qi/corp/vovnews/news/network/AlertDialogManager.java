/*
 * Builds a one-button alert on the given context and shows it immediately. The OK handler only
 * dismisses the dialog, so nothing runs when it closes and the caller is not told.
 */
package qi.corp.vovnews.news.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a dialog with a title, a message and an OK button that closes it. status is accepted
 * and not used.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
