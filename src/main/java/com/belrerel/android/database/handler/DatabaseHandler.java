/*
 * Creates and versions the SQLite database that RecordingsDataSource reads. It holds a recordings
 * table, whose column names come from Recording's key constants, and a user table.
 * SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the stored version is lower
 * than DATABASE_VERSION.
 */
package com.belrerel.android.database.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrerel.android.entity.Recording;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the next open run onUpgrade, which discards all stored recordings
	 * and users.
	 */
	private static final int DATABASE_VERSION = 9;
	private static final String DATABASE_NAME = "androidVoiceRecordings";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// RecordingsDataSource always passes an explicit column list, so the order of columns in
		// this statement does not change which index each value is read from.
		String CREATE_RECORDINGS_TABLE = 
				"CREATE TABLE " + Recording.TABLE_NAME + "("
						+ Recording.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Recording.KEY_DATE_RECORDED + " TEXT, "
						+ Recording.KEY_NAME + " TEXT, "
						+ Recording.KEY_STATUS + " TEXT, "
						+ Recording.KEY_TOTAL_CHUNKS + " INTEGER, "
						+ Recording.KEY_LAST_CHUNK_SENT + " INTEGER, "
						+ Recording.KEY_LENGTH + " INTEGER, "
						+ Recording.KEY_SIZE + " INTEGER, "
						+ Recording.KEY_DATE_UPLOADED + " TEXT, " 
						+ Recording.KEY_WORKTYPE + " TEXT, " 
						+ Recording.KEY_TURNAROUND_TYPE + " TEXT, " 
						+ Recording.KEY_PO_NUMBER + " TEXT," 
						+ Recording.KEY_TOPIC + " TEXT," 
						+ Recording.KEY_NO_OF_SPEAKERS + " TEXT," 
						+ Recording.KEY_SPEAKER_NAMES + " TEXT," 
						+ Recording.KEY_NOTES + " TEXT," 
						+ Recording.KEY_SITE + " TEXT" 
						+ ")";
		db.execSQL(CREATE_RECORDINGS_TABLE);
		
		String CREATE_USER_TABLE = "CREATE TABLE user("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username TEXT, "
				+ "password TEXT, "
				+ "first_name TEXT, "
				+ "last_name TEXT, "
				+ "email TEXT, "
				+ "company_id INTEGER"
				+ ")";
		db.execSQL(CREATE_USER_TABLE);
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables without copying any rows and then rebuilds them through onCreate, so
		// every upgrade leaves both tables empty.
		db.execSQL("DROP TABLE IF EXISTS " + Recording.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS user");

		Log.d("Upgrade", "Table Successfully Created");
		// Create tables again
		onCreate(db);
	}
}
