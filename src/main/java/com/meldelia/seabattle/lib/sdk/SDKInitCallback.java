/*
 * Callbacks through which init reports success or a failure message.
 */
package com.meldelia.seabattle.lib.sdk;

/*
 * 初始化回调函数
 */
public interface SDKInitCallback {
	abstract public void onInitSuccess(boolean success);
	abstract public void onInitFailed(String cause);
}
