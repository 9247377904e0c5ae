/*
 * Runs DownLoadThread against a local HTTP server that serves a 300000-byte package, then checks
 * what the download leaves behind. That means the file in external storage, the closed progress
 * dialog, the text of notification 0, the version and update type in shared prefs, the Unity
 * message and the install intent. A second case stops the server first to follow the failure path.
 */
package com.meldelia.seabattle.lib.dowload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldelia.seabattle.MainGameActivity;
import com.meldelia.seabattle.UnityMessages;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownLoadThreadTest {
	private final byte[] apk = new byte[300000];
	private MainGameActivity activity;
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws IOException {
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		// Each byte is its index mod 256, so a reordered or short copy fails the array compare.
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port; the URL uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The body length is declared up front as the Content-Length.
				exchange.sendResponseHeaders(200, apk.length);
				OutputStream body = exchange.getResponseBody();
				body.write(apk);
				body.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Dialog download(String from) throws InterruptedException {
		// The constructor shows the progress dialog at once, before the thread runs.
		DownLoadThread thread = new DownLoadThread(activity, from, "game.apk");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		thread.start();
		// join waits for the whole transfer; idling then runs the UI updates the thread left for
		// the main looper.
		thread.join();
		ShadowLooper.idleMainLooper();
		return progress;
	}

	private String notificationText() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download's notification has id 0 and carries the game's app_icon.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(GameUtil.getResourcesId("drawable", "app_icon"), notification.icon);
		// The RemoteViews are inflated into a throwaway parent so their text view can be read.
		FrameLayout parent = new FrameLayout(activity);
		TextView text = notification.contentView.apply(activity, parent).findViewById(GameUtil.getResourcesId("id", "text"));
		return text.getText().toString();
	}

	@Test
	public void fullPackageIsSavedRecordedAndInstalled() throws Exception {
		Dialog progress = download(url);
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "game.apk")));
		assertFalse(progress.isShowing());
		// When done, the text ends with 100%, a line break and the done string.
		assertTrue(notificationText().endsWith("100%\n" + GameUtil.getText("sb_downloaddone")));
		// A full download records the installed versionCode and the update type fullPackage.
		assertEquals(activity.getAppVersionCode(), GameUtil.getIntegerValueFromSharedPrefs(activity, "datarecord_currentversion"));
		assertEquals("fullPackage", GameUtil.getStringValueFromSharedPrefs(activity, "datarecord_updatetype"));
		assertEquals("GameManager.HandleSendRequestAfterDownload()", UnityMessages.last());
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The APK is opened with the package-archive MIME type and points at the saved file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/game.apk"));
	}

	@Test
	public void failedDownloadTellsTheGameAndShowsTheError() throws Exception {
		// With the server stopped, the connection fails: the game gets a msg= message and the
		// notification holds only the error string.
		server.stop(0);
		Dialog progress = download(url);
		assertTrue(UnityMessages.last().startsWith("GameManager.HandleSendRequestAfterDownload(msg="));
		assertFalse(progress.isShowing());
		assertEquals(GameUtil.getText("sb_downloaderror"), notificationText());
	}
}
