package com.tencent.android.tpush.a;

import android.util.Log;

/** Stand-in for the push service's log (the service can't be had here). */
public class a {
	public static void h(String tag, String msg) {
		Log.i(tag, msg);
	}
}
