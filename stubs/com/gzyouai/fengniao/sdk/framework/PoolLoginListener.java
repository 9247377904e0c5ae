package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the login answer. */
public interface PoolLoginListener {
	void onLoginSuccess(PoolLoginInfo loginInfo);

	void onLoginFailed(String failedResult);
}
