package com.tencent.android.tpush;

/** Stand-in for the push service (it can't be had here): the answer to a registration. */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
