/*
 * Checks XGPushHelper's push registration: the access id comes from the manifest at once, while
 * the token is still null until the main looper runs the posted answer.
 */
package com.meldelia.seabattle.lib.xgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XGPushHelperTest {
	@Test
	public void registrationGivesTheManifestIdAndLaterAToken() {
		XGPushHelper.initXgPush(RuntimeEnvironment.getApplication());
		assertEquals("2100000001", XGPushHelper.getAccessId());
		assertNull(XGPushHelper.getPushToken());
		// Running the main looper delivers the registration answer; the token is then 40 lowercase
		// hex digits.
		ShadowLooper.idleMainLooper();
		assertTrue(XGPushHelper.getPushToken().matches("[0-9a-f]{40}"));
	}
}
