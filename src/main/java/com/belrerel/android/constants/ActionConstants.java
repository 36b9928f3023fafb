/*
 * Holds the request path names, each ending in .do, for login, password change, detail edits, the
 * upload form and audio upload.
 */
package com.belrerel.android.constants;

public class ActionConstants {
	public static final String ACTION_LOGIN = "androidLogin.do";
	public static final String ACTION_CHANGE_PASSWORD = "androidChangePassword.do";
	public static final String ACTION_EDIT_DETAILS = "androidEditDetails.do";
	public static final String ACTION_FORM_DETAILS = "androidUploadForm.do";
	public static final String ACTION_UPLOAD = "audioReceiver.do";
}
