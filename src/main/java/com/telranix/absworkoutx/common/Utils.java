/*
 * Formats seconds as a zero-padded minutes and seconds clock string.
 */
package com.telranix.absworkoutx.common;

public class Utils {
	
	/**
	 * Formats a count of seconds as "mm:ss", both parts zero-padded: 386 gives "06:26".
	 */
	public static String getMinutesFromSeconds(int seconds)
	{
		// Minutes are not capped at 59: 6000 gives "100:00".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
