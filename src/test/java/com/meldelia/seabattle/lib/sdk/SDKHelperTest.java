/*
 * Checks SDKHelper's facade over the channel SDK, using the activity built by Robolectric.
 * PoolSdkHelper.setAccount picks the account the SDK reports at sign-in, and setFeatures turns its
 * optional features on or off. Callbacks write into calls in order, and some results are read from
 * the log. Login results are read right after login() returns, so they rely on the callback having
 * run by then.
 */
package com.meldelia.seabattle.lib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.seabattle.MainGameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
	private MainGameActivity activity;
	/**
	 * Records callback invocations in order; setUp clears it after its own init.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Set by the login callback and returned by login().
	 */
	private Bundle loginResult;

	private final SDKAccountCallback accountCallback = new SDKAccountCallback() {
		@Override
		public void onLogoutSuccess() {
			calls.add("logout");
		}
	};

	private final SDKInitCallback initCallback = new SDKInitCallback() {
		@Override
		public void onInitSuccess(boolean success) {
			calls.add("init " + success);
		}

		@Override
		public void onInitFailed(String cause) {
			calls.add("init failed: " + cause);
		}
	};

	private final SDKExitCallback exitCallback = new SDKExitCallback() {
		@Override
		public void onExitApplication() {
			calls.add("exit");
		}

		@Override
		public void onShowGameExitTips() {
			calls.add("tips");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		SDKHelper.init(activity, initCallback);
		calls.clear();
		// All four features off and no logout callback, so each test starts from the same state.
		PoolSdkHelper.setFeatures(false, false, false, false);
		SDKHelper.setLogoutCallback(null);
	}

	private Bundle login(String userType, String openId) {
		PoolSdkHelper.setAccount(userType, openId);
		SDKHelper.login(activity, "", new SDKLoginCallback() {
			@Override
			public void onShowView(String msg) {
			}

			@Override
			public void onLoginResult(Bundle authInfo) {
				loginResult = authInfo;
			}
		});
		// Read straight after the call, so the callback must already have run; otherwise the
		// previous login's value would come back.
		return loginResult;
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Throws when the tag has no logs.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void initAnswersSuccessOrTheCause() {
		SDKHelper.init(activity, initCallback);
		// A null activity gets onInitFailed with a cause instead of success.
		SDKHelper.init(null, initCallback);
		assertEquals("init true", calls.get(0));
		assertTrue(calls.get(1).startsWith("init failed: "));
	}

	@Test
	public void loginGivesTheAccountOrTheEncodedFailure() {
		Bundle ok = login("21", "captain7");
		assertEquals("true", ok.getString("result"));
		assertEquals("1", ok.getString("isPublicSDK"));
		assertEquals("21", ok.getString("userType"));
		assertEquals("captain7", ok.getString("openId"));
		// timestamp is digits only, and serverSign is 64 lowercase hex characters.
		assertTrue(ok.getString("timestamp").matches("\\d+"));
		assertTrue(ok.getString("serverSign").matches("[0-9a-f]{64}"));

		Bundle failed = login(null, null);
		assertEquals("false", failed.getString("result"));
		// The cause comes form-encoded, with spaces as '+', and no openId is set.
		assertEquals("no+account+signed+in", failed.getString("msg"));
		assertNull(failed.getString("openId"));
	}

	@Test
	public void anotherAccountIsASwitchOnlyForListedUserTypes() {
		SDKHelper.setLogoutCallback(accountCallback);
		login("5", "deckhand");
		// The first login, as type 5, adds nothing; each new account under types 8, 12 and 21
		// calls onLogoutSuccess, which makes three calls.
		for (String userType : new String[] {"8", "12", "21"}) {
			login(userType, "captain" + userType);
		}
		assertEquals(3, calls.size());
		// New accounts under type 5 add nothing.
		login("5", "first");
		login("5", "second");
		assertEquals(3, calls.size());
	}

	@Test
	public void switchAccountSignsOutAndTellsTheGame() {
		login("12", "captain7");
		// The middle two features are turned on for switching.
		PoolSdkHelper.setFeatures(false, true, true, false);
		SDKHelper.setLogoutCallback(accountCallback);
		SDKHelper.switchAccount(activity, accountCallback);
		// once from the SDK's logout, once from switchAccount itself
		assertEquals(2, calls.size());
		// After the switch no account is signed in until the next login.
		assertEquals("false", login(null, null).getString("result"));
		assertEquals("sailor9", login("12", "sailor9").getString("openId"));
	}

	@Test
	public void exitGoesThroughTheSdkDialogOrTheGameTips() {
		login("12", "captain7");
		// With the exit dialog off, the game is told to show its own tips.
		SDKHelper.showExitDialog(activity, exitCallback);
		assertEquals("tips", calls.get(0));

		// The first feature turns on the SDK's exit dialog.
		PoolSdkHelper.setFeatures(true, false, false, false);
		SDKHelper.showExitDialog(activity, exitCallback);
		// Cancelling sends nothing, so calls still holds only the tips.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls.size());
		SDKHelper.showExitDialog(activity, exitCallback);
		// Confirming calls onExitApplication.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("exit", calls.get(1));
	}

	@Test
	public void payIsHandedToTheSdkAndAnsweredUnpaid() {
		Bundle order = new Bundle();
		order.putString("amount", "6");
		order.putString("productID", "gold60");
		SDKHelper.pay(activity, order);
		// The pay request is answered as failed, which shows in the SeaBattle log.
		assertTrue(lastLog("SeaBattle").startsWith("+++ onPayFailed"));
	}

	@Test
	public void roleDataNeedsANumericCreateTime() {
		Bundle role = new Bundle();
		role.putString("roleName", "Nelson");
		role.putString("createRoleTime", "1700000000");
		SDKHelper.submitRoleData(activity, role);
		assertEquals("+++onRoleDataSuccess", lastLog("SeaBattle"));

		// A non-numeric createRoleTime makes submitRoleData throw NumberFormatException instead of
		// reporting the failure.
		role.putString("createRoleTime", "yesterday");
		try {
			SDKHelper.submitRoleData(activity, role);
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void channelCentreShowsTheSignedInAccount() {
		login("12", "captain7");
		// The channel centre follows the fourth feature flag.
		assertFalse(SDKHelper.hasChannelCenter());
		PoolSdkHelper.setFeatures(false, false, false, true);
		assertTrue(SDKHelper.hasChannelCenter());
		SDKHelper.openChannelCenter(activity);
		AlertDialog centre = ShadowAlertDialog.getLatestAlertDialog();
		// Its message shows the signed-in openId.
		assertTrue(((TextView) centre.findViewById(android.R.id.message)).getText().toString().contains("captain7"));
	}

	@Test
	public void gameActivityRelaysAnActivityResult() {
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), 77);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		// The SDK logs the request code and the result code; -1 is RESULT_OK.
		assertEquals("onActivityResult 77 -1", lastLog("PoolSdk"));
	}
}
