package com.meldelia.seabattle;

import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the game's scripts received: the Unity stand-in logs each message under the tag "Unity". */
public class UnityMessages {
	public static String last() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}
}
