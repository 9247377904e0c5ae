package com.iflytek.cloud;

/** Stand-in for the cloud speech service (it can't be had here): one result piece, as JSON. */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
