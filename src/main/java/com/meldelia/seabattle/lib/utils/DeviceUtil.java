package com.meldelia.seabattle.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {
	/**
	 * The installed versionCode, or 0 when the package can't be read.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			GameLog.logError("NameNotFoundException : " + context.getPackageName());
			return 0;
		}
	}
}
