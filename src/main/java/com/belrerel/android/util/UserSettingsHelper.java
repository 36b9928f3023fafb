/*
 * Posts password and profile changes through ConnectionHelper.post and reduces each server reply
 * to a boolean.
 */
package com.belrerel.android.util;

import android.util.Log;

import com.belrerel.android.constants.ActionConstants;
import com.belrerel.android.entity.User;

import org.json.JSONObject;

public class UserSettingsHelper {

	/**
	 * True only when the server answers success. A refusal or a network error gives false.
	 */
	public static boolean changePassword(String username, String oldPassword, String newPassword,
			String verifyPassword) {
		return isSuccess(ActionConstants.ACTION_CHANGE_PASSWORD, "username", username,
				"oldPassword", oldPassword, "newPassword", newPassword,
				"verifyPassword", verifyPassword);
	}

	public static boolean changeDetails(User user) {
		// All five user fields are posted. A null user throws NullPointerException here, outside
		// the try in isSuccess.
		return isSuccess(ActionConstants.ACTION_EDIT_DETAILS, "username", user.getUsername(),
				"password", user.getPassword(), "firstName", user.getFirstName(),
				"lastName", user.getLastName(), "email", user.getEmail());
	}

	/**
	 * A network error, a non-JSON reply or a reply without status all land in the catch and return
	 * false, so callers cannot tell a refusal from an outage.
	 */
	private static boolean isSuccess(String action, String... namesAndValues) {
		try {
			JSONObject json = new JSONObject(ConnectionHelper.post(action, namesAndValues));
			return "success".equals(json.getString("status"));
		} catch (Exception e) {
			Log.e("UserSettingsHelper", action + " failed: " + e);
			return false;
		}
	}
}
