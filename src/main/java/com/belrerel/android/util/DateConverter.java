/*
 * Holds shared SimpleDateFormat patterns and two helpers that tolerate null. convert parses text
 * written in the first pattern into a Date, and convertToString formats a Date with whichever
 * pattern the caller passes.
 */
package com.belrerel.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter {
   public final static SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
   public final static SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("dd/MM/yy");
   public final static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("hh:mm a");
   public final static SimpleDateFormat FORMAT_DISPLAY_DATE = new SimpleDateFormat("MMM dd, yyyy HH:mm");




   /**
    * Returns null for null, empty or unparseable text; parse errors are only printed.
    */
   public static Date convert(String modifyDate){
      Date resultDate = null;
      if(modifyDate != null && modifyDate.length() > 0){
         try {
            resultDate = formatter.parse(modifyDate);
         }
         catch (ParseException e) {
            e.printStackTrace();
         }
      }
      return resultDate;
   }

   /**
    * Returns null when either the date or the format is null.
    */
   public static String convertToString(Date date, SimpleDateFormat formatToUse){
      String dateToString = null;
      if(date != null && formatToUse != null){
         dateToString = formatToUse.format(date);
      }
      return dateToString;
   }
}
