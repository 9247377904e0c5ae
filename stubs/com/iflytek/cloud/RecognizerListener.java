package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the cloud speech service (it can't be had here): what a listening session tells. */
public interface RecognizerListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onVolumeChanged(int volume, byte[] data);
}
