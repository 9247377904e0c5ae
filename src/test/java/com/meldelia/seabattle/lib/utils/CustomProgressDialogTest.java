/*
 * Builds the loading dialog on the game activity and checks that it shows the given message,
 * animates its image and stays open when back is pressed.
 */
package com.meldelia.seabattle.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.meldelia.seabattle.MainGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTest {
	@Test
	public void loadingDialogTurnsShowsTheMessageAndStays() {
		MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		Dialog dialog = CustomProgressDialog.createLoadingDialog(activity, "加载中");
		dialog.show();
		assertEquals("加载中", ((TextView) dialog.findViewById(GameUtil.getResourcesId("id", "dhh_tipTextView"))).getText());
		// The image has an animation set once the dialog is shown.
		assertNotNull(dialog.findViewById(GameUtil.getResourcesId("id", "dhh_img")).getAnimation());
		// Back does not dismiss the dialog, so the player can't close it that way.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}
}
