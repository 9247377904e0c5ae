/*
 * Login callbacks; onLoginResult receives the string Bundle that SDKHelper builds.
 */
package com.meldelia.seabattle.lib.sdk;

import android.os.Bundle;

/*
 * 登陆回调函数
 */
public interface SDKLoginCallback {
	abstract public void onShowView(String msg);
	abstract public void onLoginResult(Bundle authInfo);
}
