/*
 * Shows one web page at a time in a WebView laid over the current Unity activity and reports each
 * load's outcome to the game. The two static fields are shared state that is changed only inside
 * runOnUiThread runnables: the layout is created on the first open and then kept, while the
 * WebView is replaced on each open and destroyed on close. openWebView closes any earlier view,
 * builds a new one with createWebView, sizes it with the given margins and loads the URL. The
 * client then sends "HandleOpenWebView" with success true or false through
 * GameUtil.sendMessageToUnity3D.
 */
package com.meldelia.seabattle.lib.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.unity3d.player.UnityPlayer;

public class WebViewPlugin {
    private static FrameLayout layout = null;
    private static WebView mWebView;

    /**
     * Does nothing when no view is open; otherwise detaches, destroys and forgets the view so the
     * next open builds a fresh one. layout is already set by then, because openWebView creates it
     * in the same runnable that assigns mWebView.
     */
    public static void closeWebView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mWebView != null) {
                    layout.removeView(mWebView);
                    mWebView.clearFocus();
                    mWebView.destroy();
                    mWebView = null;
                }

            }
        });
    }

    /**
     * Builds the view hidden (GONE); openWebView shows it only after attaching and sizing it.
     * Pages are fetched without the cache each time.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private static WebView createWebView(Activity activity) {
        WebView webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new WebViewClient() {
            // A failed page still finishes loading; the game has had success=false already.
            private boolean loadFailed = false;

            public void onPageFinished(WebView view, String url) {
                if (loadFailed) {
                    loadFailed = false;
                    return;
                }
                GameLog.logInfo("openWebView; 加载网页成功: " + url);

                Bundle bundle = new Bundle();
                bundle.putString("success", String.valueOf(true));
                GameUtil.sendMessageToUnity3D("HandleOpenWebView", bundle);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GameLog.logInfo("openWebView; 开始加载网页: " + url);
            }

            // Reports failure at once and sets the flag so the onPageFinished that follows sends
            // no success.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                GameLog.logWarning("openWebView; errorCode = " + errorCode + "; desc = " + description);
                loadFailed = true;

                Bundle bundle = new Bundle();
                bundle.putString("success", String.valueOf(false));
                GameUtil.sendMessageToUnity3D("HandleOpenWebView", bundle);
            }
        });
        return webView;
    }

    public static void openWebView(final String url, final int marginLeft, final int marginTop, final int marginRight, final int marginBottom) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A view left open by an earlier call is closed first (this runs at once on the UI thread).
                closeWebView();
                mWebView = createWebView(activity);
                if(layout == null) {
                    layout = new FrameLayout(activity);
                    // The overlay covers the whole content area.
                    activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                }

                layout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
                // These params replace the full-size ones passed to addView; margins are in
                // pixels, so 0, 100, 0, 0 leaves a 100-pixel strip at the top uncovered.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                mWebView.setLayoutParams(lp);
                mWebView.setVisibility(View.VISIBLE);
                layout.requestFocus();
                mWebView.requestFocus();
                mWebView.loadUrl(url);
            }
        });
    }
}
