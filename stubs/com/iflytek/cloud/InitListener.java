package com.iflytek.cloud;

/** Stand-in for the cloud speech service (it can't be had here): told when the recognizer is ready, 0 for success. */
public interface InitListener {
	void onInit(int code);
}
