package com.belrerel.android.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileEditor {
	
	/**
	 * Every file name is resolved inside this folder on external storage.
	 */
	private final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sounds/";
	private final String FORMAT = ".3gp";
	private final String FORMAT2 = ".3ga";
	
	public FileEditor() {
	}
	
	/**
	 * The result is true only when the new name was free and renameTo succeeded.
	 */
	public boolean renameFile(String oldFileName,String newFileName)
	{
		boolean status = false;
		try{
			// A new name without a dot gets ".3gp" appended, so "memo" becomes "memo.3gp". The old
			// name is used exactly as given.
			newFileName = sanitizePath(newFileName);
			File oldFile = new File(PATH + oldFileName);
			File newFile = new File(PATH + newFileName);
	
			// rename the file
			if(!newFile.exists()){
				status = oldFile.renameTo(newFile);
			}
		}catch(Exception e){
			Log.i(e.toString(), e.getMessage());
		}
		return status;
	}

	/**
	 * Returns true when the file existed and delete() succeeded.
	 */
	public boolean deleteFile(String fileName)
	{
		boolean status = false;
		try{
			File f = new File(PATH + fileName);
			if (f.exists()) 
			{
				status = f.delete();
			}else{
				Log.i("DEBUG","FILE " + PATH + fileName + " DOES NOT EXIST");		
			}
		}catch(Exception e){
			Log.i(e.toString(), e.getMessage());
		}
		return status;
	}
	
	  private String sanitizePath(String file){
		  return file.contains(".")?file:file+FORMAT;
	  }

}
