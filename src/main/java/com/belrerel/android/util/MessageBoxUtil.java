package com.belrerel.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageBoxUtil {

	/**
	 * Shows the message in a dialog with an OK button. A null title shows none.
	 */
	public static void showMessage(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
