package com.belrerel.android.util;

import android.util.Log;

import com.belrerel.android.constants.ActionConstants;

public class UploadFormHelper {

	/**
	 * Returns the server's JSON text of the audio-details form lists, or "" when the server
	 * cannot be reached.
	 */
	public static String getJSONFields() {
		try {
			return ConnectionHelper.post(ActionConstants.ACTION_FORM_DETAILS);
		} catch (Exception e) {
			Log.e("UploadFormHelper", "Getting form fields failed: " + e);
			return "";
		}
	}
}
