package com.meldelia.seabattle.lib.utils;

import android.util.Log;

/**
 * The game's log, all under one tag.
 */
public class GameLog {
	private static final String TAG = "SeaBattle";

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logWarning(String msg) {
		Log.w(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
