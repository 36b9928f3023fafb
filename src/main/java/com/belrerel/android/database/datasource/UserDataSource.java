package com.belrerel.android.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrerel.android.database.handler.DatabaseHandler;
import com.belrerel.android.entity.User;

/**
 * Data access for the user table. open() must run before any other method, because database
 * stays null until then.
 */
public class UserDataSource {
	private static final String TABLE_NAME = "user";

	private SQLiteDatabase database;
	private DatabaseHandler dbHandler;
	/**
	 * This projection order fixes the cursor indexes used below: 0 is username and 4 is email.
	 */
	private String[] dbColumns = {
			"username",
			"password",
			"first_name",
			"last_name",
			"email"
			};

	private final String TAG = "Database";

	public UserDataSource(Context context) {
		dbHandler = new DatabaseHandler(context);
	}

	public void open() throws SQLException {
		database = dbHandler.getWritableDatabase();
	}

	public void close() {
		dbHandler.close();
	}

	public void createUser(User user) {
		long insertID = database.insert(TABLE_NAME, null, toValues(user));
		if (insertID > -1) {
			Log.i(TAG, "Insert Query Successful");
		} else {
			Log.i(TAG, "Insert Query Failed");
		}
	}

	/**
	 * Returns the user saved last, or null when none is saved.
	 */
	public User getSavedUser() {
		User user = null;
		Cursor cursor = database.query(TABLE_NAME, dbColumns, null, null, null, null, "id DESC");
		if (cursor.moveToFirst()) {
			user = new User();
			user.setUsername(cursor.getString(0));
			user.setPassword(cursor.getString(1));
			user.setFirstName(cursor.getString(2));
			user.setLastName(cursor.getString(3));
			user.setEmail(cursor.getString(4));
		}
		cursor.close();
		return user;
	}

	/**
	 * Keyed by username. Returns the number of rows updated.
	 */
	public int updateUser(User user) {
		return database.update(TABLE_NAME, toValues(user), "username=?",
				new String[] { String.valueOf(user.getUsername()) });
	}

	public void deleteAll() {
		database.delete(TABLE_NAME, null, null);
	}

	private ContentValues toValues(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("password", user.getPassword());
		values.put("first_name", user.getFirstName());
		values.put("last_name", user.getLastName());
		values.put("email", user.getEmail());
		return values;
	}
}
