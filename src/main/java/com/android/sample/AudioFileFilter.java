package com.android.sample;

import java.io.File;
import java.io.FileFilter;

/**
 * This class is used to filter the files for that particular extension
 * 
 */
public class AudioFileFilter implements FileFilter {
	private final String[] okFileExtensions = new String[] { "3gp", "mp4", "mp3", "3ga", "wav" };

	public boolean accept(File file) {
		for (String extension : okFileExtensions) {
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}

		return false;
	}
}
