package com.belvimex.android.utils;

/**
 * Logger class whose log output is disabled
 */
public class Logger {

	/**
	 * All methods are empty, so calls compile but produce no output.
	 */
	public static void i( String tag, String msg ) {
	}

	public static void e( String tag, String msg ) {
	}

	public static void d( String tag, String msg ) {
	}
}
