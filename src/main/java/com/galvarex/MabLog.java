package com.galvarex;

import android.util.Log;

/**
 * Simple wrapper so we can turn all the logging on and off
 */
public class MabLog {

	/**
	 * Only debug messages obey this flag; errors are always logged.
	 */
	public static boolean LOGGING_ENABLED = true;

	public static void msg(String message)
	{
		if(LOGGING_ENABLED)
			Log.d("mablog-java", message);
	}

	public static void err(String message)
	{
		Log.e("mablog-java", message);
	}
}
