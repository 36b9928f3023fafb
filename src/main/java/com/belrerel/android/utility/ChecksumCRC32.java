/*
 * Computes CRC32 checksums of files by streaming them through CheckedInputStream. doChecksum
 * compares the result with an expected value, and getCRC32 returns it as lowercase hex. Both read
 * the whole file in 128-byte steps, so the wrapper updates the CRC as it reads. Failures are
 * reported by printing the stack trace and returning false or an empty string.
 */
package com.belrerel.android.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class ChecksumCRC32 {   
   /**
    * Returns true only when the file opens, reads to the end and its CRC equals checksumValue.
    */
   public static boolean doChecksum(String fileName, long checksumValue) {
      boolean result = false;
      try {
         CheckedInputStream cis = null;

         // Compute CRC32 checksum
         try {
            cis = new CheckedInputStream(
                  new FileInputStream(fileName), new CRC32());
         } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return result;
         }

         long fileSize = new File(fileName).length();

         byte[] buf = new byte[128];

         try {
            // The empty body is intended: each read feeds the CRC, and read returns -1 at end of
            // file.
            while(cis.read(buf) >= 0) {}
         } finally {
            cis.close();
         }

         // The CRC object still holds its value after the stream is closed. The boxed Long is
         // unboxed for the numeric comparison below.
         Long checksum = cis.getChecksum().getValue();
         System.out.println(checksum+" "+fileSize+" "+fileName);

         /* The computed checksum must match the expected value. */
         if(checksum == checksumValue)
            result = true;
      } catch(IOException ex) {
         ex.printStackTrace();
      }
      return result;
   }
   
   /**
    * Instance overload that delegates to the static File version.
    */
   public String getCRC32(String fileName) {
      return getCRC32(new File(fileName));
   }

   public static String getCRC32(File file) {
      String checksum = "";
      
      CheckedInputStream cis = null;

      // Compute CRC32 checksum
      try {
         cis = new CheckedInputStream(new FileInputStream(file), new CRC32());
      } catch(FileNotFoundException ex) {
         ex.printStackTrace();
         // A missing file yields an empty string.
         return checksum;
      }
      try
      {
         byte[] buf = new byte[128];
         while(cis.read(buf) >= 0) {
         }
         Long value = cis.getChecksum().getValue();
         // toHexString omits leading zeros, so 0x0000ABCD becomes "abcd".
         checksum = Long.toHexString(value);
      } catch(IOException ex) {
         ex.printStackTrace();
      } finally {
         try {
            cis.close();
         } catch(IOException ex) {
            ex.printStackTrace();
         }
      }
      
      return checksum;
   }


}
