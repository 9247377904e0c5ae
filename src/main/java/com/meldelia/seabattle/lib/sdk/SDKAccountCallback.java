/*
 * Game-side callback that fires when the SDK account logs out or changes.
 */
package com.meldelia.seabattle.lib.sdk;

/*
 * 切换账号回调函数
 */
public interface SDKAccountCallback {
	abstract public void onLogoutSuccess();
}
