/*
 * Builds a loading dialog from resources looked up by type and name through
 * GameUtil.getResourcesId. The dialog is an inflated layout with an animated image and a message
 * line, shown in a styled Dialog that the back key cannot cancel.
 */
package com.meldelia.seabattle.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomProgressDialog {
	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, and only the dhh_dialog_view container from it becomes the
		// dialog content below.
		View v = inflater.inflate(GameUtil.getResourcesId("layout", "dhh_loading_dialog"), null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(GameUtil.getResourcesId("id", "dhh_dialog_view"));// 加载布局
		ImageView loadingImage = (ImageView) v.findViewById(GameUtil.getResourcesId("id", "dhh_img"));
		TextView tipTextView = (TextView) v.findViewById(GameUtil.getResourcesId("id", "dhh_tipTextView"));// 提示文字

		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, GameUtil.getResourcesId("anim", "dhh_loading"));
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, GameUtil.getResourcesId("style", "dhh_loading_dialog"));
		// Because the back key cannot close it, whoever shows this dialog must call dismiss() when
		// loading ends.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		// Returned without being shown; the caller must call show().
		return loadingDialog;
	}
}
