package com.tencent.android.tpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the push service (it can't be had here). Registration answers later on the main
 * thread: a device token made from the package name and the manifest's XG_V2_ACCESS_ID, or a
 * failure when that id is missing or not a positive number.
 */
public class XGPushManager {
	public static final int ERROR_ACCESS_ID = 10001;

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				long accessId = readAccessId(context);
				if (accessId <= 0) {
					callback.onFail(null, ERROR_ACCESS_ID, "XG_V2_ACCESS_ID is missing or not a positive number");
					return;
				}
				String token = digest(context.getPackageName() + ":" + accessId);
				if (XGPushConfig.debug) {
					Log.d("XGPush", "registered " + context.getPackageName() + ", token " + token);
				}
				callback.onSuccess(token, 0);
			}
		});
	}

	private static long readAccessId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object id = ai.metaData == null ? null : ai.metaData.get("XG_V2_ACCESS_ID");
			return id == null ? 0 : Long.parseLong(id.toString());
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			return 0;
		}
	}

	private static String digest(String text) {
		try {
			return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
