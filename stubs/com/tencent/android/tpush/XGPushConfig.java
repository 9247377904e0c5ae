package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for the push service (it can't be had here): its settings. */
public class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean on) {
		debug = on;
	}
}
