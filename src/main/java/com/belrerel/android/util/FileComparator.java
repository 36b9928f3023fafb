/*
 * Orders files oldest first by last-modified time.
 */
package com.belrerel.android.util;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
   public int compare(File fi1, File fi2) {
      int result = 0;
      // lastModified gives 0 for a missing file, so such files sort before existing ones.
      long fi1Modified = fi1.lastModified();
      long fi2Modified = fi2.lastModified();
      // Comparing explicitly avoids squeezing a long difference into an int.
      if (fi1Modified > fi2Modified) {
         result = 1;
      }
      else if (fi1Modified < fi2Modified) {
         result = -1;
      }
      else {
         result = 0;
      }
      return result;
   }
}
