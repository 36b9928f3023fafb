/*
 * Accepts files whose lowercased name ends with one of five audio extensions; directories are
 * judged by name alone.
 */
package com.belrerel.android.utility;

import java.io.File;
import java.io.FileFilter;

public class AudioFileFilter implements FileFilter {

   private final String[] okFileExtensions = new String[] {
           "3gp", "mp4", "mp3", "3ga" , "wav"
   };

   public boolean accept(File file) {

      for (String extension : okFileExtensions) {
         // The match is case-insensitive on the bare suffix, so "Rec.MP3" passes.
         if (file.getName().toLowerCase().endsWith(extension)) {
            return true;
         }
      }

      return false;
   }

}
