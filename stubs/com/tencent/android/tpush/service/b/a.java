package com.tencent.android.tpush.service.b;

import android.content.Context;

/**
 * Stand-in for a piece of the push service (it can't be had here): the report owner that the
 * first commit's i.java calls. It only logs the reports.
 */
public class a {
	public static void access$700(a owner, Context context, Object report) {
		com.tencent.android.tpush.a.a.h("MessageManager", "report " + report);
	}

	public static void access$800(a owner, Context context, long id) {
		com.tencent.android.tpush.a.a.h("MessageManager", "report " + id);
	}
}
