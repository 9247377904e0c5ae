/*
 * Tests GameUtil's static helpers: string and JSON conversions, shared-preference storage, the
 * error-log file, and resource and manifest lookups. A Robolectric-built MainGameActivity serves
 * as the context. Each test asserts exact strings, numbers and nulls. Changing an expected value
 * here means changing the format GameUtil must produce.
 */
package com.meldelia.seabattle.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.meldelia.seabattle.MainGameActivity;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {
	private MainGameActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so anything
		// MainGameActivity prepares in those callbacks is ready before each test.
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
	}

	@Test
	public void conversions() {
		assertEquals(21005, GameUtil.getVersionNumber("2.10.5"));
		// A version string with only two parts gives 0, not a partial number.
		assertEquals(0, GameUtil.getVersionNumber("2.10"));

		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "1");
		expected.put("b", "2");
		// Pairs with an empty value (k=) or more than one '=' (x=b=c) are dropped, so only a and b
		// remain; HashMap equality ignores order.
		assertEquals(expected, GameUtil.httpParamString2Map("a=1&k=&x=b=c&b=2"));

		// A null map gives an empty buffer rather than an exception.
		assertEquals("", GameUtil.map2StringBuffer(null).toString());
		// LinkedHashMap keeps insertion order, so the expected string can fix a before b; the null
		// value is written as nothing after '='.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("a", "1");
		map.put("b", null);
		assertEquals("a=1&b=", GameUtil.map2StringBuffer(map).toString());

		// A JSON number comes back as a string, so level 12 is read with getString as "12".
		Bundle bundle = GameUtil.parseJsonString2Bundle("{\"level\":12,\"name\":\"Drake\"}");
		assertEquals("12", bundle.getString("level"));
		assertEquals("Drake", bundle.getString("name"));
		// An empty JSON object gives an empty Bundle, while text that is not JSON gives null.
		assertEquals(0, GameUtil.parseJsonString2Bundle("{}").size());
		assertNull(GameUtil.parseJsonString2Bundle("level=12"));
	}

	@Test
	public void preferencesAndVersion() {
		// The stored value has the form <version code>|res: a code one below the app's leaves the
		// current version empty, and a matching code returns the stored string.
		GameUtil.setStringValueToSharedPrefs(activity, "dhh_version", (activity.getAppVersionCode() - 1) + "|res");
		GameUtil.readGameVersionInfo(activity);
		assertEquals("", GameUtil.getCurrectGameVersion(activity));
		GameUtil.setStringValueToSharedPrefs(activity, "dhh_version", activity.getAppVersionCode() + "|res");
		GameUtil.readGameVersionInfo(activity);
		assertEquals(activity.getAppVersionCode() + "|res", GameUtil.getCurrectGameVersion(activity));

		// Writing other keys must not disturb the version read earlier, as the last assertion
		// checks.
		GameUtil.setIntegerValueToSharedPrefs(activity, "gold", 5);
		GameUtil.setStringSetValueToSharedPrefs(activity, "friends", Collections.singleton("Drake"));
		assertEquals(Collections.singleton("Drake"), GameUtil.getStringSetValueFromSharedPrefs(activity, "friends"));
		assertEquals(5, GameUtil.getIntegerValueFromSharedPrefs(activity, "gold"));
		assertEquals(activity.getAppVersionCode() + "|res", GameUtil.getCurrectGameVersion(activity));
	}

	@Test
	public void errorLogSeparatesEntriesAndKeepsEachOnOneLine() {
		// The message is appended as &additionErrorMsg= with its newline encoded as %0A. A newline
		// in the first argument becomes the two characters backslash and n. Entries are joined by
		// |^_^| with nothing trailing, so each entry stays on one line.
		GameUtil.writeErrorLog(activity, "code=1", "first\nline");
		GameUtil.writeErrorLog(activity, "code=2\nretry=1", "second");
		File log = new File(activity.getExternalFilesDir("seabattle"), "errorlog");
		assertEquals("code=1&additionErrorMsg=first%0Aline|^_^|code=2\\nretry=1&additionErrorMsg=second",
				new String(GameUtil.getBytesFromFile(log.getPath())));
		// A missing file gives null rather than an exception or an empty array.
		assertNull(GameUtil.getBytesFromFile(log.getPath() + ".missing"));
	}

	@Test
	public void resourcesAndManifest() {
		assertEquals("正在更新", GameUtil.getText("sb_updating"));
		assertEquals(0x7f020000, GameUtil.getResourcesId("drawable", "app_icon"));
		// An unknown resource name gives 0 rather than throwing.
		assertEquals(0, GameUtil.getResourcesId("drawable", "no_such_icon"));
		// A meta-data key absent from the manifest gives null.
		assertNull(GameUtil.getManifestMeta(activity, "NO_SUCH_KEY"));
	}
}
