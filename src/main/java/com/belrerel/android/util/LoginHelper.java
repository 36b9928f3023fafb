package com.belrerel.android.util;

import android.util.Log;

import com.belrerel.android.constants.ActionConstants;
import com.belrerel.android.entity.User;

import org.json.JSONObject;

public class LoginHelper {

	/**
	 * Returns the user's details from the server, or null when the login is refused or the
	 * server cannot be reached. Username and password are left for the caller to set.
	 */
	public static User login(String username, String password) {
		try {
			JSONObject json = new JSONObject(ConnectionHelper.post(ActionConstants.ACTION_LOGIN,
					"username", username, "password", password));
			if ("success".equals(json.getString("status"))) {
				User user = new User();
				user.setFirstName(json.getString("firstName"));
				user.setLastName(json.getString("lastName"));
				user.setEmail(json.getString("email"));
				return user;
			}
		} catch (Exception e) {
			Log.e("LoginHelper", "Login failed: " + e);
		}
		return null;
	}
}
