/*
 * Formats a millisecond duration as a zero-padded HH:MM:SS string through one static method; a
 * null input gives 00:00:00.
 */
package com.belrerel.android.util;

/**
 * Utility to convert time in milliseconds to Hours:Minutes:Seconds format.
 */
public class AudioLengthConverter {

	private static final char COLON = ':';

	public static String toHrsMinsSecs(Long timeInMilliSeconds) {

		String result = "";
		String Hrs = "";
		String Mins = "";
		String Sec = "";
		if (timeInMilliSeconds == null) {
			return "00:00:00";
		} else {
			// Integer division drops leftover milliseconds. For example, 3,725,999 ms gives 3725
			// s, which splits into 1 h, 2 min and 5 s and is returned as "01:02:05".
			long seconds = timeInMilliSeconds / 1000;
			// get hours and minutes
			long hours = seconds / 3600;
			long minutes = ((seconds % 3600) / 60);
			long remainingSeconds = seconds % 60;

			// Hours of 100 or more are printed unpadded. A negative part matches no branch and
			// stays an empty string.
			if (hours == 0) {
				Hrs = "00";
			} else if (hours > 0 && hours < 10) {
				Hrs = "0" + hours;
			} else if (hours >= 10) {
				Hrs = String.valueOf(hours);
			}
			if (minutes == 0) {
				Mins = "00";
			} else if (minutes > 0 && minutes < 10) {
				Mins = "0" + minutes;
			} else if (minutes >= 10) {
				Mins = String.valueOf(minutes);
			}
			if (remainingSeconds == 0) {
				Sec = "00";
			} else if (remainingSeconds > 0 && remainingSeconds < 10) {
				Sec = "0" + remainingSeconds;
			} else if (remainingSeconds >= 10) {
				Sec = String.valueOf(remainingSeconds);
			}

			result = result + (Hrs) + COLON + (Mins) + COLON + (Sec);
		}

		return result;
	}

}
