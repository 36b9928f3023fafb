/*
 * Returns File objects for folders after asking mkdirs to create them and any missing parents.
 * Also cuts a file name out of a backslash-separated path and reads its extension.
 */
package com.belrerel.android.util;

import java.io.File;

public class FileUtil {

   /**
    * The result of mkdirs is not checked, so the File is returned whether or not creation
    * succeeded.
    */
   public final static File getParentFolder(String folderPath) {
      File parentFolder = new File(folderPath);
      if (!parentFolder.exists()) {
         parentFolder.mkdirs();
      }
      return parentFolder;
   }

   /**
    * Delegates to the File overload below.
    */
   public final static File getFolder(String parent, String child) {
      return getFolder(new File(parent), child);
   }

   public final static File getFolder(File parentFolder, String child) {
      File folder = new File(parentFolder, child);
      if (!folder.exists()) {
         folder.mkdirs();
      }
      return folder;
   }

   public final static File getDirectory(File parentDirectory,
         String childDirectory) {
      File targetPath = new File(parentDirectory, childDirectory);
      if (!targetPath.exists()) {
         targetPath.mkdirs();
      }
      return targetPath;
   }

   public static final String getFileName(String file) {
      // Splits only on a backslash, so "a\b.mp3" gives "b.mp3", while a forward-slash path is kept
      // whole.
      String fileName = file.split("\\\\")[file.split("\\\\").length - 1];
      if (fileName.lastIndexOf(".") > -1) {
         // The extension comes from the full path. For "b.tar.gz", getExtension gives "gz", ".gz"
         // is found at index 5, and the result is "b.tar".
         fileName = fileName.substring(0, fileName.lastIndexOf("."
               + getExtension(file)));
      }
      return fileName;
   }

   public static String getExtension(String filename) {
      String ext = "";
      // The pattern matches a literal dot, and split drops trailing empty strings. So "name."
      // gives no extension, and ".hidden" gives "hidden".
      String[] filenameSeparated = filename.split("[.]");
      if (filenameSeparated.length > 1) {
         ext = filenameSeparated[filenameSeparated.length - 1];
      }
      return ext;
   }

   public static final File getHL7Folder(String folderPath){
      File folder = new File(folderPath);
      if(!folder.exists()){
         folder.mkdirs();
      }
      return folder;
   }
}
