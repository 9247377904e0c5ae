package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here).
 * The sign-in screen's part is setAccount: login signs in the account it holds. The channel's
 * features are flags set with setFeatures. Billing answers unpaid unless a test calls setPaid.
 */
public class PoolSdkHelper {
	private static final String TAG = "PoolSdk";

	private static Activity gameActivity;
	private static String userType;
	private static String openId;
	private static boolean signedIn;
	private static PoolLogoutListener logoutListener;
	private static boolean exitDialog, switchAccount, logout, channelCenter;
	private static boolean paid;
	private static int orderCount;

	/** The sign-in screen: the account that the next login brings, or none with a null openId. */
	public static void setAccount(String userType, String openId) {
		PoolSdkHelper.userType = userType;
		PoolSdkHelper.openId = openId;
	}

	public static void setFeatures(boolean exitDialog, boolean switchAccount, boolean logout, boolean channelCenter) {
		PoolSdkHelper.exitDialog = exitDialog;
		PoolSdkHelper.switchAccount = switchAccount;
		PoolSdkHelper.logout = logout;
		PoolSdkHelper.channelCenter = channelCenter;
	}

	/** For tests only: whether billing answers paid. */
	public static void setPaid(boolean paid) {
		PoolSdkHelper.paid = paid;
	}

	public static boolean hasExitDialog() {
		return exitDialog;
	}

	public static boolean hasSwitchAccount() {
		return switchAccount;
	}

	public static boolean hasLogout() {
		return logout;
	}

	public static boolean hasChannelCenter() {
		return channelCenter;
	}

	public static void init(Activity activity, PoolSDKCallBackListener listener) {
		gameActivity = activity;
		if (activity == null) {
			listener.poolSdkCallBack(-11, "init failed: no activity");
		} else {
			listener.poolSdkCallBack(11, "init success");
		}
	}

	public static void login(String arg, PoolLoginListener listener) {
		if (openId == null) {
			listener.onLoginFailed("no account signed in");
			return;
		}
		signedIn = true;
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		listener.onLoginSuccess(new PoolLoginInfo(userType, openId, timestamp, sign(userType + openId + timestamp)));
	}

	private static String sign(String text) {
		try {
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setLogoutCallback(PoolLogoutListener listener) {
		logoutListener = listener;
	}

	public static void logout(Activity activity) {
		signOut();
		if (logoutListener != null) {
			logoutListener.onLogoutSuccess();
		}
	}

	/** Signs out, so that the next login brings the account set after this. */
	public static void switchAccount(Activity activity) {
		signOut();
	}

	private static void signOut() {
		signedIn = false;
		openId = null;
		userType = null;
	}

	public static void showExitDialog(final PoolExitDialogListener listener) {
		new AlertDialog.Builder(gameActivity)
				.setMessage("Exit the game?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogResult(1, "exit");
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogResult(2, "stay");
					}
				})
				.show();
	}

	public static void openChannelCenter() {
		new AlertDialog.Builder(gameActivity)
				.setTitle("Channel centre")
				.setMessage(signedIn ? "Account " + openId + " (user type " + userType + ")" : "Not signed in")
				.show();
	}

	public static void pay(PoolPayInfo info, PoolPayListener listener) {
		String orderId = "order" + (++orderCount);
		Log.i(TAG, "pay " + orderId + ": " + info.productID + " x " + info.amount + " for role " + info.roleID);
		if (paid) {
			listener.onPaySuccess(orderId);
		} else {
			listener.onPayFailed(orderId, "not paid");
		}
	}

	public static void submitRoleData(PoolRoleInfo info, PoolRoleListener listener) {
		listener.onRoleDataSuccess("role " + info.roleName + " (" + info.roleID + ") on server " + info.serverID);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onConfigurationChanged(Configuration config) {
		Log.i(TAG, "onConfigurationChanged");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public static void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onRestart() {
		Log.i(TAG, "onRestart");
	}

	public static void onRestoreInstanceState(Bundle state) {
		Log.i(TAG, "onRestoreInstanceState");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onSaveInstanceState(Bundle state) {
		Log.i(TAG, "onSaveInstanceState");
	}

	public static void onStart() {
		Log.i(TAG, "onStart");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		Log.i(TAG, "onWindowAttributesChanged");
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocusChanged " + hasFocus);
	}
}
