package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the init answer, 11 for success, -11 for failure. */
public interface PoolSDKCallBackListener {
	void poolSdkCallBack(int result, String responseResult);
}
