package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the exit dialog's answer, 1 to exit, 2 to stay. */
public interface PoolExitDialogListener {
	void onDialogResult(int result, String responseResult);
}
