/*
 * Registers the device with the push library and keeps the access id and token in static fields,
 * read later through the getters. initXgPush sets accessId at once from manifest meta-data, while
 * pushToken is set later by the registration callback.
 */
package com.meldelia.seabattle.lib.xgpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGPushHelper {

    /**
     * Stays null until registration reports back, then holds the token on success or "" on
     * failure, so callers can tell pending from failed.
     */
    private static String pushToken = null;
    private static String accessId = null;
    public static String getAccessId() {
        return accessId;
    }
    public static String getPushToken() {
        return pushToken;
    }

    public static void initXgPush(Context context) {
        // 开启logcat输出，方便debug
        XGPushConfig.enableDebug(context, true);

        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // toString() accepts the meta-data value whether it is stored as a number or as a string.
        accessId = ai.metaData.get("XG_V2_ACCESS_ID").toString();

        try {
            XGPushManager.registerPush(context.getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    GameLog.logInfo("+++ register push sucess. token:" + data);
                    pushToken = (String)data;
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    GameLog.logInfo("+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
                    pushToken = "";
                }
            });
        } catch (Exception ex) {
            GameLog.logInfo("+++ Exception:initXgPush failed");
        }
    }
}
