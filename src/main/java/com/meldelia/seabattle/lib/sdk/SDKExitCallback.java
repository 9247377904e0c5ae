package com.meldelia.seabattle.lib.sdk;

/*
 * 退出应用回调函数
 */
public interface SDKExitCallback {
	// 游戏的退出逻辑
	abstract public void onExitApplication();
	// 展示游戏消息对话框
	abstract public void onShowGameExitTips();
};
