/*
 * Checks the launch path. The package's launch intent opens MySplashActivity, and the splash
 * starts MainGameActivity and finishes after its delay. The game activity then becomes both the
 * static main activity and Unity's current activity.
 */
package com.meldelia.seabattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gzyouai.fengniao.sdk.framework.PoolSplashActivity;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherLeadsToTheGameActivity() {
		// Resolves the launcher entry for this package, as the home screen would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MySplashActivity.class.getName(), launch.getComponent().getClassName());

		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class, launch).setup().get();
		// Moves the main looper's clock past the splash delay, so the splash's timed hand-over
		// runs.
		ShadowLooper.idleMainLooper(PoolSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainGameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The game activity is built from the splash's own intent, as the system would start it.
		MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, next).setup().get();
		assertSame(game, MainGameActivity.mainActivity);
		assertSame(game, UnityPlayer.currentActivity);
	}
}
