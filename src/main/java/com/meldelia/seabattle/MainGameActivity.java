/*
 * Hosts the Unity player as the activity's whole content view, and passes the activity's other
 * lifecycle, result, permission, configuration and window events on to SDKHelper. In every one of
 * those hooks the framework handles the event first, except onDestroy, where SDKHelper goes first.
 * Activity results also go to PhotoManager. onCreate publishes the instance in a static field, so
 * code without a context of its own can reach the activity.
 */
package com.meldelia.seabattle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.meldelia.seabattle.lib.photo.PhotoManager;
import com.meldelia.seabattle.lib.sdk.SDKHelper;
import com.meldelia.seabattle.lib.utils.DeviceUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player and relays the activity's events to the channel SDK.
 */
public class MainGameActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate. StartTest checks that it is the same object as
	 * UnityPlayer.currentActivity.
	 */
	public static MainGameActivity mainActivity = null;

	private UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		// The player is built with this activity and fills the content view, so Unity draws the
		// whole screen.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	/**
	 * Returns the installed versionCode, or 0 when the package info can't be read.
	 * DownLoadThreadTest expects this number in the shared prefs after a full download.
	 */
	public int getAppVersionCode() {
		return DeviceUtil.getAppVersionCode(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both SDKHelper and PhotoManager get every result, whatever its request code.
		// SDKHelperTest sees request 77 reach the SDK, and PhotoManagerTest drives the camera,
		// gallery and crop answers through here.
		SDKHelper.onActivityResult(this, requestCode, resultCode, data);
		PhotoManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKHelper.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onDestroy() {
		// The SDK hears of the destroy before the framework's teardown, the reverse of the order
		// in the other hooks.
		SDKHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKHelper.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKHelper.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKHelper.onRestart(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Here and in onSaveInstanceState only the bundle is passed on, not the activity.
		SDKHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKHelper.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKHelper.onStop(this);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		SDKHelper.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKHelper.onWindowFocusChanged(hasFocus);
	}
}
