/*
 * Checks that WebViewPlugin.openWebView adds an overlay holding a WebView as the last child of the
 * activity's content view, using the numbers as margins. It also checks that each page's load
 * outcome reaches the game through UnityMessages. Robolectric's shadow WebView loads nothing, so
 * the test plays the browser engine by calling the WebViewClient callbacks by hand.
 */
package com.meldelia.seabattle.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelia.seabattle.MainGameActivity;
import com.meldelia.seabattle.UnityMessages;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
	@Test
	public void pageOpensInTheOverlayAndTellsTheGameHowItLoaded() {
		MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first number becomes leftMargin and the fourth becomes bottomMargin; the middle two
		// are not checked here.
		WebViewPlugin.openWebView("http://127.0.0.1/notice.html", 10, 20, 30, 40);
		// The overlay is found as the content view's last child, so it must be added after the
		// activity's own views.
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		WebView web = (WebView) overlay.getChildAt(0);
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
		assertEquals(10, margins.leftMargin);
		assertEquals(40, margins.bottomMargin);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());

		// the browser engine's part: the page loads, then a later one fails
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A finished page with no earlier error reports success=true.
		client.onPageFinished(web, "http://127.0.0.1/notice.html");
		assertEquals("GameManager.HandleOpenWebView(success=true)", UnityMessages.last());
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://127.0.0.1/gone.html");
		assertEquals("GameManager.HandleOpenWebView(success=false)", UnityMessages.last());
		// the error page still finishes loading
		client.onPageFinished(web, "http://127.0.0.1/gone.html");
		// Once an error has reported false, the error page finishing must not report success
		// again.
		assertEquals("GameManager.HandleOpenWebView(success=false)", UnityMessages.last());

		// A second open replaces the WebView inside the same overlay, leaving one child. Closing
		// removes the WebView but leaves the overlay attached.
		WebViewPlugin.openWebView("http://127.0.0.1/news.html", 0, 0, 0, 0);
		assertEquals(1, overlay.getChildCount());
		WebViewPlugin.closeWebView();
		assertEquals(0, overlay.getChildCount());
		assertTrue(content.indexOfChild(overlay) >= 0);
	}
}
