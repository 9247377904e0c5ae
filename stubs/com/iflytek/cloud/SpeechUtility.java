package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the cloud speech service (it can't be had here): the service's set-up, which the recognizer needs first. */
public class SpeechUtility {
	static SpeechUtility utility;

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}
}
