package com.android.sample;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * This class is used for renaming and deleting the audio recording files
 * 
 */
public class FileEditor {
	// Path of the directory where audio files are stored on the device
	private final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sounds/";

	// values for the .3gp extension
	private final String FORMAT = ".3gp";
	private final String FORMAT2 = ".3ga";

	/**
	 * Constructor of the class
	 */

	public FileEditor() {

	}

	/**
	 * Renames the file to user specified name
	 * 
	 * @param oldName
	 * @param newName
	 * @return true if the file rename is successful
	 */
	public boolean renameFile(String oldName, String newName) {
		boolean success = false;

		try {
			newName = sanitizePath(newName);

			File oldFile = new File(PATH + oldName);
			File newFile = new File(PATH + newName);

			if (!newFile.exists()) {
				success = oldFile.renameTo(newFile);
			}
		} catch (Exception e) {
			Log.i(e.toString(), e.getMessage());
		}
		return success;
	}

	/**
	 * Deletes the file from system
	 * 
	 * @param name
	 * @return true if the file is deleted from system
	 */
	public boolean deleteFile(String name) {
		boolean success = false;

		try {
			final File file = new File(PATH + name);
			if (file.exists()) {
				success = file.delete();
			} else {
				Log.i("DEBUG", "FILE " + PATH + name + " DOES NOT EXIST");
			}
		} catch (Exception e) {
			Log.i(e.toString(), e.getMessage());
		}
		return success;
	}

	/**
	 * This method is used to check for the file extension if the name does not contain any extension then the .3gp extension is added to it.
	 * 
	 * @param path
	 * @return String file name with .3gp extension
	 */
	private String sanitizePath(String path) {
		if (!path.contains(".")) {
			path += FORMAT;
		}

		return path;
	}

}
