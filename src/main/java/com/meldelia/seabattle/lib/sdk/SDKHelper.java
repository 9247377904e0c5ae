/*
 * Wraps the PoolSdkHelper channel SDK behind static methods the game calls: init, login, pay, role
 * data submission, account switching, exit handling, and forwarding of Activity lifecycle events.
 * SDK listener results are turned into calls on the game's own callback interfaces, and login
 * results are packed into a Bundle of string values. Static state links the calls.
 * setLogoutCallback stores the account callback, which login fires when a listed userType returns
 * with a different openId. login also records the userType that decides how showExitDialog quits.
 */
package com.meldelia.seabattle.lib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.seabattle.lib.utils.GameLog;

import java.net.URLEncoder;

/**
 * 渠道接口
 */
public class SDKHelper {
	// userType列表
	private static String[] userTypeArray = { 
		"8",
		"12",
		"21",
	};
	/**
	 * Set by setLogoutCallback and also fired by login on a detected account change, so it stays
	 * null until setLogoutCallback runs.
	 */
	private static SDKAccountCallback sdkAccountCallback = null;
	/**
	 * openId from the most recent successful login, kept so the next login can be compared against
	 * it; null before the first login.
	 */
	private static String sdkOpenId = null;//渠道临时存储openid
	/**
	 * Recomputed on every successful login as whether userType is "8"; when true, the exit
	 * dialog's confirm path ends the process instead of calling the game's exit callback.
	 */
	private static boolean exitAppFor360 = false;//360需要使用渠道的退出逻辑退出应用
	
	public static void callSdkEvent(Activity mainActivity, Bundle param) {

	}

	/**
	 * Asks the SDK directly whether the channel has a user center, which openChannelCenter opens.
	 */
	public static boolean hasChannelCenter() {//是否需要渠道中心
		return PoolSdkHelper.hasChannelCenter();
	}
	
	public static void init(final Activity mainActivity,final SDKInitCallback callback) {
		PoolSdkHelper.init(mainActivity, new PoolSDKCallBackListener() {
			
			@Override
			public void poolSdkCallBack(int result, String responseResult) {
				// Only the codes -11 and 11 are handled; any other init result reaches neither
				// callback, and success always reports true.
				switch(result){
				case -11:
					callback.onInitFailed(responseResult);
					break;
				case 11:
					callback.onInitSuccess(true);
					break;
				}
			}
		});
	}

	/*输入的userType是否属于UserTypeArray
	**/
	private static boolean isInUserTypeArray(String userType){
		// Linear scan of the three listed values: for example, "12" matches the second entry and
		// returns true, while "5" returns false. A null userType throws NullPointerException at
		// equals.
		boolean inArray = false;
		
		for(int ndx=0; ndx < userTypeArray.length; ndx++){
			if(userType.equals(userTypeArray[ndx])){
				inArray = true;
				break;
			}
		}
		
		return inArray;
	}
	
	public static void login(final Activity mainActivity, String arg, final SDKLoginCallback callback) {
		PoolSdkHelper.login("", new PoolLoginListener() {
			
			@Override
			public void onLoginSuccess(PoolLoginInfo loginInfo) {
				GameLog.logInfo("+++onLoginSuccess");
				
				// bThirdParty only gates the account-change check below, while exitAppFor360 is
				// recomputed from the same userType on each success.
				boolean bThirdParty = isInUserTypeArray(loginInfo.getUserType());
				exitAppFor360 = "8".equals(loginInfo.getUserType());
				
				//isInUserTypeArray && switch account
				if(bThirdParty && sdkOpenId != null && sdkAccountCallback != null && !sdkOpenId.equals(loginInfo.getOpenID())){
					sdkAccountCallback.onLogoutSuccess();
				}
				
				// Stored for every userType, not only listed ones, so the next comparison always
				// uses the latest openId.
				sdkOpenId = loginInfo.getOpenID();
							
				// All values are strings: result is the text "true", and isPublicSDK is set only
				// on this success path.
				Bundle bundle = new Bundle();
				bundle.putString("isPublicSDK", "1");
				bundle.putString("result", String.valueOf(true));
				bundle.putString("userType", loginInfo.getUserType());
				bundle.putString("openId", loginInfo.getOpenID());
				bundle.putString("timestamp", loginInfo.getTimestamp());
				bundle.putString("serverSign", loginInfo.getServerSign());
				// Even with a null callback, the stored openId and exit flag above are already
				// updated.
				if (callback != null) {
					callback.onLoginResult(bundle);
				}
			}
			
			@Override
			public void onLoginFailed(String failedResult) {
				GameLog.logInfo("+++onLoginFailed"+failedResult);
				Bundle bundle = new Bundle();
				
				// The failure bundle carries only result "false" and msg, with no openId or
				// userType; msg is URL-encoded, so spaces become '+'.
				bundle.putString("result", String.valueOf(false));
				bundle.putString("msg", URLEncoder.encode(failedResult));
				if (callback != null) {
					callback.onLoginResult(bundle);
				}
			}
		});
	}

	/**
	 * This and the lifecycle methods below pass the event straight to PoolSdkHelper; the Activity
	 * argument is not passed on.
	 */
	public static void onActivityResult(Activity mainActivity, int requestCode, int resultCode,
			Intent data) {
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Activity mainActivity, Configuration newConfig) {
		PoolSdkHelper.onConfigurationChanged(newConfig);
	}

	public static void onDestroy(Activity mainActivity) {
		PoolSdkHelper.onDestroy();
	}

	public static void onNewIntent(Activity mainActivity, Intent intent) {
		PoolSdkHelper.onNewIntent(intent);
	}

	public static void onPause(Activity mainActivity) {
		PoolSdkHelper.onPause();
	}

	public static void onRequestPermissionsResult(Activity mainActivity, int requestCode,
			String[] permissions, int[] grantResults) {
	}

	public static void onRestart(Activity mainActivity) {
		PoolSdkHelper.onRestart();
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
	}

	public static void onResume(Activity mainActivity) {
		PoolSdkHelper.onResume();
	}

	public static void onSaveInstanceState(Bundle outState) {
		PoolSdkHelper.onSaveInstanceState(outState);
	}

	public static void onStart(Activity mainActivity) {
		PoolSdkHelper.onStart();
	}

	public static void onStop(Activity mainActivity) {
		PoolSdkHelper.onStop();
	}

	public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		PoolSdkHelper.onWindowAttributesChanged(params);
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		PoolSdkHelper.onWindowFocusChanged(hasFocus);
	}

	public static void openChannelCenter(Activity mainActivity) {
		PoolSdkHelper.openChannelCenter();
	}

	public static void pay(Activity mainActivity, Bundle payBundle) {
		// Copies string fields from payBundle by key, and a missing key gives null for that field.
		// The server key here is "serverId", while submitRoleData reads "serverID".
		PoolPayInfo payInfo = new PoolPayInfo();
		payInfo.setAmount(payBundle.getString("amount"));
		payInfo.setRoleID(payBundle.getString("roleID"));
		payInfo.setRoleName(payBundle.getString("roleName"));
		payInfo.setRoleLevel(payBundle.getString("roleLevel"));
		payInfo.setServerID(payBundle.getString("serverId"));
		payInfo.setServerName(payBundle.getString("serverName"));
		payInfo.setProductID(payBundle.getString("productID"));
		payInfo.setProductName(payBundle.getString("productName"));
		payInfo.setProductDesc(payBundle.getString("productDesc"));
		payInfo.setExchange(payBundle.getString("exchange"));
		payInfo.setCustom(payBundle.getString("custom"));

		GameLog.logInfo("amount:"+payBundle.getString("amount")
				+" roleId:"+payBundle.getString("roleID")
				+" roleName:"+payBundle.getString("roleName")
				+" productID:"+payBundle.getString("productID")
				+" custom"+payBundle.getString("custom"));
		
		// Payment success and failure are only logged; no result reaches the game through this
		// method.
		PoolSdkHelper.pay(payInfo, new PoolPayListener() {
			
			@Override
			public void onPaySuccess(String orderId) {
				GameLog.logInfo("+++ onPaySuccess:"+orderId);
			}
			
			@Override
			public void onPayFailed(String orderId, String failedResult) {
				GameLog.logInfo("+++ onPayFailed"+failedResult+" "+orderId);
			}
		});
	}

	/*切換帳號回調
	 **/
	public static void setLogoutCallback(final SDKAccountCallback callback) {
		// Stored for login's account-change check as well as wrapped for the SDK's own logout
		// notice, so the same callback can fire from either path.
		sdkAccountCallback = callback;
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener(){
			@Override
			public void onLogoutSuccess() {
				if(callback != null){
					callback.onLogoutSuccess();
				}
			}
		});
	}

	// 渠道有退出框时显示渠道退出框，否则展示游戏的退出提示
	public static void showExitDialog(final Activity mainActivity, final SDKExitCallback callback) {
		// With no SDK exit dialog, only onShowGameExitTips runs, and the game shows its own
		// prompt.
		if (PoolSdkHelper.hasExitDialog()) { 
			PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
				@Override
				public void onDialogResult(int result, String responseResult) {
					// Result 1 confirms exit; 2, 3, 4 and any other value leave the app running
					// with no callback.
					switch(result){
					case 1://退出
						// When the last login had userType "8", finish() and then System.exit(0)
						// end the process, and onExitApplication is not called.
						if(exitAppFor360){
							mainActivity.finish();
							System.exit(0);
						}
						else if(callback != null){
							callback.onExitApplication();
						}
						break;
					case 2:
					case 3:
					case 4:
						break;
					}
				}
			});
		} else {
			if (callback != null) {
				callback.onShowGameExitTips();
			}
		}
	}

	// 提交角色信息
	public static void submitRoleData(Activity mainActivity, Bundle roleBundle) {
		// Builds the role record from roleBundle string keys, using "serverID" here where pay uses
		// "serverId".
		PoolRoleInfo roleInfo = new PoolRoleInfo();
		roleInfo.setRoleID(roleBundle.getString("roleID"));
		roleInfo.setRoleName(roleBundle.getString("roleName"));
		roleInfo.setRoleLevel(roleBundle.getString("roleLevel"));
		roleInfo.setRoleSex(roleBundle.getString("roleSex"));
		roleInfo.setServerID(roleBundle.getString("serverID"));
		roleInfo.setServerName(roleBundle.getString("serverName"));
		roleInfo.setCallType(roleBundle.getString("callType"));
		roleInfo.setCustom(roleBundle.getString("custom"));
		// createRoleTime must be present and parse as a decimal long, or Long.valueOf throws
		// NumberFormatException and nothing is submitted.
		roleInfo.setRoleCTime(Long.valueOf(roleBundle.getString("createRoleTime")));		
		roleInfo.setPartyName(roleBundle.getString("partyName"));
		roleInfo.setRoleType("");
		// Change time is the current Unix time in whole seconds: for example, 12345678 ms becomes
		// 12345.
		roleInfo.setRoleChangeTime(System.currentTimeMillis() / 1000);
		roleInfo.setVipLevel(roleBundle.getString("vipLevel"));
		// The SDK's diamond field takes the bundle's "gold" value, and moneyType takes
		// "currencyName".
		roleInfo.setDiamond(roleBundle.getString("gold"));
		roleInfo.setMoneyType(roleBundle.getString("currencyName"));

		// The listener handles only the success result, by logging it.
		PoolSdkHelper.submitRoleData(roleInfo, new PoolRoleListener() {
			@Override
			public void onRoleDataSuccess(String resultStr) {
			     GameLog.logInfo("+++onRoleDataSuccess");

			}
		});
	}

	public static void switchAccount(final Activity mainActivity, final SDKAccountCallback callback) {
		// The switch and logout calls are checked independently, so a channel supporting both gets
		// both, switch first.
		if (PoolSdkHelper.hasSwitchAccount()) {
			PoolSdkHelper.switchAccount(mainActivity);
		}
		if(PoolSdkHelper.hasLogout()){
			GameLog.logInfo("call logout()");
			PoolSdkHelper.logout(mainActivity);
		}
		// The game's callback fires as soon as those calls return, without any SDK result being
		// awaited.
		if (callback != null) {
			callback.onLogoutSuccess();// 不管有没switchAccout和logout都执行
		}
	}
}
