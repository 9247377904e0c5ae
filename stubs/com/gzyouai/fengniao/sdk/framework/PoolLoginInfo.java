package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the signed-in account. */
public class PoolLoginInfo {
	private final String userType;
	private final String openID;
	private final String timestamp;
	private final String serverSign;

	PoolLoginInfo(String userType, String openID, String timestamp, String serverSign) {
		this.userType = userType;
		this.openID = openID;
		this.timestamp = timestamp;
		this.serverSign = serverSign;
	}

	public String getUserType() {
		return userType;
	}

	public String getOpenID() {
		return openID;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getServerSign() {
		return serverSign;
	}
}
