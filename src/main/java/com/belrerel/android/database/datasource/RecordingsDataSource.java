/*
 * Wraps the recordings table in SQLite with insert, lookup, update and delete calls, most of them
 * keyed by filename. Construct it with a Context and call open() before any query, because every
 * other method uses the database field that open() sets; call close() when finished. Each read
 * maps a cursor row into a Recording by column position. Dates are stored as text and parsed back
 * through DateConverter.
 */
package com.belrerel.android.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrerel.android.database.handler.DatabaseHandler;
import com.belrerel.android.entity.Recording;
import com.belrerel.android.util.DateConverter;

import java.util.ArrayList;
import java.util.List;

public class RecordingsDataSource {
	private SQLiteDatabase database;
	private DatabaseHandler dbHandler;
	/**
	 * The order matters: find, findByFilename and getAllRecordings read indexes 0 to 16, and
	 * getRecordingStatus reads index 3 as the status. Inserting or moving a name here shifts every
	 * one of those mappings.
	 */
	private String[] dbColumns = {
			"id", 
			"date_recorded", 
			"filename", 
			"status", 
			"total_chunks", 
			"last_chunk_sent",
			"file_length", 
			"file_size", 
			"date_uploaded",
			"worktype", 
			"turnaround_type", 
			"purchase_order_number", 
			"topic", 
			"number_of_speakers", 
			"speaker_names",
			"notes", 
			"site" 
			};
	
	private final String TAG = "Database";
	
	/**
	 * Only builds the helper; no database is opened until open() runs.
	 */
	public RecordingsDataSource(Context context) {
		dbHandler = new DatabaseHandler(context);
	}
	
	/**
	 * On first use, getWritableDatabase runs the helper's create or upgrade step. In
	 * DatabaseHandler that step drops and recreates the tables when the version changes.
	 */
	public void open() throws SQLException {
		database = dbHandler.getWritableDatabase();
	}

	/**
	 * The database field is not cleared here, so open() must run again before any further query.
	 */
	public void close() {
		dbHandler.close();
	}

	/**
	 * Writes only the name, recording date, status, size and length, so the chunk counters, upload
	 * date and form fields stay NULL until updateRecording sets them. A null date is stored as
	 * NULL rather than calling toString on it. A failed insert returns -1, which is only logged,
	 * so the caller is never told.
	 */
	public void createRecording(Recording recording) {
		ContentValues values = new ContentValues();
		values.put(Recording.KEY_NAME, recording.getName());
		values.put(
				Recording.KEY_DATE_RECORDED, 
				recording.getDateRecorded() != null ?
					recording.getDateRecorded().toString() : null);
		values.put(Recording.KEY_STATUS, recording.getStatus());
		values.put(Recording.KEY_SIZE, recording.getSize());
		values.put(Recording.KEY_LENGTH, recording.getLength());

		long insertID = database.insert(Recording.TABLE_NAME, null, values);
		if (insertID > -1) {
			Log.i(TAG, "Insert Query Successful");
		} else {
			Log.i(TAG, "Insert Query Failed");
		}
	}

	/**
	 * Deletes every row with this filename, including duplicates, and only logs the outcome.
	 * String.valueOf turns a null name into the text "null" rather than throwing.
	 */
	public void deleteRecording(Recording recording) {
		int deviceDeleted = database.delete(Recording.TABLE_NAME, Recording.KEY_NAME + "=?",
				new String[] { String.valueOf(recording.getName()) });
		if (deviceDeleted > 0) {
			Log.i(TAG, "Record Deleted");
		} else {
			Log.i(TAG, "No Record Deleted");
		}
	}

	/**
	 * Returns the number of rows renamed, which is 0 when no row had the old filename.
	 */
	public int updateRecordingName(Recording oldRecording, Recording newRecording) {
		ContentValues values = new ContentValues();
		values.put(Recording.KEY_NAME, newRecording.getName());

		return database.update(Recording.TABLE_NAME, values,
				Recording.KEY_NAME + "=?", new String[] { String.valueOf(oldRecording.getName()) });
	}

	/**
	 * Builds the selection as the text id='5' for id 5 and returns null when no row matches. The
	 * id is read as text and parsed as an int, so it must fit in an int.
	 */
	public Recording find(Long id) {
		Recording recording = null;
		Cursor cursor = database.query(
				Recording.TABLE_NAME, 
				dbColumns, 
				Recording.KEY_ID + "='" + id + "'", 
				null, null, null, null);
		if (cursor.moveToFirst()) {
			recording = new Recording();
			recording.setId(Integer.parseInt(cursor.getString(0)));
			recording.setDateRecorded(DateConverter.convert(cursor.getString(1)));
			recording.setName(cursor.getString(2));
			recording.setStatus(cursor.getString(3));
			// Rows inserted by createRecording leave these counters NULL, but getInt returns a
			// primitive int, so the Recording gets a number here, not null.
			recording.setTotalChunks(cursor.getInt(4));
			recording.setLastChunkSent(cursor.getInt(5));
			recording.setLength(cursor.getLong(6));
			recording.setSize(cursor.getLong(7));
			recording.setDateUploaded(DateConverter.convert(cursor.getString(8)));
			recording.setWorkType(cursor.getString(9));
			recording.setTurnaroundType(cursor.getString(10));
			recording.setPoNumber(cursor.getString(11));
			recording.setTopic(cursor.getString(12));
			recording.setNoOfSpeakers(cursor.getString(13));
			recording.setSpeakerNames(cursor.getString(14));
			recording.setNotes(cursor.getString(15));
			recording.setSite(cursor.getString(16));
		}
		cursor.close();
		return recording;
	}
	
	/**
	 * Uses the same mapping as find but matches on a bound filename parameter. Only the first
	 * matching row is used, and null is returned when there is none.
	 */
	public Recording findByFilename(String filename) {
		Recording recording = null;
		Cursor cursor = database.query(
				Recording.TABLE_NAME, 
				dbColumns, 
				Recording.KEY_NAME + "=?", 
				new String[] { String.valueOf(filename) }, null, null, null);
		if (cursor.moveToFirst()) {
			recording = new Recording();
			recording.setId(Integer.parseInt(cursor.getString(0)));
			recording.setDateRecorded(DateConverter.convert(cursor.getString(1)));
			recording.setName(cursor.getString(2));
			recording.setStatus(cursor.getString(3));
			recording.setTotalChunks(cursor.getInt(4));
			recording.setLastChunkSent(cursor.getInt(5));
			recording.setLength(cursor.getLong(6));
			recording.setSize(cursor.getLong(7));
			recording.setDateUploaded(DateConverter.convert(cursor.getString(8)));
			recording.setWorkType(cursor.getString(9));
			recording.setTurnaroundType(cursor.getString(10));
			recording.setPoNumber(cursor.getString(11));
			recording.setTopic(cursor.getString(12));
			recording.setNoOfSpeakers(cursor.getString(13));
			recording.setSpeakerNames(cursor.getString(14));
			recording.setNotes(cursor.getString(15));
			recording.setSite(cursor.getString(16));
		}
		cursor.close();
		return recording;
	}

	/**
	 * Writes the status, chunk progress, upload date and form fields to every row with this
	 * filename and returns the count updated. The name, size, length and recording date are left
	 * as they are, and any null field overwrites the stored value with NULL.
	 */
	public int updateRecording(Recording currentRecording) {
		ContentValues values = new ContentValues();
		values.put(Recording.KEY_STATUS, currentRecording.getStatus());
		values.put(Recording.KEY_TOTAL_CHUNKS, currentRecording.getTotalChunks());
		values.put(Recording.KEY_LAST_CHUNK_SENT, currentRecording.getLastChunkSent());
		values.put(
				Recording.KEY_DATE_UPLOADED, 
				currentRecording.getDateUploaded() != null ?
						currentRecording.getDateUploaded().toString() : null);
		values.put(Recording.KEY_WORKTYPE, currentRecording.getWorkType());
		values.put(Recording.KEY_TURNAROUND_TYPE, currentRecording.getTurnaroundType());
		values.put(Recording.KEY_PO_NUMBER, currentRecording.getPoNumber());
		values.put(Recording.KEY_TOPIC, currentRecording.getTopic());
		values.put(Recording.KEY_NO_OF_SPEAKERS, currentRecording.getNoOfSpeakers());
		values.put(Recording.KEY_SPEAKER_NAMES, currentRecording.getSpeakerNames());
		values.put(Recording.KEY_NOTES, currentRecording.getNotes());
		values.put(Recording.KEY_SITE, currentRecording.getSite());

		return database.update(Recording.TABLE_NAME, values,
				Recording.KEY_NAME + "=?", new String[] { String.valueOf(currentRecording.getName()) });
	}
		
	/**
	 * Returns null when no row has this filename.
	 */
	public String getRecordingStatus(String fileName) {
		String status = null;
		Cursor cursor = database.query(Recording.TABLE_NAME, 
				dbColumns, 
				Recording.KEY_NAME + "=?", 
				new String[] { String.valueOf(fileName) }, null, null, null);
		if (cursor.moveToFirst()) {
			status = cursor.getString(3);
			cursor.close();
		} else {
			cursor.close();
		}
		return status;
	}
	
	/**
	 * Returns the rows newest id first, or an empty list when the table is empty. The do-while
	 * starts only after moveToFirst succeeds, so an empty cursor skips it.
	 */
	public List<Recording> getAllRecordings() {
		List<Recording> recordings = new ArrayList<Recording>();
		Cursor cursor = database.query(Recording.TABLE_NAME, 
				dbColumns, null, null, null, null, "id DESC");
		if (cursor.moveToFirst()) {
			Log.i(TAG, "Select Query Successful");
			do {
				Recording recording = new Recording();
				recording.setId(Integer.parseInt(cursor.getString(0)));
				recording.setDateRecorded(DateConverter.convert(cursor.getString(1)));
				recording.setName(cursor.getString(2));
				recording.setStatus(cursor.getString(3));
				recording.setTotalChunks(cursor.getInt(4));
				recording.setLastChunkSent(cursor.getInt(5));
				recording.setLength(cursor.getLong(6));
				recording.setSize(cursor.getLong(7));
				recording.setDateUploaded(DateConverter.convert(cursor.getString(8)));
				recording.setWorkType(cursor.getString(9));
				recording.setTurnaroundType(cursor.getString(10));
				recording.setPoNumber(cursor.getString(11));
				recording.setTopic(cursor.getString(12));
				recording.setNoOfSpeakers(cursor.getString(13));
				recording.setSpeakerNames(cursor.getString(14));
				recording.setNotes(cursor.getString(15));
				recording.setSite(cursor.getString(16));
				
				recordings.add(recording);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return recordings;
	}

	/**
	 * A null where clause deletes every row.
	 */
	public void deleteAll() {
		database.delete(Recording.TABLE_NAME, null, null);
	}
	
	// Getting recordings Count
    public int getRecordingsCount() {
        // Counts by loading every row and taking the cursor's size, which gives 0 for an empty
        // table.
        String countQuery = "SELECT  * FROM " + Recording.TABLE_NAME;        
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
	
	/**
	 * Returns true when at least one row has this filename. A null Name is matched as the text
	 * "null".
	 */
	public boolean recordingExists(String Name) {
		Cursor cursor = database.query(
				Recording.TABLE_NAME, 
				dbColumns, 
				Recording.KEY_NAME + "=?", 
				new String[] { String.valueOf(Name) }, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
}
