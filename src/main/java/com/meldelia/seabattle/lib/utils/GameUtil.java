/*
 * Static helpers for the game's Android side: reading a file into bytes, prefixed access to a
 * private SharedPreferences file, manifest meta-data and resource lookups, converting between
 * "key=value&key=value" strings and maps, turning JSON into a Bundle, forwarding results to the
 * Unity object "GameManager", and appending entries to an error log. Every preference getter and
 * setter uses the file named after the package and prefixes its key with "SeaBattle__".
 * readGameVersionInfo builds on these by reading "dhh_version" and clearing it when stale. Several
 * methods log a problem and return null, 0 or an empty value instead of throwing.
 */
package com.meldelia.seabattle.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil {

    /**
     * Reads the whole file through a 1024-byte buffer; returns null when the file can't be opened
     * or read, so callers must check for null.
     */
    public static byte[] getBytesFromFile(String filePath) {
        byte[] ret = null;

        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);

            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = fis.read(buffer)) != -1) {
                stream.write(buffer, 0, n);
            }

            fis.close();
            stream.close();
            ret = stream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Gives "" when nothing is stored, because the string getter defaults to the empty string.
     */
    public static String getCurrectGameVersion(Context context) {
        String verion = getStringValueFromSharedPrefs(context, "dhh_version");
        GameLog.logInfo("获取当前版本：" + verion);
        return verion;
    }

    /**
     * A missing key reads as 0, so it can't be told apart from a stored 0.
     */
    public static int getIntegerValueFromSharedPrefs(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("SeaBattle__" + key, 0);
    }

    /**
     * Returns null after logging when the app has no meta-data or the key is absent; a numeric
     * meta-data entry also counts as absent, since Bundle.getString gives null for it.
     */
    public static String getManifestMeta(Context context, String key) {
        String ret = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                GameLog.logError("not found meta key = " + key);
            } else {
                String value = bundle.getString(key);
                if (value == null) {
                    GameLog.logError("not found meta key = " + key);
                } else {
                    ret = value;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            GameLog.logError("NameNotFoundException : not found meta key = " + key);
        }
        return ret;
    }

    /**
     * Resolves by name in the current Unity activity's package; 0 means not found and is still
     * returned.
     */
    public static int getResourcesId(String type, String name) {
        int resourcesId = UnityPlayer.currentActivity.getResources().getIdentifier(name, type, UnityPlayer.currentActivity.getPackageName());
        if (resourcesId == 0) {
            GameLog.logError("找不到" + type + "." + name);
        }
        return resourcesId;
    }

    public static Set<String> getStringSetValueFromSharedPrefs(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getStringSet("SeaBattle__" + key, new HashSet<String>());
    }

    public static String getStringValueFromSharedPrefs(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("SeaBattle__" + key, "");
    }

    public static String getText(String stringName) {
        int strId = UnityPlayer.currentActivity.getResources().getIdentifier(stringName, "string", UnityPlayer.currentActivity.getPackageName());
        return UnityPlayer.currentActivity.getResources().getString(strId);
    }

    /**
     * Packs "major.minor.patch" into one integer by zero-padding minor and patch to two digits:
     * "1.2.3" becomes "10203", so 10203, and "2.10.0" gives 21000. Without exactly three
     * dot-separated parts the result is 0, and a non-numeric part throws NumberFormatException.
     */
    public static int getVersionNumber(String version) {
        int ret = 0;
        String[] sVersion = version.split("\\.");
        if (sVersion.length == 3) {
            int min = Integer.valueOf(sVersion[1]);
            int ver = Integer.valueOf(sVersion[2]);
            String numString = String.format(Locale.US, "%s%02d%02d", sVersion[0], min, ver);
            ret = Integer.valueOf(numString);
        }
        return ret;
    }

    /**
     * Splits on "&" then "=" with no URL decoding; a piece is kept only if it splits into exactly
     * two parts, so "a=1&b&c=x=y" yields just {a=1}, and a repeated key keeps its last value.
     */
    public static HashMap<String, String> httpParamString2Map(String httpParam) {
        GameLog.logInfo("====== httpParamString2Map = " + httpParam);
        HashMap<String, String> map = new HashMap<>();
        String[] arr = httpParam.split("&");
        for (int i = 0; i < arr.length; i++) {
            String[] ks = arr[i].split("=");
            if (ks.length == 2) {
                GameLog.logInfo("k = " + ks[0] + "; v = " + ks[1]);
                map.put(ks[0], ks[1]);
            }
        }
        return map;
    }

    /**
     * Builds the reverse form without encoding; a null value becomes "k=", "&" goes only between
     * pairs, and the order follows the map's iteration. A null map gives an empty buffer.
     */
    public static StringBuffer map2StringBuffer(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        if (map == null) {
            return sb;
        }
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = "";
            if (map.get(key) != null) {
                value = map.get(key);
            }
            sb.append(key).append("=").append(value);
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb;
    }

    /**
     * Each top-level value is stored as its string form, so the number 5 becomes "5" and a nested
     * object becomes its JSON text. Invalid JSON returns null.
     */
    public static Bundle parseJsonString2Bundle(String jsonString) {
        Bundle bundle;
        try {
            JSONObject json = new JSONObject(jsonString);
            bundle = new Bundle();
            JSONArray names = json.names();
            // names() is null for an empty object
            if (names == null) {
                return bundle;
            }
            int length = names.length();
            for (int i = 0; i < length; i++) {
                String name = names.getString(i);
                bundle.putString(name, json.getString(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bundle = null;
        }
        return bundle;
    }

    /**
     * The stored value is read as "<versionCode>|..."; when that code is below the installed
     * app's, e.g. "12|..." against 13, the value is cleared. An empty value is skipped, and a
     * non-numeric first part throws NumberFormatException.
     */
    public static void readGameVersionInfo(Context context) {
        String gameVersion = getCurrectGameVersion(context);
        if (gameVersion.length() > 0) {
            String[] info = gameVersion.split("\\|");
            int versionCode = Integer.valueOf(info[0]);
            if (versionCode < DeviceUtil.getAppVersionCode(context)) {
                setStringValueToSharedPrefs(context, "dhh_version", "");
            }
        }
    }

    /**
     * A null bundle sends an empty message; otherwise keys are joined as "k1=v1&k2=v2" without
     * encoding, in the bundle's key order.
     */
    public static void sendMessageToUnity3D(String callbackName, Bundle bundle) {
        if (bundle == null) {
            UnityPlayer.UnitySendMessage("GameManager", callbackName, "");
        } else {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (sb.length() == 0) {
                    sb.append(String.format("%s=%s", key, bundle.get(key)));
                } else {
                    sb.append(String.format("&%s=%s", key, bundle.get(key)));
                }
            }
            UnityPlayer.UnitySendMessage("GameManager", callbackName, sb.toString());
        }
    }

    public static void setIntegerValueToSharedPrefs(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("SeaBattle__" + key, value);
        // commit() writes synchronously, so the value is stored when this returns; the other
        // setters do the same.
        editor.commit();
    }

    public static void setStringSetValueToSharedPrefs(Context context, String key, Set<String> values) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet("SeaBattle__" + key, values);
        editor.commit();
    }

    public static void setStringValueToSharedPrefs(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SeaBattle__" + key, value);
        editor.commit();
    }

    /**
     * Appends one entry per call to "errorlog" under the app's external "seabattle" directory; the
     * message is UTF-8 URL-encoded and added as "additionErrorMsg", while the params are written
     * as given.
     */
    public static void writeErrorLog(Context context, String pamams, String additionErrorMsg) {
        boolean append = true;
        File dir = context.getExternalFilesDir("seabattle");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir + "/errorlog");
        if (file.exists()) {
            // This flag only decides whether a separator is written; the writer below always opens
            // in append mode.
            append = (file.length() > 0);
        } else {
            try {
                file.createNewFile();
                append = false;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            String write = pamams + "&additionErrorMsg=" + URLEncoder.encode(additionErrorMsg, "UTF-8");
            FileWriter fw = new FileWriter(file, true);
            // separator between entries when the log already has content
            if (append) {
                fw.write("|^_^|");
            }
            // Newlines become the two characters "\n", so each entry stays on one line between
            // separators.
            fw.write(write.replace("\n", "\\n"));
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
