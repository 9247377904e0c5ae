package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): told when the account signs out. */
public interface PoolLogoutListener {
	void onLogoutSuccess();
}
