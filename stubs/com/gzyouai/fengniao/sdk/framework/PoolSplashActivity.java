package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the splash: the app's icon, then
 * onSplashStop() after SPLASH_MILLIS. */
public abstract class PoolSplashActivity extends Activity {
	public static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setImageResource(getApplicationInfo().icon);
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}

	public abstract void onSplashStop();
}
