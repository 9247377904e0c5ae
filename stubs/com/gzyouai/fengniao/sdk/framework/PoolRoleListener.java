package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the answer to submitted role data. */
public interface PoolRoleListener {
	void onRoleDataSuccess(String resultStr);
}
