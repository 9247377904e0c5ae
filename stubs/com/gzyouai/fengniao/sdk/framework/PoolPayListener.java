package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the billing answer. */
public interface PoolPayListener {
	void onPaySuccess(String orderId);

	void onPayFailed(String orderId, String failedResult);
}
