package com.meldelia.seabattle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSplashActivity;
import com.meldelia.seabattle.lib.sdk.SDKHelper;
import com.meldelia.seabattle.lib.sdk.SDKInitCallback;
import com.meldelia.seabattle.lib.sdk.SDKLoginCallback;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the hosts' part. The launcher opens the splash, the splash hands over to the game
 * activity, and the game's scripts then init the channel SDK and log in, printing what comes back.
 * Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		System.out.println("splash shown: " + splash.getClass().getName());
		ShadowLooper.idleMainLooper(PoolSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
		MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, next).setup().get();

		SDKHelper.init(game, new SDKInitCallback() {
			@Override
			public void onInitSuccess(boolean success) {
				System.out.println("init: success " + success);
			}

			@Override
			public void onInitFailed(String cause) {
				System.out.println("init: failed " + cause);
			}
		});
		// the channel's sign-in screen, where the player picks an account
		PoolSdkHelper.setAccount("12", "player1001");
		SDKHelper.login(game, "", new SDKLoginCallback() {
			@Override
			public void onShowView(String msg) {
			}

			@Override
			public void onLoginResult(Bundle authInfo) {
				System.out.println("login: " + authInfo);
			}
		});
	}
}
