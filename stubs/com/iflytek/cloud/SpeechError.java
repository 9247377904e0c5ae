package com.iflytek.cloud;

/** Stand-in for the cloud speech service (it can't be had here): an error of a session. */
public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + " (error " + errorCode + ")" : description;
	}
}
